/*
 * Shows the orders of one shipment stop for a driver and lets the driver mark the stop as arrived
 * and then as completed, tick orders, and pick a document category to upload for the ticked
 * orders. onCreate reads the stored settings row from Realm, picks the layout and locale, and
 * builds the waiting dialog and the shared notice toast view. onResume then rebuilds the rest of
 * the screen, fetches the order list through Retrofit and wires the buttons. Status changes and
 * the document category list go through Volley with a single attempt and the same status-code to
 * message mapping, where a 403 also clears the stored login through logout. The state field
 * carries the stop's progress between these steps, so the button label, the PUT that is sent and
 * the select-all gate all read it.
 */
package com.teltevan.quadrolite.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.teltevan.quadrolite.R;
import com.teltevan.quadrolite.adapter.OrderList_Adaptor;
import com.teltevan.quadrolite.adapter.UploadDocumentList_Adaptor;
import com.teltevan.quadrolite.database.DbProperties;
import com.teltevan.quadrolite.helper.AppController;
import com.teltevan.quadrolite.helper.App_Data;
import com.teltevan.quadrolite.helper.GPSTracker;
import com.teltevan.quadrolite.helper.RealmManager;
import com.teltevan.quadrolite.helper.RecyclerTouchListener;
import com.teltevan.quadrolite.inactive.ScanBarcode;
import com.teltevan.quadrolite.model.OrderList_Data;
import com.teltevan.quadrolite.model.UploadDocumentList_Data;
import com.teltevan.quadrolite.network.OmdbService;
import com.teltevan.quadrolite.network.ServiceGenerator;
import com.teltevan.quadrolite.network.TestServiceGenerator;

import io.realm.Realm;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Registers itself as the listener of both waiting-dialog animations; none of the three callbacks
 * changes anything, so the animations run exactly as their resources define them.
 */
public class OrderList extends AppCompatActivity implements Animation.AnimationListener{
    TextView txtNotice, txtDriverName, txtShipmentNo, txtCompany, txtOrderlistDetailsTitle, txtDocumentName;
    ImageView imgDialog, btnBack, btnRefresh, imgNotice, imgCompleted,imgAllOrderSelection;
    RecyclerView lvOrderDetails;
    RecyclerTouchListener orderTouchListener;
    ListView lvUploadDocument;
    TextView txtOrderValues,txtSelectAll,txtAllOrderSelected,txtDocumentID, txtAction;
    TextView txtDateTime, txtLocation;
    Button btnComplete;
    Button btnNow, btnChangeTime;
    ImageView imgUploadDocument;
    OrderList_Adaptor adaptor;
    UploadDocumentList_Adaptor uploadDocumentListAdaptor;
    /**
     * dialogWaiting is built once in onCreate, while the other three are built again on every
     * onResume, so after a refresh the fields point at the newest instances and listeners set on
     * the older ones no longer matter.
     */
    Dialog dialogWaiting, dialogComplete, dialogtime,dialogUpload;
    TextView txtDialog;
    /**
     * Inflated once in onCreate and reused by every error toast in this class; each handler
     * rewrites the image and text inside it before calling show.
     */
    View Notice;
    Animation animMove,animBlink;
    /**
     * Rows shown in the RecyclerView and read by position in the touch listener; a successful
     * fetch replaces the whole list object, not just its contents.
     */
    private ArrayList<OrderList_Data> orderDetailsList;
    /**
     * Order detail IDs, as text, of the rows the driver has ticked, in tap order; it must hold at
     * least one entry before the upload dialog opens, and it is handed to DocumentUpload as it
     * stands.
     */
    private ArrayList<String> SelectedOrderList;
    private ArrayList<UploadDocumentList_Data> uploadDocumentList;
    private ArrayList<String> AllOrderSelectedList;
    DbProperties dbProperties;
    /**
     * state comes from the launching intent and takes "0" or "1" before arrival, "2" after the
     * arrival PUT succeeds and "3" after the completion PUT succeeds. barcoderequired starts at
     * "0", so the scan path needs it set to "1".
     */
    String theme, selectedLanguage, TAG, getDataUrl, getDataUrlMessages, ShipmentNo, ShipmentDetailsID, Company,errorMessage, driverID, userApiKey, state, driverName, appMode,Title,DocumentId,Action,barcoderequired="0",getDocumentListDataUrl;
    String setDataUrl, setDataUrlMessages, strDateTime, sendDate, ThisPhoneGMT, orderValues;
    SimpleDateFormat DateTimeFormat, DateTimeSendFormat, ThisPhoneGMTFormat;
    Date NowDate;
    App_Data serviceUrl;
    /**
     * index is the position removed from SelectedOrderList when a row is unticked; AllOrderActive
     * is 0 while the select-all control offers "Select All" and 1 while it offers "Release All".
     */
    int index,AllOrderActive;
    Vibrator vib;
    GPSTracker gps;
    /**
     * Zero in either coordinate is read by the complete button as "no fix yet", which sends the
     * driver back through onResume instead of opening the complete dialog.
     */
    double latitude = 0;
    double longitude = 0;

