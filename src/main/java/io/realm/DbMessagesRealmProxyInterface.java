/*
 * Declares realmGet$ and realmSet$ accessor pairs for the seven fields of a stored message. The id
 * is a boxed Long that can be null, and the other six fields are strings.
 */
package io.realm;

public interface DbMessagesRealmProxyInterface {
    public Long realmGet$messageId();
    public String realmGet$messageTitle();
    public String realmGet$messageText();
    public String realmGet$messageSender();
    public String realmGet$messageDate();
    public String realmGet$driverId();
    public String realmGet$messageStatus();
    public void realmSet$messageId(Long value);
    public void realmSet$messageTitle(String value);
    public void realmSet$messageText(String value);
    public void realmSet$messageSender(String value);
    public void realmSet$messageDate(String value);
    public void realmSet$driverId(String value);
    public void realmSet$messageStatus(String value);
}
