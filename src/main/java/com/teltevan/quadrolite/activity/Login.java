/*
 * Drives a login screen whose settings live in a single Realm DbProperties row with id 1, which
 * holds the theme, language, app mode and saved user details. onCreate opens Realm, makes sure
 * that row exists and fixes its theme. onResume then applies the stored language, inflates the
 * chosen layout and builds every view, dialog and list. It also starts an asynchronous version
 * check, whose callback may show an update dialog or a retry dialog. The login button validates
 * the fields and sends a user request built from country code and phone number; on success it
 * stores the returned user details in the row and opens MainPage. The theme and mode buttons rerun
 * onResume, the language list restarts the activity, and onDestroy cancels pending calls and
 * closes Realm.
 */
package com.teltevan.quadrolite.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.teltevan.quadrolite.R;
import com.teltevan.quadrolite.adapter.CountryCodeSpinner_Adaptor;
import com.teltevan.quadrolite.adapter.SelectLanguage_Adaptor;
import com.teltevan.quadrolite.database.DbProperties;
import com.teltevan.quadrolite.helper.App_Data;
import com.teltevan.quadrolite.helper.RealmManager;
import com.teltevan.quadrolite.model.CountryCodeSpinner_Data;
import com.teltevan.quadrolite.model.SelectLanguage_Data;
import com.teltevan.quadrolite.model.User_Data;
import com.teltevan.quadrolite.model.Version_Data;
import com.teltevan.quadrolite.network.OmdbService;
import com.teltevan.quadrolite.network.ServiceGenerator;
import com.teltevan.quadrolite.network.TestServiceGenerator;

import io.realm.Realm;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Registers itself as listener for the fade, move and blink animations, but all three listener
 * callbacks are empty, so the animations only play.
 */
