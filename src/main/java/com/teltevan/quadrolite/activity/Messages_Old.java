/*
 * Shows a driver's messages. It fetches new ones from a web service, keeps every message in the
 * local SQLite table messagesData, and lists the stored rows through Message_Adaptor. onCreate
 * applies the stored language and theme and builds the dialogs. onResume picks the service URL,
 * reads the signed-in driver, runs the fetch and then acknowledges the received IDs with a PUT.
 * Tapping a row marks it read on the server and locally, and opens a detail dialog that can delete
 * it; a toolbar button deletes all read rows. Each handler that changes stored rows then rebuilds
 * messageList from the table and notifies the adaptor.
 */
package com.teltevan.quadrolite.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.teltevan.quadrolite.adapter.Message_Adaptor;
import com.teltevan.quadrolite.helper.AppController;
import com.teltevan.quadrolite.helper.App_Data;
import com.teltevan.quadrolite.model.Message_Data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AnimationListener so the waiting dialog's two animations report here, and
 * OnQueryTextListener so the search box filters the list. State lives in instance fields that the
 * anonymous listeners below both read and overwrite. A field such as txtMessageID therefore always
 * refers to the row tapped most recently, not to the row a pending request was started for.
 */
public class Messages_Old extends Activity implements Animation.AnimationListener, SearchView.OnQueryTextListener {

    ImageView btnBack;
    ImageView btnRefresh;
    ImageView imgMessageDeleteAll;
    ImageView imgMessageDetailDelete;
    ImageView imgMessageDetailClose;
    ImageView imgDialog;
    ImageView btnReadMessage;

    /**
     * Replaced by a new Dialog on every list tap. The delete handlers cancel whichever instance
     * the field holds at that moment.
     */
    Dialog dialogMessageDetail;
    Dialog dialogWaiting;

    TextView txtDialog;
    TextView txtMessageSender;
    TextView txtMessageTitle;
    TextView txtMessageText;
    TextView txtMessageID;
    TextView txtMessageDetailSender;
    TextView txtMessageDetailTitle;
    TextView txtMessageDetailText;
    TextView txtMessageDateTime;

    /**
     * Stored date string of the tapped row. It is carried from the lookup into the re-insert that
     * marks the row read, and it keeps its previous value when the lookup finds no row.
     */
    String messageDate;
    /**
     * Status column of the last tapped row: 'mail' for unread, 'mailopen' for read. Only 'mail'
     * starts the read request on tap.
     */
    String MessageStatus;
    /**
     * IDs from the latest fetch, joined with ';' in response order. For example, IDs 12, 15 and 20
     * give "12;15;20", which is sent back as the messages parameter of the acknowledging PUT.
     */
    String messagesOk;
    String theme;
    String appMode;
    /**
     * Text form of the stored driver number. It scopes every query on messagesData by its driverId
     * column, and null or "0" means no driver is signed in.
     */
    String driverID;
    /**
     * Taken only from the launching intent and appended as apiKey to every request this screen
     * sends.
     */
    String userApiKey;
    /**
     * Both URLs end in "Messages?", so query parameters are concatenated straight onto them.
     */
    String getDataUrl;
    String setDataUrl;
    String selectedLanguage;

    /**
     * Number of read rows found on the last delete-all tap. Zero suppresses the confirmation
     * dialog.
     */
    int openedMessageCount;
    /**
     * Length of the last fetched array. Zero skips the acknowledgement PUT.
     */
    int newMessageCount;

    Date messageDateTime;
    AlertDialog.Builder builder;
    Animation animMove, animBlink;

    /**
     * Handed to a new adaptor on each onResume. Later handlers clear and refill this same object,
     * then call notifyDataSetChanged.
     */
    ArrayList<Message_Data> messageList;
    ListView lvMessage;
    SearchView searchMessage;
    Message_Adaptor adaptor;
    App_Data serviceUrl;
    /**
     * One inflated toast layout reused by every custom toast here. Each caller sets imgNotice and
     * txtNotice on it before showing, so toasts raised close together all display the last text
     * set.
     */
    View Notice;
    ImageView imgNotice;
    TextView txtNotice;

    /**
     * Static, but assigned only in onResume. It is used as the log tag for the fetch response.
     */
    private static String TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent's language is only a fallback. Row ID=2 of currentUserData, column 7
        // (selectedLanguage), replaces it when that row exists.
        selectedLanguage = this.getIntent().getStringExtra("selectedLanguage");

        SQLiteDatabase data = openOrCreateDatabase("data", MODE_PRIVATE, null);
        data.execSQL("create table if not exists currentUserData(ID int,userID int,driverID int,driverName varchar,phoneNumber varchar,driverPassword varchar,driverApiKey varchar,selectedLanguage varchar);");
        // On an empty result moveToFirst returns false and getString throws. The exception is
        // swallowed, so a missing row leaves the intent value in place.
        try {
            Cursor cursor = data.rawQuery("select * from currentUserData where ID=2;", null);
            try {
                cursor.moveToFirst();
                selectedLanguage = cursor.getString(7);
            } finally {
                cursor.close();
            }
        } catch (Exception err) {
        }
        data.close();

        // Normalised so the equals checks below cannot throw. An empty value selects the device
        // default locale.
        if (selectedLanguage == null)
            selectedLanguage = "";

