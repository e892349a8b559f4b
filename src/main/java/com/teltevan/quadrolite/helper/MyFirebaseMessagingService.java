/*
 * Firebase push handler that turns incoming messages into system notifications. A data payload is
 * shown as the printed map with an empty title. A notification payload is stored before it is
 * shown. The driver id is read from row ID=1 of the local SQLite table currentUserData, then a row
 * is inserted into messagesData keyed by the receive time. Both tables are created if absent, so
 * the handler also works on a database that has no tables yet.
 */
package com.teltevan.quadrolite.helper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.teltevan.quadrolite.R;
import com.teltevan.quadrolite.activity.Welcome;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 'Push Notification' servisi geldiğinde, gelen bildirimleri parse edip oluşturulan yapıya ekler
 ve arka planda çalışan cihazda 'Notification' oluşturur
 */

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Kept between calls on this service instance: if the lookup fails, the previous value, or
     * null, is saved with the message.
     */
    String driverID;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Eğer gelen mesaj, 'data' başlıklı veriye sahipse;
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Mesaj data içeriği: " + remoteMessage.getData());
            // The body is the map's string form, e.g. {type=x}. If the message also has a
            // notification part, a second notification with the same id follows and replaces this
            // one.
            sendNotification("", remoteMessage.getData() + "");
        }

        // Eğer gelen mesaj, 'notification' başlıklı bir mesaja sahipse;
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Mesaj Notification Başlığı: " + remoteMessage.getNotification().getTitle()
                    + " Mesaj Notification İçeriği: " + remoteMessage.getNotification().getBody());

            // Mesajın alınma saati
            Date dt = new Date();
            // Fourteen-digit local-time stamp, used both as the message id and as its date.
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMddHHmmss");

            // 'data' adlı veritabanı açılır
            SQLiteDatabase sqLiteDatabase = openOrCreateDatabase("data", Context.MODE_PRIVATE, null);
            sqLiteDatabase.execSQL("create table if not exists currentUserData(ID int,userID int,driverID int,driverName varchar,phoneNumber varchar,driverPassword varchar,driverApiKey varchar,selectedLanguage varchar);");

            // Sürücünün id'si çekilir
            try {

                // Column index 2 is driverID, given the column order ID, userID, driverID.
                Cursor c = sqLiteDatabase.rawQuery("select * from currentUserData where ID=1;", null);
                try {
                    // With no row, moveToFirst returns false and getLong throws. The catch below
                    // then leaves driverID unchanged.
                    c.moveToFirst();
                    driverID = c.getLong(2)+"";
                } finally {
                    c.close();
                }
            }
            catch (Exception e) {
            }
            sqLiteDatabase.close();

            // Veritabanına mesajı'da kayıt etmek için veritabanı yeniden açılır
            SQLiteDatabase sqLiteDatabase2 = openOrCreateDatabase("data", Context.MODE_PRIVATE, null);
            sqLiteDatabase2.execSQL("create table if not exists messagesData(MessageID int PRIMARY KEY,MessageSender varchar,MessageTitle varchar,MessageText varchar,MessageStatus varchar,messageDate varchar,driverId varchar);");

            // Mesaj veritabanına kayıt edilir
            try {
                // A second message within the same second collides on the MessageID primary key.
                // That failure is caught, and the notification is still shown.
                sqLiteDatabase2.execSQL("insert into messagesData values(?,?,?,?,?,?,?);",
                        new Object[]{sdfDate.format(dt), "QLite Mobile Driver Application",
                                remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(),
                                "mail", sdfDate.format(dt), driverID});
            }
            catch (Exception e) {
            }

            sendNotification(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody());
        }
    }


    private void sendNotification(String notTitle, String notificationMessage) {
        Intent intent = new Intent(this, Welcome.class);

        // Welcome zaten açıksa üstündeki activity'ler kapatılır
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT makes this PendingIntent usable only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // The vibration pattern alternates wait and vibrate times in milliseconds: wait 500,
        // vibrate 500, pause 500, vibrate 500.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notTitle)
                .setContentText(notificationMessage)
                .setAutoCancel(true)
                .setVibrate(new long[] { 500, 500, 500, 500})
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            // Plays the app's raw notification sound directly. Any failure is only printed, and
            // the notification is still posted.
            Uri notification = Uri.parse("android.resource://" + getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(this, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fixed id 0, so each new notification replaces the previous one rather than stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
