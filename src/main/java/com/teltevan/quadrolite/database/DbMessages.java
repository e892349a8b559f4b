/*
 * Realm model of one driver message: sender, title, body, status, date and owning driver, all held
 * as strings except the boxed Long id. Each public getter and setter goes through the matching
 * realmGet$ or realmSet$ method instead of the field itself. On a plain instance those methods
 * just read or write the field. Realm's generated proxy subclass overrides them so that a managed
 * object reads and writes its stored row, which is why callers go through the public accessors.
 */
package com.teltevan.quadrolite.database;

import io.realm.DbMessagesRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class DbMessages extends RealmObject implements DbMessagesRealmProxyInterface {
    private Long messageId;

    private String messageSender;
    private String messageTitle;
    private String messageText;
    private String messageStatus;
    /**
     * The date is kept as text, so sorting or comparing by date depends on the string format the
     * writer uses.
     */
    private String messageDate;
    /**
     * Driver reference as a String, while DbProperties holds driverId as a long, so matching the
     * two needs a conversion.
     */
    private String driverId;

    public DbMessages () {
        // Realm proxy nesnesiyse bağlamı enjekte edilir
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Public accessors delegate rather than return fields so a managed proxy can answer from the
     * database.
     */
    public Long getMessageId() {
        return realmGet$messageId();
    }

    public void setMessageId(Long messageId) {
        realmSet$messageId(messageId);
    }

    public String getMessageSender() {
        return realmGet$messageSender();
    }

    public void setMessageSender(String messageSender) {
        realmSet$messageSender(messageSender);
    }

    public String getMessageTitle() {
        return realmGet$messageTitle();
    }

    public void setMessageTitle(String messageTitle) {
        realmSet$messageTitle(messageTitle);
    }

    public String getMessageText() {
        return realmGet$messageText();
    }

    public void setMessageText(String messageText) {
        realmSet$messageText(messageText);
    }

    public String getMessageStatus() {
        return realmGet$messageStatus();
    }

    public void setMessageStatus(String messageStatus) {
        realmSet$messageStatus(messageStatus);
    }

    public String getMessageDate() {
        return realmGet$messageDate();
    }

    public void setMessageDate(String messageDate) {
        realmSet$messageDate(messageDate);
    }

    public String getDriverId() {
        return realmGet$driverId();
    }

    public void setDriverId(String driverId) {
        realmSet$driverId(driverId);
    }

    /**
     * Field-backed accessor bodies, used as they are only on unmanaged instances.
     */
    @Override
    public String realmGet$driverId() {
        return driverId;
    }

    @Override
    public String realmGet$messageDate() {
        return messageDate;
    }

    @Override
    public Long realmGet$messageId() {
        return messageId;
    }

    @Override
    public String realmGet$messageSender() {
        return messageSender;
    }

    @Override
    public String realmGet$messageStatus() {
        return messageStatus;
    }

    @Override
    public String realmGet$messageText() {
        return messageText;
    }

    @Override
    public String realmGet$messageTitle() {
        return messageTitle;
    }

    @Override
    public void realmSet$driverId(String driverId) {
        this.driverId = driverId;
    }

    @Override
    public void realmSet$messageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    @Override
    public void realmSet$messageId(Long messageId) {
        this.messageId = messageId;
    }

    @Override
    public void realmSet$messageSender(String messageSender) {
        this.messageSender = messageSender;
    }

    @Override
    public void realmSet$messageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    @Override
    public void realmSet$messageText(String messageText) {
        this.messageText = messageText;
    }

    @Override
    public void realmSet$messageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }
}