        // Both branches set the JVM default locale and push it into the base context's resources
        // before setContentView. As a result the layout inflated below, the later getString calls
        // and the "EEE"/"MMM" date labels all use this language. For example, "de" selects
        // values-de resources where they exist.
        if (selectedLanguage.equals("")) {
            Locale locale = Locale.getDefault();
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Locale locale = new Locale(selectedLanguage);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        // Theme comes from row ID=1 of themeTable, column 1. A missing table row leaves theme
        // null, and it becomes " " below.
        SQLiteDatabase Theme = openOrCreateDatabase("data", MODE_PRIVATE, null);
        Theme.execSQL("create table if not exists themeTable(ID int,theme varchar);");
        try {
            Cursor cursor = Theme.rawQuery("select * from themeTable where ID=1;", null);
            try {
                cursor.moveToFirst();
                theme = cursor.getString(1);
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
        }
        Theme.close();
        if (theme == null)
            theme = " ";
        // Only the exact value "new" selects messages_v2; anything else, including a missing row,
        // selects messages. Both layouts have to provide every view ID looked up in this activity,
        // since the results are used directly.
        if (theme.equals("new")) {
            setContentView(R.layout.messages_v2);
            // Records the chosen layout under "theme" in the default shared preferences. commit
            // writes synchronously before onCreate continues.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).edit();
            editor.putString("theme", "new");
            editor.commit();
        } else {
            setContentView(R.layout.messages);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).edit();
            editor.putString("theme", "old");
            editor.commit();
        }

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnRefresh = (ImageView) findViewById(R.id.btnRefresh);

        // Back arrow finishes this activity directly, unlike the hardware back key, which goes
        // through onKeyDown.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Refresh calls onResume directly. This repeats the whole load (new list, new adaptor, new
        // fetch) without an actual lifecycle change.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResume();
            }
        });

        // Toolbar button whose click handler, set in onResume, deletes read messages after
        // confirmation.
        imgMessageDeleteAll = (ImageView) findViewById(R.id.imgMessageDeleteAll);

        Notice = getLayoutInflater().inflate(R.layout.toast_notice, (ViewGroup) findViewById(R.id.layoutNotice));
        txtNotice = (TextView) Notice.findViewById(R.id.txtNotice);
        imgNotice = (ImageView) Notice.findViewById(R.id.imgNotice);

        // The listener callbacks below do nothing. Both animations are started only from the
        // waiting dialog's onShow.
        animMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
        animMove.setAnimationListener(Messages_Old.this);
        animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        animBlink.setAnimationListener(Messages_Old.this);

        // Not cancelable, so back presses and outside taps do not close it; only hideWaitingDialog
        // does.
        dialogWaiting = new Dialog(this);
        dialogWaiting.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWaiting.setContentView(R.layout.dialog_waiting);
        dialogWaiting.setCancelable(false);

        // Runs on every show, restarting the move and blink animations and resetting the text each
        // time the dialog appears.
        dialogWaiting.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                imgDialog = (ImageView) dialogWaiting.findViewById(R.id.imgDialog);
                txtDialog = (TextView) dialogWaiting.findViewById(R.id.txtDialog);
                txtDialog.setText(getResources().getString(R.string.Please_Wait));
                imgDialog.startAnimation(animMove);
                txtDialog.startAnimation(animBlink);
            }
        });

        // This instance only binds the three detail text views. Every list tap replaces it with a
        // fully wired dialog, so before any tap this is the instance the delete-all confirmation
        // cancels.
        dialogMessageDetail = new Dialog(this);
        dialogMessageDetail.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessageDetail.setContentView(R.layout.dialog_message_detail);
        dialogMessageDetail.setCancelable(true);

        dialogMessageDetail.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                txtMessageDetailSender = (TextView) dialogMessageDetail.findViewById(R.id.txtMessageDetailSender);
                txtMessageDetailTitle = (TextView) dialogMessageDetail.findViewById(R.id.txtMessageDetailTitle);
                txtMessageDetailText = (TextView) dialogMessageDetail.findViewById(R.id.txtMessageDetailText);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reset so a refresh starts without a count left over from an earlier delete-all tap.
        openedMessageCount = 0;

        // Keeps the keyboard hidden on entry even though a search view is present, and keeps the
        // screen on while this window is shown.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        searchMessage = (SearchView)findViewById(R.id.search_Message);
        searchMessage.setOnQueryTextListener(this);

        // Assigned here, before the fetch below can log with it.
        TAG = Messages_Old.class.getSimpleName();

        // driverID is replaced below by the stored row with ID=1 when that row exists. The intent
        // value is used only when the lookup throws; with neither, no driver is signed in.
        driverID = getIntent().getStringExtra("driverID");
        // The key is read only from the intent; the driverApiKey column of currentUserData is not
        // consulted here.
        userApiKey = getIntent().getStringExtra("userApiKey");
        serviceUrl=new App_Data();

        // appMode comes from row ID=1 of appModeTable, column 1. A missing row ends up as " ",
        // which selects the production URL.
        SQLiteDatabase AppMode = openOrCreateDatabase("data", MODE_PRIVATE, null);
        AppMode.execSQL("create table if not exists appModeTable(ID int,appMode varchar);");
        try{
            Cursor cursor =AppMode.rawQuery("select * from appModeTable where ID=1;" , null);
            try {
                cursor.moveToFirst();
                appMode=cursor.getString(1);
            } finally {
                cursor.close();
            }
        }catch(Exception err){}
        AppMode.close();
        TextView txtAppMode=(TextView)findViewById(R.id.txtAppMode);
        if(appMode==null)
            appMode=" ";
        // Only "test" shows the Test label and switches both URLs to the test base. Otherwise the
        // label keeps whatever the layout defines.
        if(appMode.equals("test")){
            txtAppMode.setText("Test");
            getDataUrl = serviceUrl.getTestServiceUrl()+"Messages?";
            setDataUrl = serviceUrl.getTestServiceUrl()+"Messages?";
        }else{
            getDataUrl = serviceUrl.getServiceUrl()+"Messages?";
            setDataUrl = serviceUrl.getServiceUrl()+"Messages?";
        }

        // A fresh list, bound to a fresh adaptor below, so a refresh never appends to the rows of
        // an earlier run.
        messageList = new ArrayList<>();

        SQLiteDatabase currentUserData = openOrCreateDatabase("data", MODE_PRIVATE, null);
        currentUserData.execSQL("create table if not exists currentUserData(ID int,userID int,driverID int,driverName varchar,phoneNumber varchar,driverPassword varchar,driverApiKey varchar,selectedLanguage varchar);");
        try {
            // Reads column 2 of row ID=1 as a long and converts it to text; for example, 42 gives
            // "42". logout writes 0 into this row, so a signed-out state reads as "0".
            Cursor cursor = currentUserData.rawQuery("select * from currentUserData where ID=1;", null);
            try {
                cursor.moveToFirst();
                driverID = String.valueOf(cursor.getLong(2));
            } finally {
                cursor.close();
            }
        } catch (Exception err) {
        }
        currentUserData.close();

        lvMessage = (ListView) findViewById(R.id.lvMessage);
        adaptor = new Message_Adaptor(this, messageList);
        lvMessage.setAdapter(adaptor);

        //kullanıcı girişi yapıldıktan sonra çalışır
        if (driverID != null && !driverID.equals("0")) {
            // Both are reset before each fetch, so IDs and counts from an earlier refresh are not
            // acknowledged again.
            messagesOk = "";
            newMessageCount = 0;

            // Stays up until the response handling below ends or one of the error listeners hides
            // it.
            showWaitingDialog();

            // GET URL, for example getDataUrl + "driverId=42&apiKey=<key>". The response is read
            // as a JSON array of objects carrying Id, MessageSender, ShipmentCode, Description and
            // NoteDate.
            JsonArrayRequest req = new JsonArrayRequest(getDataUrl + "driverId=" + driverID+"&apiKey="+userApiKey,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d(TAG, response.toString());

                            SQLiteDatabase messagesData = openOrCreateDatabase("data", MODE_PRIVATE, null);
                            messagesData.execSQL("create table if not exists messagesData(MessageID int PRIMARY KEY,MessageSender varchar,MessageTitle varchar,MessageText varchar,MessageStatus varchar,messageDate varchar,driverId varchar);");

                            // Set to the full array length, including entries that fail to parse
                            // or are already stored. Any non-empty response therefore leads to the
                            // acknowledging PUT.
                            newMessageCount = response.length();

                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject message = response.getJSONObject(i);

                                    // The ID is appended before the insert is attempted, so
                                    // messages that are already stored are still acknowledged.
                                    if (i == 0)
                                        messagesOk = String.valueOf(message.getLong("Id"));
                                    else
                                        messagesOk += ";" + String.valueOf(message.getLong("Id"));

                                    try {
                                        // Maps ShipmentCode to MessageTitle and Description to
                                        // MessageText, stores NoteDate unchanged, and sets status
                                        // 'mail'. MessageID is the primary key, so a message
                                        // delivered again fails to insert. The catch swallows
                                        // that, and sendNotification below is skipped, so only
                                        // newly stored messages raise a notification.
                                        messagesData.execSQL("insert into messagesData values(?,?,?,?,'mail',?,?);", new Object[]{message.getLong("Id"), message.getString("MessageSender").trim(), message.getString("ShipmentCode").trim(), message.getString("Description").trim(), message.getString("NoteDate"), driverID});

                                        // Every notification uses id 0, so a later one replaces
                                        // the earlier one in the shade. The sound in
                                        // sendNotification still plays once per message.
                                        sendNotification(message.getString("MessageSender"), message.getString("Description"));

                                    } catch (Exception e) {
                                    }

                                } catch (JSONException e) {
                                    // A malformed entry hides the waiting dialog and shows the
                                    // failure toast, but the loop continues with the next entries,
                                    // and the listing and PUT below still run.
                                    e.printStackTrace();

                                    hideWaitingDialog();

                                    imgNotice.setImageResource(R.drawable.toast_image_false);
                                    txtNotice.setText(getResources().getString(R.string.Connection_Failed));
                                    final Toast msg = new Toast(getApplicationContext());
                                    msg.setGravity(Gravity.CENTER, 0, 50);
                                    msg.setDuration(Toast.LENGTH_SHORT);
                                    msg.setView(Notice);
                                    msg.show();
                                }
                            }

                            // Closed before the listing step, which opens its own connection.
                            messagesData.close();

                            try {
                                SQLiteDatabase messagesDataInsert = openOrCreateDatabase("data", MODE_PRIVATE, null);
                                messagesDataInsert.execSQL("create table if not exists messagesData(MessageID int PRIMARY KEY,MessageSender varchar,MessageTitle varchar,MessageText varchar,MessageStatus varchar,messageDate varchar,driverId varchar);");
                                // Lists every stored row of this driver, new and earlier ones
                                // alike. messageDate is compared as text, so descending order is
                                // newest-first only while dates are fixed-width digits starting
                                // with the year, as the substring parsing below assumes.
                                Cursor mVeri = messagesDataInsert.rawQuery("select * from messagesData where driverId='" + driverID + "' order by messageDate desc;", null);
                                try {
                                    while (mVeri.moveToNext()) {
                                        Message_Data msgData = new Message_Data();
                                        msgData.setMessageID(mVeri.getLong(0));
                                        msgData.setMessageSender(mVeri.getString(1));
                                        msgData.setMessageTitle(mVeri.getString(2));
                                        msgData.setMessageText(mVeri.getString(3));
                                        msgData.setMessageStatus(mVeri.getString(4));

                                        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                        // Characters 0–3 are the year, 4–5 the month, 6–7 the day,
                                        // 8–9 the hour, 10–11 the minute and 12–13 the second,
                                        // rearranged into df's pattern. A value shorter than 14
                                        // characters throws here. The outer catch ends the
                                        // listing, so later rows are not shown, though the finally
                                        // block still notifies with the rows added so far.
                                        String formattedDate = mVeri.getString(5).substring(4, 6) + "/" + mVeri.getString(5).substring(6, 8) + "/" + mVeri.getString(5).substring(0, 4) + " " + mVeri.getString(5).substring(8, 10) + ":" + mVeri.getString(5).substring(10, 12) + ":" + mVeri.getString(5).substring(12, 14);
                                        // The current time is formatted and parsed back with the
                                        // same pattern, so both instants drop milliseconds and go
                                        // through the same default time zone before being
                                        // compared.
                                        String currentDateTimeString = df.format(new Date());
                                        Date d = df.parse(formattedDate);
                                        Date current = df.parse(currentDateTimeString);
                                        DateTime now = new DateTime(current);
                                        DateTime message = new DateTime(d);

                                        // The label is "HH:mm" when the message is from
                                        // today. It is the weekday abbreviation for 0–6 whole
                                        // days back, and "dd" plus the month abbreviation for 7 or
                                        // more days. A future-dated row on another day gets no
                                        // label.
                                        if (now.toLocalDate().equals(message.toLocalDate())) {
                                            msgData.setMessageDateTime(mVeri.getString(5).substring(8, 10) + ":" + mVeri.getString(5).substring(10, 12));
                                        } else if (Days.daysBetween(message, now).getDays() >= 0 && Days.daysBetween(message, now).getDays() < 7) {
                                            // Days.daysBetween counts whole elapsed days, not date
                                            // changes. A message from 23:00 yesterday seen at
                                            // 08:00 today gives 0 days on a different date, so
                                            // this branch accepts 0 and shows the weekday.
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE");
                                            msgData.setMessageDateTime(simpleDateFormat.format(d));
                                        } else if (Days.daysBetween(message, now).getDays() >= 7) {
                                            // The month abbreviation follows the default locale
                                            // set in onCreate. For example, stored day characters
                                            // "05" give "05" followed by a space and that
                                            // abbreviation.
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM");
                                            String month = simpleDateFormat.format(d);

                                            msgData.setMessageDateTime(mVeri.getString(5).substring(6, 8) + " " + month);
                                        }

                                        // Unread messages are always listed; older read ones are removed
                                        if (Days.daysBetween(message, now).getDays() > 30 && mVeri.getString(4).equals("mail")) {
                                            messageList.add(msgData);
                                        } else if (Days.daysBetween(message, now).getDays() > 30) {
                                            if (mVeri.getString(4).equals("mailopen")) {
                                                try {
                                                    // Read rows older than 30 days are removed from the
                                                    // table while the cursor is still iterating, and
                                                    // they are not listed. For example, a read row 31
                                                    // days old is deleted, while one 30 days old is
                                                    // listed. A row older than 30 days whose status is
                                                    // neither 'mail' nor 'mailopen' is neither listed
                                                    // nor deleted.
                                                    messagesDataInsert.execSQL("delete from messagesData where MessageID =" + mVeri.getLong(0) + ";");
                                                } catch (Exception e) {
                                                }
                                            }
                                        } else
                                            messageList.add(msgData);
                                    }


                                } finally {
                                    mVeri.close();
                                    // Notifying inside finally means the rows gathered so far are
                                    // shown even when a later row throws.
                                    adaptor.notifyDataSetChanged();
                                }
                                messagesDataInsert.close();
                            } catch (Exception e) {
                            }

                            // With nothing fetched there is nothing to acknowledge, so only the
                            // dialog is closed. Otherwise it stays up until the PUT answers.
                            if (newMessageCount == 0) {
                                hideWaitingDialog();

                            } else {
                                // Acknowledges the whole batch through URL parameters alone, for
                                // example setDataUrl +
                                // "&driverId=42&messages=12;15;20&apiKey=<key>". No request body
                                // is sent.
                                StringRequest strReq = new StringRequest(Request.Method.PUT, setDataUrl + "&driverId=" + driverID + "&messages=" + messagesOk+"&apiKey="+userApiKey,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                Log.d("Response", response);
                                                // Success only logs and hides the dialog. The stored
                                                // rows keep status 'mail' until each one is tapped.
                                                hideWaitingDialog();
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        hideWaitingDialog();

                                        imgNotice.setImageResource(R.drawable.toast_image_false);
                                        txtNotice.setText(R.string.Connection_Failed);
                                        final Toast msgError = new Toast(getApplicationContext());
                                        msgError.setGravity(Gravity.CENTER, 0, 50);
                                        msgError.setDuration(Toast.LENGTH_SHORT);
                                        msgError.setView(Notice);

                                        String back;
                                            // Unknown_Error remains the text for any status code
                                            // not matched below.
                                            NetworkResponse response = error.networkResponse;
                                            back = getResources().getString(R.string.Unknown_Error);

                                        // Without an HTTP response only timeouts and connection
                                        // failures get a specific text.
                                        if(response==null){
                                            // Exact class comparison, so subclasses of
                                            // TimeoutError or NoConnectionError fall through to
                                            // Unknown_Error.
                                            if(error.getClass().equals(TimeoutError.class)){
                                                back = getResources().getString(R.string.Request_Timeout);
                                            }
                                            else if(error.getClass().equals(NoConnectionError.class)){
                                                back = getResources().getString(R.string.Failed_to_Connect_Server);
                                            }
                                            txtNotice.setText(back);
                                            msgError.show();
                                        }else{
                                            if(response.statusCode==404){
                                                back=getResources().getString(R.string.Error_Code_404);
                                            }else if(response.statusCode==401){
                                                back=getResources().getString(R.string.Error_Code_401);
                                            }else if(response.statusCode==403){
                                                back=getResources().getString(R.string.Error_Code_403);
                                                // A 403 also resets the stored driver and starts
                                                // Login, while the error toast below is still shown.
                                                logout();
                                            }else if(response.statusCode==400){
                                                back=getResources().getString(R.string.Error_Code_400);
                                            }else if(response.statusCode==500){
                                                back=getResources().getString(R.string.Error_Code_500);
                                            }
                                            // For example, a 404 shows the Error_Status text, ":
                                            // 404", a line break and the Error_Code_404 text.
                                            txtNotice.setText(getResources().getString(R.string.Error_Status)+": "+response.statusCode+"\n"+back);
                                            msgError.show();
                                        }
                                        Log.i("Error", back);
                                        error.printStackTrace();
                                    }
                                });
                                // Adding request to request queue
                                System.setProperty("http.keepAlive", "false");
                                // Zero retries, so a failed request goes to the error listener
                                // after one attempt, at the latest after Volley's default timeout.
                                strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                                        0,
                                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                AppController.getInstance().addToRequestQueue(strReq);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Fetch failure uses the same status mapping as the acknowledgement handler.
                    // Nothing is stored, and the list stays as the empty one onResume bound.
                    hideWaitingDialog();

                    imgNotice.setImageResource(R.drawable.toast_image_false);
                    txtNotice.setText(getResources().getString(R.string.Connection_Failed));
                    final Toast msgError = new Toast(getApplicationContext());
                    msgError.setGravity(Gravity.CENTER, 0, 50);
                    msgError.setDuration(Toast.LENGTH_SHORT);
                    msgError.setView(Notice);

                    String back;
                    NetworkResponse response = error.networkResponse;
                    back = getResources().getString(R.string.Unknown_Error);
                    if(response==null){
                        if(error.getClass().equals(TimeoutError.class)){
                            back = getResources().getString(R.string.Request_Timeout);
                        }
                        else if(error.getClass().equals(NoConnectionError.class)){
                            back = getResources().getString(R.string.Failed_to_Connect_Server);
                        }
                        txtNotice.setText(back);
                        msgError.show();
                    }else{
                        if(response.statusCode==404){
                            back=getResources().getString(R.string.Error_Code_404);
                        }else if(response.statusCode==401){
                            back=getResources().getString(R.string.Error_Code_401);
                        }else if(response.statusCode==403){
                            back=getResources().getString(R.string.Error_Code_403);
                            logout();
                        }else if(response.statusCode==400){
                            back=getResources().getString(R.string.Error_Code_400);
                        }else if(response.statusCode==500){
                            back=getResources().getString(R.string.Error_Code_500);
                        }
                        txtNotice.setText(getResources().getString(R.string.Error_Status)+": "+response.statusCode+"\n"+back);
                        msgError.show();
                    }
                    Log.i("Error", back);
                    error.printStackTrace();
                }
            });

            // Adding request to request queue
            System.setProperty("http.keepAlive", "false");
            // Zero retries, so the fetch reaches one of its listeners after a single attempt.
            req.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(req);

            // Runs right after enqueueing, before any response. The new empty list is shown until
            // the response handler refills it.
            adaptor.notifyDataSetChanged();
        }

        //Mesaja tıklandıkça çalışır
        lvMessage.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> myAdapter, View myView, int position, long mylng) {
                // Views of the tapped row. The request callbacks and the detail dialog read these
                // fields later, so a second tap before a response arrives changes what they read.
                txtMessageID = (TextView) myView.findViewById(R.id.txtMessageID);

                txtMessageSender = (TextView) myView.findViewById(R.id.txtMessageSender);
                txtMessageTitle = (TextView) myView.findViewById(R.id.txtMessageTitle);
                txtMessageText = (TextView) myView.findViewById(R.id.txtMessageText);

                btnReadMessage = (ImageView) myView.findViewById(R.id.imgReadMessage);
                txtMessageDateTime = (TextView) myView.findViewById(R.id.txtMessageDateTime);

                SQLiteDatabase MessageOpenStatusControl = openOrCreateDatabase("data", MODE_PRIVATE, null);
                MessageOpenStatusControl.execSQL("create table if not exists messagesData(MessageID int PRIMARY KEY,MessageSender varchar,MessageTitle varchar,MessageText varchar,MessageStatus varchar,messageDate varchar,driverId varchar);");
                try {
                    // The ID text from the row is placed directly into the query. If no row
                    // matches, getString throws, the exception is swallowed and MessageStatus
                    // keeps its previous value.
                    Cursor veri = MessageOpenStatusControl.rawQuery("select * from messagesData where MessageID=" + txtMessageID.getText().toString() + ";", null);
                    try {
                        veri.moveToFirst();
                        MessageStatus = veri.getString(4);
                    } finally {
                        veri.close();
                    }
                } catch (Exception e) {
                }
                MessageOpenStatusControl.close();

                // Only unread rows go to the server. A read row just opens the detail dialog
                // below.
                if (MessageStatus.equals("mail")) {
                    showWaitingDialog();

                    // Marks a single message read, for example setDataUrl +
                    // "&driverId=42&messageId=15&apiKey=<key>".
                    StringRequest strReq = new StringRequest(Request.Method.PUT, setDataUrl + "&driverId=" + driverID + "&messageId=" + txtMessageID.getText().toString()+"&apiKey="+userApiKey,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("Response", response);

                                    // Fixed toast text, shown with the default toast layout
                                    // instead of Notice.
                                    Toast.makeText(getApplicationContext(), "Başarılı", Toast.LENGTH_LONG).show();

                                    SQLiteDatabase messagesDatabase = openOrCreateDatabase("data", MODE_PRIVATE, null);
                                    messagesDatabase.execSQL("create table if not exists messagesData(MessageID int PRIMARY KEY,MessageSender varchar,MessageTitle varchar,MessageText varchar,MessageStatus varchar,messageDate varchar,driverId varchar);");

                                    try {
                                        // The full stored date is read before the row is deleted,
                                        // because the list row only carries the shortened date
                                        // label.
                                        Cursor cs = messagesDatabase.rawQuery("select * from messagesData where MessageID=" + txtMessageID.getText().toString() + ";", null);
                                        try {
                                            cs.moveToFirst();
                                            messageDate = cs.getString(5);
                                        } finally {
                                            cs.close();
                                        }
                                    } catch (Exception ex) {
                                    }

                                    try {
                                        // Status is changed by deleting the row and inserting it
                                        // again with 'mailopen'. Sender, title and text come from
                                        // the tapped row's views, and the date comes from the
                                        // lookup above.
                                        messagesDatabase.execSQL("delete from messagesData where MessageID=" + txtMessageID.getText().toString() + ";");
                                    } catch (Exception e) {
                                    }

                                    try {
                                        // Integer.valueOf accepts only IDs in int range. A larger
                                        // ID throws inside this swallowed catch after the delete
                                        // above has already run.
                                        messagesDatabase.execSQL("insert into messagesData values(?,?,?,?,'mailopen',?,?);", new Object[]{Integer.valueOf(txtMessageID.getText().toString()), txtMessageSender.getText().toString(), txtMessageTitle.getText().toString(), txtMessageText.getText().toString(), messageDate, driverID});
                                    } catch (Exception e) {
                                    }

                                    try {
                                        // Unlike the onResume listing, this rebuild applies no
                                        // 30-day rule: every stored row of the driver is listed.
                                        // The list is cleared first so it is not doubled.
                                        Cursor mVeri = messagesDatabase.rawQuery("select * from messagesData where driverId='" + driverID + "' order by messageDate desc;", null);
                                        messageList.clear();
                                        try {
                                            while (mVeri.moveToNext()) {
                                                Message_Data msgData = new Message_Data();
                                                msgData.setMessageID(mVeri.getLong(0));
                                                msgData.setMessageSender(mVeri.getString(1));
                                                msgData.setMessageTitle(mVeri.getString(2));
                                                msgData.setMessageText(mVeri.getString(3));
                                                msgData.setMessageStatus(mVeri.getString(4));

                                                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                                String formattedDate = mVeri.getString(5).substring(4, 6) + "/" + mVeri.getString(5).substring(6, 8) + "/" + mVeri.getString(5).substring(0, 4) + " " + mVeri.getString(5).substring(8, 10) + ":" + mVeri.getString(5).substring(10, 12) + ":" + mVeri.getString(5).substring(12, 14);
                                                String currentDateTimeString = df.format(new Date());
                                                Date d = df.parse(formattedDate);
                                                Date current = df.parse(currentDateTimeString);
                                                DateTime now = new DateTime(current);
                                                DateTime message = new DateTime(d);

                                                if (now.toLocalDate().equals(message.toLocalDate())) {
                                                    msgData.setMessageDateTime(mVeri.getString(5).substring(8, 10) + ":" + mVeri.getString(5).substring(10, 12));
                                                } else if (Days.daysBetween(message, now).getDays() >= 0 && Days.daysBetween(message, now).getDays() < 7) {
                                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE");
                                                    msgData.setMessageDateTime(simpleDateFormat.format(d));
                                                } else if (Days.daysBetween(message, now).getDays() >= 7) {
                                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM");
                                                    String month = simpleDateFormat.format(d);

                                                    msgData.setMessageDateTime(mVeri.getString(5).substring(6, 8) + " " + month);
                                                }
                                                messageList.add(msgData);
                                            }

                                        } finally {
                                            adaptor.notifyDataSetChanged();
                                            mVeri.close();
                                        }
                                    } catch (Exception er) {
                                    }
                                    messagesDatabase.close();

                                    // Hidden only after the local update and listing have
                                    // finished.
                                    hideWaitingDialog();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Same status mapping as the fetch handler, with an added 304 case
                            // that changes stored data.
                            hideWaitingDialog();

                            imgNotice.setImageResource(R.drawable.toast_image_false);
                            txtNotice.setText(R.string.Connection_Failed);

                            final Toast msgError = new Toast(getApplicationContext());
                            msgError.setGravity(Gravity.CENTER, 0, 50);
                            msgError.setDuration(Toast.LENGTH_SHORT);
                            msgError.setView(Notice);

                            String back;
                            NetworkResponse response = error.networkResponse;
                            back = getResources().getString(R.string.Unknown_Error);
                            if(response==null){
                                if(error.getClass().equals(TimeoutError.class)){
                                    back = getResources().getString(R.string.Request_Timeout);
                                }
                                else if(error.getClass().equals(NoConnectionError.class)){
                                    back = getResources().getString(R.string.Failed_to_Connect_Server);
                                }
                                txtNotice.setText(back);
                                msgError.show();
                            }else{
                                if(response.statusCode==404){
                                    back=getResources().getString(R.string.Error_Code_404);
                                }else if(response.statusCode==401){
                                    back=getResources().getString(R.string.Error_Code_401);
                                }else if(response.statusCode==403){
                                    back=getResources().getString(R.string.Error_Code_403);
                                    logout();
                                }else if(response.statusCode==400){
                                    back=getResources().getString(R.string.Error_Code_400);
                                }else if(response.statusCode==500){
                                    back=getResources().getString(R.string.Error_Code_500);
                                }else if(response.statusCode==304){
                                    // A 304 runs the same local steps as success (rewrite as
                                    // 'mailopen' and reload) but shows no success toast. back is
                                    // not reassigned, so the status toast below pairs 304 with
                                    // Unknown_Error.
                                    SQLiteDatabase messagesDatabase = openOrCreateDatabase("data", MODE_PRIVATE, null);
                                    messagesDatabase.execSQL("create table if not exists messagesData(MessageID int PRIMARY KEY,MessageSender varchar,MessageTitle varchar,MessageText varchar,MessageStatus varchar,messageDate varchar,driverId varchar);");

                                    try {
                                        Cursor cs = messagesDatabase.rawQuery("select * from messagesData where MessageID=" + txtMessageID.getText().toString() + ";", null);
                                        try {
                                            cs.moveToFirst();
                                            messageDate = cs.getString(5);
                                        } finally {
                                            cs.close();
                                        }
                                    } catch (Exception ex) {
                                    }

                                    try {
                                        messagesDatabase.execSQL("delete from messagesData where MessageID=" + txtMessageID.getText().toString() + ";");
                                    } catch (Exception e) {
                                    }

                                    try {
                                        messagesDatabase.execSQL("insert into messagesData values(?,?,?,?,'mailopen',?,?);", new Object[]{Integer.valueOf(txtMessageID.getText().toString()), txtMessageSender.getText().toString(), txtMessageTitle.getText().toString(), txtMessageText.getText().toString(), messageDate, driverID});
                                    } catch (Exception e) {
                                    }

                                    try {
                                        Cursor mVeri = messagesDatabase.rawQuery("select * from messagesData where driverId='" + driverID + "' order by messageDate desc;", null);
                                        messageList.clear();
                                        try {
                                            while (mVeri.moveToNext()) {
                                                Message_Data msgData = new Message_Data();
                                                msgData.setMessageID(mVeri.getLong(0));
                                                msgData.setMessageSender(mVeri.getString(1));
                                                msgData.setMessageTitle(mVeri.getString(2));
                                                msgData.setMessageText(mVeri.getString(3));
                                                msgData.setMessageStatus(mVeri.getString(4));

                                                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                                String formattedDate = mVeri.getString(5).substring(4, 6) + "/" + mVeri.getString(5).substring(6, 8) + "/" + mVeri.getString(5).substring(0, 4) + " " + mVeri.getString(5).substring(8, 10) + ":" + mVeri.getString(5).substring(10, 12) + ":" + mVeri.getString(5).substring(12, 14);
                                                String currentDateTimeString = df.format(new Date());
                                                Date d = df.parse(formattedDate);
                                                Date current = df.parse(currentDateTimeString);
                                                DateTime now = new DateTime(current);
                                                DateTime message = new DateTime(d);

                                                if (now.toLocalDate().equals(message.toLocalDate())) {
                                                    msgData.setMessageDateTime(mVeri.getString(5).substring(8, 10) + ":" + mVeri.getString(5).substring(10, 12));
                                                } else if (Days.daysBetween(message, now).getDays() >= 0 && Days.daysBetween(message, now).getDays() < 7) {
                                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE");
                                                    msgData.setMessageDateTime(simpleDateFormat.format(d));
                                                } else if (Days.daysBetween(message, now).getDays() >= 7) {
                                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM");
                                                    String month = simpleDateFormat.format(d);

                                                    msgData.setMessageDateTime(mVeri.getString(5).substring(6, 8) + " " + month);
                                                }
                                                messageList.add(msgData);
                                            }

                                        } finally {
                                            adaptor.notifyDataSetChanged();
                                            mVeri.close();
                                        }
                                    } catch (Exception er) {
                                    }
                                    messagesDatabase.close();
                                }
                                txtNotice.setText(getResources().getString(R.string.Error_Status)+": "+response.statusCode+"\n"+back);
                                msgError.show();
                            }
                            Log.i("Error", back);
                            error.printStackTrace();
                        }
                    });
                    // Adding request to request queue
                    System.setProperty("http.keepAlive", "false");
                    strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    AppController.getInstance().addToRequestQueue(strReq);
                }

                //Mesaj detay pop up i açılan kısım
                dialogMessageDetail = new Dialog(Messages_Old.this);
                dialogMessageDetail.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogMessageDetail.setContentView(R.layout.dialog_message_detail);
                dialogMessageDetail.setCancelable(true);

                dialogMessageDetail.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Views are bound in onShow because they exist only once the dialog's
                        // content is shown. The close and delete handlers are rewired here each
                        // time.
                        txtMessageDetailSender = (TextView) dialogMessageDetail.findViewById(R.id.txtMessageDetailSender);
                        txtMessageDetailTitle = (TextView) dialogMessageDetail.findViewById(R.id.txtMessageDetailTitle);
                        txtMessageDetailText = (TextView) dialogMessageDetail.findViewById(R.id.txtMessageDetailText);

                        imgMessageDetailDelete = (ImageView) dialogMessageDetail.findViewById(R.id.imgMessageDetailDelete);
                        imgMessageDetailClose = (ImageView) dialogMessageDetail.findViewById(R.id.imgMessageDetailClose);

                        imgMessageDetailClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogMessageDetail.cancel();
                            }
                        });

                        imgMessageDetailDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes the row by ID whatever its status, unread included, and
                                // does not contact the server.
                                SQLiteDatabase data = openOrCreateDatabase("data", MODE_PRIVATE, null);
                                data.execSQL("create table if not exists messagesData(MessageID int PRIMARY KEY,MessageSender varchar,MessageTitle varchar,MessageText varchar,MessageStatus varchar,messageDate varchar,driverId varchar);");

                                try {
                                    data.execSQL("delete from messagesData where MessageID =" + txtMessageID.getText().toString() + ";");
                                } catch (Exception e) {
                                }

                                try {
                                    // Lists all remaining rows of the driver with no 30-day rule,
                                    // then refreshes the adaptor.
                                    Cursor mVeri = data.rawQuery("select * from messagesData where driverId='" + driverID + "' order by messageDate desc;", null);
                                    messageList.clear();
                                    try {
                                        while (mVeri.moveToNext()) {
                                            Message_Data msgData = new Message_Data();
                                            msgData.setMessageID(mVeri.getLong(0));
                                            msgData.setMessageSender(mVeri.getString(1));
                                            msgData.setMessageTitle(mVeri.getString(2));
                                            msgData.setMessageText(mVeri.getString(3));
                                            msgData.setMessageStatus(mVeri.getString(4));

                                            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                            String formattedDate = mVeri.getString(5).substring(4, 6) + "/" + mVeri.getString(5).substring(6, 8) + "/" + mVeri.getString(5).substring(0, 4) + " " + mVeri.getString(5).substring(8, 10) + ":" + mVeri.getString(5).substring(10, 12) + ":" + mVeri.getString(5).substring(12, 14);
                                            String currentDateTimeString = df.format(new Date());
                                            Date d = df.parse(formattedDate);
                                            Date current = df.parse(currentDateTimeString);
                                            DateTime now = new DateTime(current);
                                            DateTime message = new DateTime(d);

                                            if (now.toLocalDate().equals(message.toLocalDate())) {
                                                msgData.setMessageDateTime(mVeri.getString(5).substring(8, 10) + ":" + mVeri.getString(5).substring(10, 12));
                                            } else if (Days.daysBetween(message, now).getDays() >= 0 && Days.daysBetween(message, now).getDays() < 7) {
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE");
                                                msgData.setMessageDateTime(simpleDateFormat.format(d));
                                            } else if (Days.daysBetween(message, now).getDays() >= 7) {
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM");
                                                String month = simpleDateFormat.format(d);

                                                msgData.setMessageDateTime(mVeri.getString(5).substring(6, 8) + " " + month);
                                            }
                                            messageList.add(msgData);
                                        }

                                    } finally {
                                        adaptor.notifyDataSetChanged();
                                        mVeri.close();
                                        // Runs in finally, so the dialog closes even when listing
                                        // a row throws.
                                        dialogMessageDetail.cancel();
                                    }
                                } catch (Exception er) {
                                }
                                data.close();
                            }
                        });


                        // Copies the tapped row's visible texts, read when the dialog is shown.
                        txtMessageDetailSender.setText(txtMessageSender.getText());
                        txtMessageDetailTitle.setText(txtMessageTitle.getText());
                        txtMessageDetailText.setText(txtMessageText.getText());
                    }
                });

                dialogMessageDetail.show();

                // Re-renders the list right away, so a newly read row picks up its state once the
                // table changes.
                adaptor.notifyDataSetChanged();
            }
        });

        //Okunan mesajları silme
        imgMessageDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same "data" database and makes sure messagesData exists before
                // counting.
                SQLiteDatabase data = openOrCreateDatabase("data", MODE_PRIVATE, null);
                data.execSQL("create table if not exists messagesData(MessageID int PRIMARY KEY,MessageSender varchar,MessageTitle varchar,MessageText varchar,MessageStatus varchar,messageDate varchar,driverId varchar);");
                // Reset before counting so a count from an earlier tap cannot enable the dialog.
                openedMessageCount = 0;
                try {
                    // Counts read messages for the current driver afresh on every tap. The dialog
                    // appears only when at least one exists.
                    Cursor mVeri = data.rawQuery("select * from messagesData where MessageStatus ='mailopen' and driverId='" + driverID + "' order by MessageID;", null);
                    try {
                        while (mVeri.moveToNext()) {
                            openedMessageCount++;
                        }
                    } finally {
                        mVeri.close();
                    }
                } catch (Exception e) {
                }
                data.close();

                // With no read rows for this driver, the tap does nothing visible.
                if (openedMessageCount != 0) {
                    builder = new AlertDialog.Builder(Messages_Old.this);
                    builder.setTitle(R.string.Delete_Read_Messages);
                    builder.setMessage(R.string.Read_messages_will_be_deleted_Do_you_Confirm);
                    // The NO handler is empty; the dialog closes through the builder's default
                    // button behaviour.
                    builder.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    builder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Cleared before deleting, since the confirmed delete removes every
                            // row that was counted.
                            openedMessageCount = 0;
                            SQLiteDatabase data = openOrCreateDatabase("data", MODE_PRIVATE, null);
                            data.execSQL("create table if not exists messagesData(MessageID int PRIMARY KEY,MessageSender varchar,MessageTitle varchar,MessageText varchar,MessageStatus varchar,messageDate varchar,driverId varchar);");
                            try {
                                // Removes only this driver's read rows; unread rows and other
                                // drivers' rows remain.
                                data.execSQL("delete from messagesData where MessageStatus ='mailopen' and driverId='" + driverID + "';");
                            } catch (Exception e) {
                            }

                            try {
                                // Rebuilds the list from what remains, with no 30-day rule,
                                // clearing it first.
                                Cursor mVeri = data.rawQuery("select * from messagesData where driverId='" + driverID + "' order by messageDate desc;", null);
                                messageList.clear();
                                try {
                                    while (mVeri.moveToNext()) {
                                        Message_Data msgData = new Message_Data();
                                        msgData.setMessageID(mVeri.getLong(0));
                                        msgData.setMessageSender(mVeri.getString(1));
                                        msgData.setMessageTitle(mVeri.getString(2));
                                        msgData.setMessageText(mVeri.getString(3));
                                        msgData.setMessageStatus(mVeri.getString(4));

                                        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                        String formattedDate = mVeri.getString(5).substring(4, 6) + "/" + mVeri.getString(5).substring(6, 8) + "/" + mVeri.getString(5).substring(0, 4) + " " + mVeri.getString(5).substring(8, 10) + ":" + mVeri.getString(5).substring(10, 12) + ":" + mVeri.getString(5).substring(12, 14);
                                        String currentDateTimeString = df.format(new Date());
                                        Date d = df.parse(formattedDate);
                                        Date current = df.parse(currentDateTimeString);
                                        DateTime now = new DateTime(current);
                                        DateTime message = new DateTime(d);

                                        if (now.toLocalDate().equals(message.toLocalDate())) {
                                            msgData.setMessageDateTime(mVeri.getString(5).substring(8, 10) + ":" + mVeri.getString(5).substring(10, 12));
                                        } else if (Days.daysBetween(message, now).getDays() >= 0 && Days.daysBetween(message, now).getDays() < 7) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE");
                                            msgData.setMessageDateTime(simpleDateFormat.format(d));
                                        } else if (Days.daysBetween(message, now).getDays() >= 7) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM");
                                            String month = simpleDateFormat.format(d);

                                            msgData.setMessageDateTime(mVeri.getString(5).substring(6, 8) + " " + month);
                                        }

                                        messageList.add(msgData);
                                    }

                                } finally {
                                    adaptor.notifyDataSetChanged();
                                    mVeri.close();
                                    // Cancels whichever detail dialog the field holds, either the
                                    // one from onCreate or the one from the last tap.
                                    dialogMessageDetail.cancel();
                                }
                            } catch (Exception er) {
                            }
                            data.close();
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    /**
     * The guard lets callers show the dialog without checking first, so repeated calls never stack
     * a second show.
     */
    private void showWaitingDialog() {
        if (!dialogWaiting.isShowing())
            dialogWaiting.show();
    }

    /**
     * Safe to call more than once: error and success paths may both hide it, and only a shown
     * dialog is dismissed.
     */
    private void hideWaitingDialog() {
        if (dialogWaiting.isShowing())
            dialogWaiting.dismiss();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Both animations report here, but neither branch takes any action.
        if (animation == animMove) {
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView run its default submit action. Filtering already
        // happens on every keystroke below.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering is delegated to the adaptor's Filter on every text change. An empty string is
        // passed through unchanged.
        adaptor.getFilter().filter(newText);
        return false;
    }

    /**
     * Left empty so back presses reaching this method do not finish the activity; the back key is
     * handled in onKeyDown.
     */
    @Override
    public void onBackPressed() {
    }

    private void sendNotification(String notificationTitle, String notificationText) {
        // Tapping the notification opens Welcome, with CLEAR_TOP removing activities above an
        // existing Welcome instance.
        Intent intent = new Intent(this, Welcome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 for every call, and FLAG_ONE_SHOT lets the PendingIntent be sent only
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // The icon, title and text come from the message, and auto-cancel removes the notification
        // once it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setAutoCancel(true)
                .setVibrate(new long[]{500, 500, 500, 500})
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            // The sound is played directly from the raw resource named notification, separately
            // from the notification itself. Failures are printed and the notification is still
            // posted.
            Uri notificationSound = Uri.parse("android.resource://" + getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(this, notificationSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fixed id 0, so each call replaces the previous notification of this activity.
        notificationManager.notify(0, notificationBuilder.build());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is handled, so holding the key does not open
        // several dialogs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            try {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle( getResources().getString(R.string.Do_you_want_to_leave_the_program))
                        .setCancelable(false).setPositiveButton(getResources().getString(R.string.YES),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // YES sends the user to the home screen. The activity is not
                                // finished and stays in its task.
                                Intent intent1 = new Intent(Intent.ACTION_MAIN);
                                intent1.addCategory(Intent.CATEGORY_HOME);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent1);
                            }
                        }).setNegativeButton(getResources().getString(R.string.NO),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                alert.create().show();
                // Passing on to super lets the framework track the key so that releasing it calls
                // onBackPressed, which does nothing here; the dialog stays up.
                return super.onKeyDown(keyCode, event);
            } catch ( IllegalStateException e ) {
                e.printStackTrace();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the stored login and opens Login. It is used when the server answers 403.
     */
    private void logout() {
        SQLiteDatabase data = openOrCreateDatabase("data", MODE_PRIVATE, null);
        data.execSQL("create table if not exists currentUserData(ID int,userID int,driverID int,driverName varchar,phoneNumber varchar,driverPassword varchar,driverApiKey varchar,selectedLanguage varchar);");
        try {
            // The delete and insert below reset row ID=1, so the next onResume reads driverID "0"
            // and skips the fetch.
            data.execSQL("delete from currentUserData where ID =1;");
        } catch (Exception e) {
        }
        try {
            // Inserts an all-zero and empty row rather than leaving it missing, so the onResume
            // lookup finds a row and reads 0 instead of keeping the intent's driverID.
            data.execSQL("insert into currentUserData values(1,0,0,'','','','','');");
        } catch (Exception e) {
        }
        data.close();

        // Uses the positive icon and shows at the bottom, unlike the centred error toasts.
        imgNotice.setImageResource(R.drawable.toast_image_true);
        txtNotice.setText(getResources().getString(R.string.Signed_in_from_a_different_device));

        final Toast msgError = new Toast(getApplicationContext());
        msgError.setGravity(Gravity.BOTTOM, 0, 50);
        msgError.setDuration(Toast.LENGTH_SHORT);
        msgError.setView(Notice);
        msgError.show();

        // Login is started on top of this activity, which is not finished.
        Intent main = new Intent(Messages_Old.this, Login.class);
        startActivity(main);
    }
}
