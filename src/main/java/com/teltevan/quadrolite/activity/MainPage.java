/*
 * Reads the language and driver name from the DbProperties record with id 1, applies the language,
 * then shows the name and wires two buttons that open ShipmentList and Messages. Every onCreate
 * also issues startService for ServiceClass.
 */
package com.teltevan.quadrolite.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltevan.quadrolite.R;
import com.teltevan.quadrolite.database.DbProperties;
import com.teltevan.quadrolite.helper.RealmManager;
import com.teltevan.quadrolite.helper.ServiceClass;

import io.realm.Realm;

import java.util.Locale;

/**
 * The screen after sign-in: the driver's name, the way to the shipment list and to the messages.
 * It also starts the background check for new messages and shipments.
 */
public class MainPage extends AppCompatActivity {

    /**
     * Opened in onCreate and closed in onDestroy; nothing else uses it in between.
     */
    Realm realm;
    String selectedLanguage, driverName;
    TextView txtDriverName;
    Button btnShipmentList, btnMessages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Realm.init(getApplicationContext());
        RealmManager.initializeRealmConfig();
        realm = Realm.getDefaultInstance();
        // The transaction only reads; a missing record with id 1 leaves both fields null, and a
        // null language falls back to the device default below.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DbProperties dbProperties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                if (dbProperties != null) {
                    selectedLanguage = dbProperties.getSelectedLanguage();
                    driverName = dbProperties.getDriverName();
                }
            }
        });

        // The language is applied before the layout is inflated, so its texts come out in it too.
        Locale locale = selectedLanguage == null ? Locale.getDefault() : new Locale(selectedLanguage);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.main_page);

        txtDriverName = (TextView) findViewById(R.id.txtDriverName);
        // The label is the translated "Driver_Name" resource, so it must be built after the locale
        // is set.
        txtDriverName.setText(getResources().getString(R.string.Driver_Name) + " : " + driverName);

        btnShipmentList = (Button) findViewById(R.id.btnShipmentList);
        btnShipmentList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainPage.this, ShipmentList.class));
            }
        });

        btnMessages = (Button) findViewById(R.id.btnMessages);
        btnMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainPage.this, Messages.class));
            }
        });

        // Runs on each onCreate; for a service that is already started, Android delivers another
        // start command to the same instance instead of creating a second one.
        startService(new Intent(getApplicationContext(), ServiceClass.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