    Realm realm;
    OmdbService omdbService;
    /**
     * Held so onDestroy can cancel it; each onResume starts a new call and overwrites this field,
     * so only the latest call is cancelled there.
     */
    Call<ArrayList<OrderList_Data>> orderListCall;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Realm.init must come before any other Realm call; the instance opened here is the one
        // used by logout and closed in onDestroy.
        Realm.init(getApplicationContext());
        RealmManager.initializeRealmConfig();
        realm = Realm.getDefaultInstance();
        // A write transaction rather than a plain query because the else branch may need to create
        // the settings row.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final DbProperties dbProperties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                if (dbProperties != null) {
                    theme = dbProperties.getTheme();
                    selectedLanguage = dbProperties.getSelectedLanguage();
                    appMode = dbProperties.getAppMode();
                    driverName = dbProperties.getDriverName();
                    driverID = String.valueOf(dbProperties.getDriverId());
                    userApiKey = dbProperties.getDriverApiKey();
                } else {
                    // Creates the row with primary key 1 so later lookups by id 1, including the
                    // one in logout, find it. In this case the settings fields stay null, so the
                    // v2 layout and the device locale are used below.
                    OrderList.this.dbProperties = realm.createObject(DbProperties.class, 1);
                }
            }
        });
        // Only the exact value "old" picks the first layout; null or any other theme gets
        // orderlist_v2.
        if (theme != null) {
            if (theme.equals("old")) {
                setContentView(R.layout.orderlist);
            } else {
                setContentView(R.layout.orderlist_v2);
            }
        } else {
            setContentView(R.layout.orderlist_v2);
        }

        // With no stored language the device default is applied; otherwise the stored code builds
        // the Locale. Either way the base context resources are updated, so getString calls made
        // afterwards, as in onResume, return text in that language.
        if (selectedLanguage == null) {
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

        // Read only here and not in onResume, so the values the PUT callbacks write into state
        // survive a refresh or the GPS-retry call of onResume.
        state = getIntent().getStringExtra("state");
        //Back & Refresh Button
        btnBack = (ImageView)findViewById(R.id.btnBack);
        btnRefresh = (ImageView)findViewById(R.id.btnRefresh);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Calls onResume directly, which rebuilds the dialogs, the GPS tracker and the
            // listeners and starts a new order list request.
            onResume();
            }
        });
        //animation
        btnComplete = (Button) findViewById(R.id.btnComplete);
        imgCompleted = (ImageView) findViewById(R.id.imgCompleted);
        animMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
        animMove.setAnimationListener(this);
        animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        animBlink.setAnimationListener(this);
        //Toast
        Notice = getLayoutInflater().inflate(R.layout.toast_notice, (ViewGroup) findViewById(R.id.layoutNotice));
        vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        txtNotice = (TextView) Notice.findViewById(R.id.txtNotice);
        imgNotice = (ImageView) Notice.findViewById(R.id.imgNotice);
        //Waiting Dialog
        dialogWaiting = new Dialog(this);
        dialogWaiting.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWaiting.setContentView(R.layout.dialog_waiting);
        dialogWaiting.setCancelable(false);
        // The views are looked up and the animations restarted on every show, so each appearance
        // animates from the beginning.
        dialogWaiting.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                imgDialog = (ImageView) dialogWaiting.findViewById(R.id.imgDialog);
                txtDialog = (TextView) dialogWaiting.findViewById(R.id.txtDialog);
                txtDialog.setText(getResources().getString(R.string.Please_Wait));
                imgDialog.startAnimation(animMove);
                txtDialog.startAnimation(animBlink);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the keyboard hidden and the screen on for as long as this window is shown, and
        // hides the action bar.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().hide();
        // These extras are read again on every resume; the same intent is used each time, so they
        // do not change while the activity lives.
        ShipmentNo = getIntent().getStringExtra("ShipmentNo");
        Action = getIntent().getStringExtra("Action");
        Company = getIntent().getStringExtra("Company");
        ShipmentDetailsID = getIntent().getStringExtra("ShipmentDetailsID");
        //Select New Time & Complete Dialog
        dialogtime = new Dialog(this);
        dialogtime.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogtime.setContentView(R.layout.dialog_select_new_time);
        dialogtime.setCancelable(false);
        // Cancelable, so a back press or a tap outside closes it without sending anything.
        dialogComplete = new Dialog(this);
        dialogComplete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogComplete.setContentView(R.layout.dialog_complete);
        dialogComplete.setCancelable(true);
        // Everything inside is rebuilt on each show, so the displayed time and location are those
        // of the moment the dialog opens.
        dialogComplete.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                txtDateTime = (TextView) dialogComplete.findViewById(R.id.txtDateTime);
                btnNow = (Button) dialogComplete.findViewById(R.id.btnNow);
                btnChangeTime = (Button) dialogComplete.findViewById(R.id.btnChangeTime);
                txtLocation = (TextView) dialogComplete.findViewById(R.id.txtLocation);
                // latitude and longitude were filled by getLocation in the complete-button click
                // just before this dialog is shown.
                txtLocation.setText(getResources().getString(R.string.Your_Location_is)+" - \nLat: "+latitude+"\nLong: "+longitude);
                //date and time
                if (selectedLanguage != null) {
                    if (selectedLanguage.equals("hu")) {
                        DateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    } else {
                        DateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    }
                } else {
                    DateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                }
                // The sent timestamp is 14 digits from year to second with no separators, and the
                // "z" pattern gives the phone's time zone text, which is appended to it before
                // sending.
                DateTimeSendFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                ThisPhoneGMTFormat = new SimpleDateFormat("z");
                NowDate = new Date();
                ThisPhoneGMT = ThisPhoneGMTFormat.format(NowDate);
                NowDate = new Date();
                // The dialog shows the time it opened, but btnNow takes a fresh Date at the tap,
                // so the time sent is the tap time while strDateTime keeps the displayed text.
                txtDateTime.setText(DateTimeFormat.format(NowDate));
                btnNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NowDate = new Date();
                        strDateTime = txtDateTime.getText().toString();
                        sendDate = DateTimeSendFormat.format(NowDate);
                        showWaitingDialog();
                        // State "0" or "1" sends state=2 (arrived) and state "2" sends state=3
                        // (completed); with any other value no request is made.
                        if(state.equals("0") || state.equals("1")){
                            // The query string is built by concatenation; only actionDate goes
                            // through Uri.encode, which turns characters such as "+" and ":" in
                            // the zone text into percent escapes, for example "GMT+01:00" becomes
                            // "GMT%2B01%3A00", so the server reads it as one value.
                            StringRequest setData = new StringRequest(Request.Method.PUT, setDataUrl+"driverId="+driverID+"&shipmentDetailId="+ShipmentDetailsID+"&state=2&actionDate="+Uri.encode(sendDate+ThisPhoneGMT)+"&longtitude="+longitude+"&latitude="+latitude+"&apiKey="+userApiKey,
                                    new com.android.volley.Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d("Response", response);
                                            // On success the button is relabelled and state moves
                                            // to "2", so the next tap on btnNow sends the
                                            // completion instead of a second arrival.
                                            btnComplete.setText(getResources().getString(R.string.COMPLETE));
                                            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.ARRIVED)+" "+getResources().getString(R.string.Successful), Toast.LENGTH_SHORT);
                                            toast.show();
                                            state = "2";
                                            hideWaitingDialog();
                                            dialogComplete.dismiss();
                                        }
                                    }, new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    hideWaitingDialog();
                                    String errorMessage = "";
                                    imgNotice.setImageResource(R.drawable.toast_image_false);
                                    txtNotice.setText(R.string.Connection_Failed);
                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setGravity(Gravity.CENTER, 0, 50);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(Notice);
                                    // A null networkResponse means no HTTP reply arrived at all.
                                    // Only the timeout and no-connection cases get their own text.
                                    NetworkResponse response = error.networkResponse;
                                    // Starts as the unknown-error text so that any case not
                                    // matched below still shows something. For example a 502 reply
                                    // shows the Error_Status text, ": 502", a line break and the
                                    // unknown-error text.
                                    errorMessage = getResources().getString(R.string.Unknown_Error);
                                    if (response == null) {
                                        if (error.getClass().equals(TimeoutError.class)) {
                                            errorMessage = getResources().getString(R.string.Request_Timeout);
                                        } else if (error.getClass().equals(NoConnectionError.class)) {
                                            errorMessage = getResources().getString(R.string.Failed_to_Connect_Server);
                                        }
                                        txtNotice.setText(errorMessage);
                                        toast.show();
                                    } else {
                                        if (response.statusCode == 404) {
                                            errorMessage = getResources().getString(R.string.Error_Code_404);
                                        } else if (response.statusCode == 401) {
                                            errorMessage = getResources().getString(R.string.Error_Code_401);
                                        } else if (response.statusCode == 403) {
                                            errorMessage = getResources().getString(R.string.Error_Code_403);
                                            // logout clears the stored login, shows its own toast
                                            // and opens Login; this handler then still shows its
                                            // error toast for the 403.
                                            logout();
                                        } else if (response.statusCode == 400) {
                                            errorMessage = getResources().getString(R.string.Error_Code_400);
                                        } else if (response.statusCode == 500) {
                                            errorMessage = getResources().getString(R.string.Error_Code_500);
                                        }
                                        txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + response.statusCode + "\n" + errorMessage);
                                        toast.show();
                                    }
                                    Log.i("Error", errorMessage);
                                    error.printStackTrace();
                                    // The complete dialog closes on every error, so to try again
                                    // the driver taps the complete button, which runs the location
                                    // checks again before reopening it.
                                    dialogComplete.dismiss();
                                }
                            });
                            System.setProperty("http.keepAlive", "false");
                            // Zero retries, so a state-changing PUT is never resent by Volley, and
                            // Volley's default timeout, so a stalled server ends in the error notice.
                            setData.setRetryPolicy(
                                    new DefaultRetryPolicy(
                                            DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                                            0,
                                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            AppController.getInstance().addToRequestQueue(setData);
                        }else if(state.equals("2")){
                            // Same request shape as the arrival PUT, differing only in state=3.
                            StringRequest setData = new StringRequest(Request.Method.PUT, setDataUrl+"driverId="+driverID+"&shipmentDetailId="+ShipmentDetailsID+"&state=3&actionDate="+Uri.encode(sendDate+ThisPhoneGMT)+"&longtitude="+longitude+"&latitude="+latitude+"&apiKey="+userApiKey,
                                    new com.android.volley.Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d("Response", response);
                                            // On success the complete button is hidden and the
                                            // tick shown, which also opens the select-all control,
                                            // since it checks the tick's visibility.
                                            btnComplete.setVisibility(View.INVISIBLE);
                                            imgCompleted.setVisibility(View.VISIBLE);
                                            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.Successful_This_Order_Completed), Toast.LENGTH_SHORT);
                                            toast.show();
                                            state = "3";
                                            hideWaitingDialog();
                                            dialogComplete.dismiss();
                                        }
                                    }, new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    hideWaitingDialog();
                                    String errorMessage = "";
                                    imgNotice.setImageResource(R.drawable.toast_image_false);
                                    txtNotice.setText(R.string.Connection_Failed);
                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setGravity(Gravity.CENTER, 0, 50);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(Notice);
                                    NetworkResponse response = error.networkResponse;
                                    errorMessage = getResources().getString(R.string.Unknown_Error);
                                    if (response == null) {
                                        if (error.getClass().equals(TimeoutError.class)) {
                                            errorMessage = getResources().getString(R.string.Request_Timeout);
                                        } else if (error.getClass().equals(NoConnectionError.class)) {
                                            errorMessage = getResources().getString(R.string.Failed_to_Connect_Server);
                                        }
                                        txtNotice.setText(errorMessage);
                                        toast.show();
                                    } else {
                                        if (response.statusCode == 404) {
                                            errorMessage = getResources().getString(R.string.Error_Code_404);
                                        } else if (response.statusCode == 401) {
                                            errorMessage = getResources().getString(R.string.Error_Code_401);
                                        } else if (response.statusCode == 403) {
                                            errorMessage = getResources().getString(R.string.Error_Code_403);
                                            logout();
                                        } else if (response.statusCode == 400) {
                                            errorMessage = getResources().getString(R.string.Error_Code_400);
                                        } else if (response.statusCode == 500) {
                                            errorMessage = getResources().getString(R.string.Error_Code_500);
                                        }
                                        txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + response.statusCode + "\n" + errorMessage);
                                        toast.show();
                                    }
                                    Log.i("Error", errorMessage);
                                    error.printStackTrace();
                                    dialogComplete.dismiss();
                                }
                            });
                            System.setProperty("http.keepAlive", "false");
                            // Same single-attempt policy as the arrival PUT, so a completion is
                            // not sent twice by Volley.
                            setData.setRetryPolicy(
                                    new DefaultRetryPolicy(
                                            DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                                            0,
                                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            AppController.getInstance().addToRequestQueue(setData);
                            // Both run right after the request is queued, not after its reply, so
                            // the complete dialog is already closed while the waiting dialog is
                            // still up.
                            gps.stopUsingGPS();
                            dialogComplete.dismiss();
                        }
                    }
                });
                // Closes the dialog without sending anything.
                btnChangeTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogComplete.dismiss();
                    }
                });
            }
        });
        // A new tracker on every resume; the complete button and the state "2" branch of btnNow
        // use whichever tracker this field holds at the time.
        gps = new GPSTracker(OrderList.this);
            // The button label follows state: ARRIVED before arrival, Scan or COMPLETE after it
            // depending on the barcode flag and the action, and for state "3" the button is hidden
            // in favour of the tick.
            if(state.equals("0") || state.equals("1")){
                btnComplete.setText(getResources().getString(R.string.ARRIVED));
            }else if(state.equals("2")){
                if(barcoderequired.equals("1") && Action.equals("LOADING")){
                    btnComplete.setText(getResources().getString(R.string.Scan));
                }else{
                    btnComplete.setText(getResources().getString(R.string.COMPLETE));
                }
            }else if(state.equals("3")){
                //ha state 3, akkor nem látunk gombot, csak a teljesítve pipát 
                btnComplete.setVisibility(View.INVISIBLE);
                imgCompleted.setVisibility(View.VISIBLE);           
            }
        
        
        // A fresh selection list on each resume; the upload check and the touch listener below
        // both read this field, so they see the new list.
        SelectedOrderList = new ArrayList<>();
        //Driver Name
        txtDriverName = (TextView) findViewById(R.id.txtDriverName);
        txtDriverName.setText(getResources().getString(R.string.Driver_Name) + " : " + driverName);

        //Shipment NO
        txtShipmentNo = (TextView) findViewById(R.id.txtShipmentNo);
        txtShipmentNo.setText(getResources().getString(R.string.Shipment)+" : "+ShipmentNo);
        //action
        txtAction=(TextView)findViewById(R.id.txtAction);
        // Only the exact values "LOADING" and "UNLOADING" get a label; any other action shows a
        // blank line.
        if(Action.equals("LOADING"))
                txtAction.setText(getResources().getString(R.string.Action)+" : "+getResources().getString(R.string.Loading));
            else
                if(Action.equals("UNLOADING"))
                        txtAction.setText(getResources().getString(R.string.Action)+" : "+getResources().getString(R.string.Unloading));
                    else
                        txtAction.setText(" ");
        //Company
        txtCompany = (TextView) findViewById(R.id.txtCompany);
        txtCompany.setText(getResources().getString(R.string.Company)+" : "+Company);

        //Order Detail List Title
        TAG = OrderList.class.getSimpleName();
        txtOrderlistDetailsTitle = (TextView) findViewById(R.id.txtTitle);
        txtOrderlistDetailsTitle.setText(getResources().getString(R.string.Order_Detail_List));

        //App Mode Test - Production
        serviceUrl = new App_Data();
        // Only the exact value "test" uses the test base URL and the test Retrofit service; null
        // or any other mode uses production. The five URLs all end in "?" so parameters can be
        // appended directly.
        if (appMode != null && appMode.equals("test")) {
                TextView txtAppMode = (TextView) findViewById(R.id.txtAppMode);
                txtAppMode.setText("Test");
                getDataUrl = serviceUrl.getTestServiceUrl()+ "ShipmentDetailOrders?";
                getDocumentListDataUrl = serviceUrl.getTestServiceUrl()+ "FileCategories?";
                setDataUrl = serviceUrl.getTestServiceUrl()+ "ShipmentDetail?";
                getDataUrlMessages = serviceUrl.getTestServiceUrl()+ "Messages?";
                setDataUrlMessages = serviceUrl.getTestServiceUrl()+ "Messages?";

                omdbService = TestServiceGenerator.createService(OmdbService.class);
                orderListCall = omdbService.GetOrderList(driverID,ShipmentDetailsID,userApiKey);
                // Enqueued before the lists and adapter below are created; OrderListCallBack fills
                // the list and hides the waiting dialog shown just below.
                orderListCall.enqueue(OrderListCallBack);
        } else {
                getDataUrl = serviceUrl.getServiceUrl()+ "ShipmentDetailOrders?";
                getDocumentListDataUrl = serviceUrl.getServiceUrl()+ "FileCategories?";
                setDataUrl = serviceUrl.getServiceUrl()+ "ShipmentDetail?";
                getDataUrlMessages = serviceUrl.getServiceUrl()+ "Messages?";
                setDataUrlMessages = serviceUrl.getServiceUrl() + "Messages?";

                omdbService = ServiceGenerator.createService(OmdbService.class);
                orderListCall = omdbService.GetOrderList(driverID,ShipmentDetailsID,userApiKey);
                orderListCall.enqueue(OrderListCallBack);
        }
        // Shown after the request is queued and closed by OrderListCallBack on both success and
        // failure.
        showWaitingDialog();
        AllOrderSelectedList = new ArrayList<>();
        orderDetailsList = new ArrayList<OrderList_Data>();
        uploadDocumentList = new ArrayList<UploadDocumentList_Data>();
        uploadDocumentListAdaptor = new UploadDocumentList_Adaptor(this, uploadDocumentList, theme);
        lvOrderDetails = (RecyclerView) findViewById(R.id.lvOrderDetails);
        // An adapter over the empty list is attached at once, so the RecyclerView has an adapter
        // until the reply arrives and the callback swaps in a new one.
        adaptor = new OrderList_Adaptor(orderDetailsList, theme);
        lvOrderDetails.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        lvOrderDetails.setLayoutManager(mLayoutManager);
        lvOrderDetails.setItemAnimator(new DefaultItemAnimator());
        lvOrderDetails.setAdapter(adaptor);
        imgUploadDocument = (ImageView) findViewById(R.id.imgUploadDocument);
        imgUploadDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the category dialog needs at least one ticked order, since the chosen
                // category is sent together with SelectedOrderList.
                if(SelectedOrderList.size()!=0) {
                    UploadDocument();
                }else{
                        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.You_have_to_select_at_least_one_order), Toast.LENGTH_SHORT);
                        toast.show();
                }
            }
        });
        // Shown only by UploadDocument after the category list has loaded; it is cancelable, so
        // backing out leaves the selection unchanged.
        dialogUpload = new Dialog(this);
        dialogUpload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogUpload.setContentView(R.layout.dialog_uploaddocumentlist);
        dialogUpload.setCancelable(true);
        dialogUpload.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The ListView is bound to the shared adapter on each show, so it lists whatever
                // UploadDocument last put into uploadDocumentList.
                lvUploadDocument = (ListView) dialogUpload.findViewById(R.id.lvUploadDocument);
                lvUploadDocument.setAdapter(uploadDocumentListAdaptor);
                lvUploadDocument.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The category name and ID are read from the tapped row's text views
                        // rather than from uploadDocumentList, so they are whatever the adapter
                        // rendered there.
                        txtDocumentName = (TextView)view.findViewById(R.id.txtDocumentName);
                        txtDocumentID = (TextView)view.findViewById(R.id.txtDocumentID);
                        dialogUpload.cancel();

                        Title = txtDocumentName.getText().toString();
                        DocumentId = txtDocumentID.getText().toString();

                        // DocumentUpload gets the ticked order IDs, the category and the driver
                        // credentials as extras.
                        Intent documentUploadIntent = new Intent(getApplicationContext(),DocumentUpload.class);
                        documentUploadIntent.putExtra("SelectedOrderList", SelectedOrderList);
                        documentUploadIntent.putExtra("ShipmentNo", ShipmentNo);
                        documentUploadIntent.putExtra("DriverName", driverName);
                        documentUploadIntent.putExtra("Title", Title);
                        documentUploadIntent.putExtra("driverID", driverID);
                        documentUploadIntent.putExtra("userApiKey", userApiKey);
                        documentUploadIntent.putExtra("selectedLanguage", selectedLanguage);
                        documentUploadIntent.putExtra("DocumentId", DocumentId);
                        startActivity(documentUploadIntent);
                    }
                });
            }
        });
        //Complete Button Click
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a location permission is missing, the request is started and this tap ends;
                // the driver has to tap again once the permission is granted.
                if(!checkAndRequestPermissions())
                    return;
                // When location cannot be obtained, the tracker's settings alert is shown instead.
                if(gps.canGetLocation()){
                    try {
                        getLocation();
                        // A zero coordinate counts as no fix yet; onResume is then run again and
                        // the driver is asked to wait for GPS.
                        if(latitude!=0 && longitude!=0) {
                            // Scanning replaces the complete dialog only after arrival (state
                            // "2"), when barcodes are required and the action is LOADING; every
                            // other case opens the complete dialog.
                            if (state.equals("2") && barcoderequired.equals("1") && Action.equals("LOADING")) {
                                Intent scanBarcodeIntent = new Intent(getApplicationContext(), ScanBarcode.class);
                                scanBarcodeIntent.putExtra("ShipmentNo", ShipmentNo);
                                scanBarcodeIntent.putExtra("driverID", driverID);
                                scanBarcodeIntent.putExtra("userApiKey", userApiKey);
                                scanBarcodeIntent.putExtra("Action", Action);
                                scanBarcodeIntent.putExtra("selectedLanguage", selectedLanguage);
                                scanBarcodeIntent.putExtra("ShipmentDetailsID", ShipmentDetailsID);
                                startActivity(scanBarcodeIntent);
                            } else {
                                dialogComplete.show();
                            }
                        }else{
                            onResume();
                            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.Please_Wait_GPS_Opening), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }catch(Exception e){
                        onResume();
                        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.Please_Wait_GPS_Opening)+".", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }else{
                    gps.showSettingsAlert();
                }
            }
        });
        // onResume can run many times, so the listener from the previous run is removed before a
        // new one is added; otherwise one tap would pass through several listeners.
        SelectedOrderList.clear();
        lvOrderDetails.removeOnItemTouchListener(orderTouchListener);
        lvOrderDetails.addOnItemTouchListener(orderTouchListener = new RecyclerTouchListener(getApplicationContext(), lvOrderDetails, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The ID is taken from the row's text view; select-all builds the same kind of
                // entry from getOrderDetailsID, and the two must match for removal to find it.
                txtOrderValues = (TextView)view.findViewById(R.id.txtOrderDetailsID);
                orderValues = txtOrderValues.getText().toString();
                OrderList_Data items = orderDetailsList.get(position);
                // checked holds "0" or "1" as text; any other value leaves the row and the
                // selection unchanged.
                if (items.getChecked().equals("0")) {
                    items.setChecked("1");
                    items.setImgChecked(R.drawable.checked);
                    SelectedOrderList.add(orderValues);
                } else if (items.getChecked().equals("1")) {
                    items.setChecked("0");
                    items.setImgChecked(R.drawable.unchecked);
                    // Finds the position of the row's ID before removing it. For example, with
                    // ["12", "15"] selected, unticking row "15" sets index to 1 and leaves ["12"].
                    for(String index_value: SelectedOrderList){
                        if(index_value.equals(orderValues)){
                            index = SelectedOrderList.indexOf(orderValues);
                        }
                    }
                    SelectedOrderList.remove(index);
                    // Once nothing is selected, the select-all control goes back to its unticked
                    // "Select All" form so its next tap selects everything.
                    if(SelectedOrderList.size()==0){
                        imgAllOrderSelection.setImageResource(R.drawable.unchecked);
                        AllOrderActive = 0;
                        txtSelectAll.setText(getResources().getString(R.string.Select_All));
                    }
                }
            adaptor.notifyDataSetChanged();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Looked up after the touch listener that refers to it, which works because that listener
        // reads the field only when a row is tapped.
        imgAllOrderSelection = (ImageView) findViewById(R.id.imgAllOrderSelection);
        imgAllOrderSelection.setImageResource(R.drawable.unchecked);
        //Select All Order
        txtAllOrderSelected = (TextView) findViewById(R.id.txtAllOrderSelected);
        txtSelectAll = (TextView) findViewById(R.id.txtSelectAll);
        lvOrderDetails.setVisibility(View.VISIBLE);
        txtAllOrderSelected.setVisibility(View.INVISIBLE);
        AllOrderActive = 0;
        txtSelectAll.setText(getResources().getString(R.string.Select_All));
        imgAllOrderSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole-list toggle works only after the stop is completed, when the tick is
                // visible; before that it shows a toast instead.
                if(imgCompleted.getVisibility()==View.VISIBLE) {
                    if (AllOrderActive == 0) {
                        // Cleared first so IDs added by earlier single taps are not added a second
                        // time.
                        SelectedOrderList.clear();
                        for (OrderList_Data items : orderDetailsList) {
                            items.setImgChecked(R.drawable.checked);
                            items.setChecked("1");

                            SelectedOrderList.add(String.valueOf(items.getOrderDetailsID()));
                        }
                        adaptor.notifyDataSetChanged();
                        AllOrderActive = 1;
                        txtSelectAll.setText(getResources().getString(R.string.Release_All));
                        imgAllOrderSelection.setImageResource(R.drawable.checked);
                    } else if (AllOrderActive == 1) {
                        // Unticks every row and empties the selection in one step, returning the
                        // control to "Select All".
                        for (OrderList_Data items : orderDetailsList) {
                            items.setImgChecked(R.drawable.unchecked);
                            items.setChecked("0");
                        }
                        adaptor.notifyDataSetChanged();
                        SelectedOrderList.clear();
                        AllOrderActive = 0;
                        txtSelectAll.setText(getResources().getString(R.string.Select_All));
                        imgAllOrderSelection.setImageResource(R.drawable.unchecked);
                    }
                }else{
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.Order_must_be_completed), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
    }

    /**
     * Both helpers check isShowing first, so extra calls to either are harmless, which the error
     * paths rely on when they hide more than once.
     */
    private void showWaitingDialog() {
        if (!dialogWaiting.isShowing())
            dialogWaiting.show();
    }
    private void hideWaitingDialog() {
        if (dialogWaiting.isShowing())
            dialogWaiting.dismiss();
    }

    @Override
    public void onAnimationStart(Animation animation) {}
    @Override
    public void onAnimationRepeat(Animation animation) {}
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == animMove) {
        }
    }
    /**
     * Left empty so the back action does not finish this screen; btnBack is the way out, and
     * onKeyDown asks about leaving the app.
     */
    @Override
    public void onBackPressed() { }
    /**
     * Copies the tracker's current coordinates into the fields that the complete dialog shows and
     * the status PUTs send.
     */
    private void getLocation() { // get location method implementation
        latitude = gps.getLatitude();
        longitude = gps.getLongitude();
    }
    /**
     * Handles the order list reply: on success it swaps in the returned list, otherwise it shows a
     * toast built from the status code.
     */
    private retrofit2.Callback<ArrayList<OrderList_Data>> OrderListCallBack = new retrofit2.Callback<ArrayList<OrderList_Data>>() {
        @Override
        public void onResponse(Call<ArrayList<OrderList_Data>> call, Response<ArrayList<OrderList_Data>> response) {
            if (response.isSuccessful()) {
                // The old list is cleared and then replaced with the body object; a new adapter is
                // needed because the old one was created over the old list, while the touch
                // listener reads the field and so sees the new one.
                orderDetailsList.clear();
                orderDetailsList = response.body();
                Log.d("Response", response.toString());
                adaptor = new OrderList_Adaptor(orderDetailsList, theme);
                lvOrderDetails.setAdapter(adaptor);
                adaptor.notifyDataSetChanged();
                hideWaitingDialog();
            } else {
                imgNotice.setImageResource(R.drawable.toast_image_false);
                txtNotice.setText(R.string.Connection_Failed);
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 50);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(Notice);
                // Only 400, 401, 403, 404 and 500 set errorMessage here; for any other code the
                // toast shows the code with whatever errorMessage already holds.
                if (response.code() == 404) {
                    errorMessage = getResources().getString(R.string.Error_Code_404);
                } else if (response.code() == 401) {
                    errorMessage = getResources().getString(R.string.Error_Code_401);
                } else if (response.code() == 403) {
                    errorMessage = getResources().getString(R.string.Error_Code_403);
                    logout();
                } else if (response.code() == 400) {
                    errorMessage = getResources().getString(R.string.Error_Code_400);
                } else if (response.code() == 500) {
                    errorMessage = getResources().getString(R.string.Error_Code_500);
                }
                txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + response.code() + "\n" + errorMessage);
                toast.show();
            }
            hideWaitingDialog();
        }

        // Called when no HTTP reply was obtained. SocketTimeoutException is tested before
        // IOException because it is a subclass of it, so the timeout gets its own message; any
        // other Throwable shows no toast and only closes the waiting dialog.
        @Override
        public void onFailure(Call<ArrayList<OrderList_Data>> call, Throwable t) {
            imgNotice.setImageResource(R.drawable.toast_image_false);
            txtNotice.setText(R.string.Connection_Failed);
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 50);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(Notice);
            if (t instanceof SocketTimeoutException) {
                errorMessage = getResources().getString(R.string.Request_Timeout);
                txtNotice.setText(getResources().getString(R.string.Error_Status) + ": \n" + errorMessage);
                toast.show();
                hideWaitingDialog();
            } else if (t instanceof IOException) {
                errorMessage = getResources().getString(R.string.Failed_to_Connect_Server);
                txtNotice.setText(getResources().getString(R.string.Error_Status) + ": \n" + errorMessage);
                toast.show();
                hideWaitingDialog();
            }
            hideWaitingDialog();
        }
    };
    /**
     * Builds a notification that opens Welcome with CLEAR_TOP, so an existing Welcome in the task
     * is brought forward and the activities above it are closed.
     */
    private void sendNotification(String title, String body) {
        Intent intent = new Intent(this, Welcome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT makes the PendingIntent usable once; request code 0 is shared by every
        // notification built here.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibration pattern in milliseconds reads wait 500, vibrate 500, pause 500, vibrate
        // 500; auto-cancel removes the notification when it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setVibrate(new long [] {500, 500, 500, 500})
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with the fixed ID 0 replaces any earlier notification from this method instead
        // of adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key asks the question; held-key repeats fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(OrderList.this);
                builder.setTitle(getResources().getString(R.string.Do_you_want_to_leave_the_program)).setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // "Yes" sends the launcher home screen to the front with a new
                                // task; this activity is not finished and stays in its task.
                                Intent HomeIntent = new Intent(Intent.ACTION_MAIN);
                                HomeIntent.addCategory( Intent.CATEGORY_HOME );
                                HomeIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                                startActivity( HomeIntent );
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                // The default handling still runs after the dialog is shown; with onBackPressed
                // overridden to do nothing, the key does not close the screen.
                return super.onKeyDown(keyCode, event);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Asks for whichever of the fine and coarse location permissions is missing and returns true
     * only when both are already granted.
     */
    private boolean checkAndRequestPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(OrderList.this,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCoarseLocation = ContextCompat.checkSelfPermission(OrderList.this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionCoarseLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(OrderList.this, listPermissionsNeeded.toArray(
                    new String[listPermissionsNeeded.size()]),
                    41);
            return false;
        }
        return true;
    }

    /**
     * Clears the stored user, driver, phone, password and API key in the settings row while
     * keeping the row itself, then tells the driver and opens Login.
     */
    private void logout() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Looked up inside the transaction because Realm objects may only be changed
                // within a write transaction.
                dbProperties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                if (dbProperties != null) {
                    dbProperties.setUserId(0);
                    dbProperties.setDriverId(0);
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
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 50);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(Notice);
        toast.show();
        // The 500 ms vibration adds to the toast so the sign-out is noticed even if the screen is
        // not watched.
        vib.vibrate(500);
        // Login is started on top of this activity, which is not finished here.
        final Intent loginIntent = new Intent(OrderList.this, Login.class);
        OrderList.this.startActivity(loginIntent);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        //cancel the pending order list request
        if (orderListCall != null) {
            orderListCall.cancel();
        }
        // Closed last, matching the getDefaultInstance call in onCreate; no Realm access may
        // follow in this activity.
        realm.close();
    }
    /**
     * Loads the document categories for the driver, fills uploadDocumentList and then opens the
     * category dialog; errors show the same status-code toast as the status PUTs.
     */
    private void UploadDocument() {
        showWaitingDialog();
        // The driver and key parameters each start with "&" and are appended to a base URL that
        // already ends in "?".
        JsonArrayRequest getdataUploadDocumentList = new JsonArrayRequest(getDocumentListDataUrl+
                "&driverId="+driverID+
                "&apiKey="+userApiKey,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        uploadDocumentList.clear();
                        // Each element must have Id, Code and Name; an element missing one is
                        // skipped with its stack trace printed, and the loop goes on with the
                        // rest.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                UploadDocumentList_Data item = new UploadDocumentList_Data();
                                item.setID(obj.getLong("Id"));
                                item.setCode(obj.getString("Code"));
                                item.setName(obj.getString("Name"));
                                uploadDocumentList.add(item);
                                } catch (JSONException e) {
                                e.printStackTrace();
                                hideWaitingDialog();
                            }
                        }
                        // The dialog opens even when the reply held no usable categories, in which
                        // case it shows an empty list.
                        hideWaitingDialog();
                        uploadDocumentListAdaptor.notifyDataSetChanged();
                        dialogUpload.show();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitingDialog();
                String errorMessage = "";
                imgNotice.setImageResource(R.drawable.toast_image_false);
                txtNotice.setText(R.string.Connection_Failed);
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 50);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(Notice);
                NetworkResponse response = error.networkResponse;
                errorMessage = getResources().getString(R.string.Unknown_Error);
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMessage = getResources().getString(R.string.Request_Timeout);
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMessage = getResources().getString(R.string.Failed_to_Connect_Server);
                    }
                    txtNotice.setText(errorMessage);
                    toast.show();
                } else {
                    if (response.statusCode == 404) {
                        errorMessage = getResources().getString(R.string.Error_Code_404);
                    } else if (response.statusCode == 401) {
                        errorMessage = getResources().getString(R.string.Error_Code_401);
                    } else if (response.statusCode == 403) {
                        errorMessage = getResources().getString(R.string.Error_Code_403);
                        // As in the PUT handlers, a 403 signs the driver out and the error toast
                        // is still shown afterwards.
                        logout();
                    } else if (response.statusCode == 400) {
                        errorMessage = getResources().getString(R.string.Error_Code_400);
                    } else if (response.statusCode == 500) {
                        errorMessage = getResources().getString(R.string.Error_Code_500);
                    }
                    txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + response.statusCode + "\n" + errorMessage);
                    toast.show();
                }
                Log.i("Error", errorMessage);
                error.printStackTrace();
            }
        });
        System.setProperty("http.keepAlive", "false");
        // One attempt with Volley's default timeout, so a slow server ends in the timeout toast
        // rather than a repeated GET.
        getdataUploadDocumentList.setRetryPolicy(
                new DefaultRetryPolicy(
                        DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(getdataUploadDocumentList);
    }
}
