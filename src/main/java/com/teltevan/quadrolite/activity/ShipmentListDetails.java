/*
 * Shows the details of one shipment for the signed-in driver, with its notes, and lets the driver
 * open an active row's orders. onCreate reads theme, language, mode and driver credentials from
 * the Realm settings row with id 1, then picks the layout and locale and builds the shared notice
 * toast view and the waiting dialog. Each onResume, and each refresh tap, reads the shipment from
 * the intent and starts two Retrofit calls, one for detail rows and one for notes, behind the
 * waiting dialog. Their callbacks fill the list, show or hide the notes button, or show an error
 * toast; a 403 from either runs logout, which cancels both calls, blanks the stored credentials
 * and opens Login. onDestroy cancels the calls, hides the dialog and closes Realm.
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
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltevan.quadrolite.R;
import com.teltevan.quadrolite.adapter.ShipmentListDetails_Adaptor;
import com.teltevan.quadrolite.adapter.ShipmentNotes_Adaptor;
import com.teltevan.quadrolite.database.DbProperties;
import com.teltevan.quadrolite.helper.App_Data;
import com.teltevan.quadrolite.helper.RealmManager;
import com.teltevan.quadrolite.helper.RecyclerTouchListener;
import com.teltevan.quadrolite.model.ShipmentListDetails_Data;
import com.teltevan.quadrolite.model.ShipmentNote_Data;
import com.teltevan.quadrolite.network.OmdbService;
import com.teltevan.quadrolite.network.ServiceGenerator;
import com.teltevan.quadrolite.network.TestServiceGenerator;
import com.github.aakira.expandablelayout.ExpandableLayout;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.Utils;

import io.realm.Realm;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class ShipmentListDetails extends Activity implements Animation.AnimationListener {

    ImageView btnBack, btnRefresh, imgNotice, imgDialog;

    TextView txtDriverName, txtShipmentNo, txtNotice, txtDialog, txtShipmentlistDetailsTitle;

    /**
     * Notice toast view inflated once in onCreate; the callbacks write their icon and error text
     * into it before showing a toast.
     */
    View Notice;

    Vibrator vib;

    OmdbService omdbService;

    RecyclerView lvShipmentDetails;
    RecyclerTouchListener shipmentDetailsTouchListener;

    ShipmentListDetails_Adaptor adaptor;

    ShipmentNotes_Adaptor adaptorShipmentNotes;

    DbProperties dbProperties;

    Realm realm;

    Animation animMove, animBlink;

    Dialog dialogWaiting;

    App_Data serviceUrl;

    Button btnShipmentNotes;

    /**
     * errorMessage is shared by both callbacks and by each failure branch; each branch sets it
     * again before use.
     */
    String errorMessage, appMode, theme, selectedLanguage, userApiKey;

    String ShipmentNo, Action, ShipmentID, IsClickable, driverID, driverName, Company, ShipmentDetailsID, TAG, value, state;

    /**
     * Maps an adapter position to whether that row's expandable layout was last open. It is
     * cleared on each onResume because the list is rebuilt there.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();

    /**
     * Holds the expandable layout of the row tapped most recently.
     */
    ExpandableLinearLayout expandableLayoutTest;

    /**
     * Both calls are kept in fields so that logout and onDestroy can cancel them.
     */
    Call<ArrayList<ShipmentNote_Data>> shipmentNotesCall;

    Call<ArrayList<ShipmentListDetails_Data>> shipmentListDetailsCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Realm.init must run before any Realm instance is opened. The default instance opened
        // here is closed in onDestroy.
        Realm.init(this.getApplicationContext());
        RealmManager.initializeRealmConfig();
        realm = Realm.getDefaultInstance();
        // executeTransaction runs synchronously on this thread, so the fields below are set before
        // setContentView and the locale code read them. A transaction is needed because
        // createObject writes.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DbProperties dbProperties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();

                if (dbProperties != null) {
                    theme = dbProperties.getTheme();
                    selectedLanguage = dbProperties.getSelectedLanguage();
                    appMode = dbProperties.getAppMode();
                    driverName = dbProperties.getDriverName();
                    driverID = String.valueOf(dbProperties.getDriverId());
                    userApiKey = dbProperties.getDriverApiKey();
                } else {
                    // On first run the row with id 1 is created empty. theme, selectedLanguage and
                    // appMode then stay null, so the v2 layout, the device locale and the live
                    // service are used.
                    ShipmentListDetails.this.dbProperties = realm.createObject(DbProperties.class, 1);
                }
            }
        });

        // Only the exact value "old" picks the old layout; null or any other value gives the v2
        // layout.
        if (theme != null && theme.equals("old")) {
            setContentView(R.layout.shipmentlistdetails);
        } else {
            setContentView(R.layout.shipmentlistdetails_v2);
        }

        // Without a saved language, the device default locale is applied again. Strings fetched
        // through getResources after this point, such as the titles set in onResume, use the
        // chosen locale.
        if (selectedLanguage == null) {

            Locale locale = Locale.getDefault();
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());

        } else {
            Locale locale = new Locale(selectedLanguage);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnRefresh = (ImageView) findViewById(R.id.btnRefresh);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refresh calls onResume directly. It reads the extras again, rebuilds the service
                // and adapter, replaces the touch listener and enqueues both calls once more.
                onResume();
            }
        });

        animMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
        animMove.setAnimationListener(this);

        animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        animBlink.setAnimationListener(this);

        // Inflated into a separate view that no window holds, so it can serve as a toast's view.
        // All error toasts from the callbacks reuse this one view.
        Notice = getLayoutInflater().inflate(R.layout.toast_notice, (ViewGroup) findViewById(R.id.layoutNotice));

        vib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        txtNotice = (TextView) Notice.findViewById(R.id.txtNotice);
        imgNotice = (ImageView) Notice.findViewById(R.id.imgNotice);

        dialogWaiting = new Dialog(this);
        dialogWaiting.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWaiting.setContentView(R.layout.dialog_waiting);
        // Not cancelable, so the user cannot dismiss it while the requests run; only
        // hideWaitingDialog closes it.
        dialogWaiting.setCancelable(false);
        // The animations start on every show, so they run again each time the dialog reappears
        // after a refresh.
        dialogWaiting.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {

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

        // The keyboard is kept hidden and the screen kept on while this screen is in front.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ShipmentNo = getIntent().getStringExtra("ShipmentNo");
        ShipmentID = getIntent().getStringExtra("ShipmentID");
        IsClickable = getIntent().getStringExtra("IsClickable");

        txtDriverName = (TextView) findViewById(R.id.txtDriverName);
        txtDriverName.setText(getResources().getString(R.string.Driver_Name) + " : " + driverName);

        txtShipmentNo = (TextView) findViewById(R.id.txtShipmentNo);
        txtShipmentNo.setText(getResources().getString(R.string.Shipment) + " : " + ShipmentNo);

        TAG = ShipmentList.class.getSimpleName();

        txtShipmentlistDetailsTitle = (TextView) findViewById(R.id.txtTitle);
        txtShipmentlistDetailsTitle.setText(getResources().getString(R.string.Shipment_Details));

        serviceUrl = new App_Data();

        btnShipmentNotes = (Button) findViewById(R.id.btnShipmentNotes);

        // Test mode uses TestServiceGenerator and labels the screen "Test"; any other mode, null
        // included, uses ServiceGenerator.
        if (appMode != null && appMode.equals("test")) {

            TextView txtAppMode = (TextView) findViewById(R.id.txtAppMode);
            txtAppMode.setText("Test");
            omdbService = TestServiceGenerator.createService(OmdbService.class);
        } else {

            omdbService = ServiceGenerator.createService(OmdbService.class);
        }

        // Both requests carry the same driver id, shipment id and API key. They run concurrently,
        // and their callbacks come back on the main thread in either order.
        shipmentListDetailsCall = omdbService.GetShipmentListDetails(driverID, ShipmentID, userApiKey);
        shipmentListDetailsCall.enqueue(shipmentListDetailsCallBack);

        shipmentNotesCall = omdbService.GetShipmentNotes(driverID, ShipmentID, userApiKey);
        shipmentNotesCall.enqueue(shipmentNotesCallBack);

        // Each callback hides the dialog, so whichever response arrives first closes it. For
        // example, if the notes come back before the details, the list stays empty behind a closed
        // dialog until the details callback runs.
        showWaitingDialog();

        // A new empty list backs the adapter until the details response replaces it.
        shipmentDetailsList = new ArrayList<>();
        expandState.clear();

        lvShipmentDetails = (RecyclerView) findViewById(R.id.lvShipmentDetails);
        adaptor = new ShipmentListDetails_Adaptor(shipmentDetailsList, theme);
        lvShipmentDetails.setHasFixedSize(true);
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getApplicationContext());
        lvShipmentDetails.setLayoutManager(verticalLayoutManager);
        lvShipmentDetails.setItemAnimator(new DefaultItemAnimator());
        lvShipmentDetails.setAdapter(adaptor);

        // Removing the listener added by the previous onResume keeps only one attached, so a tap
        // is not handled twice after a resume or a refresh.
        lvShipmentDetails.removeOnItemTouchListener(shipmentDetailsTouchListener);
        lvShipmentDetails.addOnItemTouchListener(shipmentDetailsTouchListener = new RecyclerTouchListener(getApplicationContext(), lvShipmentDetails, new RecyclerTouchListener.ClickListener() {

            public void onClick(View itemView, final int position) {

                // The caller passes IsClickable as the string "true" to allow taps. Any other
                // value shows a toast asking the driver to finish another shipment first.
                if (IsClickable.equals("true")) {

                    // Reads the shipmentDetailsList field, which the details callback points at
                    // the list behind the current adapter, so the position matches the row tapped.
                    ShipmentListDetails_Data shipmentListDetails_data = shipmentDetailsList.get(position);

                    // Final locals shadow the fields of the same names so the click listener below
                    // captures this row's values.
                    final String state = String.valueOf(shipmentListDetails_data.getStatus());
                    final String ShipmentDetailsID = String.valueOf(shipmentListDetails_data.getShipmentDetailsID());
                    final String Company = shipmentListDetails_data.getCompany();
                    final String Action = shipmentListDetails_data.getAction();

                    // An explicit false for free selection forces the row to count as active. For
                    // null or true, the row's own ActiveorPassive value decides. For example,
                    // AllowFreeSelection false with ActiveorPassive "Passive" still expands.
                    if (shipmentListDetails_data.getAllowFreeSelection() != null && shipmentListDetails_data.getAllowFreeSelection().equals(false)) {
                        value = "Active";

                    } else {

                        value = shipmentListDetails_data.getActiveorPassive();

                    }

                    // Rows whose value is not exactly "Active" ignore the tap.
                    if (value.equals("Active")) {

                        expandableLayoutTest = (ExpandableLinearLayout) itemView.findViewById(R.id.expandableLayoutTest);

                        expandableLayoutTest.setInterpolator(Utils.createInterpolator(Utils.ACCELERATE_DECELERATE_INTERPOLATOR));
                        // Restores the saved open state before onClickButton toggles it. On a
                        // first tap, position 3 reads false, so setExpanded(false) runs, then
                        // toggle opens it and onPreOpen stores true for 3.
                        expandableLayoutTest.setExpanded(expandState.get(position));
                        // The listener keeps expandState in step with the layout, so the next tap
                        // on the same position starts from the right state.
                        expandableLayoutTest.setListener(new ExpandableLayoutListenerAdapter() {

                            @Override
                            public void onPreOpen() {
                                expandState.put(position, true);
                            }

                            @Override
                            public void onPreClose() {
                                expandState.put(position, false);

                            }
                        });

                        // A click on the expanded area opens OrderList with this row's captured
                        // values plus the driver data and language loaded in onCreate.
                        expandableLayoutTest.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intentOrderList = new Intent(getApplicationContext(), OrderList.class);
                                intentOrderList.putExtra("ShipmentNo", ShipmentNo);
                                intentOrderList.putExtra("Action", Action);
                                intentOrderList.putExtra("Company", Company);
                                intentOrderList.putExtra("DriverName", driverName);
                                intentOrderList.putExtra("ShipmentDetailsID", ShipmentDetailsID);
                                intentOrderList.putExtra("driverID", driverID);
                                intentOrderList.putExtra("userApiKey", userApiKey);
                                intentOrderList.putExtra("selectedLanguage", selectedLanguage);
                                intentOrderList.putExtra("state", state);
                                startActivity(intentOrderList);
                            }
                        });

                        onClickButton(expandableLayoutTest);
                    }
                } else {

                    Toast.makeText(getApplicationContext(), getString(R.string.YouhaveanothershipmentwhichisnotcompletedyetPleasecompleteitfirst), Toast.LENGTH_SHORT).show();
                }
            }

            public void onLongClick(View view, int postion) {
            }
        }));
    }

    private retrofit2.Callback<ArrayList<ShipmentListDetails_Data>> shipmentListDetailsCallBack = new retrofit2.Callback<ArrayList<ShipmentListDetails_Data>>() {
        @Override
        public void onResponse(Call<ArrayList<ShipmentListDetails_Data>> call, Response<ArrayList<ShipmentListDetails_Data>> response) {

            // On success the body replaces the list. The old adapter still holds the previous list
            // object, so a new adapter is built and set.
            if (response.isSuccessful()) {

                shipmentDetailsList.clear();
                shipmentDetailsList = response.body();
                Log.d("Response", response.toString());
                adaptor = new ShipmentListDetails_Adaptor(shipmentDetailsList, theme);
                lvShipmentDetails.setAdapter(adaptor);
                adaptor.notifyDataSetChanged();
                hideWaitingDialog();

            } else {

                imgNotice.setImageResource(R.drawable.toast_image_false);
                txtNotice.setText(R.string.Connection_Failed);
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 50);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(Notice);

                // Codes not listed show the unknown-error text.
                errorMessage = getResources().getString(R.string.Unknown_Error);
                // Each listed status code picks its message. A 403 also runs logout before the
                // toast below is shown.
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

                hideWaitingDialog();
                // For example, a 500 response shows the Error_Status text, then ": 500", then the
                // Error_Code_500 message on the next line.
                txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + response.code() + "\n" + errorMessage);
                toast.show();
                Log.d("Response Unsuccessful", errorMessage);
            }
        }

        @Override
        public void onFailure(Call<ArrayList<ShipmentListDetails_Data>> call, Throwable t) {

            // The calls onDestroy cancels end here too, after the screen is gone: nothing to show.
            if (call.isCanceled()) {
                return;
            }

            imgNotice.setImageResource(R.drawable.toast_image_false);
            txtNotice.setText(R.string.Connection_Failed);
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 50);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(Notice);

            // SocketTimeoutException is a subclass of IOException, so it must be tested first to
            // get the timeout message. Any other throwable shows no toast and only reaches the
            // final hide.
            if (t instanceof SocketTimeoutException) {

                errorMessage = getResources().getString(R.string.Request_Timeout);
                hideWaitingDialog();
                // The details timeout text starts with the Shipment_Details title so the driver
                // can tell which request timed out.
                txtNotice.setText(getResources().getString(R.string.Shipment_Details) + "\n" + getResources().getString(R.string.Error_Status) + ": \n" + errorMessage);
                toast.show();
                Log.d("Response Unsuccessful", txtNotice.getText().toString());
            } else if (t instanceof IOException) {

                errorMessage = getResources().getString(R.string.Failed_to_Connect_Server);
                hideWaitingDialog();
                txtNotice.setText(getResources().getString(R.string.Error_Status) + ": \n" + errorMessage);
                toast.show();
                Log.d("Response Unsuccessful", txtNotice.getText().toString());
            }

            hideWaitingDialog();
        }
    };

    private retrofit2.Callback<ArrayList<ShipmentNote_Data>> shipmentNotesCallBack = new retrofit2.Callback<ArrayList<ShipmentNote_Data>>() {
        @Override
        public void onResponse(Call<ArrayList<ShipmentNote_Data>> call, Response<ArrayList<ShipmentNote_Data>> response) {

            // The notes button is shown only for a non-null, non-empty body; a null or empty body
            // hides it.
            if (response.isSuccessful()) {

                shipmentNotesList = response.body();

                if (shipmentNotesList != null) {

                    if (shipmentNotesList.size() > 0) {

                        ShipmentNoteButtonVisibility("true");
                    } else {

                        ShipmentNoteButtonVisibility("false");
                    }
                } else {

                    ShipmentNoteButtonVisibility("false");
                }

                Log.d("Response", response.toString());

                // The notes adapter is built even for a null body and kept in a field. The notes
                // dialog's onShow sets it on its list later.
                adaptorShipmentNotes = new ShipmentNotes_Adaptor(ShipmentListDetails.this, shipmentNotesList);
                hideWaitingDialog();
            } else {

                // A failed notes request hides the button, so the notes dialog cannot open with no
                // adapter built in this round.
                ShipmentNoteButtonVisibility("false");

                imgNotice.setImageResource(R.drawable.toast_image_false);
                txtNotice.setText(R.string.Connection_Failed);
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 50);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(Notice);

                errorMessage = getResources().getString(R.string.Unknown_Error);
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

                hideWaitingDialog();
                // The ShipmentNotes title leads the text so this toast differs from the details
                // error toast.
                txtNotice.setText(getResources().getString(R.string.ShipmentNotes) + "\n" + getResources().getString(R.string.Error_Status) + ": " + response.code() + "\n" + errorMessage);
                toast.show();
                Log.d("Response Unsuccessful", errorMessage);
            }
        }

        @Override
        public void onFailure(Call<ArrayList<ShipmentNote_Data>> call, Throwable t) {

            if (call.isCanceled()) {
                return;
            }

            imgNotice.setImageResource(R.drawable.toast_image_false);
            txtNotice.setText(R.string.Connection_Failed);
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 50);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(Notice);

            // The timeout case is checked before IOException for the same subclass reason as in
            // the details callback.
            if (t instanceof SocketTimeoutException) {

                errorMessage = getResources().getString(R.string.Request_Timeout);
                hideWaitingDialog();
                txtNotice.setText(getResources().getString(R.string.Error_Status) + ": \n" + errorMessage);
                toast.show();
                Log.d("Response Unsuccessful", txtNotice.getText().toString());
            } else if (t instanceof IOException) {

                errorMessage = getResources().getString(R.string.Failed_to_Connect_Server);
                hideWaitingDialog();
                txtNotice.setText(getResources().getString(R.string.Error_Status) + ": \n" + errorMessage);
                toast.show();
                Log.d("Response Unsuccessful", txtNotice.getText().toString());
            }

            hideWaitingDialog();
        }
    };

    /**
     * The isShowing checks make both methods safe to call repeatedly. Two callbacks and onDestroy
     * all call hide, and only the first call dismisses.
     */
    private void showWaitingDialog() {

        if (!dialogWaiting.isShowing()) {

            dialogWaiting.show();
        }
    }

    private void hideWaitingDialog() {

        if (dialogWaiting.isShowing()) {
            dialogWaiting.dismiss();
        }
    }

    /**
     * The three animation callbacks are empty. They exist because this activity is registered as
     * the listener of both waiting-dialog animations.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * toggle opens a collapsed layout and closes an open one. The ExpandableLayoutListenerAdapter
     * set above records each change in expandState.
     */
    private void onClickButton(ExpandableLayout expandableLayout) {
        expandableLayout.toggle();
    }

    /**
     * Posts a notification that opens Welcome with CLEAR_TOP through a one-shot pending intent. It
     * uses id 0, so a later call replaces an earlier notification. The vibration pattern
     * alternates delay and vibration: wait 500 ms, vibrate 500 ms, wait 500 ms, vibrate 500 ms.
     */
    private void sendNotification(String title, String text) {
        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(this, Welcome.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setVibrate(new long[]{500, 500, 500, 500})
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, mBuilder.build());
    }

    @Override
    public void onBackPressed() {
        // The back key is handled in onKeyDown
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 means only the first key-down event opens the dialog, so holding the
        // key does not stack dialogs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            try {

                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getResources().getString(R.string.Do_you_want_to_leave_the_program))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();

                                // YES sends the user to the home screen without finishing this
                                // activity, so its task stays in the background.
                                Intent intentHOME = new Intent(Intent.ACTION_MAIN);
                                intentHOME.addCategory(Intent.CATEGORY_HOME);
                                intentHOME.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intentHOME);
                            }
                        })

                        .setNegativeButton(getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {

                            // NO does nothing extra, because an AlertDialog button dismisses the
                            // dialog on its own.
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
                // The super result is returned after the dialog is shown. Since onBackPressed is
                // empty, default back handling does not close this screen.
                return super.onKeyDown(keyCode, event);
            } catch (IllegalStateException e) {

                // If building or showing the dialog throws IllegalStateException, the key is
                // reported as handled.
                e.printStackTrace();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void logout() {

        // Both calls carry the same stale key; cancelling them keeps the other 403 from opening
        // a second Login.
        shipmentListDetailsCall.cancel();
        shipmentNotesCall.cancel();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                // Reads the settings row again inside this transaction and stores it in the field.
                dbProperties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();

                if (dbProperties != null) {

                    // The credentials are blanked rather than the row deleted, so theme, language
                    // and mode survive. The next onCreate reads a driver id of 0, which becomes
                    // "0".
                    dbProperties.setUserId(0);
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
        Toast toastSuccess = new Toast(getApplicationContext());
        toastSuccess.setGravity(Gravity.BOTTOM, 0, 50);
        toastSuccess.setDuration(Toast.LENGTH_SHORT);
        toastSuccess.setView(Notice);
        toastSuccess.show();

        ((Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);

        // Login is started on top of this screen, which is not finished here.
        startActivity(new Intent(ShipmentListDetails.this, Login.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops both calls, set together in onResume, from reaching a destroyed screen
        // with their callbacks.
        if (shipmentListDetailsCall != null) {

            shipmentListDetailsCall.cancel();
            shipmentNotesCall.cancel();
        }
        // The waiting dialog's window must not outlive the screen.
        hideWaitingDialog();

        // Closes the Realm instance opened in onCreate.
        realm.close();
    }

    /**
     * Only the exact strings "true" and "false" change the button; any other string leaves it as
     * it is.
     */
    private void ShipmentNoteButtonVisibility(String ShowOrHide) {
        switch (ShowOrHide) {
            case "true":

                btnShipmentNotes.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams paramsTrue = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so these are 10 px margins on the left, right and
                // bottom.
                paramsTrue.setMargins(10, 0, 10, 10);
                btnShipmentNotes.setLayoutParams(paramsTrue);

                // A new listener is set on each visible call, replacing the one set before.
                btnShipmentNotes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Each click builds a new dialog. onShow attaches the notes adapter stored
                        // by the latest successful notes response.
                        final Dialog dialogShipmentNotes = new Dialog(ShipmentListDetails.this);
                        dialogShipmentNotes.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogShipmentNotes.setContentView(R.layout.dialog_shipmentnotelist);
                        dialogShipmentNotes.setCancelable(true);
                        dialogShipmentNotes.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(DialogInterface arg0) {

                                final ListView lvShipmentNotes = (ListView) dialogShipmentNotes.findViewById(R.id.lvShipmentNotes);
                                lvShipmentNotes.setAdapter(adaptorShipmentNotes);
                                adaptorShipmentNotes.notifyDataSetChanged();
                            }
                        });

                        dialogShipmentNotes.show();
                    }
                });

                break;
            case "false":

                // INVISIBLE alone would keep the button's space. The 0×0 layout params also make
                // it take no room.
                btnShipmentNotes.setVisibility(View.INVISIBLE);

                LinearLayout.LayoutParams paramsFalse = new LinearLayout.LayoutParams(0, 0);
                btnShipmentNotes.setLayoutParams(paramsFalse);
                break;
        }
    }

    /**
     * Shared by onResume, the details callback and the row click handler. The callback points it
     * at each new response body.
     */
    private ArrayList<ShipmentListDetails_Data> shipmentDetailsList;
    /**
     * Set only by the notes callback; it may be null when the response body is null.
     */
    private ArrayList<ShipmentNote_Data> shipmentNotesList;
}
