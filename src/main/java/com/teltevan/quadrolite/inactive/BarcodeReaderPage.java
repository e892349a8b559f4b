/*
 * Takes the shipment number and language from the intent and applies the language before inflating
 * the layout. On confirm it writes one update to the local SQLite database "data" and closes,
 * returning to the calling screen.
 */
package com.teltevan.quadrolite.inactive;

import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.teltevan.quadrolite.R;

import java.util.Locale;

/**
 * The camera is the device, so the driver types the barcode. A confirmed barcode of this shipment
 * is marked "Scanned" in the barcodeList table that ScanBarcode reads again in onResume.
 */
public class BarcodeReaderPage extends AppCompatActivity {

    EditText edtBarcode;
    Button btnConfirmBarcode;
    String ShipmentNo, selectedLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedLanguage = getIntent().getStringExtra("selectedLanguage");
        ShipmentNo = getIntent().getStringExtra("ShipmentNo");

        // Both a null and an empty language fall back to the device default.
        Locale locale = (selectedLanguage == null || selectedLanguage.equals("")) ? Locale.getDefault() : new Locale(selectedLanguage);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.barcode_reader_page);

        edtBarcode = (EditText) findViewById(R.id.edtBarcode);
        btnConfirmBarcode = (Button) findViewById(R.id.btnConfirmBarcode);
        btnConfirmBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so stray spaces do not stop a match; blank input shows a notice and
                // keeps the screen open.
                String barcode = edtBarcode.getText().toString().trim();
                if (barcode.equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Please_fill_the_fields), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same database, table and columns as ScanBarcode.
                SQLiteDatabase sqdbx = openOrCreateDatabase("data", MODE_PRIVATE, null);
                // Creating the table when absent lets the update run on a fresh install; if no row
                // matches, nothing changes and the screen still closes without a notice.
                sqdbx.execSQL("create table if not exists barcodeList(ShipmentNo varchar,barcodeNo varchar,scanStatus varchar);");
                // The ? placeholders bind the shipment number and barcode as values, so their text
                // cannot change the SQL.
                sqdbx.execSQL("update barcodeList set scanStatus='Scanned' where ShipmentNo=? and barcodeNo=?;", new Object[]{String.valueOf(ShipmentNo), barcode});
                // Closed before finish so the connection is released before ScanBarcode opens the
                // database again.
                sqdbx.close();
                finish();
            }
        });
    }
}
