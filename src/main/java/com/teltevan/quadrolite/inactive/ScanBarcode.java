/*
 * Shows the barcodes of one shipment in three tabs (all, scanned, unscanned). The barcodes are
 * read from a local SQLite table keyed by shipment number. From here the driver can open the
 * barcode reader screen or report the shipment as completed. onCreate reads the intent extras and
 * uses appModeTable to choose the test or live base URL; it then builds the dialogs and tabs, and
 * calls getDatas to insert rows when the shipment has none. onResume reloads the three lists from
 * the table each time the screen comes back, so rows written elsewhere show up. Completion runs
 * through a permission check, a location read, the complete dialog and a Volley PUT; on success
 * the send time is recorded and the shipment's barcode rows are deleted.
 */
package com.teltevan.quadrolite.inactive;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltevan.quadrolite.R;
import com.teltevan.quadrolite.activity.Login;
import com.teltevan.quadrolite.helper.AppController;
import com.teltevan.quadrolite.helper.App_Data;
import com.teltevan.quadrolite.helper.GPSTracker;
import com.teltevan.quadrolite.model.ScanBarcode_Data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements AnimationListener so that animMove and animBlink report to this activity; none of the
 * three callbacks does any work.
 */
public class ScanBarcode extends AppCompatActivity implements Animation.AnimationListener {

    TabHost tabs;
    TabHost.TabSpec tab1;
    TabHost.TabSpec tab2;
    TabHost.TabSpec tab3;

    TextView title, title2,title3;

    RecyclerView rvLeftTab;
    RecyclerView rvCenterTab;
    RecyclerView rvRightTab;

    /**
     * ListAll holds every row of the shipment, and ListScanned and ListUnScanned hold the same
     * objects split by scanStatus. A status change made on an element is therefore seen through
     * ListAll and through one of the sub lists.
     */
    ArrayList<ScanBarcode_Data> ListAll;
    ArrayList<ScanBarcode_Data> ListScanned;
    ArrayList<ScanBarcode_Data> ListUnScanned;

    /**
     * Each adapter is given its list once, here in onCreate. onResume refills those same list
     * objects in place and never replaces them, so the adapters keep pointing at current data.
     */
    ScanBarcode_Adapter adapterLeftTab;
    ScanBarcode_Adapter adapterCenterTab;
    ScanBarcode_Adapter adapterRightTab;

    String driverID;
    String ShipmentDetailsID;
    String selectedLanguage;
    String sendDate;
    String strDateTime;
    /**
     * barcodeControl compares each unscanned barcode against this value; onResume replaces null
     * with a single space.
     */
    String barcodeResult;
    /**
     * Holds "1" after getDatas finds at least one row for the shipment, otherwise "0"; only the
     * exact text "1" skips the inserts.
     */
    String SqliteDataControl;

    GPSTracker gps;

    Date NowDate;
    /**
     * These formats are created anew in the complete dialog's onShow, so they use the locale that
     * is set when the dialog opens.
     */
    SimpleDateFormat DateTimeFormat;
    SimpleDateFormat DateTimeSendFormat;
    SimpleDateFormat ThisPhoneGMTFormat;

    //componentler
    ImageView btnBack;
    ImageView btnRefresh;

    Button btnScanButton;
    Button btnBarcodeComplete;

    /**
     * dialogWaiting cannot be cancelled and covers the network call; dialogComplete can be
     * cancelled and finds and wires its views again each time it is shown.
     */
    Dialog dialogWaiting, dialogComplete;
    Button btnNow, btnChangeTime;

    TextView txtLocation, txtDateTime;
    TextView txtDialog, txtNotice;
    ImageView imgNotice;
    ImageView imgDialog;

    Vibrator vib;

    String setDataUrl;
    String userApiKey;

    /**
     * Both stay 0 until getLocation runs; the complete button opens the dialog only when both are
     * nonzero.
     */
    double latitude = 0, longitude = 0;

    String appMode;
    String ShipmentNo;
    /**
     * The phone's time zone text from the "z" pattern; it is appended to the compact send date in
     * the actionDate parameter.
     */
    String ThisPhoneGMT;

    Animation animMove;
    Animation animBlink;

    App_Data serviceUrl;

