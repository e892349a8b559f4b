/*
 * Runs in the background to poll a server for a driver's messages and active shipments, store what
 * arrives, and post notifications about it. onCreate opens a Realm instance that every later step
 * shares, and onDestroy closes it. Each start picks a test or production base URL from the stored
 * app mode, then CheckNewMessage and CheckNewShipment each read the driver id and API key from the
 * properties row and queue one Volley request. Message replies are written to Realm, the display
 * list is rebuilt, old opened messages are pruned, and the received ids are posted back. Shipment
 * ids are tracked in a SQLite table, so only ids not seen before raise a notification.
 */
package com.teltevan.quadrolite.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.teltevan.quadrolite.R;
import com.teltevan.quadrolite.activity.Messages;
import com.teltevan.quadrolite.database.DbMessages;
import com.teltevan.quadrolite.database.DbProperties;
import com.teltevan.quadrolite.model.Message_Data;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceClass extends Service {
    /**
     * Opened in onCreate and closed in onDestroy; each transaction in this class, including those
     * run from the Volley response listeners, goes through this one instance.
     */
    Realm realm;
    DbMessages dbMessages;
    /**
     * Stays "0" until a properties row with id 1 supplies a driver id, and while it is "0" neither
     * check sends a request.
     */
    String driverID = "0";
    /**
     * Holds the ids from the latest message reply joined by ";", which the POST back to the server
     * reports.
     */
    String messagesOk;
    String userApiKey;
    /**
     * Recreated empty on each message check and refilled from Realm with the entries that survive
     * the 30-day cleanup.
     */
    ArrayList<Message_Data> messageList;
    int count;
    App_Data serviceUrl;
    String getDataUrlMessages;
    String setDataUrlMessages;
    String getDataUrl;
    /**
     * Number of entries in the latest message reply; zero means the read confirmation is not
     * posted.
     */
    int newMessageCount;
    String TAG;
    /**
     * Null when no properties row exists, which selects the production URLs below.
     */
    String appMode;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("Testing", "Service got created");
        // Realm.init must run before any Realm instance is obtained, so the default instance is
        // opened last.
        Realm.init(getApplicationContext());
        RealmManager.initializeRealmConfig();
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the instance obtained in onCreate; the fields that hold Realm results are not
        // used after this point.
        realm.close();
    }

    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
        // Check if any new message was found

        TAG = ServiceClass.class.getSimpleName();
        serviceUrl = new App_Data();
        // Used only to read the app mode; the transaction makes no writes.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DbProperties mProperties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                if (mProperties != null) {
                    appMode = mProperties.getAppMode();
                }
            }
        });

        // Any mode other than "test", including a null mode, uses the production base URL. For
        // example, base + "Messages?" later becomes base + "Messages?driverId=7&apiKey=k".
        if (appMode != null && appMode.equals("test")) {
            getDataUrlMessages = serviceUrl.getTestServiceUrl() + "Messages?";
            setDataUrlMessages = serviceUrl.getTestServiceUrl() + "Messages?";
            getDataUrl = serviceUrl.getTestServiceUrl() + "ActiveShipments?";
        } else {
            getDataUrlMessages = serviceUrl.getServiceUrl() + "Messages?";
            setDataUrlMessages = serviceUrl.getServiceUrl() + "Messages?";
            getDataUrl = serviceUrl.getServiceUrl() + "ActiveShipments?";
        }

        // Both checks only queue asynchronous requests and return at once; their results arrive
        // later in the listeners.
        CheckNewMessage();
        CheckNewShipment();

        Log.d("Testing", "Service got started");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads the driver credentials, asks the server for messages, stores each one, rebuilds the
     * display list, prunes old opened messages, and confirms the received ids with a POST.
     */
    private void CheckNewMessage() {

        // Get driver id and api key
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DbProperties mProperties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                if (mProperties != null) {
                    driverID = String.valueOf(mProperties.getDriverId());
                    userApiKey = mProperties.getDriverApiKey();
                }
            }
        });

        // Per-run state is reset here, so ids and counts from an earlier start never leak into
        // this reply's confirmation.
        messageList = new ArrayList<>();
        messagesOk = "";
        count = 0;

        newMessageCount = 0;

        // Nothing is requested while the stored driver id is "0", or no properties row holds one.
        if (!driverID.equals("0")) {
            // Get Message list from server
            JsonArrayRequest messagesReq = new JsonArrayRequest(getDataUrlMessages + "driverId=" + driverID + "&apiKey=" + userApiKey,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d(TAG, response.toString());
                            // Insert data into DbMessages
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {

                                    RealmResults<DbMessages> messageResults = realm.where(DbMessages.class)
                                            .equalTo("driverId", driverID)
                                            .findAll();

                                    if (messageResults == null) {
                                        dbMessages = realm.createObject(DbMessages.class);
                                    }
                                }
                            });

                            // Taken from the raw array length before parsing, so an entry that
                            // fails to parse still counts toward sending the confirmation.
                            newMessageCount = response.length();
                            for (int i = 0; i < response.length(); i++) {
                                try {

                                    JSONObject messages = response.getJSONObject(i);

                                    // Build the ";"-separated list of received message ids
                                    if (i == 0) {
                                        messagesOk = String.valueOf(messages.getLong("Id"));
                                    } else {
                                        messagesOk = messagesOk + ";" + String.valueOf(messages.getLong("Id"));
                                    }

                                    final long messageId = messages.getLong("Id");
                                    // The stored copies are trimmed, but the notification below
                                    // uses the untrimmed server strings.
                                    final String messageSender = messages.getString("MessageSender").trim();
                                    final String shipmentCode = messages.getString("ShipmentCode").trim();
                                    final String description = messages.getString("Description").trim();
                                    final String noteDate = messages.getString("NoteDate");
                                    // Copied into a final local so the transaction keeps the
                                    // driver id as it was when this message was read, even if the
                                    // driverID field changes later.
                                    final String driverId = driverID;

                                    // Save message to internal database
                                    Realm.Transaction transaction = new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            DbMessages insertMessage = new DbMessages();
                                            insertMessage.setMessageId(messageId);
                                            insertMessage.setMessageSender(messageSender);
                                            insertMessage.setMessageTitle(shipmentCode);
                                            insertMessage.setMessageText(description);
                                            // New messages start with status "mail", and the
                                            // cleanup below never deletes a message that has this
                                            // status.
                                            insertMessage.setMessageStatus("mail");
                                            insertMessage.setMessageDate(noteDate);
                                            insertMessage.setDriverId(driverId);

                                            // Realm's insertOrUpdate updates an existing object
                                            // that has the same primary key rather than adding a
                                            // second one.
                                            realm.insertOrUpdate(insertMessage);
                                        }
                                    };

                                    // Written before the next message, so the list rebuilt below
                                    // holds it.
                                    realm.executeTransaction(transaction);

                                    // send notification
                                    sendNotification(messages.getString("MessageSender"), messages.getString("Description"));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Rebuilds messageList from every stored message for this driver,
                            // including earlier ones, not only the messages in this reply.
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    final RealmResults<DbMessages> messageResults = realm.where(DbMessages.class)
                                            .equalTo("driverId", driverID)
                                            .findAll();

                                    if (messageResults != null) {
                                        for (final DbMessages message : messageResults) {
                                            Message_Data md = new Message_Data();
                                            md.setMessageID(message.getMessageId());
                                            md.setMessageSender(message.getMessageSender());
                                            md.setMessageTitle(message.getMessageTitle());
                                            md.setMessageText(message.getMessageText());
                                            md.setMessageStatus(message.getMessageStatus());

                                            try {
                                                // A new formatter is built for each message;
                                                // SimpleDateFormat uses the device's default locale
                                                // and time zone.
                                                SimpleDateFormat pattern = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                                String dateDb;

                                                // Expects the stored date to have at least 14
                                                // characters laid out as yyyyMMddHHmmss, and
                                                // rearranges them into the MM/dd/yyyy HH:mm:ss
                                                // pattern so that it parses.
                                                dateDb = message.getMessageDate().substring(4, 6) + "/" + message.getMessageDate().substring(6, 8) + "/" +
                                                        message.getMessageDate().substring(0, 4) + " " +
                                                        message.getMessageDate().substring(8, 10) + ":" + message.getMessageDate().substring(10, 12) + ":" +
                                                        message.getMessageDate().substring(12, 14);
                                                // The current time goes through the same format and
                                                // parse, which drops milliseconds, so both dates are
                                                // compared at the same precision.
                                                String todayDate = pattern.format(new Date());

                                                Date messageDate = pattern.parse(dateDb);
                                                Date todayDateM = pattern.parse(todayDate);

                                                DateTime todayDateTime = new DateTime(todayDateM);
                                                DateTime messageDateTime = new DateTime(messageDate);

                                                // Equal local dates show only the time. Otherwise
                                                // Days.daysBetween counts whole 24-hour periods, not
                                                // calendar days.
                                                if (todayDateTime.toLocalDate().equals(messageDateTime.toLocalDate())) {
                                                    // A message from today shows only its HH:mm,
                                                    // taken directly from the stored string.
                                                    md.setMessageDateTime(message.getMessageDate().substring(8, 10) + ":" + message.getMessageDate().substring(10, 12));
                                                } else if (Days.daysBetween(messageDateTime, todayDateTime).getDays() >= 0 && Days.daysBetween(messageDateTime, todayDateTime).getDays() < 7) {
                                                    SimpleDateFormat sdf = new SimpleDateFormat("EEE");
                                                    String sDate = sdf.format(messageDate);
                                                    md.setMessageDateTime(sDate);
                                                } else if (Days.daysBetween(messageDateTime, todayDateTime).getDays() >= 7) {
                                                    String month = new SimpleDateFormat("MMM").format(messageDate);
                                                    // Older messages show the two-digit day from the
                                                    // stored string followed by the short month name, in
                                                    // the form "dd MMM".
                                                    md.setMessageDateTime(message.getMessageDate().substring(6, 8) + " " + month);
                                                }

                                                // delete read messages older than 30 days automatically
                                                if (Days.daysBetween(messageDateTime, todayDateTime).getDays() > 30 && !message.getMessageStatus().equals("mail")) {
                                                    if (Days.daysBetween(messageDateTime, todayDateTime).getDays() > 30 && message.getMessageStatus().equals("mailopen")) {
                                                        // The id is read here: the stored message belongs
                                                        // to this thread's Realm, not to the background one.
                                                        final Long oldMessageId = message.getMessageId();
                                                        // The asynchronous transaction runs on a background
                                                        // Realm, so it finds the message again by id, and
                                                        // the deletion completes after this loop.
                                                        ServiceClass.this.realm.executeTransactionAsync(new Realm.Transaction() {
                                                            @Override
                                                            public void execute(Realm realm) {
                                                                DbMessages oldMessage = realm.where(DbMessages.class)
                                                                        .equalTo("messageId", oldMessageId)
                                                                        .findFirst();
                                                                if (oldMessage != null)
                                                                    oldMessage.deleteFromRealm();
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    messageList.add(md);
                                                }

                                            } catch (ParseException pe) {

                                            }

                                        }
                                    }
                                }
                            });

                            // Mark messages as read on the server
                            if (newMessageCount != 0) {
                                // Sent only when the reply had entries. With driver 7 and ids 12
                                // and 15 the URL ends in
                                // "Messages?&driverId=7&messages=12;15&apiKey=k".
                                StringRequest setMessageRead = new StringRequest(Request.Method.POST, setDataUrlMessages + "&driverId=" + driverID + "&messages=" + messagesOk + "&apiKey=" + userApiKey,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                // The server's reply to the confirmation is only
                                                // logged and changes no local state.
                                                Log.d("Response", response);
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Maps the error to a localized text, which is only
                                        // logged. Without a network response, only the exact
                                        // classes TimeoutError and NoConnectionError are matched,
                                        // since getClass().equals skips subclasses. With a
                                        // response, only codes 400, 401, 403, 404 and 500 have
                                        // their own text, and any other case keeps Unknown_Error.
                                        String errorMessage;
                                        NetworkResponse networkResponse = error.networkResponse;
                                        errorMessage = getResources().getString(R.string.Unknown_Error);
                                        if (networkResponse == null) {
                                            if (error.getClass().equals(TimeoutError.class)) {
                                                errorMessage = getResources().getString(R.string.Request_Timeout);
                                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                                errorMessage = getResources().getString(R.string.Failed_to_Connect_Server);
                                            }
                                        } else {
                                            if (networkResponse.statusCode == 404) {
                                                errorMessage = getResources().getString(R.string.Error_Code_404);
                                            } else if (networkResponse.statusCode == 401) {
                                                errorMessage = getResources().getString(R.string.Error_Code_401);
                                            } else if (networkResponse.statusCode == 403) {
                                                errorMessage = getResources().getString(R.string.Error_Code_403);
                                            } else if (networkResponse.statusCode == 400) {
                                                errorMessage = getResources().getString(R.string.Error_Code_400);
                                            } else if (networkResponse.statusCode == 500) {
                                                errorMessage = getResources().getString(R.string.Error_Code_500);
                                            }
                                        }
                                        Log.i("Error", errorMessage);
                                        error.printStackTrace();
                                    }
                                });
                                // This sets a process-wide JVM property that turns off HTTP
                                // keep-alive for every later connection, not only for this
                                // request.
                                System.setProperty("http.keepAlive", "false");
                                // Zero retries, and Volley's default timeout, so a stalled request
                                // fails instead of waiting indefinitely.
                                setMessageRead.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                // Requests go through the shared AppController queue, which also
                                // delivers the listener callbacks used above.
                                AppController.getInstance().addToRequestQueue(setMessageRead);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Uses the same error-to-text mapping as the confirmation request; a failed
                    // fetch only logs, and no messages are stored or confirmed.
                    String errorMessage;
                    NetworkResponse networkResponse = error.networkResponse;
                    errorMessage = getResources().getString(R.string.Unknown_Error);
                    if (networkResponse == null) {
                        if (error.getClass().equals(TimeoutError.class)) {
                            errorMessage = getResources().getString(R.string.Request_Timeout);
                        } else if (error.getClass().equals(NoConnectionError.class)) {
                            errorMessage = getResources().getString(R.string.Failed_to_Connect_Server);
                        }
                    } else {
                        if (networkResponse.statusCode == 404) {
                            errorMessage = getResources().getString(R.string.Error_Code_404);
                        } else if (networkResponse.statusCode == 401) {
                            errorMessage = getResources().getString(R.string.Error_Code_401);
                        } else if (networkResponse.statusCode == 403) {
                            errorMessage = getResources().getString(R.string.Error_Code_403);
                        } else if (networkResponse.statusCode == 400) {
                            errorMessage = getResources().getString(R.string.Error_Code_400);
                        } else if (networkResponse.statusCode == 500) {
                            errorMessage = getResources().getString(R.string.Error_Code_500);
                        }
                    }
                    Log.i("Error", errorMessage);
                    error.printStackTrace();
                }
            });

            // As with the confirmation, this disables keep-alive process-wide before the request
            // is queued.
            System.setProperty("http.keepAlive", "false");
            messagesReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The listeners above run only after this request is queued, and by then
            // CheckNewMessage has already returned.
            AppController.getInstance().addToRequestQueue(messagesReq);
        }
    }

    /**
     * Reads the credentials again, fetches the active shipments, and raises a notification for
     * each shipment id that is not yet in the local activeShipment table.
     */
    private void CheckNewShipment() {
        // Get driver id and api key
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DbProperties mProperties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                if (mProperties != null) {
                    driverID = String.valueOf(mProperties.getDriverId());
                    userApiKey = mProperties.getDriverApiKey();
                }
            }
        });

        // The credentials were just reread, so this check is skipped under the same "0" rule as
        // the message check.
        if (!driverID.equals("0")) {
            JsonArrayRequest shipmentReq = new JsonArrayRequest(getDataUrl + "driverId=" + driverID + "&apiKey=" + userApiKey,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d(TAG, response.toString());
                            // Opens or creates the app-private SQLite database named "data". The
                            // table is created if missing, so the lookups below also work the
                            // first time.
                            SQLiteDatabase sqLiteDatabase = openOrCreateDatabase("data", MODE_PRIVATE, null);
                            String createTableQuery = "create table if not exists activeShipment(shipmentId varchar PRIMARY KEY);";
                            sqLiteDatabase.execSQL(createTableQuery);
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject shipmentJSON = response.getJSONObject(i);
                                    try {
                                        // The numeric id is concatenated straight into the SQL,
                                        // and the loop below counts the matching rows, which is 0
                                        // or 1 because shipmentId is the primary key.
                                        Cursor allRows = sqLiteDatabase.rawQuery("select * from activeShipment where shipmentId=" + shipmentJSON.getLong("Id") + ";", null);
                                        int rowCount = 0;
                                        try {
                                            // The cursor is closed in finally, so it is released
                                            // even if moving through the rows throws.
                                            while (allRows.moveToNext()) {
                                                rowCount++;
                                            }
                                        } finally {
                                            allRows.close();
                                        }

                                        // Only shipments not stored yet are new
                                        if (rowCount == 0) {
                                            // A failed insert is ignored and the notification
                                            // still goes out, so that shipment may be reported
                                            // again on the next poll.
                                            try {
                                                sqLiteDatabase.execSQL("insert into activeShipment values(" + shipmentJSON.getLong("Id") + ");");
                                            } catch (Exception e) {

                                            }

                                            sendNotification("New shipment available", "Shipment No: " + shipmentJSON.getLong("Id"));
                                        }
                                    } catch (Exception e) {

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Closed after the whole reply has been processed; the database is
                            // opened again on each response.
                            sqLiteDatabase.close();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same error mapping as the message requests; a failed shipment fetch only
                    // logs and leaves the table unchanged.
                    String errorMessage;
                    NetworkResponse networkResponse = error.networkResponse;
                    errorMessage = getResources().getString(R.string.Unknown_Error);
                    if (networkResponse == null) {
                        if (error.getClass().equals(TimeoutError.class)) {
                            errorMessage = getResources().getString(R.string.Request_Timeout);
                        } else if (error.getClass().equals(NoConnectionError.class)) {
                            errorMessage = getResources().getString(R.string.Failed_to_Connect_Server);
                        }
                    } else {
                        if (networkResponse.statusCode == 404) {
                            errorMessage = getResources().getString(R.string.Error_Code_404);
                        } else if (networkResponse.statusCode == 401) {
                            errorMessage = getResources().getString(R.string.Error_Code_401);
                        } else if (networkResponse.statusCode == 403) {
                            errorMessage = getResources().getString(R.string.Error_Code_403);
                        } else if (networkResponse.statusCode == 400) {
                            errorMessage = getResources().getString(R.string.Error_Code_400);
                        } else if (networkResponse.statusCode == 500) {
                            errorMessage = getResources().getString(R.string.Error_Code_500);
                        }
                    }
                    Log.i("Error", errorMessage);
                    error.printStackTrace();
                }
            });

            // Same process-wide keep-alive setting and single-attempt retry policy as the message
            // fetch.
            System.setProperty("http.keepAlive", "false");
            shipmentReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(shipmentReq);
        }
    }

    /**
     * Shows a notification that opens the Messages activity when tapped, and the message and
     * shipment checks share it.
     */
    private void sendNotification(String messageTitle, String body) {
        Intent intent = new Intent(this, Messages.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT makes the PendingIntent usable only once, and
        // CLEAR_TOP brings an existing Messages activity forward instead of adding another one on
        // top.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibration array alternates off and on durations in milliseconds, starting with a
        // wait. Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(messageTitle)
                .setContentText(body)
                .setAutoCancel(true)
                .setVibrate(new long[]{500, 500, 500, 500})
                .setSound(soundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Android O and later need a channel before notifying; creating a channel that already
        // exists with the same id does not make a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "default_notification_channel_id";
            String CHANNEL_NAME = "Channel human readable title";
            int IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, IMPORTANCE);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Every call posts with id 0, so each new message or shipment notification replaces the
        // one currently shown instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
