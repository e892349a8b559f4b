/*
 * Field names of DbMessages as constants, each spelled exactly like its Java field so Realm
 * queries by name keep matching; rename both together.
 */
package com.teltevan.quadrolite.database;

public final class DbMessagesFields {
    public static final String MESSAGE_ID = "messageId";
    public static final String MESSAGE_SENDER = "messageSender";
    public static final String MESSAGE_TITLE = "messageTitle";
    public static final String MESSAGE_TEXT = "messageText";
    public static final String MESSAGE_STATUS = "messageStatus";
    public static final String MESSAGE_DATE = "messageDate";
    public static final String DRIVER_ID = "driverId";
}
