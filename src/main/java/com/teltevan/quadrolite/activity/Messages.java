/*
 * Shows a driver's messages from a web service and keeps a local copy of them in Realm. onCreate
 * reads the saved settings row, which gives the driver id, API key, theme and language, then picks
 * the layout and locale. Each onResume fetches new messages, saves them as "mail", raises a
 * notification for each one, acknowledges them with a PUT, and rebuilds the list from Realm with
 * short date labels. Tapping an unread row marks it "mailopen" on the server and then locally
 * before the detail dialog opens. A 403 reply from any request signs the driver out. All handlers
 * share the Realm instance, messageList and its adaptor, the messageId field and the Notice toast
 * view.
 */
package com.teltevan.quadrolite.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.os.Bundle;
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
import com.teltevan.quadrolite.database.DbMessages;
import com.teltevan.quadrolite.database.DbProperties;
import com.teltevan.quadrolite.helper.AppController;
import com.teltevan.quadrolite.helper.App_Data;
import com.teltevan.quadrolite.helper.RealmManager;
import com.teltevan.quadrolite.model.Message_Data;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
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
 * Screen that lists the current driver's messages. onCreate must run before onResume, because
 * onResume builds every request from the driverID, userApiKey and appMode values that onCreate
 * reads. The Realm instance opened in onCreate serves the whole screen and is closed in onDestroy.
 * The list, search filter, detail dialog and delete actions all work on the same messageList
 * through one adaptor.
 */
