/*
 * Feeds two pushes to MyFirebaseMessagingService and checks what each leaves behind. A
 * notification push posts its title and body and adds one row to the messagesData table of the
 * SQLite database "data". A data-only push posts its payload as text and adds no row.
 */
package com.teltevan.quadrolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltevan.quadrolite.helper.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotification;

/** Push messages, delivered by the push stand-in starting MyFirebaseMessagingService. */
public class PushMessageTest extends AppTestBase {

    @Test
    public void notificationPushIsStoredAndShownDataPushIsShown() {
        Application app = RuntimeEnvironment.getApplication();
        push(new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("gcm.notification.title", "Ramp changed")
                .putExtra("gcm.notification.body", "Use ramp 6 at Wien Markt."));

        ShadowNotification shown = shownNotification();
        assertEquals("Ramp changed", shown.getContentTitle());
        assertEquals("Use ramp 6 at Wien Markt.", shown.getContentText());
        // The same database the service writes to is opened directly to read back the stored row.
        SQLiteDatabase data = app.openOrCreateDatabase("data", Context.MODE_PRIVATE, null);
        Cursor stored = data.rawQuery("select MessageTitle, MessageText, MessageStatus from messagesData;", null);
        assertEquals(1, stored.getCount());
        assertTrue(stored.moveToFirst());
        assertEquals("Ramp changed", stored.getString(0));
        assertEquals("Use ramp 6 at Wien Markt.", stored.getString(1));
        // A freshly stored message carries the status mail.
        assertEquals("mail", stored.getString(2));
        stored.close();

        push(new Intent(app, MyFirebaseMessagingService.class).putExtra("shipment", "7003"));

        // The data push's payload map is shown in its string form, and it is now what the first
        // notification entry holds.
        assertEquals("{shipment=7003}", shownNotification().getContentText());
        stored = data.rawQuery("select * from messagesData;", null);
        // Still one row, so the data push was not stored.
        assertEquals(1, stored.getCount());
        stored.close();
        data.close();
    }

    private static void push(Intent message) {
        // Calling create and then startCommand with flags 0 and start id 1 runs the service once
        // for this intent.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private static ShadowNotification shownNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first posted notification is read.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        return shadowOf(notification);
    }
}
