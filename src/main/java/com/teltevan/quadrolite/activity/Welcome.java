/*
 * Shows a splash screen with a moving truck and, when sign-in details are stored, signs the driver
 * in again in the background, then opens either the main page or the login screen. onCreate reads
 * the stored properties record with id 1 from Realm. It builds the login URL from the test or live
 * base address according to the stored app mode, queues a Volley request, and then starts the
 * animation. UserLoginActive is shared by the response callbacks and onAnimationEnd, so navigation
 * waits for whichever of the two finishes last. A successful answer writes the returned identity
 * fields back into the same record.
 */
package com.teltevan.quadrolite.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.teltevan.quadrolite.R;
import com.teltevan.quadrolite.database.DbProperties;
import com.teltevan.quadrolite.helper.AppController;
import com.teltevan.quadrolite.helper.App_Data;
import com.teltevan.quadrolite.helper.RealmManager;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends AppCompatActivity implements Animation.AnimationListener {

    Realm realm;

    ImageView imgEkolTruck;
    Animation animMoveTruck;
    String TAG;
    String userName, userApiKey, getDataUrl;
    long driverID;
    String Version;
    String phoneNumber;
    String password;
    int userID;
    String selectedLanguage, driverName;
    String appMode;
    String androidId;
    App_Data serviceUrl;
    // 1: signed in again, 0: not, 2: the sign-in answer is still awaited (it then opens the next screen)
    int UserLoginActive;
    JsonArrayRequest req;

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // An end that arrives while the answer is still awaited is ignored; the response or error
        // callback calls this method again once UserLoginActive is settled.
        if (animation == animMoveTruck && UserLoginActive != 2) {

            if (UserLoginActive == 1) {

                Intent mpIntent = new Intent(getApplicationContext(), MainPage.class);
                startActivity(mpIntent);
                // finish() removes the splash from the back stack, so Back on the next screen does
                // not return here.
                finish();
            } else {
                Intent iLogin = new Intent(Welcome.this, Login.class);
                startActivity(iLogin);
                finish();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        // Realm has to be initialised and configured before getDefaultInstance. The instance is
        // kept for the transaction in the response callback and is closed in onDestroy.
        Realm.init(getApplicationContext());
        RealmManager.initializeRealmConfig();
        realm = Realm.getDefaultInstance();

        TAG = Welcome.class.getSimpleName();

        // Logs every extra that came with the launching intent.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Log.d(TAG, "Key: " + key + " Value: " + value);
            }
        }

        // Sent to the service as the version query parameter.
        Version = "1.6.1";
        // find device unique android ID
        androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // The transaction only reads here. If no record with id 1 exists, all fields stay null and
        // no sign-in is attempted.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DbProperties dbProperties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                if (dbProperties != null) {
                    userID = dbProperties.getUserId();
                    driverID = dbProperties.getDriverId();
                    driverName = dbProperties.getDriverName();
                    phoneNumber = dbProperties.getPhoneNumber();
                    password = dbProperties.getDriverPassword();
                    userApiKey = dbProperties.getDriverApiKey();
                    selectedLanguage = dbProperties.getSelectedLanguage();
                    appMode = dbProperties.getAppMode();
                }
            }
        });

        serviceUrl = new App_Data();

        // Only the exact value "test" selects the test base URL; null or any other value selects
        // the live one. Both URLs end in "Login?" so the query parameters can be appended.
        if (appMode != null && appMode.equals("test")) {
            getDataUrl = serviceUrl.getTestServiceUrl() + "Login?";
        } else {
            getDataUrl = serviceUrl.getServiceUrl() + "Login?";
        }

        // Starts at 0 so that, without stored credentials, the animation end leads to the Login
        // screen.
        UserLoginActive = 0;

        if (phoneNumber != null && password != null) {
            // A stored phone number of "0" or an empty one counts as no saved login.
            if (!phoneNumber.equals("0") && !phoneNumber.equals("")) {

                // The phone number and password are URL-encoded; androidId and the version are
                // appended as they are.
                req = new JsonArrayRequest(getDataUrl + "phoneNumber=" + Uri.encode(phoneNumber) + "&password=" + Uri.encode(password) + "&androidId=" + androidId + "&version=" + Version + "&apiKey=YOUR_API_KEY",
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                Log.d(TAG, "Login response items: " + response.length());
                                // Each array element overwrites the fields and marks the user as
                                // signed in, so with several elements the last valid one wins. An
                                // element with a missing key throws JSONException, which is
                                // logged, and that element leaves the state unchanged.
                                for (int i = 0; i < response.length(); i++) {
                                    try {

                                        JSONObject json_data = response.getJSONObject(i);
                                        driverID = json_data.getLong("driverId");
                                        userID = json_data.getInt("userId");
                                        userName = json_data.getString("userFullName");
                                        userApiKey = json_data.getString("userApiKey");

                                        // Stores the new identity in the same record; appMode is
                                        // not touched. If the record is missing, nothing is saved,
                                        // but UserLoginActive still becomes 1.
                                        realm.executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                DbProperties dbProperties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                                                if (dbProperties != null) {
                                                    dbProperties.setUserId(userID);
                                                    dbProperties.setDriverId(driverID);
                                                    dbProperties.setDriverName(userName);
                                                    dbProperties.setPhoneNumber(phoneNumber);
                                                    dbProperties.setDriverPassword(password);
                                                    dbProperties.setDriverApiKey(userApiKey);
                                                    dbProperties.setSelectedLanguage(selectedLanguage);
                                                }
                                            }
                                        });

                                        UserLoginActive = 1;

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // An empty array, or one whose elements all failed to parse,
                                // leaves the state at 2; resetting it to 0 sends the user to
                                // Login.
                                if (UserLoginActive == 2) { UserLoginActive = 0; }
                                // hasEnded() being true means onAnimationEnd already ran and was
                                // ignored while the state was 2, so it is replayed here.
                                if (animMoveTruck.hasEnded()) { onAnimationEnd(animMoveTruck); }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        // Any network or server error falls back to the Login screen.
                        UserLoginActive = 0;
                        if (animMoveTruck.hasEnded()) { onAnimationEnd(animMoveTruck); }
                    }
                });
                // Sets a process-wide system property that turns off HTTP keep-alive for
                // connections opened afterwards.
                System.setProperty("http.keepAlive", "false");
                // The splash waits for this answer, so the request gets a timeout of its own.
                req.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // The state is set to 2 just before queueing, so an animation end that comes
                // earlier waits for this request.
                UserLoginActive = 2;
                AppController.getInstance().addToRequestQueue(req);
            }
        }
        getSupportActionBar().hide();


        imgEkolTruck = (ImageView) findViewById(R.id.imgEkolTruck);

        animMoveTruck = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movetruck);
        // The listener has to be registered before the animation starts so that onAnimationEnd
        // receives the end event.
        animMoveTruck.setAnimationListener(this);

        Thread splashTread = new Thread() {
            @Override
            public void run() {
                imgEkolTruck.startAnimation(animMoveTruck);

            }
        };
        // Views are touched on the UI thread only.
        runOnUiThread(splashTread);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops Volley from delivering a late answer after the activity is gone. That
        // answer would otherwise use the Realm instance closed on the next line.
        if (req != null) { req.cancel(); }
        realm.close();
    }

    private static String dataNullControl(String data) {
        return (data == "null" || data == "") ? " " : data;
    }

}
