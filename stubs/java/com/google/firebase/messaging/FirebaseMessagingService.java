/*
 * Stand-in for firebase-messaging's FirebaseMessagingService, because the served
 * firebase-messaging does not resolve and needs Google's device services. As the push service
 * would, it hands the message it is started with to onMessageReceived: each start builds a
 * RemoteMessage from the intent's extras (keys described in RemoteMessage) and calls
 * onMessageReceived on the calling thread, then stops this start. To deliver a push, start the
 * service with those extras, e.g. startService(new Intent(context, MyService.class)
 * .putExtra("gcm.notification.title", "T").putExtra("gcm.notification.body", "B")).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called once for every message the service is started with. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
