/*
 * Drives the Messages screen on a tall screen, so all rows are laid out and can be found among the
 * list's children. Messages fetched from the server are stored in Realm with status "mail", become
 * "mailopen" when read, and are deleted one by one or, for read ones, all at once. Several tests
 * first store older messages in Realm to check the date labels and the 30-day removal of read
 * messages. The status helper reads Realm directly, and newMessagesOnServer() asks the server
 * directly, so each test can see both sides.
 */
package com.teltevan.quadrolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.teltevan.quadrolite.activity.MainPage;
import com.teltevan.quadrolite.activity.Messages;
import com.teltevan.quadrolite.activity.Messages_Old;
import com.teltevan.quadrolite.database.DbMessages;

import driverservice.DriverServiceStub;

import io.realm.Realm;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Messages screen, opened from the main page by driver 1001 (messages 12, 15, 20 on the
 * server). A tall screen shows up to six messages at once.
 */
@Config(qualifiers = "h1500dp")
public class MessagesTest extends AppTestBase {

    /**
     * The stored form of a message date: year to second as 14 digits with no separators.
     */
    private static final DateTimeFormatter NOTE_DATE = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    @Test
    public void fetchesListsSearchesReadsAndDeletesMessages() throws Exception {
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", null);
        Activity messages = openMessages();
        final ListView list = (ListView) messages.findViewById(R.id.lvMessage);
        // Waits until the three server messages are listed and GET Messages would now return an
        // empty array, meaning the screen's fetch has been taken from the server.
        waitFor(() -> list.getChildCount() == 3 && "[]".equals(newMessagesOnServer(server)));

        // Fetched messages are stored unread, with status "mail".
        assertEquals("mail", status(12));
        assertEquals("mail", status(15));
        assertEquals("mail", status(20));
        // The first notification posted carries the Planning message about shipment 240003.
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Planning", shadowOf(notification).getContentTitle());
        assertEquals("Shipment 240003 was added to your plan.", shadowOf(notification).getContentText());
        // Today at 00:05, 3 days ago and 10 days ago.
        assertEquals("00:05", label(list, 12));
        assertEquals(weekday(LocalDate.now().minusDays(3)), label(list, 15));
        assertEquals(dayAndMonth(LocalDate.now().minusDays(10)), label(list, 20));

        SearchView search = (SearchView) messages.findViewById(R.id.search_Message);
        // The query matches the message text, and 240003 appears only in the Planning message.
        search.setQuery("240003", false);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Planning", ((TextView) list.getChildAt(0).findViewById(R.id.txtMessageSender)).getText().toString());
        search.setQuery("", false);
        waitFor(() -> list.getChildCount() == 3);

        tap(list, 12);
        final Dialog detail = ShadowDialog.getLatestDialog();
        // Opening a message marks it read both on the server and in Realm.
        waitFor(() -> server.isMessageRead(1001, 12) && "mailopen".equals(status(12)));
        assertEquals("Dispatch Istanbul", text(detail, R.id.txtMessageDetailSender));
        assertEquals("240002", text(detail, R.id.txtMessageDetailTitle));
        assertEquals("Loading at Gebze is confirmed.", text(detail, R.id.txtMessageDetailText));

        // Deleting from the detail dialog removes the message from the list and from Realm and
        // closes the dialog.
        detail.findViewById(R.id.imgMessageDetailDelete).performClick();
        waitFor(() -> list.getChildCount() == 2);
        assertNull(status(12));
        assertFalse(detail.isShowing());
    }

    @Test
    public void deleteAllAsksFirstAndRemovesOnlyReadMessages() throws Exception {
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", null);
        Activity messages = openMessages();
        final ListView list = (ListView) messages.findViewById(R.id.lvMessage);
        waitFor(() -> list.getChildCount() == 3 && "[]".equals(newMessagesOnServer(server)));
        View deleteAll = messages.findViewById(R.id.imgMessageDeleteAll);

        // No read message: nothing is asked and nothing removed.
        Dialog before = ShadowDialog.getLatestDialog();
        deleteAll.performClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        tap(list, 15);
        waitFor(() -> "mailopen".equals(status(15)));
        // Closing the detail makes the next latest dialog the confirmation opened by delete-all.
        ShadowDialog.getLatestDialog().findViewById(R.id.imgMessageDetailClose).performClick();

        deleteAll.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("mailopen", status(15));
        // Confirming removes only message 15, the one read; the unread messages 12 and 20 stay
        // stored.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 2);
        assertNull(status(15));
        assertEquals("mail", status(12));
        assertEquals("mail", status(20));
    }