    /**
     * One inflated toast layout reused by most toasts on this screen; txtNotice and imgNotice
     * point into it, so each toast overwrites the text and image of the one before.
     */
    View Notice;
    //ACTIVITY CREATE***************************************************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //dil eklentisi, configuration
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_barcode);
        gps = new GPSTracker(this);

        // equals is called on this extra, so the starting intent must supply it. An empty string
        // keeps the device default locale; any other value, for example "hu", becomes a Locale for
        // the base resources, which later getString calls then use.
        selectedLanguage = getIntent().getStringExtra("selectedLanguage");

        if (selectedLanguage.equals("")) {
            Locale myLocale = Locale.getDefault();
            Locale.setDefault(myLocale);
            Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Locale myLocale = new Locale(selectedLanguage);
            Locale.setDefault(myLocale);
            Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        //variable aktarimi
        ShipmentNo = getIntent().getStringExtra("ShipmentNo");
        userApiKey = getIntent().getStringExtra("userApiKey");
        driverID = getIntent().getStringExtra("driverID");
        ShipmentDetailsID = getIntent().getStringExtra("ShipmentDetailsID");
        serviceUrl=new App_Data();

        //appMode kontrolu
        SQLiteDatabase sqdb = openOrCreateDatabase("data", MODE_PRIVATE, null);
        sqdb.execSQL("create table if not exists appModeTable(ID int,appMode varchar);");

        try {
            Cursor c = sqdb.rawQuery("select * from appModeTable where ID=1;", null);
            try {
                c.moveToFirst();
                appMode = c.getString(1);
            } finally {
                c.close();
            }
        } catch (Exception e) {
        }
        sqdb.close();

        if (appMode == null)
            appMode = " ";

        // Only the exact lowercase "test" selects the test base URL and shows the Test label; any
        // other value, including " " or "Test", uses the live URL.
        if (appMode.equals("test")) {
            TextView txtAppMode = (TextView) findViewById(R.id.txtAppMode);
            txtAppMode.setText("Test");
            setDataUrl = serviceUrl.getTestServiceUrl() + "ShipmentDetail?";
        }
        else {
            setDataUrl = serviceUrl.getServiceUrl() + "ShipmentDetail?";
        }
        //getWindow ve Activity Ayarlari
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().hide();
        //componentler
        btnBack = (ImageView)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnRefresh = (ImageView)findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls onResume directly, which reloads the lists from SQLite and updates the tab
                // counts; super.onResume runs again as part of it.
                onResume();
            }
        });

        animMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
        animMove.setAnimationListener(this);
        animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        animBlink.setAnimationListener(this);

        Notice = getLayoutInflater().inflate(R.layout.toast_notice,(ViewGroup) findViewById(R.id.layoutNotice));

        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        txtNotice = (TextView)Notice.findViewById(R.id.txtNotice);
        imgNotice = (ImageView)Notice.findViewById(R.id.imgNotice);

        dialogWaiting = new Dialog(ScanBarcode.this);
        dialogWaiting.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWaiting.setContentView(R.layout.dialog_waiting);
        dialogWaiting.setCancelable(false);
        // onShow runs on every show, so the view lookups and both animations restart each time the
        // dialog appears.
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

        // Almost all the completion logic lives in this onShow, because btnNow and the other views
        // exist only after the dialog content is shown.
        dialogComplete = new Dialog(ScanBarcode.this);
        dialogComplete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogComplete.setContentView(R.layout.dialog_complete);
        dialogComplete.setCancelable(true);
        dialogComplete.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                txtDateTime = (TextView) dialogComplete.findViewById(R.id.txtDateTime);
                btnNow = (Button) dialogComplete.findViewById(R.id.btnNow);
                btnChangeTime = (Button) dialogComplete.findViewById(R.id.btnChangeTime);
                txtLocation = (TextView) dialogComplete.findViewById(R.id.txtLocation);


                // Shows the coordinates stored by getLocation just before the complete button
                // opened this dialog.
                txtLocation.setText(getResources().getString(R.string.Your_Location_is) + " - \nLat: " + latitude + "\nLong: " + longitude);

                // A language of "hu" gets the year-first display pattern; every other language
                // gets day-first. Only the display differs, because the server gets
                // DateTimeSendFormat.
                if(selectedLanguage.equals("hu")){
                    DateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                }else {
                    DateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                }
                // The send format has no separators; the zone text from the "z" pattern is
                // appended to it before encoding.
                DateTimeSendFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                ThisPhoneGMTFormat = new SimpleDateFormat( "z");
                NowDate = new Date();
                ThisPhoneGMT = ThisPhoneGMTFormat.format(NowDate);

                NowDate = new Date();
                txtDateTime.setText(DateTimeFormat.format(NowDate));

                // Only warns when unscanned barcodes remain; completing the shipment is not
                // blocked.
                if (! ListUnScanned.isEmpty()){
                    imgNotice.setImageResource(R.drawable.toast_image_warning);
                    txtNotice.setText(R.string.UnScannedBarcodeAvailable);

                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER, 0, 50);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(Notice);
                    toast.show();
                }

                btnNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sent time is taken at the tap, not from the time shown when the
                        // dialog opened. strDateTime keeps the displayed text but is not put into
                        // the request.
                        NowDate = new Date();
                        strDateTime = txtDateTime.getText().toString();
                        sendDate = DateTimeSendFormat.format(NowDate);

                        showWaitingDialog();

                        //html request olusturma
                        StringRequest strReq = new StringRequest(Request.Method.PUT,
                                setDataUrl + "driverId=" + driverID + "&shipmentDetailId=" + ShipmentDetailsID
                                        + "&state=3&actionDate=" + Uri.encode(sendDate + ThisPhoneGMT)
                                        + "&longtitude=" +longitude
                                        + "&latitude=" + latitude + "&apiKey=" + userApiKey
                                ,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Volley calls this only for a successful response; the
                                        // body is just logged, and the success toast is shown
                                        // before the local cleanup.
                                        Log.d("Response", response);
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Successful_This_Order_Completed), Toast.LENGTH_SHORT).show();

                                        SQLiteDatabase sqdb = openOrCreateDatabase("data", MODE_PRIVATE, null);
                                        // actionID is the primary key, so a second insert with ID
                                        // 1 would be rejected; the delete first makes sure exactly
                                        // one row holds the latest sendDate.
                                        sqdb.execSQL("create table if not exists TimeControl(actionID int PRIMARY KEY,date varchar);");
                                        try {sqdb.execSQL("delete from TimeControl where actionID =1;");} catch (Exception e) {
                                        }
                                        try {sqdb.execSQL("insert into TimeControl values(1,'" + sendDate + "');");} catch (Exception e) {
                                        }
                                        sqdb.close();

                                        SQLiteDatabase sqdbx = openOrCreateDatabase("data", MODE_PRIVATE, null);
                                        sqdbx.execSQL("create table if not exists barcodeList(ShipmentNo varchar,barcodeNo varchar,scanStatus varchar);");
                                        // Removes every barcode row for this shipment, so the next
                                        // onResume shows empty tabs with counts of (0). The next
                                        // getDatas, run when the activity is created again, would
                                        // insert the fixed rows again.
                                        try {sqdbx.execSQL("delete from barcodeList where ShipmentNo=?;", new Object[]{String.valueOf(ShipmentNo)});} catch (Exception e) {
                                        }
                                        sqdbx.close();


                                        // The waiting dialog is hidden only after both database
                                        // steps have finished.
                                        hideWaitingDialog();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Hidden first so that the blocking, non-cancelable dialog
                                        // never stays up after a failure.
                                        hideWaitingDialog();

                                        imgNotice.setImageResource(R.drawable.toast_image_false);
                                        txtNotice.setText(R.string.Connection_Failed);

                                        Toast toast = new Toast(getApplicationContext());
                                        toast.setGravity(Gravity.CENTER, 0, 50);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setView(Notice);


                                        NetworkResponse response = error.networkResponse;
                                        String message = getResources().getString(R.string.Unknown_Error);
                                        // No networkResponse means no HTTP status arrived. Exact
                                        // class checks then tell a timeout from a failed
                                        // connection, and any other error keeps Unknown_Error.
                                        if (response == null) {
                                            if (error.getClass().equals(TimeoutError.class)) {
                                                message = getResources().getString(R.string.Request_Timeout);
                                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                                message = getResources().getString(R.string.Failed_to_Connect_Server);
                                            }
                                            txtNotice.setText(message);
                                            toast.show();
                                        } else {
                                            // Codes not listed keep Unknown_Error but still show
                                            // their number; for example, a 502 shows the error
                                            // status label with ": 502" and then the unknown-error
                                            // text.
                                            if (response.statusCode == 404) {
                                                message = getResources().getString(R.string.Error_Code_404);
                                            } else if (response.statusCode == 401) {
                                                message = getResources().getString(R.string.Error_Code_401);
                                            } else if (response.statusCode == 403) {
                                                message = getResources().getString(R.string.Error_Code_403);
                                                // A 403 logs the user out and opens Login, and this
                                                // toast still shows its own 403 text afterwards.
                                                logout();
                                            } else if (response.statusCode == 400) {
                                                message = getResources().getString(R.string.Error_Code_400);
                                            } else if (response.statusCode == 500) {
                                                message = getResources().getString(R.string.Error_Code_500);
                                            }
                                            txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + response.statusCode + "\n" +message );
                                            toast.show();
                                        }
                                        Log.i("Error", message);
                                        error.printStackTrace();
                                    }
                                });
                        // Sets a process-wide system property that turns off HTTP keep-alive for
                        // HttpURLConnection before the request is queued.
                        System.setProperty("http.keepAlive", "false");
                        // Zero retries means one attempt with Volley's default timeout; a PUT that
                        // times out is not sent again.
                        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        AppController.getInstance().addToRequestQueue(strReq);

                        // These run right after the request is queued, without waiting for the
                        // reply; the listeners handle the result while the waiting dialog covers
                        // the wait.
                        gps.stopUsingGPS();
                        dialogComplete.cancel();
                    }
                });

                // Change Time only closes the dialog; nothing else is sent or changed.
                btnChangeTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogComplete.cancel();
                    }
                });
            }
        });

        btnBarcodeComplete = (Button) findViewById(R.id.btnBarcodeComplete);
        btnBarcodeComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns false after asking for any missing permissions. Nothing here resumes the
                // action once the user answers, so the button has to be tapped again.
                if (!checkAndRequestPermissions()) {return;}
                if(gps.canGetLocation()){
                    try {
                        getLocation();
                        // Both coordinates must be nonzero; a reading such as latitude 41.2 with
                        // longitude 0.0 counts as having no fix, so the lists reload and the GPS
                        // wait toast is shown instead.
                        if(latitude != 0 && longitude != 0){
                            dialogComplete.show();
                        }else {
                            onResume();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Please_Wait_GPS_Opening), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e) {
                        onResume();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Please_Wait_GPS_Opening), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // Runs when gps.canGetLocation() is false; the complete dialog is not opened.
                    gps.showSettingsAlert();
                }
            }
        });

        btnScanButton = (Button) findViewById(R.id.btnScanBarcode);
        btnScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkAndRequestPermissions()) {return;}
                // The reader screen gets the same identifying extras; onResume reloads the table
                // from SQLite when this screen comes back to the front.
                Intent intent = new Intent(getApplicationContext(), BarcodeReaderPage.class);
                intent.putExtra("ShipmentNo",ShipmentNo);
                intent.putExtra("driverID", driverID);
                intent.putExtra("userApiKey", userApiKey);
                intent.putExtra("selectedLanguage", selectedLanguage);
                intent.putExtra("ShipmentDetailsID", ShipmentDetailsID);
                startActivity(intent);

            }
        });
        //diger baslangic kodlari
        ListAll = new ArrayList<ScanBarcode_Data>();
        ListScanned = new ArrayList<ScanBarcode_Data>();
        ListUnScanned = new ArrayList<ScanBarcode_Data>();

        //TAB COMPONENT **********************************************************************************************  TAB COMPONENT//
        tabs = (TabHost) findViewById(R.id.tabs);
        rvLeftTab = (RecyclerView) findViewById(R.id.LeftTab);
        rvCenterTab = (RecyclerView) findViewById(R.id.CenterTab);
        rvRightTab = (RecyclerView) findViewById(R.id.RightTab);

        //tabhost ayarlari
        tabs.setup();

        // The order of the three addTab calls fixes the child indexes 0, 1 and 2 that the title
        // lookups and the tab change listener use.
        tab1 = tabs.newTabSpec("tag1");
        tab1.setContent(R.id.LeftTab);
        tab1.setIndicator(getResources().getString(R.string.All));
        tabs.addTab(tab1);

        tab2 = tabs.newTabSpec("tag2");
        tab2.setContent(R.id.CenterTab);
        tab2.setIndicator(getResources().getString(R.string.Scanned));
        tabs.addTab(tab2);

        tab3 = tabs.newTabSpec("tag3");
        tab3.setContent(R.id.RightTab);
        tab3.setIndicator(getResources().getString(R.string.UnScanned));
        tabs.addTab(tab3);

        //tab ayarlari
        title = (TextView) tabs.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        title2 = (TextView) tabs.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        title3 = (TextView) tabs.getTabWidget().getChildAt(2).findViewById(android.R.id.title);

        title.setTextColor(Color.parseColor("#ffffff"));
        title2.setTextColor(Color.parseColor("#ffffff"));
        title3.setTextColor(Color.parseColor("#ffffff"));

        title.setTextSize(11);
        title2.setTextSize(11);
        title3.setTextSize(11);
        //TAB COMPONENT **********************************************************************************************  TAB COMPONENT //

        adapterLeftTab = new ScanBarcode_Adapter(ListAll);
        adapterCenterTab = new ScanBarcode_Adapter(ListScanned);
        adapterRightTab = new ScanBarcode_Adapter(ListUnScanned);

        // Each RecyclerView needs its own LinearLayoutManager, because a layout manager cannot be
        // shared between views.
        rvLeftTab.setHasFixedSize(true);
        rvCenterTab.setHasFixedSize(true);
        rvRightTab.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        LinearLayoutManager llm2 = new LinearLayoutManager(this);
        LinearLayoutManager llm3 = new LinearLayoutManager(this);
        rvLeftTab.setLayoutManager(llm);
        rvCenterTab.setLayoutManager(llm2);
        rvRightTab.setLayoutManager(llm3);

        rvLeftTab.setItemAnimator(new DefaultItemAnimator());
        rvCenterTab.setItemAnimator(new DefaultItemAnimator());
        rvRightTab.setItemAnimator(new DefaultItemAnimator());

        rvLeftTab.setAdapter(adapterLeftTab);
        rvCenterTab.setAdapter(adapterCenterTab);
        rvRightTab.setAdapter(adapterRightTab);

        // Runs once during creation, before the first onResume, so rows it inserts appear on the
        // first display.
        getDatas();

        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String arg0) {
                // Resets all three tabs to the enabled background, then marks the selected one as
                // pressed. This runs only on a change, so the first tab keeps its layout
                // background until the user switches tabs.
                tabs.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.background_effect_enabled);
                tabs.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.background_effect_enabled);
                tabs.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.background_effect_enabled);
                tabs.getCurrentTabView().setBackgroundResource(R.drawable.background_effect_pressed);
            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared in place rather than replaced, because the adapters keep references to these
        // list objects.
        ListUnScanned.clear();
        ListScanned.clear();
        ListAll.clear();

        //sqliteden eklenenler listeye ekleniyor
        SQLiteDatabase sqdbx = openOrCreateDatabase("data", MODE_PRIVATE, null);
        sqdbx.execSQL("create table if not exists barcodeList(ShipmentNo varchar,barcodeNo varchar,scanStatus varchar);");
        try {
            // Column 1 is barcodeNo and column 2 is scanStatus. Only the exact text "Unscanned"
            // goes to the unscanned list and any other value counts as scanned. A null status
            // throws inside the loop, the outer catch swallows it, and the rows after it are not
            // loaded.
            Cursor c = sqdbx.rawQuery("select * from barcodeList where ShipmentNo=?;", new String[]{String.valueOf(ShipmentNo)});
            try {
                while (c.moveToNext()) {
                    ScanBarcode_Data order = new ScanBarcode_Data();

                    order.setBarcodeNo(c.getString(1));
                    order.setScanStatus(c.getString(2));
                    ListAll.add(order);
                    if (c.getString(2).equals("Unscanned")){
                        ListUnScanned.add(order);
                    }else {
                        ListScanned.add(order);
                    }
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
        }
        sqdbx.close();


        if (barcodeResult == null)
            barcodeResult = " ";

        // Setting the adapters again makes each RecyclerView rebind to the lists that were just
        // refilled.
        rvLeftTab.setAdapter(adapterLeftTab);
        rvCenterTab.setAdapter(adapterCenterTab);
        rvRightTab.setAdapter(adapterRightTab);

        // Each tab label shows its count; for example, four rows with one marked scanned give All
        // (4), Scanned (1) and UnScanned (3), with the labels in the selected language.
        title.setText(getResources().getString(R.string.All) + " ("+ ListAll.size() + ")");
        title2.setText(getResources().getString(R.string.Scanned) + " (" + ListScanned.size() + ")");
        title3.setText(getResources().getString(R.string.UnScanned) + " (" + ListUnScanned.size() + ")");
    }
    //get Barcodes
    private void getDatas() {
        // Creates the table if it does not exist, so the query below cannot fail for a missing
        // table on first use.
        SQLiteDatabase sqdbx = openOrCreateDatabase("data", MODE_PRIVATE, null);
        sqdbx.execSQL("create table if not exists barcodeList(ShipmentNo varchar,barcodeNo varchar,scanStatus varchar);");

        // The loop only checks whether any row exists; one matching row is enough to set the flag
        // to "1".
        SqliteDataControl="0";
        try {
            Cursor c = sqdbx.rawQuery("select * from barcodeList where ShipmentNo=?;", new String[]{String.valueOf(ShipmentNo)});
            try {
                while (c.moveToNext()) {
                    SqliteDataControl="1";
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
        }
        // shipment has no barcodes yet: store the fixed sample barcodes
        if(!SqliteDataControl.equals("1")){
            // The four inserts share one try, so a failure stops the rest, and the empty catch
            // leaves however many rows were already written.
            try {
                sqdbx.execSQL("insert into barcodeList values(?,'63903141','Unscanned');", new Object[]{String.valueOf(ShipmentNo)});
                sqdbx.execSQL("insert into barcodeList values(?,'39571293','Unscanned');", new Object[]{String.valueOf(ShipmentNo)});
                sqdbx.execSQL("insert into barcodeList values(?,'54723498','Unscanned');", new Object[]{String.valueOf(ShipmentNo)});
                sqdbx.execSQL("insert into barcodeList values(?,'M557','Unscanned');", new Object[]{String.valueOf(ShipmentNo)});
            } catch (Exception e) {}
        }
        sqdbx.close();
    }

    /**
     * Marks the unscanned entry whose barcode equals barcodeResult as Scanned and moves it to the
     * scanned list. The object itself stays in ListAll, so that list shows the new status as well.
     */
    private void barcodeControl() {

        for (ScanBarcode_Data order :
                ListUnScanned) {
            if (order.getBarcodeNo().equals(barcodeResult)) {
                order.setScanStatus("Scanned");
                ListScanned.add(order);
                ListUnScanned.remove(order);
            }
        }
    }

    /**
     * The isShowing check keeps the dialog from being shown twice when a show happens while it is
     * already up.
     */
    private void showWaitingDialog() {
        if (!dialogWaiting.isShowing()) {
            dialogWaiting.show();
        }
    }

    /**
     * Dismisses only a dialog that is showing, so the error and success paths can both call this
     * without checking first.
     */
    private void hideWaitingDialog() {
        if (dialogWaiting.isShowing()) {
            dialogWaiting.dismiss();
        }
    }
    //ANIMATION COMPONENT***********************************************************************************************************
    @Override
    public void onAnimationStart(Animation animation) {       }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The comparison with animMove has an empty body, so the end of an animation causes
        // nothing.
        if (animation == animMove){
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {    }
    //get latitude LONGITUDE
    private void getLocation(){
        latitude=gps.getLatitude();
        longitude=gps.getLongitude();
    }
    //logout
    private void logout() {
        SQLiteDatabase sqdb = openOrCreateDatabase("data", MODE_PRIVATE, null);
        sqdb.execSQL("create table if not exists currentUserData(ID int,userID int,driverID int,driverName varchar,phoneNumber varchar,driverPassword varchar,driverApiKey varchar,selectedLanguage varchar);");

        try {
            sqdb.execSQL("delete from currentUserData where ID =1;");
        } catch (Exception e) {
        }
        try {
            sqdb.execSQL("insert into currentUserData values(1,0,0,'','','','','');");
        } catch (Exception e) {
        }
        sqdb.close();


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

        // Gets its own Vibrator rather than using the vib field, so it works the same whichever
        // caller reaches it.
        Vibrator vibr = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibr.vibrate(500);

        Intent Login = new Intent(this, Login.class);
        startActivity(Login);
    }
    //permission check-Request
    private boolean checkAndRequestPermissions() {
        int permissionLOCATION = ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionLOCATION2 = ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionCAMERA = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);
        int WriteExternal = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionLOCATION != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionLOCATION2 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissionCAMERA != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (WriteExternal != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty())
        {
            // Requesting returns at once; the user's answer comes later, outside this method, so
            // false is returned for this tap.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),41);
            return false;
        }
        return true;
    }
    /**
     * The empty body makes the hardware back key do nothing; only btnBack closes this screen, by
     * calling finish.
     */
    @Override
    public void onBackPressed() {                   }
}
