/*
 * Runs the background service that MainPage starts and checks its effects on notifications, the
 * Realm message store and the server. NotificationLog records every notification posted, because
 * the manager keeps only the latest one under a given id. The first test seeds one known shipment
 * and one old read message, then waits until five notifications are logged and the server reports
 * no new messages. The second test starts the service with nothing stored and expects it to send
 * no request.
 */
package com.teltevan.quadrolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.teltevan.quadrolite.activity.MainPage;
import com.teltevan.quadrolite.database.DbMessages;
import com.teltevan.quadrolite.helper.ServiceClass;

import io.realm.Realm;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The background check MainPage starts, for driver 1001 (messages 12, 15, 20; shipments
 * 7001-7003 on the server).
 */
@Config(shadows = ServiceClassTest.NotificationLog.class)
public class ServiceClassTest extends AppTestBase {

    /** Keeps every posted notification: the service posts them all under id 0, each replacing the last. */
    @Implements(NotificationManager.class)
    public static class NotificationLog extends ShadowNotificationManager {
        /**
         * Static so the service's notify calls and the test see one list. It outlives a single
         * test, so a test that reads it clears it first.
         */
        static final List<String> posted = new ArrayList<String>();

        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            // Each entry is title, colon, text: the form the sorted assertion compares against.
            posted.add(shadowOf(notification).getContentTitle() + ": " + shadowOf(notification).getContentText());
            // Calling super keeps the normal shadow bookkeeping, so getAllNotifications still
            // works.
            super.notify(tag, id, notification);
        }
    }

    @Test
    public void storesNotifiesAndAcknowledgesMessagesAndNotifiesShipmentsSeenFirstTime() throws Exception {
        // Cleared here because entries from an earlier test would count toward the five awaited
        // below.
        NotificationLog.posted.clear();
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", null);
        Application app = RuntimeEnvironment.getApplication();
        // Shipment 7001 was notified on an earlier check.
        SQLiteDatabase data = app.openOrCreateDatabase("data", Context.MODE_PRIVATE, null);
        // Listing 7001 in activeShipment means only 7002 and 7003 count as seen for the first
        // time.
        data.execSQL("create table if not exists activeShipment(shipmentId varchar PRIMARY KEY);");
        data.execSQL("insert into activeShipment values(?);", new Object[]{7001});
        data.close();
        // A read message from 31 days ago: older than 30 days, so the check removes it.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DbMessages old = realm.createObject(DbMessages.class);
                old.setMessageId(3L);
                old.setMessageStatus("mailopen");
                // Dates are stored as yyyyMMddHHmmss text, so the 31-day-old date is written in
                // that format.
                old.setMessageDate(LocalDateTime.now().minusDays(31).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                old.setDriverId("1001");
            }
        });

        Robolectric.buildActivity(MainPage.class).setup();
        // MainPage only issues the start intent; the test takes that intent and runs ServiceClass
        // itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ServiceClass.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(ServiceClass.class, start).create().startCommand(0, 1);
        // Both conditions must hold: all five notifications posted and the server's new-message
        // list empty, meaning the messages were acknowledged.
        waitFor(() -> NotificationLog.posted.size() >= 5 && "[]".equals(MessagesTest.newMessagesOnServer(server)));

        // Sorting removes any dependence on the order of posting.
        Collections.sort(NotificationLog.posted);
        assertEquals(Arrays.asList(
                "Dispatch Istanbul: Loading at Gebze is confirmed.",
                "Dispatch Istanbul: Wien Markt opens at 07:00.",
                "New shipment available: Shipment No: 7002",
                "New shipment available: Shipment No: 7003",
                "Planning: Shipment 240003 was added to your plan."), NotificationLog.posted);
        for (long id : new long[]{12, 15, 20}) {
            // Each of the three server messages is stored for driver 1001 with status mail.
            assertEquals("mail", realm.where(DbMessages.class).equalTo("driverId", "1001").equalTo("messageId", id).findFirst().getMessageStatus());
        }
        assertNull(realm.where(DbMessages.class).equalTo("messageId", 3L).findFirst());
    }

    @Test
    public void startsBeforeAnySettingsAreStoredAndAsksNothing() {
        Robolectric.buildService(ServiceClass.class).create().startCommand(0, 1);
        // With no stored settings, the service makes no request at all.
        assertTrue(server.requests().isEmpty());
    }
}