    @Test
    public void dateLabelIsTimeTodayWeekdayUnderSevenDaysElseDate() throws Exception {
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", null);
        LocalDate today = LocalDate.now();
        // Same day of the month as today, a year back: not today.
        storeMessage(3, "mail", today.minusYears(1).atTime(9, 30));
        storeMessage(4, "mail", today.minusDays(6).atStartOfDay());
        // Six days back is the last weekday label; seven days back already gets the date form.
        storeMessage(5, "mail", today.minusDays(7).atStartOfDay());
        Activity messages = openMessages();
        final ListView list = (ListView) messages.findViewById(R.id.lvMessage);
        // Six rows: the three stored here plus the three fetched from the server.
        waitFor(() -> list.getChildCount() == 6);

        assertEquals(dayAndMonth(today.minusYears(1)), label(list, 3));
        assertEquals(weekday(today.minusDays(6)), label(list, 4));
        assertEquals(dayAndMonth(today.minusDays(7)), label(list, 5));
    }

    @Test
    public void readMessagesOlderThan30DaysAreRemoved() throws Exception {
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", null);
        LocalDateTime now = LocalDateTime.now();
        // 31 days read is removed, 30 days read is kept, and unread messages are kept whatever
        // their age.
        storeMessage(3, "mailopen", now.minusDays(31));
        storeMessage(4, "mailopen", now.minusDays(30));
        storeMessage(5, "mail", now.minusDays(40));
        Activity messages = openMessages();
        final ListView list = (ListView) messages.findViewById(R.id.lvMessage);
        // Five rows: the two stored messages still kept plus the three from the server.
        waitFor(() -> list.getChildCount() == 5);

        assertNull(status(3));
        assertEquals("mailopen", status(4));
        assertEquals("mail", status(5));
        assertNotNull(row(list, 4));
        assertNotNull(row(list, 5));

        // Reading the old unread message makes it an old read one.
        tap(list, 5);
        waitFor(() -> list.getChildCount() == 4);
        assertNull(status(5));
    }

    /** Opened before any settings are stored, by this screen or its older form: no driver, no fetch. */
    @Test
    public void opensWithNoStoredSettingsAndFetchesNothing() {
        // With no settings row there is no driver, so the list stays empty and the server logs no
        // request from either screen.
        assertEquals(0, ((ListView) openMessages().findViewById(R.id.lvMessage)).getChildCount());
        Robolectric.buildActivity(Messages_Old.class).setup();
        assertTrue(server.requests().isEmpty());
    }

    /** A key replaced by a newer sign-in signs the driver out. */
    @Test
    public void aStaleKeySignsTheDriverOutAndOpensLogin() {
        // The server no longer accepts the key of an earlier sign-in, and assertSignedOut expects
        // the 403 path.
        storeDriver(1001, "key-of-an-older-sign-in", "Ahmet Yilmaz", "new", "en", null);
        final Activity messages = openMessages();
        assertSignedOut(messages);
    }

    /** Opens the main page and taps its messages button. */
    private static Activity openMessages() {
        Activity main = Robolectric.buildActivity(MainPage.class).setup().get();
        main.findViewById(R.id.btnMessages).performClick();
        // Uses the intent MainPage itself starts, so any extras it adds reach the Messages screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Messages.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Messages.class, intent).setup().get();
    }

    private static View row(ListView list, long messageId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched by the text of their txtMessageID view. Returns null for a row that
            // is not laid out.
            if (String.valueOf(messageId).equals(((TextView) row.findViewById(R.id.txtMessageID)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static void tap(ListView list, long messageId) {
        View row = row(list, messageId);
        // A child index plus the first visible position gives the adapter position that
        // performItemClick expects.
        int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static String label(ListView list, long messageId) {
        return ((TextView) row(list, messageId).findViewById(R.id.txtMessageDateTime)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String weekday(LocalDate day) {
        return day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
    }

    private static String dayAndMonth(LocalDate day) {
        // Two-digit day and short English month: the 5th of March gives "05 Mar".
        return String.format("%02d %s", day.getDayOfMonth(), day.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
    }

    /** The stored status of driver 1001's message, or null when it is not stored. */
    private static String status(final long messageId) {
        Realm realm = Realm.getDefaultInstance();
        // driverId is stored as the String "1001", while messageId is numeric.
        DbMessages message = realm.where(DbMessages.class).equalTo("driverId", "1001").equalTo("messageId", messageId).findFirst();
        return message == null ? null : message.getMessageStatus();
    }

    /** A message of driver 1001 stored on an earlier visit. */
    private static void storeMessage(final long messageId, final String status, final LocalDateTime date) {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DbMessages message = new DbMessages();
                message.setMessageId(messageId);
                message.setMessageSender("Planning");
                // The title is the message id appended to "2400", so message 3 gets "24003".
                message.setMessageTitle("2400" + messageId);
                message.setMessageText("Older message " + messageId);
                message.setMessageStatus(status);
                message.setMessageDate(date.format(NOTE_DATE));
                message.setDriverId("1001");
                realm.insertOrUpdate(message);
            }
        });
    }

    /** What GET Messages now gives driver 1001. */
    static String newMessagesOnServer(DriverServiceStub server) throws Exception {
        // Asks the server directly, with the key stored by storeDriver, bypassing the app.
        InputStream in = new URL(server.root() + "/DriverMobileApi/api/v1/Messages?driverId=1001&apiKey=initial-key-1001").openStream();
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