public class Messages extends Activity implements Animation.AnimationListener, SearchView.OnQueryTextListener
{
    /**
     * Set at the start of each onResume and used only as the log tag for the fetch response.
     */
    private static String TAG;
    ImageView btnBack, btnRefresh, imgDialog, imgNotice, btnReadMessage, imgMessageDetailClose, imgMessageDetailDelete, imgMessageDeleteAll;
    ListView lvMessage;
    TextView txtDialog, txtMessageTitle, txtMessageSender, txtMessageID, txtMessageText, txtMessageDateTime, txtNotice, txtMessageDetailSender, txtMessageDetailTitle, txtMessageDetailText;
    /**
     * Id of the row tapped last. The read callbacks, the 304 branch and the detail dialog's delete
     * button all look up the stored message by this value when they run, so they act on whichever
     * row was tapped most recently.
     */
    Long messageId;
    /**
     * One toast layout shared by every error notice. Each handler sets its image and text first
     * and only then shows a Toast that uses this view.
     */
    View Notice;
    Animation animMove, animBlink;
    SearchView searchMessage;
    Dialog dialogWaiting, dialogMessageDetail;
    Realm realm;
    DbProperties dbProperties;
    DbMessages dbMessages;
    /**
     * messagesOk holds the ids fetched in this round, joined by ";" (for example "12;15;20"), for
     * the acknowledgement PUT. MessageStatus holds the stored status of the tapped message. Its
     * values here are "mail" for unread and "mailopen" for read.
     */
    String getDataUrl, setDataUrl, driverID, appMode, MessageStatus, messagesOk, theme, selectedLanguage;
    App_Data serviceUrl;
    Message_Adaptor adaptor;
    /**
     * Backing list of the adaptor. It is rebuilt from Realm after every change, and each rebuild
     * ends with notifyDataSetChanged so the ListView redraws.
     */
    ArrayList<Message_Data> messageList;
    String userApiKey;
    /**
     * newMessageCount is the size of the last fetch response and decides whether an
     * acknowledgement PUT is sent. openedMessageCount counts "mailopen" rows for the delete-all
     * prompt.
     */
    int newMessageCount, openedMessageCount;
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The order matters: Realm must be initialised before RealmManager sets up the default
        // configuration, and that configuration must exist before getDefaultInstance opens the
        // instance this screen uses until onDestroy.
        Realm.init(getApplicationContext());
        RealmManager.initializeRealmConfig();
        realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction()
        {
            @Override
            public void execute(Realm realm)
            {
                // The settings live in a single row with id 1. A transaction is used because the
                // else branch may have to create that row.
                DbProperties properties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                if (properties != null)
                {
                    theme = properties.getTheme();
                    selectedLanguage = properties.getSelectedLanguage();
                    appMode = properties.getAppMode();
                    driverID = String.valueOf(properties.getDriverId());
                    userApiKey = properties.getDriverApiKey();
                }
                else
                {
                    // When no settings row exists, one is created with key 1 and its fields are
                    // left unset. theme and selectedLanguage then stay null and the defaults below
                    // apply; driverID is the row's unset id "0", so onResume fetches nothing.
                    dbProperties = realm.createObject(DbProperties.class, 1);
                    driverID = String.valueOf(dbProperties.getDriverId());
                }
            }
        });

        // Only the value "old" picks the older layout. null and every other value give
        // messages_v2, so both layouts must declare the same view ids that the code below looks
        // up.
        if (theme != null && theme.equals("old"))
        {
            setContentView(R.layout.messages);
        }
        else
        {
            setContentView(R.layout.messages_v2);
        }

        // With no saved language, the device default locale is applied again to the base context's
        // resources. Otherwise the saved code, for example "de", becomes the locale, so later
        // getString calls resolve strings for that language.
        if (selectedLanguage == null)
        {
            Locale locale = Locale.getDefault();
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        else
        {
            Locale locale = new Locale(selectedLanguage);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnRefresh = (ImageView) findViewById(R.id.btnRefresh);

        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Refresh calls onResume directly. That builds a fresh list and adaptor and fetches again,
        // and it also resets the search and click listeners.
        btnRefresh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onResume();
            }
        });

        imgMessageDeleteAll = (ImageView) findViewById(R.id.imgMessageDeleteAll);

        //## UI ##

        Notice = getLayoutInflater().inflate(R.layout.toast_notice, (ViewGroup) findViewById(R.id.layoutNotice));
        // Handles to the toast's text and icon, kept so the error handlers can change them before
        // each show.
        txtNotice = (TextView) Notice.findViewById(R.id.txtNotice);
        imgNotice = (ImageView) Notice.findViewById(R.id.imgNotice);

        animMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
        animMove.setAnimationListener(this);
        animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        animBlink.setAnimationListener(this);

        // Blocking "please wait" dialog shown while a request is in progress.
        dialogWaiting = new Dialog(Messages.this);
        dialogWaiting.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWaiting.setContentView(R.layout.dialog_waiting);
        // It cannot be cancelled, so only hideWaitingDialog closes it. That is why every success
        // and error path of each request calls hideWaitingDialog.
        dialogWaiting.setCancelable(false);
        dialogWaiting.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface arg0)
            {
                // The views are looked up on each show, and then both animations start: the icon
                // moves and the text blinks.
                imgDialog = (ImageView) dialogWaiting.findViewById(R.id.imgDialog);
                txtDialog = (TextView) dialogWaiting.findViewById(R.id.txtDialog);
                txtDialog.setText(getResources().getString(R.string.Please_Wait));
                imgDialog.startAnimation(animMove);
                txtDialog.startAnimation(animBlink);
            }
        });

        // First detail dialog. It is replaced with a new dialog on each list tap, but this
        // instance is still what delete-all cancels if no row has been tapped yet.
        dialogMessageDetail = new Dialog(Messages.this);
        dialogMessageDetail.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessageDetail.setContentView(R.layout.dialog_message_detail);
        dialogMessageDetail.setCancelable(true);
        dialogMessageDetail.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface arg0)
            {
                txtMessageDetailSender = (TextView) dialogMessageDetail.findViewById(R.id.txtMessageDetailSender);
                txtMessageDetailTitle = (TextView) dialogMessageDetail.findViewById(R.id.txtMessageDetailTitle);
                txtMessageDetailText = (TextView) dialogMessageDetail.findViewById(R.id.txtMessageDetailText);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reset here so that a refresh starts the count from zero.
        openedMessageCount = 0;

        // The keyboard stays hidden when the screen opens even though a SearchView is present, and
        // the screen is kept on while this activity is in front.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        searchMessage = (SearchView) findViewById(R.id.search_Message);
        searchMessage.setOnQueryTextListener(this);

        TAG = Messages.class.getSimpleName();
        serviceUrl = new App_Data();

        TextView txtAppMode = (TextView) findViewById(R.id.txtAppMode);
        // appMode "test" shows the Test label and points both URLs at the test service. Any other
        // value, including null, uses the normal service. The GET and the PUTs share the same
        // "Messages?" endpoint.
        if (appMode != null && appMode.equals("test"))
        {
            txtAppMode.setText("Test");
            getDataUrl = serviceUrl.getTestServiceUrl() + "Messages?";
            setDataUrl = serviceUrl.getTestServiceUrl() + "Messages?";
        }
        else
        {
            getDataUrl = serviceUrl.getServiceUrl() + "Messages?";
            setDataUrl = serviceUrl.getServiceUrl() + "Messages?";
        }

        // A new list and adaptor are created on each resume. Until the fetch response arrives the
        // list is empty, and any text in the search box no longer applies to the new adaptor.
        messageList = new ArrayList<Message_Data>();
        lvMessage = (ListView) findViewById(R.id.lvMessage);
        adaptor = new Message_Adaptor(this, messageList);
        lvMessage.setAdapter(adaptor);

        // "0" is the unset driver id. In that case no request is made and the list stays empty,
        // because stored messages are only loaded into the list from inside the fetch response.
        if (!driverID.equals("0"))
        {
            messagesOk = "";
            newMessageCount = 0;
            showWaitingDialog();
            // GET with the driver id and API key as query parameters. The reply is a JSON array,
            // one object per message, with the fields Id, MessageSender, ShipmentCode, Description
            // and NoteDate.
            final JsonArrayRequest messageReq = new JsonArrayRequest(getDataUrl + "driverId=" + driverID + "&apiKey=" + userApiKey, new Response.Listener<JSONArray>()
            {
                @Override
                public void onResponse(JSONArray response)
                {
                    // Runs on the main thread, as Volley delivers responses there, so the Realm
                    // instance opened in onCreate can be used here directly.
                    Log.d(TAG, response.toString());
                    realm.executeTransaction(new Realm.Transaction()
                    {
                        @Override
                        public void execute(Realm realm)
                        {
                            if (realm.where(DbMessages.class).equalTo("driverId", driverID).findAll() == null)
                            {
                                dbMessages = realm.createObject(DbMessages.class);
                            }
                        }
                    });

                    // The count covers every element of the response, including any that fail to
                    // parse below. A non-empty response therefore always leads to the
                    // acknowledgement PUT.
                    newMessageCount = response.length();
                    for (int i = 0; i < response.length(); i++)
                    {
                        try
                        {
                            JSONObject obj = response.getJSONObject(i);
                            // Builds the ";"-joined id list. For ids 12, 15 and 20 it grows as
                            // "12", then "12;15", then "12;15;20".
                            if (i == 0)
                            {
                                messagesOk = String.valueOf(obj.getLong("Id"));
                            }
                            else
                            {
                                messagesOk = messagesOk + ";" + String.valueOf(obj.getLong("Id"));
                            }
                            final Long messageId = obj.getLong("Id");
                            final String messageSender = obj.getString("MessageSender").trim();
                            // ShipmentCode is used as the message title and Description as its
                            // body. Sender, title and body are trimmed before they are stored.
                            final String messageTitle = obj.getString("ShipmentCode").trim();
                            final String messageText = obj.getString("Description").trim();
                            final String messageDate = obj.getString("NoteDate");
                            // These are final copies so the transaction callback below can capture
                            // them.
                            final String driverId = driverID;

                            realm.executeTransaction(new Realm.Transaction()
                            {
                                @Override
                                public void execute(Realm realm)
                                {
                                    // The message is built as an unmanaged object and saved with
                                    // insertOrUpdate. A message whose id is already stored is
                                    // overwritten, which also sets its status back to "mail".
                                    DbMessages dbMessages = new DbMessages();
                                    dbMessages.setMessageId(messageId);
                                    dbMessages.setMessageSender(messageSender);
                                    dbMessages.setMessageTitle(messageTitle);
                                    dbMessages.setMessageText(messageText);
                                    dbMessages.setMessageStatus("mail");
                                    dbMessages.setMessageDate(messageDate);
                                    dbMessages.setDriverId(driverId);
                                    realm.insertOrUpdate(dbMessages);
                                }
                            });
                            // One notification per message. The untrimmed sender becomes the title
                            // and the untrimmed description the text.
                            sendNotification(obj.getString("MessageSender"), obj.getString("Description"));
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            // A field that fails to parse skips only this element. The loop goes
                            // on with the next one, and the connection-failed toast is shown once
                            // for each bad element.
                            hideWaitingDialog();
                            imgNotice.setImageResource(R.drawable.toast_image_false);
                            txtNotice.setText(getResources().getString(R.string.Connection_Failed));
                            Toast showNotice = new Toast(getApplicationContext());
                            showNotice.setGravity(Gravity.CENTER, 0, 50);
                            showNotice.setDuration(Toast.LENGTH_SHORT);
                            showNotice.setView(Notice);
                            showNotice.show();
                        }
                    }
                    // Rebuilds messageList from every stored message of this driver, not only the
                    // ones just fetched. Opened messages older than 30 days are removed on the
                    // way.
                    realm.executeTransaction(new Realm.Transaction()
                    {
                        @Override
                        public void execute(Realm realm)
                        {
                            RealmResults<DbMessages> dbMessages = realm.where(DbMessages.class).equalTo("driverId", driverID).findAll();
                            if (dbMessages != null)
                            {
                                for (final DbMessages dbMessage : dbMessages)
                                {
                                    Message_Data message = new Message_Data();
                                    message.setMessageID(dbMessage.getMessageId());
                                    message.setMessageSender(dbMessage.getMessageSender());
                                    message.setMessageTitle(dbMessage.getMessageTitle());
                                    message.setMessageText(dbMessage.getMessageText());
                                    message.setMessageStatus(dbMessage.getMessageStatus());
                                    try
                                    {
                                        // The stored date is a 14-digit string laid out as
                                        // year(4), month(2), day(2), hour(2), minute(2),
                                        // second(2). It is rearranged into MM/dd/yyyy HH:mm:ss, so
                                        // the characters at 4-5, 6-7, 0-3, 8-9, 10-11 and 12-13
                                        // become month/day/year hour:minute:second.
                                        SimpleDateFormat formatOrg = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                        String inputString1 = dbMessage.getMessageDate().substring(4, 6) + "/" + dbMessage.getMessageDate().substring(6, 8) + "/" + dbMessage.getMessageDate().substring(0, 4) + " " + dbMessage.getMessageDate().substring(8, 10) + ":" + dbMessage.getMessageDate().substring(10, 12) + ":" + dbMessage.getMessageDate().substring(12, 14);
                                        // The current time is formatted and parsed with the same
                                        // pattern, which drops its milliseconds, so both instants
                                        // compare at one-second precision.
                                        String currentDateTime = formatOrg.format(new Date());
                                        Date date1 = formatOrg.parse(inputString1);
                                        Date date2 = formatOrg.parse(currentDateTime);
                                        DateTime dtCurrent2 = new DateTime(date2);
                                        DateTime dtDate1 = new DateTime(date1);

                                        // When the message is from today, the label is the stored
                                        // hour and minute, such as "14:30", taken straight from
                                        // characters 8-11.
                                        if (dtCurrent2.toLocalDate().equals(dtDate1.toLocalDate()))
                                        {
                                            message.setMessageDateTime(dbMessage.getMessageDate().substring(8, 10) + ":" + dbMessage.getMessageDate().substring(10, 12));
                                        }
                                        else if (Days.daysBetween(dtDate1, dtCurrent2).getDays() >= 0 && Days.daysBetween(dtDate1, dtCurrent2).getDays() < 7)
                                        {
                                            // Fewer than 7 whole days but a different calendar
                                            // date gives the short weekday name. Yesterday 23:00
                                            // seen at 08:00 today is 0 whole days, so it also
                                            // lands here. A negative count, for a date after now,
                                            // matches no branch and leaves the label unset.
                                            String stDay = new SimpleDateFormat("EEE").format(date1);
                                            message.setMessageDateTime(stDay);
                                        }
                                        else if (Days.daysBetween(dtDate1, dtCurrent2).getDays() >= 7)
                                        {
                                            // Seven or more whole days gives the two-digit day and
                                            // the short month name, for example "05" followed by
                                            // the month abbreviation. The day is taken from the
                                            // raw stored string, so it keeps its leading zero.
                                            String stDay = new SimpleDateFormat("MMM").format(date1);
                                            message.setMessageDateTime(dbMessage.getMessageDate().substring(6, 8) + " " + stDay);
                                        }

                                        // Opened messages older than 30 whole days are deleted
                                        // from Realm and left out of the list. Example: 31 days
                                        // old with status "mailopen" is deleted, while 31 days old
                                        // with "mail" is still listed. A message with any other
                                        // status past 30 days is neither listed nor deleted.
                                        if (Days.daysBetween(dtDate1, dtCurrent2).getDays() > 30 && !dbMessage.getMessageStatus().equals("mail"))
                                        {
                                            if (Days.daysBetween(dtDate1, dtCurrent2).getDays() > 30 && dbMessage.getMessageStatus().equals("mailopen"))
                                            {
                                                dbMessage.deleteFromRealm();
                                            }
                                        }
                                        else
                                        {
                                            messageList.add(message);
                                        }
                                    }
                                    catch (ParseException e)
                                    {
                                    }
                                }
                                // This runs inside the transaction, after the loop. A date that
                                // fails to parse leaves that message out of the list without any
                                // notice.
                                adaptor.notifyDataSetChanged();
                            }
                        }
                    });

                    // With nothing new, no acknowledgement is needed, so the wait dialog is closed
                    // here. Otherwise it stays up until the PUT finishes.
                    if (newMessageCount == 0)
                    {
                        hideWaitingDialog();
                    }
                    else
                    {
                        // PUT that acknowledges every fetched id in one call, using the ";"-joined
                        // messagesOk list.
                        StringRequest messageUpdateReq = new StringRequest(Request.Method.PUT, setDataUrl + "&driverId=" + driverID + "&messages=" + messagesOk + "&apiKey=" + userApiKey, new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response)
                            {
                                Log.d("Response", response);
                                hideWaitingDialog();
                            }
                        }, new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError e)
                            {
                                hideWaitingDialog();
                                imgNotice.setImageResource(R.drawable.toast_image_false);
                                txtNotice.setText(R.string.Connection_Failed);
                                Toast showNotice = new Toast(getApplicationContext());
                                showNotice.setGravity(Gravity.CENTER, 0, 50);
                                showNotice.setDuration(Toast.LENGTH_SHORT);
                                showNotice.setView(Notice);

                                // With no networkResponse, no HTTP status came back. The exact
                                // error class then picks the text: TimeoutError or
                                // NoConnectionError get their own messages, and any other class,
                                // subclasses included, keeps the unknown-error text.
                                NetworkResponse networkResponse = e.networkResponse;
                                String errorMessage = getResources().getString(R.string.Unknown_Error);
                                if (networkResponse == null)
                                {
                                    if (e.getClass().equals(TimeoutError.class))
                                    {
                                        errorMessage = getResources().getString(R.string.Request_Timeout);
                                    }
                                    else if (e.getClass().equals(NoConnectionError.class))
                                    {
                                        errorMessage = getResources().getString(R.string.Failed_to_Connect_Server);
                                    }
                                    txtNotice.setText(errorMessage);
                                    showNotice.show();
                                }
                                else
                                {
                                    // A reply with a status shows that number above the mapped
                                    // text. A status outside 400, 401, 403, 404 and 500, for
                                    // example 502, shows "502" with the unknown-error text.
                                    String result = String.valueOf(networkResponse.statusCode);
                                    if (networkResponse.statusCode == 404)
                                    {
                                        errorMessage = getResources().getString(R.string.Error_Code_404);
                                    }
                                    else if (networkResponse.statusCode == 401)
                                    {
                                        errorMessage = getResources().getString(R.string.Error_Code_401);
                                    }
                                    else if (networkResponse.statusCode == 403)
                                    {
                                        errorMessage = getResources().getString(R.string.Error_Code_403);
                                        // logout runs before this handler writes its own text into
                                        // the shared Notice view.
                                        logout();
                                    }
                                    else if (networkResponse.statusCode == 400)
                                    {
                                        errorMessage = getResources().getString(R.string.Error_Code_400);
                                    }
                                    else if (networkResponse.statusCode == 500)
                                    {
                                        errorMessage = getResources().getString(R.string.Error_Code_500);
                                    }
                                    txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + result + "\n" + errorMessage);
                                    showNotice.show();
                                }
                                Log.i("Error", errorMessage);
                                e.printStackTrace();
                            }
                        });

                        // Turns off HTTP keep-alive for this process's URL connections before the
                        // request is queued.
                        System.setProperty("http.keepAlive", "false");
                        // Zero retries means a single attempt with the default timeout, so a
                        // request that times out is not sent a second time.
                        messageUpdateReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        AppController.getInstance().addToRequestQueue(messageUpdateReq);
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError e)
                {
                    // Same error mapping as the acknowledgement PUT. If the fetch itself fails,
                    // nothing is stored and the list stays empty.
                    hideWaitingDialog();
                    imgNotice.setImageResource(R.drawable.toast_image_false);
                    txtNotice.setText(getResources().getString(R.string.Connection_Failed));
                    Toast showNotice = new Toast(getApplicationContext());
                    showNotice.setGravity(Gravity.CENTER, 0, 50);
                    showNotice.setDuration(Toast.LENGTH_SHORT);
                    showNotice.setView(Notice);

                    NetworkResponse networkResponse = e.networkResponse;
                    String errorMessage = getResources().getString(R.string.Unknown_Error);
                    if (networkResponse == null)
                    {
                        if (e.getClass().equals(TimeoutError.class))
                        {
                            errorMessage = getResources().getString(R.string.Request_Timeout);
                        }
                        else if (e.getClass().equals(NoConnectionError.class))
                        {
                            errorMessage = getResources().getString(R.string.Failed_to_Connect_Server);
                        }
                        txtNotice.setText(errorMessage);
                        showNotice.show();
                    }
                    else
                    {
                        String result = String.valueOf(networkResponse.statusCode);
                        if (networkResponse.statusCode == 404)
                        {
                            errorMessage = getResources().getString(R.string.Error_Code_404);
                        }
                        else if (networkResponse.statusCode == 401)
                        {
                            errorMessage = getResources().getString(R.string.Error_Code_401);
                        }
                        else if (networkResponse.statusCode == 403)
                        {
                            errorMessage = getResources().getString(R.string.Error_Code_403);
                            logout();
                        }
                        else if (networkResponse.statusCode == 400)
                        {
                            errorMessage = getResources().getString(R.string.Error_Code_400);
                        }
                        else if (networkResponse.statusCode == 500)
                        {
                            errorMessage = getResources().getString(R.string.Error_Code_500);
                        }
                        txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + result + "\n" + errorMessage);
                        showNotice.show();
                    }
                    Log.i("Error", errorMessage);
                    e.printStackTrace();
                }
            });

            System.setProperty("http.keepAlive", "false");
            messageReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(messageReq);
            // The request is asynchronous, so this only redraws the empty list. The response
            // listener fills the list and notifies the adaptor again later.
            adaptor.notifyDataSetChanged();
        }
        // This listener is added on every resume, whether or not a fetch happened, and it replaces
        // the listener set on the previous resume.
        lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View focusedView, int position, long id)
            {
                // The row views are kept in fields because the detail dialog later copies its
                // sender, title and text from them.
                txtMessageID = (TextView) focusedView.findViewById(R.id.txtMessageID);
                txtMessageSender = (TextView) focusedView.findViewById(R.id.txtMessageSender);
                txtMessageTitle = (TextView) focusedView.findViewById(R.id.txtMessageTitle);
                txtMessageText = (TextView) focusedView.findViewById(R.id.txtMessageText);
                btnReadMessage = (ImageView) focusedView.findViewById(R.id.imgReadMessage);
                txtMessageDateTime = (TextView) focusedView.findViewById(R.id.txtMessageDateTime);
                // The message id is read back from the text of the row's id view, so the row
                // layout must show the numeric id there. A non-numeric value would throw here.
                messageId = Long.valueOf(txtMessageID.getText().toString());
                realm.executeTransaction(new Realm.Transaction()
                {
                    @Override
                    public void execute(Realm realm)
                    {
                        DbMessages dbMessage = realm.where(DbMessages.class).equalTo("messageId", messageId).findFirst();
                        if (dbMessage != null)
                        {
                            MessageStatus = dbMessage.getMessageStatus();
                        }
                    }
                });
                // Only an unread message contacts the server. An opened one goes straight to the
                // detail dialog below, with no request.
                if (MessageStatus.equals("mail"))
                {
                    showWaitingDialog();
                    // PUT that marks the single message as read. The detail dialog below opens at
                    // once, without waiting for this reply.
                    StringRequest messageReadReq = new StringRequest(Request.Method.PUT, setDataUrl + "&driverId=" + driverID + "&messageId=" + txtMessageID.getText().toString() + "&apiKey=" + userApiKey, new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            Log.d("Response", response);
                            // A fixed long toast confirms that the server accepted the request.
                            Toast.makeText(getApplicationContext(), "Başarılı", Toast.LENGTH_LONG).show();
                            // The local status changes only after the server accepts the request.
                            // If the request fails, the message stays "mail" and the next tap
                            // sends the request again.
                            realm.executeTransaction(new Realm.Transaction()
                            {
                                @Override
                                public void execute(Realm realm)
                                {
                                    DbMessages dbMessage = realm.where(DbMessages.class).equalTo("messageId", messageId).findFirst();
                                    if (dbMessage != null)
                                    {
                                        dbMessage.setMessageStatus("mailopen");
                                    }
                                }
                            });
                            // The list is cleared and rebuilt with the same labelling and 30-day
                            // pruning as the fetch, so the read icon changes on this row.
                            messageList.clear();
                            realm.executeTransaction(new Realm.Transaction()
                            {
                                @Override
                                public void execute(Realm realm)
                                {
                                    RealmResults<DbMessages> dbMessages = realm.where(DbMessages.class).equalTo("driverId", driverID).findAll();
                                    if (dbMessages != null)
                                    {
                                        for (final DbMessages dbMessage : dbMessages)
                                        {
                                            Message_Data message = new Message_Data();
                                            message.setMessageID(dbMessage.getMessageId());
                                            message.setMessageSender(dbMessage.getMessageSender());
                                            message.setMessageTitle(dbMessage.getMessageTitle());
                                            message.setMessageText(dbMessage.getMessageText());
                                            message.setMessageStatus(dbMessage.getMessageStatus());
                                            try
                                            {
                                                SimpleDateFormat formatOrg = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                                String inputString1 = dbMessage.getMessageDate().substring(4, 6) + "/" + dbMessage.getMessageDate().substring(6, 8) + "/" + dbMessage.getMessageDate().substring(0, 4) + " " + dbMessage.getMessageDate().substring(8, 10) + ":" + dbMessage.getMessageDate().substring(10, 12) + ":" + dbMessage.getMessageDate().substring(12, 14);
                                                String currentDateTime = formatOrg.format(new Date());
                                                Date date1 = formatOrg.parse(inputString1);
                                                Date date2 = formatOrg.parse(currentDateTime);
                                                DateTime dtCurrent2 = new DateTime(date2);
                                                DateTime dtDate1 = new DateTime(date1);

                                                if (dtCurrent2.toLocalDate().equals(dtDate1.toLocalDate()))
                                                {
                                                    message.setMessageDateTime(dbMessage.getMessageDate().substring(8, 10) + ":" + dbMessage.getMessageDate().substring(10, 12));
                                                }
                                                else if (Days.daysBetween(dtDate1, dtCurrent2).getDays() >= 0 && Days.daysBetween(dtDate1, dtCurrent2).getDays() < 7)
                                                {
                                                    String stDay = new SimpleDateFormat("EEE").format(date1);
                                                    message.setMessageDateTime(stDay);
                                                }
                                                else if (Days.daysBetween(dtDate1, dtCurrent2).getDays() >= 7)
                                                {
                                                    String stDay = new SimpleDateFormat("MMM").format(date1);
                                                    message.setMessageDateTime(dbMessage.getMessageDate().substring(6, 8) + " " + stDay);
                                                }

                                                if (Days.daysBetween(dtDate1, dtCurrent2).getDays() > 30 && !dbMessage.getMessageStatus().equals("mail"))
                                                {
                                                    if (Days.daysBetween(dtDate1, dtCurrent2).getDays() > 30 && dbMessage.getMessageStatus().equals("mailopen"))
                                                    {
                                                        dbMessage.deleteFromRealm();
                                                    }
                                                }
                                                else
                                                {
                                                    messageList.add(message);
                                                }
                                            }
                                            catch (ParseException e)
                                            {
                                            }
                                        }
                                        adaptor.notifyDataSetChanged();
                                    }
                                }
                            });
                            // The wait dialog closes only after the list has been rebuilt.
                            hideWaitingDialog();
                        }
                    }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError e)
                        {
                            hideWaitingDialog();
                            imgNotice.setImageResource(R.drawable.toast_image_false);
                            txtNotice.setText(R.string.Connection_Failed);
                            Toast showNotice = new Toast(getApplicationContext());
                            showNotice.setGravity(Gravity.CENTER, 0, 50);
                            showNotice.setDuration(Toast.LENGTH_SHORT);
                            showNotice.setView(Notice);

                            NetworkResponse networkResponse = e.networkResponse;
                            String errorMessage = getResources().getString(R.string.Unknown_Error);
                            if (networkResponse == null)
                            {
                                if (e.getClass().equals(TimeoutError.class))
                                {
                                    errorMessage = getResources().getString(R.string.Request_Timeout);
                                }
                                else if (e.getClass().equals(NoConnectionError.class))
                                {
                                    errorMessage = getResources().getString(R.string.Failed_to_Connect_Server);
                                }
                                txtNotice.setText(errorMessage);
                                showNotice.show();
                            }
                            else
                            {
                                String result = String.valueOf(networkResponse.statusCode);
                                if (networkResponse.statusCode == 404)
                                {
                                    errorMessage = getResources().getString(R.string.Error_Code_404);
                                }
                                else if (networkResponse.statusCode == 401)
                                {
                                    errorMessage = getResources().getString(R.string.Error_Code_401);
                                }
                                else if (networkResponse.statusCode == 403)
                                {
                                    errorMessage = getResources().getString(R.string.Error_Code_403);
                                    logout();
                                }
                                else if (networkResponse.statusCode == 400)
                                {
                                    errorMessage = getResources().getString(R.string.Error_Code_400);
                                }
                                else if (networkResponse.statusCode == 500)
                                {
                                    errorMessage = getResources().getString(R.string.Error_Code_500);
                                }
                                else if (networkResponse.statusCode == 304)
                                {
                                    // A 304 reply is handled like success: the message is marked
                                    // "mailopen" and the list is rebuilt. The error toast is still
                                    // shown afterwards, with "304" and the unknown-error text.
                                    realm.executeTransaction(new Realm.Transaction()
                                    {
                                        @Override
                                        public void execute(Realm realm)
                                        {
                                            DbMessages dbMessage = realm.where(DbMessages.class).equalTo("messageId", messageId).findFirst();
                                            if (dbMessage != null)
                                            {
                                                dbMessage.setMessageStatus("mailopen");
                                            }
                                        }
                                    });
                                    messageList.clear();
                                    realm.executeTransaction(new Realm.Transaction()
                                    {
                                        @Override
                                        public void execute(Realm realm)
                                        {
                                            RealmResults<DbMessages> dbMessages = realm.where(DbMessages.class).equalTo("driverId", driverID).findAll();
                                            if (dbMessages != null)
                                            {
                                                for (final DbMessages dbMessage : dbMessages)
                                                {
                                                    Message_Data message = new Message_Data();
                                                    message.setMessageID(dbMessage.getMessageId());
                                                    message.setMessageSender(dbMessage.getMessageSender());
                                                    message.setMessageTitle(dbMessage.getMessageTitle());
                                                    message.setMessageText(dbMessage.getMessageText());
                                                    message.setMessageStatus(dbMessage.getMessageStatus());
                                                    try
                                                    {
                                                        SimpleDateFormat formatOrg = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                                        String inputString1 = dbMessage.getMessageDate().substring(4, 6) + "/" + dbMessage.getMessageDate().substring(6, 8) + "/" + dbMessage.getMessageDate().substring(0, 4) + " " + dbMessage.getMessageDate().substring(8, 10) + ":" + dbMessage.getMessageDate().substring(10, 12) + ":" + dbMessage.getMessageDate().substring(12, 14);
                                                        String currentDateTime = formatOrg.format(new Date());
                                                        Date date1 = formatOrg.parse(inputString1);
                                                        Date date2 = formatOrg.parse(currentDateTime);
                                                        DateTime dtCurrent2 = new DateTime(date2);
                                                        DateTime dtDate1 = new DateTime(date1);

                                                        if (dtCurrent2.toLocalDate().equals(dtDate1.toLocalDate()))
                                                        {
                                                            message.setMessageDateTime(dbMessage.getMessageDate().substring(8, 10) + ":" + dbMessage.getMessageDate().substring(10, 12));
                                                        }
                                                        else if (Days.daysBetween(dtDate1, dtCurrent2).getDays() >= 0 && Days.daysBetween(dtDate1, dtCurrent2).getDays() < 7)
                                                        {
                                                            String stDay = new SimpleDateFormat("EEE").format(date1);
                                                            message.setMessageDateTime(stDay);
                                                        }
                                                        else if (Days.daysBetween(dtDate1, dtCurrent2).getDays() >= 7)
                                                        {
                                                            String stDay = new SimpleDateFormat("MMM").format(date1);
                                                            message.setMessageDateTime(dbMessage.getMessageDate().substring(6, 8) + " " + stDay);
                                                        }

                                                        if (Days.daysBetween(dtDate1, dtCurrent2).getDays() > 30 && !dbMessage.getMessageStatus().equals("mail"))
                                                        {
                                                            if (Days.daysBetween(dtDate1, dtCurrent2).getDays() > 30 && dbMessage.getMessageStatus().equals("mailopen"))
                                                            {
                                                                dbMessage.deleteFromRealm();
                                                            }
                                                        }
                                                        else
                                                        {
                                                            messageList.add(message);
                                                        }
                                                    }
                                                    catch (ParseException e)
                                                    {
                                                    }
                                                }
                                                adaptor.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                                // For 304 and other unmapped codes, errorMessage still holds the
                                // unknown-error text set above.
                                txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + result + "\n" + errorMessage);
                                showNotice.show();
                            }
                            Log.i("Error", errorMessage);
                            e.printStackTrace();
                        }
                    });

                    System.setProperty("http.keepAlive", "false");
                    messageReadReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    AppController.getInstance().addToRequestQueue(messageReadReq);
                }
                // A new dialog is built on each tap, so its onShow listener binds to the row that
                // was just tapped.
                dialogMessageDetail = new Dialog(Messages.this);
                dialogMessageDetail.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogMessageDetail.setContentView(R.layout.dialog_message_detail);
                dialogMessageDetail.setCancelable(true);
                dialogMessageDetail.setOnShowListener(new DialogInterface.OnShowListener()
                {
                    @Override
                    public void onShow(DialogInterface arg0)
                    {
                        txtMessageDetailSender = (TextView) dialogMessageDetail.findViewById(R.id.txtMessageDetailSender);
                        txtMessageDetailTitle = (TextView) dialogMessageDetail.findViewById(R.id.txtMessageDetailTitle);
                        txtMessageDetailText = (TextView) dialogMessageDetail.findViewById(R.id.txtMessageDetailText);
                        imgMessageDetailDelete = (ImageView) dialogMessageDetail.findViewById(R.id.imgMessageDetailDelete);
                        imgMessageDetailClose = (ImageView) dialogMessageDetail.findViewById(R.id.imgMessageDetailClose);

                        // Closing only cancels the dialog. The list and the stored message are not
                        // touched.
                        imgMessageDetailClose.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dialogMessageDetail.cancel();
                            }
                        });
                        imgMessageDetailDelete.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Deletes the stored message with the current messageId, whatever
                                // its read status.
                                realm.executeTransaction(new Realm.Transaction()
                                {
                                    @Override
                                    public void execute(Realm realm)
                                    {
                                        DbMessages dbMessage = realm.where(DbMessages.class).equalTo("messageId", messageId).findFirst();
                                        if (dbMessage != null)
                                        {
                                            dbMessage.deleteFromRealm();
                                        }
                                    }
                                });
                                // This rebuild lists every remaining message with its date label
                                // but does not apply the 30-day pruning that the fetch and read
                                // paths use.
                                messageList.clear();
                                realm.executeTransaction(new Realm.Transaction()
                                {
                                    @Override
                                    public void execute(Realm realm)
                                    {
                                        RealmResults<DbMessages> dbMessages = realm.where(DbMessages.class).equalTo("driverId", driverID).findAll();
                                        if (dbMessages != null)
                                        {
                                            for (DbMessages dbMessage : dbMessages)
                                            {
                                                Message_Data message = new Message_Data();
                                                message.setMessageID(dbMessage.getMessageId());
                                                message.setMessageSender(dbMessage.getMessageSender());
                                                message.setMessageTitle(dbMessage.getMessageTitle());
                                                message.setMessageText(dbMessage.getMessageText());
                                                message.setMessageStatus(dbMessage.getMessageStatus());
                                                try
                                                {
                                                    SimpleDateFormat formatOrg = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                                    String inputString1 = dbMessage.getMessageDate().substring(4, 6) + "/" + dbMessage.getMessageDate().substring(6, 8) + "/" + dbMessage.getMessageDate().substring(0, 4) + " " + dbMessage.getMessageDate().substring(8, 10) + ":" + dbMessage.getMessageDate().substring(10, 12) + ":" + dbMessage.getMessageDate().substring(12, 14);
                                                    String currentDateTime = formatOrg.format(new Date());
                                                    Date date1 = formatOrg.parse(inputString1);
                                                    Date date2 = formatOrg.parse(currentDateTime);
                                                    DateTime dtCurrent2 = new DateTime(date2);
                                                    DateTime dtDate1 = new DateTime(date1);

                                                    if (dtCurrent2.toLocalDate().equals(dtDate1.toLocalDate()))
                                                    {
                                                        message.setMessageDateTime(dbMessage.getMessageDate().substring(8, 10) + ":" + dbMessage.getMessageDate().substring(10, 12));
                                                    }
                                                    else if (Days.daysBetween(dtDate1, dtCurrent2).getDays() >= 0 && Days.daysBetween(dtDate1, dtCurrent2).getDays() < 7)
                                                    {
                                                        String stDay = new SimpleDateFormat("EEE").format(date1);
                                                        message.setMessageDateTime(stDay);
                                                    }
                                                    else if (Days.daysBetween(dtDate1, dtCurrent2).getDays() >= 7)
                                                    {
                                                        String stDay = new SimpleDateFormat("MMM").format(date1);
                                                        message.setMessageDateTime(dbMessage.getMessageDate().substring(6, 8) + " " + stDay);
                                                    }
                                                    messageList.add(message);
                                                }
                                                catch (ParseException e)
                                                {
                                                }
                                            }
                                            adaptor.notifyDataSetChanged();
                                        }
                                        // The dialog is closed from inside the rebuild
                                        // transaction, after the adaptor has been notified.
                                        dialogMessageDetail.cancel();
                                    }
                                });
                            }
                        });
                        // The detail views show the text of the tapped row's views, not a fresh
                        // read from Realm.
                        txtMessageDetailSender.setText(txtMessageSender.getText());
                        txtMessageDetailTitle.setText(txtMessageTitle.getText());
                        txtMessageDetailText.setText(txtMessageText.getText());
                    }
                });
                dialogMessageDetail.show();
                // The dialog opens before any read request completes, and this notify only redraws
                // the current list.
                adaptor.notifyDataSetChanged();
            }
        });
        imgMessageDeleteAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Counted afresh on every tap, so a declined confirmation leaves no count behind.
                openedMessageCount = 0;
                realm.executeTransaction(new Realm.Transaction()
                {
                    @Override
                    public void execute(Realm realm)
                    {
                        RealmResults<DbMessages> dbMessages = realm.where(DbMessages.class).equalTo("driverId", driverID).findAll();
                        if (dbMessages != null)
                        {
                            for (DbMessages dbMessage : dbMessages)
                            {
                                // Only read messages are counted. If the count is zero, the tap
                                // does nothing and no prompt is shown.
                                if (dbMessage.getMessageStatus().equals("mailopen"))
                                {
                                    openedMessageCount++;
                                }
                            }
                        }
                    }
                });
                if (openedMessageCount != 0)
                {
                    builder = new AlertDialog.Builder(Messages.this);
                    builder.setTitle(R.string.Delete_Read_Messages);
                    builder.setMessage(R.string.Read_messages_will_be_deleted_Do_you_Confirm);
                    builder.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        { }
                    });
                    // The deletion happens only after the user confirms. Choosing NO just closes
                    // the prompt.
                    builder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The count is reset because the read messages it counted are about to
                            // be removed.
                            openedMessageCount = 0;
                            realm.executeTransaction(new Realm.Transaction()
                            {
                                @Override
                                public void execute(Realm realm)
                                {
                                    RealmResults<DbMessages> dbMessages = realm.where(DbMessages.class).equalTo("driverId", driverID).findAll();
                                    if (dbMessages != null)
                                    {
                                        for (DbMessages dbMessage : dbMessages)
                                        {
                                            if (dbMessage.getMessageStatus().equals("mailopen"))
                                            {
                                                // Every "mailopen" message of this driver is
                                                // removed, whatever its age. Unread messages stay.
                                                dbMessage.deleteFromRealm();
                                            }
                                        }
                                    }
                                }
                            });
                            messageList.clear();
                            realm.executeTransaction(new Realm.Transaction()
                            {
                                @Override
                                public void execute(Realm realm)
                                {
                                    RealmResults<DbMessages> dbMessages = realm.where(DbMessages.class).equalTo("driverId", driverID).findAll();
                                    if (dbMessages != null)
                                    {
                                        for (DbMessages dbMessage : dbMessages)
                                        {
                                            Message_Data message = new Message_Data();
                                            message.setMessageID(dbMessage.getMessageId());
                                            message.setMessageSender(dbMessage.getMessageSender());
                                            message.setMessageTitle(dbMessage.getMessageTitle());
                                            message.setMessageText(dbMessage.getMessageText());
                                            message.setMessageStatus(dbMessage.getMessageStatus());
                                            try
                                            {
                                                SimpleDateFormat formatOrg = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                                String inputString1 = dbMessage.getMessageDate().substring(4, 6) + "/" + dbMessage.getMessageDate().substring(6, 8) + "/" + dbMessage.getMessageDate().substring(0, 4) + " " + dbMessage.getMessageDate().substring(8, 10) + ":" + dbMessage.getMessageDate().substring(10, 12) + ":" + dbMessage.getMessageDate().substring(12, 14);
                                                String currentDateTime = formatOrg.format(new Date());
                                                Date date1 = formatOrg.parse(inputString1);
                                                Date date2 = formatOrg.parse(currentDateTime);
                                                DateTime dtCurrent2 = new DateTime(date2);
                                                DateTime dtDate1 = new DateTime(date1);

                                                if (dtCurrent2.toLocalDate().equals(dtDate1.toLocalDate()))
                                                {
                                                    message.setMessageDateTime(dbMessage.getMessageDate().substring(8, 10) + ":" + dbMessage.getMessageDate().substring(10, 12));
                                                }
                                                else if (Days.daysBetween(dtDate1, dtCurrent2).getDays() >= 0 && Days.daysBetween(dtDate1, dtCurrent2).getDays() < 7)
                                                {
                                                    String stDay = new SimpleDateFormat("EEE").format(date1);
                                                    message.setMessageDateTime(stDay);
                                                }
                                                else if (Days.daysBetween(dtDate1, dtCurrent2).getDays() >= 7)
                                                {
                                                    String stDay = new SimpleDateFormat("MMM").format(date1);
                                                    message.setMessageDateTime(dbMessage.getMessageDate().substring(6, 8) + " " + stDay);
                                                }
                                                // As in the detail dialog's delete, this rebuild
                                                // lists all remaining messages without the 30-day
                                                // pruning.
                                                messageList.add(message);
                                            }
                                            catch (ParseException e)
                                            {
                                            }
                                        }
                                        adaptor.notifyDataSetChanged();
                                    }
                                    // This closes whichever detail dialog was last created. If it
                                    // is not showing, cancelling it has no visible effect.
                                    dialogMessageDetail.cancel();
                                }
                            });
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    /**
     * The isShowing check stops repeated calls from showing the dialog again while it is already
     * open.
     */
    private void showWaitingDialog()
    {
        if (!dialogWaiting.isShowing())
        {
            dialogWaiting.show();
        }
    }

    /**
     * This is safe to call on every path: if the dialog is not open, nothing happens.
     */
    private void hideWaitingDialog()
    {
        if (dialogWaiting.isShowing())
        {
            dialogWaiting.dismiss();
        }
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Both branches are empty, so an animation ending has no effect.
        if (animation == animMove)
        {
        }
        else
        {
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Returning false leaves submit to the SearchView's default handling. Filtering happens as
        // the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // Each change in the search text filters the adaptor's rows by the adaptor's own filter.
        // An empty string is passed to the filter like any other value.
        adaptor.getFilter().filter(newText);
        return false;
    }

    private void sendNotification(String messageTitle, String messageDetail)
    {
        // Tapping the notification opens Welcome. CLEAR_TOP brings an existing Welcome to the
        // front and removes the activities above it.
        Intent noticeIntent = new Intent(this, Welcome.class);
        noticeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT makes the intent usable only once. Request code 0 is shared by every
        // notification built here.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, noticeIntent, PendingIntent.FLAG_ONE_SHOT);

        // The pattern gives a 500 ms delay, then alternates 500 ms on and 500 ms off. The default
        // notification sound plays, and the notification is removed when tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(messageTitle).setContentText(messageDetail).setAutoCancel(true).setVibrate(new long[]
                { 500, 500, 500, 500 }).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setContentIntent(contentIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every message uses notification id 0, so each one replaces the previous one. After a
        // fetch of three messages, only the last of them is still showing.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * The first press of the back key (repeat count 0) asks whether to leave. A key held down and
     * repeating skips the prompt.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
            try
            {
                final AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getResources().getString(R.string.Do_you_want_to_leave_the_program)).setCancelable(false).setPositiveButton(getResources().getString(R.string.YES), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                        // YES sends the user to the home screen and starts it as a new task. This
                        // activity is left in the background, not finished.
                        Intent a = new Intent(Intent.ACTION_MAIN);
                        a.addCategory(Intent.CATEGORY_HOME);
                        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(a);
                    }
                }).setNegativeButton(getResources().getString(R.string.NO), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                    }
                });
                alert.create().show();
                // The key still goes to the default handling, but onBackPressed is empty, so only
                // the dialog decides what happens.
                return super.onKeyDown(keyCode, event);
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                // If the dialog cannot be shown, the key is consumed and nothing else happens.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty on purpose, so the back key does not close the screen by itself. Leaving goes through
     * the prompt in onKeyDown.
     */
    @Override
    public void onBackPressed()
    { }

    /**
     * Runs when the server replies 403. It clears the saved credentials in settings row 1 and
     * opens the login screen.
     */
    private void logout()
    {
        realm.executeTransaction(new Realm.Transaction()
        {
            @Override
            public void execute(Realm realm)
            {
                dbProperties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                if (dbProperties != null)
                {
                    dbProperties.setUserId(0);
                    // Setting the driver id back to 0 means the next onCreate of this screen reads
                    // "0" and skips the fetch. The current instance keeps its driverID until then.
                    dbProperties.setDriverId(0L);
                    dbProperties.setDriverName("");
                    dbProperties.setPhoneNumber("");
                    dbProperties.setDriverPassword("");
                    dbProperties.setDriverApiKey("");
                }
            }
        });
        // This notice needs a view of its own: the caller writes its error text into the shared
        // Notice view right after this call, which would replace this text before it is shown.
        View Notice = getLayoutInflater().inflate(R.layout.toast_notice, (ViewGroup) findViewById(R.id.layoutNotice));
        TextView txtNotice = (TextView) Notice.findViewById(R.id.txtNotice);
        ImageView imgNotice = (ImageView) Notice.findViewById(R.id.imgNotice);
        imgNotice.setImageResource(R.drawable.toast_image_true);
        txtNotice.setText(getResources().getString(R.string.Signed_in_from_a_different_device));
        Toast showNotice = new Toast(getApplicationContext());
        showNotice.setGravity(Gravity.BOTTOM, 0, 50);
        showNotice.setDuration(Toast.LENGTH_SHORT);
        showNotice.setView(Notice);
        showNotice.show();
        // Login is started on top of this activity, which is not finished here.
        Intent intent = new Intent(Messages.this, Login.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes the Realm instance opened in onCreate, which every transaction and callback on
        // this screen uses.
        realm.close();
    }
}