public class Login extends AppCompatActivity implements Animation.AnimationListener {
    /**
     * Screen state shared by lifecycle methods, dialog handlers and network callbacks.
     * phoneNumber, password, Version and androidId are captured on each login click. countrycode
     * is written only by the spinner listener. versionNo and versionMustFlag hold the values of
     * the last entry in the version response.
     */
    String                                          TAG, appMode, driverName, getDataUrl, setDataUrl, getVersionUrl, phoneNumber, password, androidId, userApiKey, userName, selectedLanguage,
            versionNo, Version, versionMustFlag, versionControlFlag, countrycode, errorMessage;
    /**
     * Loaded from the stored row in onResume and overwritten by the last entry of a successful
     * login response before being written back.
     */
    long                                            driverID;
    int                                             userID;
    Vibrator                                        vib;
    EditText                                        edtPhoneNumber, edtPassword;
    ImageView                                       imgEkolLogo, imgNotice, imgDialog, imgSelectLanguageFlag, imgChangeLanguange, imgSelectTheme;
    TextView                                        txtVersionInfo, txtNotice, txtDialog, txtSelectLanguageCode, txtSelectLanguageName,
            txtNewVersionAvailable, txtChangePassword, txtCountryName, txtCountryCode;
    Button                                          btnLogin, btnSkip, btnUpdate;
    LinearLayout                                    testButton, liveButton;
    Animation                                       animFadeIn, animMove, animBlink;
    View                                            Notice;
    Dialog                                          dialogWaiting, dialogTestOrLive, dialogVersionControl, dialogSelectLanguage, dialogSelectTheme;
    Realm                                           realm;
    DbProperties                                    dbProperties;
    Spinner                                         spinnerCountryCode;
    ListView                                        lvLanguageList;
    SelectLanguage_Adaptor                          LanguageAdaptor;
    ArrayList<SelectLanguage_Data>                  LanguageList;
    CountryCodeSpinner_Adaptor                      CountryCodeSpinnerAdaptor;
    ArrayList<CountryCodeSpinner_Data>              CountryCodeSpinnerList;
    /**
     * Kept as a field so the retry buttons can clone it and onDestroy can cancel it; onResume
     * replaces it each time it starts a new check.
     */
    Call<ArrayList<Version_Data>>                   versionDataCall;
    ArrayList<Version_Data>                         dataList;
    /**
     * Holds the most recent login call only, so onDestroy cancels just that one.
     */
    Call<ArrayList<User_Data>>                      userDataCall;
    ArrayList<User_Data>                            userList;
    /**
     * "old" selects the login layout; any other value, including null, selects login_v2.
     */
    String                                          theme;
    App_Data                                        serviceUrl;
    OmdbService                                     omdbService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Realm.init has to come before the configuration call and getDefaultInstance; otherwise
        // no default instance can be opened. The instance stays open until onDestroy.
        Realm.init(getApplicationContext());
        RealmManager.initializeRealmConfig();
        realm = Realm.getDefaultInstance();
        // Either reads the stored theme or creates the row with primary key 1. Every later query
        // in this class looks up id 1 and does nothing when it is missing.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DbProperties properties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                if (properties != null) {
                    theme = properties.getTheme();
                } else {
                    dbProperties = realm.createObject(DbProperties.class, 1);
                }
            }
        });

        // Writing the theme back normalises it. A freshly created row with a null theme takes the
        // else branch and is stored as "new", so later reads see "old" or "new".
        if (theme != null && theme.equals("old")) {
            setContentView(R.layout.login);
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    DbProperties properties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                    if (properties != null) {
                        properties.setTheme("old");
                    }
                }
            });
        } else {
            setContentView(R.layout.login_v2);
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    DbProperties properties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                    if (properties != null) {
                        properties.setTheme("new");
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the theme and language again because the theme dialog may have changed them since
        // onCreate.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DbProperties properties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                if (properties != null) {
                    theme = properties.getTheme();
                    selectedLanguage = properties.getSelectedLanguage();
                } else {
                    dbProperties = realm.createObject(DbProperties.class, 1);
                }
            }
        });

        // Without a stored language, the device locale is applied and its language code is saved.
        // For example, a device set to German-Germany stores "de", so the next resume takes the
        // else branch.
        if (selectedLanguage == null) {
            Locale mylocale = Locale.getDefault();
            Locale.setDefault(mylocale);
            Configuration config = new Configuration();
            config.locale = mylocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    dbProperties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                    if (dbProperties != null) {
                        dbProperties.setSelectedLanguage(Locale.getDefault().getLanguage());
                    }
                }
            });
        } else {
            // A stored code such as "hu" becomes Locale("hu"). It is applied before the layout is
            // inflated below, so the views take strings for that language.
            Locale mylocale = new Locale(selectedLanguage);
            Locale.setDefault(mylocale);
            Configuration config = new Configuration();
            config.locale = mylocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    dbProperties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                    if (dbProperties != null) {
                        dbProperties.setSelectedLanguage(selectedLanguage);
                    }
                }
            });
        }

        // Inflated after the locale update so the new views use the updated configuration; this
        // replaces whatever layout the previous run or onCreate set.
        if (theme != null && theme.equals("old")) {
            setContentView(R.layout.login);
        } else {
            setContentView(R.layout.login_v2);
        }

        // A new list is made on every resume; getLanguageData appends to it, so reusing an old
        // list would repeat the entries.
        LanguageList = new ArrayList<>();
        LanguageAdaptor = new SelectLanguage_Adaptor(Login.this, LanguageList);
        dialogSelectLanguage = new Dialog(Login.this);
        dialogSelectLanguage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectLanguage.setContentView(R.layout.dialog_select_language);
        dialogSelectLanguage.setCancelable(false);
        // The list and its click handler are bound each time the dialog is shown, once the
        // dialog's content view is available.
        dialogSelectLanguage.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                lvLanguageList   = (ListView) dialogSelectLanguage.findViewById(R.id.lvLanguage);
                lvLanguageList.setAdapter(LanguageAdaptor);

                lvLanguageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        imgSelectLanguageFlag   = (ImageView) view.findViewById(R.id.imgSelectLanguageFlag);
                        txtSelectLanguageName   = (TextView)  view.findViewById(R.id.txtSelectLanguageName);
                        txtSelectLanguageCode   = (TextView)  view.findViewById(R.id.txtSelectLanguageCode);
                        // Only these seven codes are accepted; they match the entries added by
                        // getLanguageData. A row with any other code ignores the tap and leaves
                        // the dialog open.
                        if (txtSelectLanguageCode.getText().toString().equals("es") || txtSelectLanguageCode.getText().toString().equals("en") ||
                                txtSelectLanguageCode.getText().toString().equals("tr") || txtSelectLanguageCode.getText().toString().equals("hu") ||
                                txtSelectLanguageCode.getText().toString().equals("de") || txtSelectLanguageCode.getText().toString().equals("fr") ||
                                txtSelectLanguageCode.getText().toString().equals("it")) {
                            selectedLanguage = txtSelectLanguageCode.getText().toString();
                            Locale mylocale = new Locale(selectedLanguage);
                            Locale.setDefault(mylocale);
                            Configuration config = new Configuration();
                            config.locale = mylocale;
                            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    dbProperties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                                    if (dbProperties != null) {
                                        dbProperties.setSelectedLanguage(selectedLanguage);
                                    }
                                }
                            });
                            // Restarting with the same intent makes a new instance inflate its
                            // layout under the new locale. finish() removes this instance from the
                            // back stack.
                            dialogSelectLanguage.cancel();
                            startActivity(getIntent());
                            finish();
                        }
                    }
                });
            }
        });
        imgChangeLanguange   = (ImageView) findViewById(R.id.imgChangeLanguange);
        imgChangeLanguange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelectLanguage.show();
            }
        });

        // dialogSelectTheme is created further down in this method. A tap can only arrive after
        // onResume returns, so the field is set by then.
        imgSelectTheme   = (ImageView) findViewById(R.id.imgSelectTheme);
        imgSelectTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelectTheme.show();
            }
        });

        TAG                         = Login.class.getSimpleName();

        // A new list each run, for the same reason as the language list: getCountryData appends to
        // it.
        CountryCodeSpinnerList      = new ArrayList<>();
        CountryCodeSpinnerAdaptor   = new CountryCodeSpinner_Adaptor(Login.this, CountryCodeSpinnerList);
        spinnerCountryCode          = (Spinner) findViewById(R.id.spinnerCountryCode);
        spinnerCountryCode.setAdapter(CountryCodeSpinnerAdaptor);

        imgEkolLogo         = (ImageView) findViewById(R.id.imgEkolLogo);

        edtPhoneNumber      = (EditText) findViewById(R.id.edtPhoneNumber);
        edtPassword         = (EditText) findViewById(R.id.edtPassword);

        // Fade-in plays on the logo at once; move and blink are started on the waiting dialog's
        // image and text each time that dialog is shown.
        animFadeIn          = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        animFadeIn.setAnimationListener(this);
        animMove            = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
        animMove.setAnimationListener(this);
        animBlink           = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        animBlink.setAnimationListener(this);

        imgEkolLogo.startAnimation(animFadeIn);

        txtVersionInfo      = (TextView) findViewById(R.id.txtVersionInfoLogin);
        txtVersionInfo.setText("Version 1.6.1");

        // Loads the user data saved by the last successful login into the fields. selectedLanguage
        // is read again here after the locale code above.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DbProperties properties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                if (properties != null) {
                    userID          = properties.getUserId();
                    driverID        = properties.getDriverId();
                    driverName      = properties.getDriverName();
                    phoneNumber     = properties.getPhoneNumber();
                    password        = properties.getDriverPassword();
                    userApiKey      = properties.getDriverApiKey();
                    selectedLanguage= properties.getSelectedLanguage();
                }
            }
        });

        // One toast view, inflated here, is shared by every toast in this class. Each path sets
        // its icon and text before showing it, because the view keeps whatever the previous toast
        // set.
        Notice              = getLayoutInflater().inflate(R.layout.toast_notice, (ViewGroup) findViewById(R.id.layoutNotice));
        vib                 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        txtNotice           = (TextView) Notice.findViewById(R.id.txtNotice);
        imgNotice           = (ImageView) Notice.findViewById(R.id.imgNotice);

        // Not cancelable, so only hideWaitingDialog removes it. showWaitingDialog and
        // hideWaitingDialog check isShowing first, so the repeated calls in the callbacks do no
        // harm.
        dialogWaiting = new Dialog(Login.this);
        dialogWaiting.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWaiting.setContentView(R.layout.dialog_waiting);
        dialogWaiting.setCancelable(false);
        dialogWaiting.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                imgDialog = (ImageView) dialogWaiting.findViewById(R.id.imgDialog);
                txtDialog = (TextView) dialogWaiting.findViewById(R.id.txtDialog);
                txtDialog.setText(R.string.Please_Wait);
                imgDialog.startAnimation(animMove);
                txtDialog.startAnimation(animBlink);
            }
        });

        // Each mode button saves "test" or "prod" in the row and calls onResume. That rebuilds the
        // screen with the matching service generator and starts a new version check against it.
        dialogTestOrLive = new Dialog(Login.this);
        dialogTestOrLive.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTestOrLive.setContentView(R.layout.dialog_test_or_live);
        dialogTestOrLive.setCancelable(false);
        dialogTestOrLive.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                testButton = (LinearLayout) dialogTestOrLive.findViewById(R.id.testButton);
                liveButton = (LinearLayout) dialogTestOrLive.findViewById(R.id.liveButton);

                testButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appMode = "test";
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                DbProperties properties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                                if (properties != null)
                                    properties.setAppMode(appMode);
                            }
                        });
                        dialogTestOrLive.dismiss();
                        onResume();
                    }
                });

                liveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appMode = "prod";
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                DbProperties properties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                                if (properties != null)
                                    properties.setAppMode(appMode);
                            }
                        });
                        dialogTestOrLive.dismiss();
                        onResume();
                    }
                });
            }
        });

        // The theme buttons save "old" or "new" and call onResume, which reads the theme again and
        // inflates the matching layout without restarting the activity.
        dialogSelectTheme = new Dialog(Login.this);
        dialogSelectTheme.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectTheme.setContentView(R.layout.dialog_select_theme);
        dialogSelectTheme.setCancelable(false);
        dialogSelectTheme.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnSelectOldTheme = (Button) dialogSelectTheme.findViewById(R.id.btnSelectOldTheme);
                Button btnSelectNewTheme = (Button) dialogSelectTheme.findViewById(R.id.btnSelectNewTheme);

                btnSelectOldTheme.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        theme = "old";
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                DbProperties properties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                                if (properties != null)
                                    properties.setTheme(theme);
                            }
                        });
                        dialogSelectTheme.dismiss();
                        onResume();
                    }
                });

                btnSelectNewTheme.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        theme = "new";
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                DbProperties properties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                                if (properties != null)
                                    properties.setTheme(theme);
                            }
                        });
                        dialogSelectTheme.dismiss();
                        onResume();
                    }
                });
            }
        });

        // The mode is read from the row here because the test/live buttons only store it and then
        // rerun this method.
        serviceUrl      = new App_Data();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DbProperties properties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                if (properties != null) {
                    appMode = properties.getAppMode();
                }
            }
        });

        // Only the exact value "test" selects the test service generator and shows the "Test"
        // label. "prod", null and any other value use the regular generator.
        if (appMode != null && appMode.equals("test")) {
            ((TextView) findViewById(R.id.txtAppMode)).setText("Test");
            getDataUrl      = serviceUrl.getTestServiceUrl() + "Login?";
            setDataUrl      = serviceUrl.getTestServiceUrl() + "SetDataMethod/";
            getVersionUrl   = serviceUrl.getTestServiceUrl() + "VersionCheck?";
            omdbService     = TestServiceGenerator.createService(OmdbService.class);
            versionDataCall = omdbService.GetVersionInfo("YOUR_API_KEY");
            versionDataCall.enqueue(versionDataCallBack);
        } else {
            ((TextView) findViewById(R.id.txtAppMode)).setText("");
            getDataUrl      = serviceUrl.getServiceUrl() + "Login?";
            setDataUrl      = serviceUrl.getServiceUrl() + "SetDataMethod/";
            getVersionUrl   = serviceUrl.getServiceUrl() + "VersionCheck?";
            omdbService     = ServiceGenerator.createService(OmdbService.class);
            versionDataCall = omdbService.GetVersionInfo("YOUR_API_KEY");
            versionDataCall.enqueue(versionDataCallBack);
        }

        // Shown after enqueue, yet before any callback can run. Retrofit delivers callbacks on the
        // main thread, which is busy until this method returns, so the hide calls in the callback
        // always come after this show.
        showWaitingDialog();

        // A long press on the logo is the only way to open the test/live dialog. Returning false
        // reports the long press as not consumed.
        imgEkolLogo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dialogTestOrLive.show();
                return false;
            }
        });

        // The country list is filled before the spinner selection and listener are set at the end
        // of this method.
        getCountryData();
        btnLogin = (Button) findViewById(R.id.btnLogin);
        // Reads the inputs and the device ANDROID_ID at the moment of the tap, so edits made after
        // a failed attempt are sent on the next try.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = edtPhoneNumber.getText().toString();
                password    = edtPassword.getText().toString();
                Version     = "1.6.1";
                androidId   = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                                                        Settings.Secure.ANDROID_ID);
                makeJsonObjectRequest();
            }
        });

        getLanguageData();

        txtChangePassword = (TextView) findViewById(R.id.txtChangePassword);
        txtChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // One dialog serves three roles: mandatory update, optional update, and retry after an
        // error. Each callback path installs a new OnShowListener before show(), and that listener
        // rewrites the buttons and text.
        dialogVersionControl = new Dialog(Login.this);
        dialogVersionControl.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogVersionControl.setContentView(R.layout.dialog_version_control);
        dialogVersionControl.setCancelable(false);

        // Hides the support action bar, keeps the soft keyboard hidden on entry, and keeps the
        // screen on while this activity is visible.
        getSupportActionBar().hide();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The listener is attached after the selection is set. countrycode is written only by that
        // listener, so it stays null until the spinner reports a selected item.
        spinnerCountryCode.setSelection(0);
        spinnerCountryCode.setOnItemSelectedListener(CountryCodeSpinneritemSelectedListener);
        CountryCodeSpinnerAdaptor.notifyDataSetChanged();
    }

    /**
     * Reads the code from the selected row's TextView rather than from the list, so it returns
     * whatever the adapter shows. For the first entry that is "90".
     */
    private AdapterView.OnItemSelectedListener CountryCodeSpinneritemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
            txtCountryName  = (TextView) view.findViewById(R.id.txtCountryName);
            txtCountryCode  = (TextView) view.findViewById(R.id.txtCountryCode);
            countrycode     = txtCountryCode.getText().toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Handles the version check. A successful response is compared with the built-in version to
     * choose a mandatory update, an optional update, or nothing. An HTTP error or a network
     * failure shows a toast and a retry/quit dialog.
     */
    private retrofit2.Callback<ArrayList<Version_Data>> versionDataCallBack = new retrofit2.Callback<ArrayList<Version_Data>>() {
        @Override
        public void onResponse(Call<ArrayList<Version_Data>> call, Response<ArrayList<Version_Data>> response) {
            if (response.isSuccessful()) {
                dataList = response.body();

                // Every entry overwrites both values, so only the last entry counts. With entries
                // [1.6.0, 1.7.0] the comparison uses 1.7.0 and that entry's mandatory flag.
                for (Version_Data version_data: dataList) {
                    versionMustFlag = version_data.getMandatory();
                    versionNo       = version_data.getVersion();
                }

                // A missing version or one equal to the built-in string gives "0" and no dialog.
                // Any other string gives "1", even an older version, because the test is plain
                // equality.
                if(versionNo == null || "1.6.1".equals(versionNo)) { versionControlFlag = "0"; } else { versionControlFlag = "1"; }

                if (versionControlFlag.equals("1")) {
                    // Only the exact string "True" makes the update mandatory. Any other value
                    // leads to the optional branch with a working skip button.
                    if (versionMustFlag.equals("True")) {
                        dialogVersionControl.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                btnUpdate = (Button) dialogVersionControl.findViewById(R.id.btnUpdate);
                                btnUpdate.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.teltevan.quadrolite"));
                                        startActivity(i);
                                        btnUpdate.setMovementMethod(LinkMovementMethod.getInstance());
                                        dialogVersionControl.dismiss();
                                    }
                                });

                                btnSkip = (Button) dialogVersionControl.findViewById(R.id.btnSkip);
                                btnSkip.setBackgroundColor(getResources().getColor(R.color.MyBackgroundColorLight));
                                btnSkip.setText(getResources().getString(R.string.You_have_to_update));
                                // INVISIBLE hides the skip button but keeps its space in the
                                // layout. Since the dialog is not cancelable, the update button is
                                // the only way out.
                                btnSkip.setVisibility(View.INVISIBLE);

                                txtNewVersionAvailable = (TextView) dialogVersionControl.findViewById(R.id.txtNewVersionAvailable);
                                txtNewVersionAvailable.setText(getResources().getString(R.string.New_Version_Available));
                            }
                        });
                        hideWaitingDialog();
                        dialogVersionControl.show();
                    } else {
                        // Optional update: skip just dismisses the dialog and leaves the login
                        // screen usable.
                        dialogVersionControl.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                btnUpdate = (Button) dialogVersionControl.findViewById(R.id.btnUpdate);
                                btnUpdate.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.teltevan.quadrolite"));
                                        startActivity(i);
                                        btnUpdate.setMovementMethod(LinkMovementMethod.getInstance());
                                        dialogVersionControl.dismiss();
                                    }
                                });

                                btnSkip = (Button) dialogVersionControl.findViewById(R.id.btnSkip);
                                btnSkip.setVisibility(View.VISIBLE);
                                btnSkip.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogVersionControl.dismiss();
                                    }
                                });

                                txtNewVersionAvailable = (TextView) dialogVersionControl.findViewById(R.id.txtNewVersionAvailable);
                                txtNewVersionAvailable.setText(getResources().getString(R.string.New_Version_Available));
                            }
                        });
                        hideWaitingDialog();
                        dialogVersionControl.show();
                    }
                } else {
                    // No newer version was reported, so only the waiting dialog is closed.
                    hideWaitingDialog();
                }
                Log.d("Response", response.toString());
                hideWaitingDialog();
            } else {
                // A non-2xx response: the toast shows the status code plus a message for five
                // known codes. Other codes get an empty message, for example "…: 502" followed by
                // a blank line.
                imgNotice.setImageResource(R.drawable.toast_image_false);
                txtNotice.setText(R.string.Connection_Failed);

                Toast toast = new Toast(getApplicationContext());

                toast.setGravity(Gravity.CENTER, 0, 50);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(Notice);

                if(response.code() == 404) { errorMessage = getResources().getString(R.string.Error_Code_404); }
                else if (response.code() == 401) { errorMessage = getResources().getString(R.string.Error_Code_401); }
                else if (response.code() == 403) { errorMessage = getResources().getString(R.string.Error_Code_403); }
                else if (response.code() == 400) { errorMessage = getResources().getString(R.string.Error_Code_400); }
                else if (response.code() == 500) { errorMessage = getResources().getString(R.string.Error_Code_500); }
                else { errorMessage = ""; }

                hideWaitingDialog();
                txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + response.code() + "\n" + errorMessage);
                toast.show();

                // In retry mode the update button is relabelled TRY_AGAIN and the skip button
                // QUIT, so the same dialog lets the user repeat the check or leave.
                dialogVersionControl.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        btnUpdate = (Button) dialogVersionControl.findViewById(R.id.btnUpdate);
                        btnUpdate.setText(getResources().getString(R.string.TRY_AGAIN));
                        btnUpdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogVersionControl.dismiss();
                                // A Retrofit Call can be executed only once, so the retry enqueues
                                // a clone. versionDataCall itself stays the executed call, and
                                // later retries clone it again.
                                versionDataCall.clone().enqueue(versionDataCallBack);
                            }
                        });

                        btnSkip = (Button) dialogVersionControl.findViewById(R.id.btnSkip);
                        btnSkip.setText(getResources().getString(R.string.QUIT));
                        btnSkip.setVisibility(View.VISIBLE);
                        btnSkip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogVersionControl.dismiss();
                                // Sends the user to the home screen instead of finishing the
                                // activity, so the login screen stays in its task.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });

                        txtNewVersionAvailable = (TextView) dialogVersionControl.findViewById(R.id.txtNewVersionAvailable);
                        txtNewVersionAvailable.setText(getResources().getString(R.string.Connection_Failed));
                    }
                });
                dialogVersionControl.show();
            }
        }

        @Override
        public void onFailure(Call<ArrayList<Version_Data>> call, Throwable t) {
            imgNotice.setImageResource(R.drawable.toast_image_false);
            txtNotice.setText(R.string.Connection_Failed);

            Toast toast = new Toast(getApplicationContext());

            toast.setGravity(Gravity.CENTER, 0, 50);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(Notice);

            if (t instanceof SocketTimeoutException) {
                errorMessage = getResources().getString(R.string.Request_Timeout);

                hideWaitingDialog();
                txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + "\n" + errorMessage);
                toast.show();

                dialogVersionControl.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        btnUpdate = (Button) dialogVersionControl.findViewById(R.id.btnUpdate);
                        btnUpdate.setText(getResources().getString(R.string.TRY_AGAIN));
                        btnUpdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogVersionControl.dismiss();
                                versionDataCall.clone().enqueue(versionDataCallBack);
                            }
                        });

                        btnSkip = (Button) dialogVersionControl.findViewById(R.id.btnSkip);
                        btnSkip.setText(getResources().getString(R.string.QUIT));
                        btnSkip.setVisibility(View.VISIBLE);
                        btnSkip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogVersionControl.dismiss();
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });

                        txtNewVersionAvailable = (TextView) dialogVersionControl.findViewById(R.id.txtNewVersionAvailable);
                        txtNewVersionAvailable.setText(getResources().getString(R.string.Connection_Failed));
                    }
                });
                dialogVersionControl.show();
            } else if (t instanceof IOException) {
                errorMessage = getResources().getString(R.string.Failed_to_Connect_Server);

                hideWaitingDialog();
                txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + "\n" + errorMessage);
                toast.show();

                dialogVersionControl.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        btnUpdate = (Button) dialogVersionControl.findViewById(R.id.btnUpdate);
                        btnUpdate.setText(getResources().getString(R.string.TRY_AGAIN));
                        btnUpdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogVersionControl.dismiss();
                                versionDataCall.clone().enqueue(versionDataCallBack);
                            }
                        });

                        btnSkip = (Button) dialogVersionControl.findViewById(R.id.btnSkip);
                        btnSkip.setText(getResources().getString(R.string.QUIT));
                        btnSkip.setVisibility(View.VISIBLE);
                        btnSkip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogVersionControl.dismiss();
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });

                        txtNewVersionAvailable = (TextView) dialogVersionControl.findViewById(R.id.txtNewVersionAvailable);
                        txtNewVersionAvailable.setText(getResources().getString(R.string.Connection_Failed));
                    }
                });
                dialogVersionControl.show();
            }
            // Runs on every failure path, including Throwables that are neither timeouts nor
            // IOExceptions, so the spinner never stays up after a failed check.
            hideWaitingDialog();
        }
    };

    /**
     * Reads the fields set by the login click. It shows the waiting dialog, stops with a warning
     * toast when the phone number or password is empty, and otherwise sends the login request
     * through the generator that matches the current mode.
     */
    private void makeJsonObjectRequest() {
        showWaitingDialog();
        // TextUtils.isEmpty treats both null and "" as empty. Whitespace-only input passes, and
        // trim() later shortens it.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(password)) {
            hideWaitingDialog();
            imgNotice.setImageResource(R.drawable.toast_image_warning);
            txtNotice.setText(R.string.Please_fill_the_fields);

            Toast toast = new Toast(getApplicationContext());

            toast.setGravity(Gravity.BOTTOM, 0, 50);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(Notice);
            toast.show();
        } else {
            if (appMode != null && appMode.equals("test")) {
                omdbService = TestServiceGenerator.createService(OmdbService.class);
                // The country code and phone number are joined with no separator. For example "90"
                // and " 5550000 " become "905550000", and the same joined value is stored after a
                // successful login.
                userDataCall = omdbService.GetUserInfo(countrycode.trim() + phoneNumber.trim(),
                                                        password,
                                                        androidId,
                                                        Version,
                                                        "YOUR_API_KEY");
                userDataCall.enqueue(userDataCallBack);
            } else {
                omdbService = ServiceGenerator.createService(OmdbService.class);
                userDataCall = omdbService.GetUserInfo(countrycode.trim() + phoneNumber.trim(),
                        password,
                        androidId,
                        Version,
                        "YOUR_API_KEY");
                userDataCall.enqueue(userDataCallBack);
            }
        }
    }

    /**
     * On success, stores the returned user data and opens MainPage. On an HTTP error or a network
     * failure, it shows a toast that explains the status.
     */
    private retrofit2.Callback<ArrayList<User_Data>> userDataCallBack = new retrofit2.Callback<ArrayList<User_Data>>() {
        @Override
        public void onResponse(Call<ArrayList<User_Data>> call, Response<ArrayList<User_Data>> response) {
            if (response.isSuccessful()) {
                userList = response.body();

                // As with the version list, the last entry overwrites the others. If the body is
                // an empty list, the fields keep their earlier values.
                for (User_Data user_data: userList) {
                    driverID    = user_data.getDriverID();
                    userID      = user_data.getUserID();
                    userName    = user_data.getUserName();
                    userApiKey  = user_data.getUserApiKey();
                }

                imgNotice.setImageResource(R.drawable.toast_image_true);
                txtNotice.setText(R.string.Successful);

                Toast toast = new Toast(getApplicationContext());

                toast.setGravity(Gravity.BOTTOM, 0, 50);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(Notice);
                toast.show();

                // Saves the login result in the settings row. The stored phone number includes the
                // country code, and the stored password is the text the user typed.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        DbProperties properties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                        if (properties != null) {
                            properties.setUserId(userID);
                            properties.setDriverId(driverID);
                            properties.setDriverName(userName);
                            properties.setPhoneNumber(countrycode.trim() + phoneNumber.trim());
                            properties.setDriverPassword(password);
                            properties.setDriverApiKey(userApiKey);
                        }
                    }
                });

                // MainPage is started without finishing this activity, so returning from it comes
                // back to the login screen.
                Intent intent = new Intent(getApplicationContext(), MainPage.class);
                startActivity(intent);

                Log.d("Response", response.toString());
                hideWaitingDialog();
            } else {
                imgNotice.setImageResource(R.drawable.toast_image_false);
                txtNotice.setText(R.string.Connection_Failed);

                Toast toast = new Toast(getApplicationContext());

                toast.setGravity(Gravity.CENTER, 0, 50);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(Notice);

                // The status decides the toast text. 403 shows only the Unsuccessful string with
                // no code. Codes outside these five keep the Connection_Failed text set above.
                if(response.code() == 404) { txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + response.code() + "\n" + getResources().getString(R.string.Error_Code_404)); }
                else if (response.code() == 401) { txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + response.code() + "\n" + getResources().getString(R.string.Error_Code_401)); }
                else if (response.code() == 403) { txtNotice.setText(getResources().getString(R.string.Unsuccessful)); }
                else if (response.code() == 400) { txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + response.code() + "\n" + getResources().getString(R.string.Error_Code_400)); }
                else if (response.code() == 500) { txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + response.code() + "\n" + getResources().getString(R.string.Error_Code_500)); }

                hideWaitingDialog();
                toast.show();
            }
        }

        @Override
        public void onFailure(Call<ArrayList<User_Data>> call, Throwable t) {
            imgNotice.setImageResource(R.drawable.toast_image_false);
            txtNotice.setText(R.string.Connection_Failed);

            Toast toast = new Toast(getApplicationContext());

            toast.setGravity(Gravity.CENTER, 0, 50);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(Notice);

            if (t instanceof SocketTimeoutException) {
                errorMessage = getResources().getString(R.string.Request_Timeout);

                hideWaitingDialog();
                txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + "\n" + errorMessage);
                toast.show();

            } else if (t instanceof IOException) {
                errorMessage = getResources().getString(R.string.Failed_to_Connect_Server);

                hideWaitingDialog();
                txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + "\n" + errorMessage);
                toast.show();
            }
            hideWaitingDialog();
        }
    };

    /**
     * Guarded so a second show while the dialog is up does nothing; this matters because onResume
     * and makeJsonObjectRequest both call it.
     */
    private void showWaitingDialog() {
        if(!dialogWaiting.isShowing()) {
            dialogWaiting.show();
        }
    }

    /**
     * Guarded so the several hide calls in a callback path do not dismiss a dialog that is not
     * showing.
     */
    private void hideWaitingDialog() {
        if(dialogWaiting.isShowing()) {
            dialogWaiting.dismiss();
        }
    }

    /**
     * Left empty so the default back handling never closes this screen; the back key is handled in
     * onKeyDown instead.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check shows the confirmation only on the first key-down of a press, so
        // holding the key does not stack dialogs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            try {
                final AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getResources().getString(R.string.Do_you_want_to_leave_the_program))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // YES moves the user to the home screen instead of finishing the
                                // activity, so the task stays alive in the background.
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.NO), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                final  AlertDialog alert11 = alert.create();
                alert11.show();
            } catch (IllegalStateException e) {
                // If building or showing the dialog throws IllegalStateException, the trace is
                // printed and the key is reported as handled.
                e.printStackTrace();
                return true;
            }
        }
        // Reached after the dialog is shown as well. The default handling ends in the empty
        // onBackPressed, so back never closes the activity by itself.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (versionDataCall != null) {
            versionDataCall.cancel();
        }
        if (userDataCall != null) {
            userDataCall.cancel();
        }

        realm.close();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Fills the spinner list in display order. The numeric code is cut from the end of each label,
     * which must end in "(+digits)".
     */
    private void getCountryData() {

        CountryCodeSpinner_Data data1   = new CountryCodeSpinner_Data();
        data1.setCountryName("Turkey (+90)");
        // substring(length-3, length-1) takes the two characters before the closing parenthesis.
        // "Turkey (+90)" has length 12, so substring(9,11) gives "90".
        data1.setCountryCode(data1.getCountryName().substring(data1.getCountryName().length()-3, data1.getCountryName().length()-1));
        CountryCodeSpinnerList.add(data1);

        CountryCodeSpinner_Data data2   = new CountryCodeSpinner_Data();
        data2.setCountryName("Hungary (+36)");
        data2.setCountryCode(data2.getCountryName().substring(data2.getCountryName().length()-3, data2.getCountryName().length()-1));
        CountryCodeSpinnerList.add(data2);

        CountryCodeSpinner_Data data3   = new CountryCodeSpinner_Data();
        data3.setCountryName("Germany (+49)");
        data3.setCountryCode(data3.getCountryName().substring(data3.getCountryName().length()-3, data3.getCountryName().length()-1));
        CountryCodeSpinnerList.add(data3);

        CountryCodeSpinner_Data data4   = new CountryCodeSpinner_Data();
        data4.setCountryName("Ukraine (+380)");
        // Three-digit codes use length-4. "Ukraine (+380)" has length 14, so substring(10,13)
        // gives "380"; using length-3 would give "80".
        data4.setCountryCode(data4.getCountryName().substring(data4.getCountryName().length()-4, data4.getCountryName().length()-1));
        CountryCodeSpinnerList.add(data4);

        CountryCodeSpinner_Data data5   = new CountryCodeSpinner_Data();
        data5.setCountryName("Romania (+40)");
        data5.setCountryCode(data5.getCountryName().substring(data5.getCountryName().length()-3, data5.getCountryName().length()-1));
        CountryCodeSpinnerList.add(data5);

        CountryCodeSpinner_Data data6   = new CountryCodeSpinner_Data();
        data6.setCountryName("France (+33)");
        data6.setCountryCode(data6.getCountryName().substring(data6.getCountryName().length()-3, data6.getCountryName().length()-1));
        CountryCodeSpinnerList.add(data6);

        CountryCodeSpinner_Data data7   = new CountryCodeSpinner_Data();
        data7.setCountryName("Italy (+39)");
        data7.setCountryCode(data7.getCountryName().substring(data7.getCountryName().length()-3, data7.getCountryName().length()-1));
        CountryCodeSpinnerList.add(data7);

        CountryCodeSpinner_Data data8   = new CountryCodeSpinner_Data();
        data8.setCountryName("Greece (+30)");
        data8.setCountryCode(data8.getCountryName().substring(data8.getCountryName().length()-3, data8.getCountryName().length()-1));
        CountryCodeSpinnerList.add(data8);

        CountryCodeSpinner_Data data9   = new CountryCodeSpinner_Data();
        data9.setCountryName("Bosnia (+387)");
        data9.setCountryCode(data9.getCountryName().substring(data9.getCountryName().length()-4, data9.getCountryName().length()-1));
        CountryCodeSpinnerList.add(data9);

        CountryCodeSpinner_Data data10  = new CountryCodeSpinner_Data();
        data10.setCountryName("Spain (+34)");
        data10.setCountryCode(data10.getCountryName().substring(data10.getCountryName().length()-3, data10.getCountryName().length()-1));
        CountryCodeSpinnerList.add(data10);

        CountryCodeSpinner_Data data11  = new CountryCodeSpinner_Data();
        data11.setCountryName("Poland (+48)");
        data11.setCountryCode(data11.getCountryName().substring(data11.getCountryName().length()-3, data11.getCountryName().length()-1));
        CountryCodeSpinnerList.add(data11);

        CountryCodeSpinner_Data data12  = new CountryCodeSpinner_Data();
        data12.setCountryName("Czech Rep. (+420)");
        data12.setCountryCode(data12.getCountryName().substring(data12.getCountryName().length()-4, data12.getCountryName().length()-1));
        CountryCodeSpinnerList.add(data12);

        CountryCodeSpinner_Data data13  = new CountryCodeSpinner_Data();
        data13.setCountryName("Bulgaria (+359)");
        data13.setCountryCode(data13.getCountryName().substring(data13.getCountryName().length()-4, data13.getCountryName().length()-1));
        CountryCodeSpinnerList.add(data13);

        CountryCodeSpinner_Data data14  = new CountryCodeSpinner_Data();
        data14.setCountryName("Iran (+98)");
        data14.setCountryCode(data14.getCountryName().substring(data14.getCountryName().length()-3, data14.getCountryName().length()-1));
        CountryCodeSpinnerList.add(data14);

        CountryCodeSpinner_Data data15  = new CountryCodeSpinner_Data();
        data15.setCountryName("ABD (+01)");
        // The same two-character rule yields "01" here, and that value is prefixed to the phone
        // number unchanged.
        data15.setCountryCode(data15.getCountryName().substring(data15.getCountryName().length()-3, data15.getCountryName().length()-1));
        CountryCodeSpinnerList.add(data15);

        CountryCodeSpinner_Data data16  = new CountryCodeSpinner_Data();
        data16.setCountryName("England (+44)");
        data16.setCountryCode(data16.getCountryName().substring(data16.getCountryName().length()-3, data16.getCountryName().length()-1));
        CountryCodeSpinnerList.add(data16);

    }

    /**
     * Adds the seven languages in display order. Their codes are exactly the set the language
     * dialog's click handler accepts, so adding a language needs a matching code in that check.
     */
    private void getLanguageData() {

        SelectLanguage_Data data1   = new SelectLanguage_Data();
        data1.setLanguageCode("tr");
        data1.setLanguageImageCode(R.drawable.turkey);
        data1.setLanguageName("Türkçe");
        LanguageList.add(data1);

        SelectLanguage_Data data2   = new SelectLanguage_Data();
        data2.setLanguageCode("en");
        data2.setLanguageImageCode(R.drawable.english);
        data2.setLanguageName("English");
        LanguageList.add(data2);

        SelectLanguage_Data data3   = new SelectLanguage_Data();
        data3.setLanguageCode("hu");
        data3.setLanguageImageCode(R.drawable.hungary);
        data3.setLanguageName("Magyar");
        LanguageList.add(data3);

        SelectLanguage_Data data4   = new SelectLanguage_Data();
        data4.setLanguageCode("es");
        data4.setLanguageImageCode(R.drawable.spain);
        data4.setLanguageName("Español");
        LanguageList.add(data4);

        SelectLanguage_Data data5   = new SelectLanguage_Data();
        data5.setLanguageCode("de");
        data5.setLanguageImageCode(R.drawable.germany);
        data5.setLanguageName("Deutsch");
        LanguageList.add(data5);

        SelectLanguage_Data data6   = new SelectLanguage_Data();
        data6.setLanguageCode("fr");
        data6.setLanguageImageCode(R.drawable.france);
        data6.setLanguageName("Français");
        LanguageList.add(data6);

        SelectLanguage_Data data7   = new SelectLanguage_Data();
        data7.setLanguageCode("it");
        data7.setLanguageImageCode(R.drawable.italy);
        data7.setLanguageName("Italiano");
        LanguageList.add(data7);

    }
}
