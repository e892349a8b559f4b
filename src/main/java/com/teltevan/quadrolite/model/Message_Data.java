/*
 * A plain holder for one message row: a no-argument constructor for filling through setters, and
 * one that sets all six fields at once. It has no logic beyond the getters and setters.
 */
package com.teltevan.quadrolite.model;

/**
 * One row of the message list, filled from the stored messages. messageDateTime is the label
 * shown (time, weekday or day and month), not the stored date.
 */
public class Message_Data {

    /**
     * A boxed Long, so the id stays null when the object is built with the no-argument
     * constructor.
     */
    private Long messageID;
    private String messageSender;
    private String messageTitle;
    private String messageText;
    /**
     * "mail" or "mailopen", the name of the drawable the row shows.
     */
    private String messageStatus;
    private String messageDateTime;

    /**
     * Leaves every field null until the setters fill them.
     */
    public Message_Data() {
    }

    /**
     * Five of the arguments are Strings, so swapping two of them compiles without error and puts
     * the wrong text in a field.
     */
    public Message_Data(Long messageID, String messageSender, String messageTitle,
                        String messageText, String messageStatus, String messageDateTime) {
        this.messageID = messageID;
        this.messageSender = messageSender;
        this.messageTitle = messageTitle;
        this.messageText = messageText;
        this.messageStatus = messageStatus;
        this.messageDateTime = messageDateTime;
    }

    public Long getMessageID() {
        return messageID;
    }

    public void setMessageID(Long messageID) {
        this.messageID = messageID;
    }

    public String getMessageSender() {
        return messageSender;
    }

    public void setMessageSender(String messageSender) {
        this.messageSender = messageSender;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    /**
     * Any text is accepted here; the row uses it as a drawable name, so only those names give a
     * picture.
     */
    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getMessageDateTime() {
        return messageDateTime;
    }

    public void setMessageDateTime(String messageDateTime) {
        this.messageDateTime = messageDateTime;
    }
}
