/*
 * Shows the driver's active shipments fetched from a web service and opens a details screen for a
 * chosen one. onCreate reads theme, language and driver credentials from the Realm settings row
 * with id 1, then picks the layout, sets the locale and builds the waiting dialog and the notice
 * toast view. onResume picks the test or live service by app mode, enqueues the shipment request
 * with the driver id and key, and binds an empty list. The callback replaces that list with the
 * response and marks the first shipment not in status 2 as the one that may be opened, or it shows
 * an error toast and signs the driver out on 403. onDestroy cancels the pending request, dismisses
 * the dialog and closes Realm.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltevan.quadrolite.R;
import com.teltevan.quadrolite.adapter.ShipmentList_Adaptor;
import com.teltevan.quadrolite.database.DbProperties;
import com.teltevan.quadrolite.helper.App_Data;
import com.teltevan.quadrolite.helper.RealmManager;
import com.teltevan.quadrolite.model.ShipmentList_Data;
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

public class ShipmentList extends Activity implements Animation.AnimationListener
{
    ExpandableLinearLayout expandableLayoutTest;
    /**
     * Remembers, per list position, whether that row's expandable section was last opened;
     * positions never stored read as false, meaning collapsed. It is cleared in each onResume
     * because the list is rebuilt there.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();

    Dialog dialogWaiting;
    ImageView imgDialog;
    TextView txtDialog;

    private ArrayList<ShipmentList_Data> shipmentList;
    ShipmentList_Adaptor adaptor;
    ListView lvShipment;

    ImageView btnBack, btnRefresh;
    TextView txtShipmentlistTitle, txtDriverName;
    Animation animMove, animBlink;
    String driverName, driverID;
    String TAG;
    String appMode;
    String selectedLanguage;
    String errorMessage;
    /**
     * shipmentListCall holds the latest request so onDestroy can cancel it; each onResume replaces
     * it with a new call.
     */
    OmdbService omdbService;
    Call<ArrayList<ShipmentList_Data>> shipmentListCall;
    App_Data serviceUrl;
    String getDataUrl, setDataUrl, userApiKey;
    String getDataUrlMessages, setDataUrlMessages;
    String ShipmentNo, ShipmentID;
    /**
     * Position of the one not-yet-completed shipment that may be opened, or -1 when every shipment
     * has status 2 or the list is empty; set in onResponse.
     */
    int clickableElement;

    //Notice
    Vibrator vib;
    /**
     * One shared toast view: its image and text are rewritten before every error toast instead of
     * being inflated again.
     */
    View Notice;
    TextView txtNotice;
    ImageView imgNotice;

    Realm realm;
    DbProperties dbProperties;
    String theme;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Realm.init(getApplicationContext());
        RealmManager.initializeRealmConfig();
        realm = Realm.getDefaultInstance();
        // Runs synchronously on this thread, so the fields it sets are ready for the layout and
        // locale choice below. When row 1 is missing it is created with that key, and theme,
        // language, mode, name, driver id and key all stay null.
        realm.executeTransaction(new Realm.Transaction()
        {
            @Override
            public void execute(Realm realm)
            {
                DbProperties properties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();

                if (properties != null)
                {
                    theme = properties.getTheme();
                    selectedLanguage = properties.getSelectedLanguage();
                    appMode = properties.getAppMode();
                    driverName = properties.getDriverName();
                    driverID = String.valueOf(properties.getDriverId());
                    userApiKey = properties.getDriverApiKey();
                }
                else
                {
                    dbProperties = realm.createObject(DbProperties.class, 1);
                }
            }
        });
        // A null theme, as after the row is first created, or any value other than "old" selects
        // the v2 layout.
        if(theme != null && theme.equals("old"))
        {
            setContentView(R.layout.shipmentlist);
        }
        else
        {
            setContentView(R.layout.shipmentlist_v2);
        }

        //Eğer dil seçilmemişse telefon dilini al
        if(selectedLanguage == null)
        {
            Locale locale = Locale.getDefault();
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        else
        {
            // The stored language code builds the locale; both branches push it into the base
            // context's resources so later getString calls return text in that language.
            Locale locale = new Locale(selectedLanguage);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        btnBack = findViewById(R.id.btnBack);
        btnRefresh = findViewById(R.id.btnRefresh);

        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Refresh runs onResume directly, which enqueues a new request, shows the waiting
                // dialog and binds an empty list until the response arrives.
                onResume();
            }
        });

        // Both animations report to this activity as listener and are played on the waiting
        // dialog's image and text.
        animMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
        animMove.setAnimationListener(this);

        animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        animBlink.setAnimationListener(this);

        //Notice
        Notice = getLayoutInflater().inflate(R.layout.toast_notice, (ViewGroup) findViewById(R.id.layoutNotice));
        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        txtNotice = (TextView) Notice.findViewById(R.id.txtNotice);
        imgNotice = (ImageView) Notice.findViewById(R.id.imgNotice);

        dialogWaiting = new Dialog(this);
        dialogWaiting.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWaiting.setContentView(R.layout.dialog_waiting);
        // Not cancelable, so only hideWaitingDialog closes it: on success, on an error response,
        // or on a failure that is not a cancel.
        dialogWaiting.setCancelable(false);
        dialogWaiting.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                // The views are looked up on each show, and both animations restart every time the
                // dialog appears.
                imgDialog = dialogWaiting.findViewById(R.id.imgDialog);
                txtDialog = dialogWaiting.findViewById(R.id.txtDialog);

                txtDialog.setText(getResources().getString(R.string.Please_Wait));

                imgDialog.startAnimation(animMove);
                txtDialog.startAnimation(animBlink);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TAG = ShipmentList.class.getSimpleName();

        txtDriverName = findViewById(R.id.txtDriverName);
        txtDriverName.setText(getResources().getString(R.string.Driver_Name) + " : " + driverName);

        txtShipmentlistTitle = findViewById(R.id.txtTitle);
        txtShipmentlistTitle.setText(getResources().getString(R.string.Shipment_List));

            serviceUrl = new App_Data();
            // Test mode adds a label and uses the test URL and generator; any other mode, null
            // included, uses the live ones. The request itself goes through the generated
            // OmdbService, not the URL strings built here.
            if(appMode != null && appMode.equals("test"))
            {
                TextView txtAppMode = findViewById(R.id.txtAppMode);
                txtAppMode.setText("Test");

                getDataUrl = serviceUrl.getTestServiceUrl() + "ActiveShipments?";
                setDataUrl = serviceUrl.getTestServiceUrl() + "SetDataMethod/";
                getDataUrlMessages = serviceUrl.getTestServiceUrl() + "Messages?";
                setDataUrlMessages = serviceUrl.getTestServiceUrl() + "Messages?";

                omdbService = TestServiceGenerator.createService(OmdbService.class);

                shipmentListCall = omdbService.GetShipmentList(driverID, userApiKey);
                // enqueue returns at once; Retrofit delivers the callback on the main thread after
                // onResume finishes, so shipmentList, lvShipment and the shown dialog below are in
                // place when it runs.
                shipmentListCall.enqueue(shipmentListCallBack);
            }
            else
            {

                getDataUrl = serviceUrl.getServiceUrl()+"ActiveShipments?";
                setDataUrl = serviceUrl.getServiceUrl()+"SetDataMethod/";
                getDataUrlMessages = serviceUrl.getServiceUrl()+"Messages?";
                setDataUrlMessages = serviceUrl.getServiceUrl()+"Messages?";

                omdbService = ServiceGenerator.createService(OmdbService.class);

                shipmentListCall = omdbService.GetShipmentList(driverID, userApiKey);
                // Same request and callback as the test branch, against the live service.
                shipmentListCall.enqueue(shipmentListCallBack);
            }
        showWaitingDialog();
        // Binds an empty list first so the old rows disappear while the request is running;
        // expandState is cleared to match.
        shipmentList = new ArrayList<ShipmentList_Data>();
        expandState.clear();
        lvShipment = findViewById(R.id.lvShipment);
        adaptor = new ShipmentList_Adaptor(this, shipmentList, theme);
        lvShipment.setAdapter(adaptor);
        lvShipment.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l)
            {
                final String ShipmentNo = ((TextView) view.findViewById(R.id.txtShipment)).getText().toString();
                final String ShipmentID = ((TextView) view.findViewById(R.id.txtShipmentID)).getText().toString();

                // This field is shared by all rows and points at the section of the row clicked
                // last.
                expandableLayoutTest = (ExpandableLinearLayout) view.findViewById(R.id.expandableLayoutTest);
                expandableLayoutTest.setInterpolator(Utils.createInterpolator(Utils.ACCELERATE_DECELERATE_INTERPOLATOR));
                // Restores the saved state before toggling: a row never opened reads false, so the
                // toggle at the end opens it, and the listener records each new state before the
                // open or close runs.
                expandableLayoutTest.setExpanded(expandState.get(position));
                expandableLayoutTest.setListener(new ExpandableLayoutListenerAdapter()
                {
                    @Override
                    public void onPreOpen()
                    {
                        expandState.put(position, true);
                    }

                    @Override
                    public void onPreClose()
                    {
                        expandState.put(position, false);
                    }
                });
                // A click inside the opened section starts the details screen for this row.
                expandableLayoutTest.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(getApplicationContext(), ShipmentListDetails.class);
                        intent.putExtra("ShipmentNo", ShipmentNo);
                        intent.putExtra("ShipmentID", ShipmentID);

                        // position indexes shipmentList, which matches the rows because the
                        // adapter was built from that same list.
                        ShipmentList_Data shipmentData = shipmentList.get(position);
                        // IsClickable travels as the string "true" or "false". Example: statuses
                        // [2, 2, 1, 0] give clickableElement 2, so rows 0 and 1 (status 2) and row
                        // 2 are clickable and row 3 is not.
                        if(clickableElement == position || shipmentData.getStatus() == 2)
                        {
                            intent.putExtra("IsClickable", "true");
                        }
                        else
                        {
                            intent.putExtra("IsClickable", "false");
                        }
                        startActivity(intent);
                    }
                });
                onClickButton(expandableLayoutTest);
            }
        });
        // A long press skips the expanding and opens the details at once, with the same
        // IsClickable rule as a click inside the opened section.
        lvShipment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                String ShipmentNo = ((TextView) view.findViewById(R.id.txtShipment)).getText().toString();
                String ShipmentID = ((TextView) view.findViewById(R.id.txtShipmentID)).getText().toString();

                final Intent intent = new Intent(getApplicationContext(), ShipmentListDetails.class);
                intent.putExtra("ShipmentNo", ShipmentNo);
                intent.putExtra("ShipmentID", ShipmentID);

                ShipmentList_Data shipmentData = shipmentList.get(position);
                if(clickableElement == position || shipmentData.getStatus() == 2)
                {
                    intent.putExtra("IsClickable", "true");
                }
                else
                {
                    intent.putExtra("IsClickable", "false");
                }
                startActivity(intent);
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }
        });
    }

    private retrofit2.Callback<ArrayList<ShipmentList_Data>> shipmentListCallBack = new retrofit2.Callback<ArrayList<ShipmentList_Data>>()
    {
        @Override
        public void onResponse(Call<ArrayList<ShipmentList_Data>> call, Response<ArrayList<ShipmentList_Data>> response)
        {
            if (response.isSuccessful())
            {
                shipmentList.clear();
                shipmentList = response.body();

                int i = -1;
                // Reset before the scan, so an empty list or one whose shipments all have status 2
                // leaves -1.
                clickableElement = -1;
                // The first shipment whose status is not 2 is the one that may be opened
                for (ShipmentList_Data data : shipmentList)
                {
                    i++;
                    if (data.getStatus() != 2 && clickableElement == -1)
                    {
                        clickableElement = i;
                    }
                }
                Log.d("Response", response.toString());

                // A new adapter is built because the one from onResume still refers to the old
                // list object, which was cleared above.
                adaptor = new ShipmentList_Adaptor(ShipmentList.this, shipmentList, theme);
                lvShipment.setAdapter(adaptor);
                adaptor.notifyDataSetChanged();
                hideWaitingDialog();
            }
            else
            {
                imgNotice.setImageResource(R.drawable.toast_image_false);
                txtNotice.setText(R.string.Connection_Failed);
                final Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 50);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(Notice);

                // Default text for codes without a mapping, for example 502.
                errorMessage = getResources().getString(R.string.Unknown_Error);
                if (response.code() == 404)
                    errorMessage = getResources().getString(R.string.Error_Code_404);
                else if (response.code() == 401)
                    errorMessage = getResources().getString(R.string.Error_Code_401);
                else if (response.code() == 403)
                {
                    errorMessage = getResources().getString(R.string.Error_Code_403);
                    // A 403 signs the driver out and opens Login; the error toast below is still
                    // shown.
                    logout();
                }
                else if (response.code() == 400)
                    errorMessage = getResources().getString(R.string.Error_Code_400);
                else if (response.code() == 500)
                    errorMessage = getResources().getString(R.string.Error_Code_500);

                hideWaitingDialog();
                // Replaces the Connection_Failed text set above. For a 404 it shows the
                // Error_Status label, ": 404", a line break and the 404 message.
                txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + response.code() + "\n" + errorMessage);
                toast.show();
            }
        }

        @Override
        public void onFailure(Call<ArrayList<ShipmentList_Data>> call, Throwable t)
        {
            // The call onDestroy cancels ends here too, after the screen is gone: nothing to show.
            if (call.isCanceled())
            {
                return;
            }
            imgNotice.setImageResource(R.drawable.toast_image_false);
            txtNotice.setText(R.string.Connection_Failed);
            final Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 50);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(Notice);

            // SocketTimeoutException is a subclass of IOException, so it must be tested first to
            // get its own message.
            if (t instanceof SocketTimeoutException)
            {
                errorMessage = getResources().getString(R.string.Request_Timeout);

                hideWaitingDialog();
                txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + "\n" + errorMessage);
                toast.show();
            }
            else if (t instanceof IOException)
            {
                errorMessage = getResources().getString(R.string.Failed_to_Connect_Server);

                hideWaitingDialog();
                txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + "\n" + errorMessage);
                toast.show();
            }

            // Other throwables show no toast and only the dialog is hidden; for the two cases
            // above this repeat does nothing because hideWaitingDialog checks isShowing.
            hideWaitingDialog();
        }
    };

    private void showWaitingDialog()
    {
        // Guarded so a refresh while a request is still running does not show the dialog a second
        // time.
        if (!dialogWaiting.isShowing())
        {
            dialogWaiting.show();
        }
    }

    private void hideWaitingDialog()
    {
        if (dialogWaiting.isShowing())
        {
            dialogWaiting.dismiss();
        }
    }

    @Override
    public void onAnimationEnd(Animation arg0)
    {
        if (arg0 == animMove)
        {

        }
    }

    @Override
    public void onAnimationRepeat(Animation arg0)
    {
    }

    @Override
    public void onAnimationStart(Animation arg0)
    {
    }

    private void onClickButton(final ExpandableLayout expandableLayout)
    {
        // Opens or closes the section with its animation; the listener set in onItemClick records
        // the result in expandState.
        expandableLayout.toggle();
    }

    @SuppressWarnings("deprecation")
    private void sendNotification(String messageTitle, String messageBody)
    {
        Intent intent = new Intent(this, Welcome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(messageTitle).setContentText(messageBody)
                .setAutoCancel(true).setVibrate(new long[] {500, 500, 500, 500}).setSound(defaultSoundUri).setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onBackPressed()
    {
        // Doing nothing here keeps the default finish on back from happening; the back key is
        // handled in onKeyDown, whose call to super ends up here.
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Repeat count 0 reacts only to the first key-down of a press, so holding back does not
        // stack dialogs. YES sends the user to the home screen without finishing this activity; NO
        // only closes the dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
            try
            {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.Do_you_want_to_leave_the_program)).setCancelable(false).setPositiveButton(getResources().getString(R.string.YES), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).setNegativeButton(getResources().getString(R.string.NO), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
                builder.create().show();

                // Passing the key on reaches onBackPressed, which does nothing, so the screen
                // stays under the open dialog.
                return super.onKeyDown(keyCode, event);
            }
            catch (IllegalStateException e)
            {
                // An IllegalStateException while building or showing the dialog is printed and the
                // key is consumed.
                e.printStackTrace();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void logout()
    {
        // Blanks the stored user id, driver id, name, phone, password and API key in settings row
        // 1, then shows a notice, vibrates for 500 ms and starts Login.
        realm.executeTransaction(new Realm.Transaction()
        {
            @Override
            public void execute(Realm realm)
            {
                // Points the dbProperties field at the managed row; if the row is missing, nothing
                // is cleared.
                dbProperties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                if (dbProperties != null)
                {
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
        final Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 50);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(Notice);
        toast.show();
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);

        Intent login = new Intent(ShipmentList.this, Login.class);
        startActivity(login);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Null only when onResume never ran, since the call is assigned nowhere else.
        if(shipmentListCall != null)
        {
            shipmentListCall.cancel();
        }
        // Its window must not outlive the screen, as when a rotation recreates it mid-request.
        hideWaitingDialog();
        // Closes the instance opened in onCreate. The request is cancelled first so a late 403
        // response cannot run logout against a closed Realm.
        realm.close();
    }
}
