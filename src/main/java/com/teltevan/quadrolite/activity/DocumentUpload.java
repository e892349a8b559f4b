/*
 * Reads the app mode from the DbProperties record with id 1 to choose the test or live service
 * address, and takes the shipment, driver, selected orders, document type and API key from the
 * launching intent. The chosen language is applied before the layout is inflated. Picking a file
 * goes through the system chooser: onActivityResult reads the whole file into fileBytes and its
 * display name into fileName, and the send button refuses to call sendDocument until fileBytes is
 * set. sendDocument puts the identifiers in the query string and the raw bytes in the POST body,
 * and its error handler reuses the one Notice view built in onCreate. A 403 answer also signs the
 * driver out through logout, and the Realm opened in onCreate stays open until onDestroy.
 */
package com.teltevan.quadrolite.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.OpenableColumns;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltevan.quadrolite.R;
import com.teltevan.quadrolite.database.DbProperties;
import com.teltevan.quadrolite.helper.AppController;
import com.teltevan.quadrolite.helper.App_Data;
import com.teltevan.quadrolite.helper.RealmManager;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Sends one picked file as a document of the chosen type for all orders selected on OrderList,
 * in one DocumentUpload call. Success closes the screen; a failure keeps it open with the file.
 */
public class DocumentUpload extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult, so only results that come back from the file
     * chooser are read.
     */
    static final int PICK_FILE_REQUEST = 1;

    TextView txtDriverName, txtShipmentNo, txtDocumentType, txtFileName, txtNotice;
    ImageView imgNotice;
    Button btnSelectFile, btnSendDocument;
    View Notice;
    Vibrator vib;
    Realm realm;
    DbProperties dbProperties;
    ArrayList<String> SelectedOrderList;
    /**
     * setDataUrl is built once in onCreate from appMode and ends in "?", so sendDocument appends
     * its parameters straight after it.
     */
    String ShipmentNo, DriverName, Title, driverID, userApiKey, selectedLanguage, DocumentId, appMode, setDataUrl;
    String fileName;
    /**
     * fileName and fileBytes are assigned together after a full read; a null fileBytes means no
     * usable file, which the send button checks.
     */
    byte[] fileBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Realm.init and initializeRealmConfig must run before getDefaultInstance so the default
        // instance opens the configured Realm file.
        Realm.init(getApplicationContext());
        RealmManager.initializeRealmConfig();
        realm = Realm.getDefaultInstance();
        // The transaction only reads; if no record with id 1 exists, appMode stays null and the
        // live address is chosen below.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DbProperties properties = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                if (properties != null) {
                    appMode = properties.getAppMode();
                }
            }
        });

        // These extras are used as they arrive: they go unchanged into the labels and into the
        // request URL.
        SelectedOrderList = getIntent().getStringArrayListExtra("SelectedOrderList");
        ShipmentNo = getIntent().getStringExtra("ShipmentNo");
        DriverName = getIntent().getStringExtra("DriverName");
        Title = getIntent().getStringExtra("Title");
        driverID = getIntent().getStringExtra("driverID");
        userApiKey = getIntent().getStringExtra("userApiKey");
        selectedLanguage = getIntent().getStringExtra("selectedLanguage");
        DocumentId = getIntent().getStringExtra("DocumentId");

        // A null language falls back to the device default; setting it before setContentView makes
        // the inflated texts use it.
        Locale locale = selectedLanguage == null ? Locale.getDefault() : new Locale(selectedLanguage);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.document_upload);

        App_Data serviceUrl = new App_Data();
        // Only the exact text "test" selects the test service; null or any other value gives the
        // live address.
        if (appMode != null && appMode.equals("test")) {
            setDataUrl = serviceUrl.getTestServiceUrl() + "DocumentUpload?";
        } else {
            setDataUrl = serviceUrl.getServiceUrl() + "DocumentUpload?";
        }

        // Inflated once and reused by every error toast in sendDocument, so each failure
        // overwrites its image and text.
        Notice = getLayoutInflater().inflate(R.layout.toast_notice, (ViewGroup) findViewById(R.id.layoutNotice));
        txtNotice = (TextView) Notice.findViewById(R.id.txtNotice);
        imgNotice = (ImageView) Notice.findViewById(R.id.imgNotice);
        vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        txtDriverName = (TextView) findViewById(R.id.txtDriverName);
        txtDriverName.setText(getResources().getString(R.string.Driver_Name) + " : " + DriverName);
        txtShipmentNo = (TextView) findViewById(R.id.txtShipmentNo);
        txtShipmentNo.setText(getResources().getString(R.string.Shipment) + " : " + ShipmentNo);
        txtDocumentType = (TextView) findViewById(R.id.txtDocumentType);
        txtDocumentType.setText(getResources().getString(R.string.Document_Type) + " : " + Title);
        txtFileName = (TextView) findViewById(R.id.txtFileName);
        txtFileName.setText(getResources().getString(R.string.No_File_Selected));

        btnSelectFile = (Button) findViewById(R.id.btnSelectFile);
        btnSelectFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, PICK_FILE_REQUEST);
            }
        });

        btnSendDocument = (Button) findViewById(R.id.btnSendDocument);
        btnSendDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a read file there is nothing to put in the body, so the request is never
                // built.
                if (fileBytes == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Please_Select_A_File), Toast.LENGTH_SHORT).show();
                    return;
                }
                sendDocument();
            }
        });
    }

    /**
     * The file is read whole when it is picked, so the send button only has to send it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or another request code returns here and leaves any earlier picked
        // file in place.
        if (requestCode != PICK_FILE_REQUEST || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8192-byte chunks until read returns -1; a 20000-byte file takes reads of
            // 8192, 8192 and 3616 bytes.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            fileBytes = out.toByteArray();
            fileName = displayName(uri);
            txtFileName.setText(fileName);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A failed read also drops any earlier pick, so sending is refused until a new file
            // reads in full.
            fileBytes = null;
            txtFileName.setText(getResources().getString(R.string.No_File_Selected));
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Please_Select_A_File), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the provider for DISPLAY_NAME, falls back to the URI's last path segment, then to
     * "document", so the result is never null; a URI ending in /42 with no display name gives
     * "42".
     */
    private String displayName(Uri uri) {
        String name = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            // An empty cursor makes moveToFirst return false and leaves name null for the
            // fallback.
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name != null ? name : "document";
    }

    private void sendDocument() {
        // Disabled while the request is in flight so a second tap cannot send again; only the
        // error handler enables it, since success finishes the screen.
        btnSendDocument.setEnabled(false);
        // Order ids are joined with ";", so ["A1","B2"] becomes orderIds=A1;B2; only fileName is
        // URI-encoded, so "my file.pdf" is sent as my%20file.pdf.
        StringRequest setData = new StringRequest(Request.Method.POST, setDataUrl + "driverId=" + driverID
                + "&orderIds=" + TextUtils.join(";", SelectedOrderList)
                + "&documentTypeId=" + DocumentId
                + "&fileName=" + Uri.encode(fileName)
                + "&apiKey=" + userApiKey,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The answer body is only logged; any response Volley delivers as success
                        // closes the screen.
                        Log.d("Response", response);
                        Toast.makeText(getApplicationContext(), Title + " " + getResources().getString(R.string.Successful), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Re-enabled so the driver can send the same file again without picking it anew.
                btnSendDocument.setEnabled(true);
                String errorMessage;
                imgNotice.setImageResource(R.drawable.toast_image_false);
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 50);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(Notice);
                // A null networkResponse means no HTTP answer arrived; then the error's exact
                // class picks the timeout or no-connection text, and anything else keeps
                // Unknown_Error.
                NetworkResponse response = error.networkResponse;
                errorMessage = getResources().getString(R.string.Unknown_Error);
                if (response == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMessage = getResources().getString(R.string.Request_Timeout);
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMessage = getResources().getString(R.string.Failed_to_Connect_Server);
                    }
                    txtNotice.setText(errorMessage);
                } else {
                    // Codes other than the five listed keep the Unknown_Error text but still show
                    // the number, e.g. "…: 502" followed by the unknown-error line.
                    if (response.statusCode == 404) {
                        errorMessage = getResources().getString(R.string.Error_Code_404);
                    } else if (response.statusCode == 401) {
                        errorMessage = getResources().getString(R.string.Error_Code_401);
                    } else if (response.statusCode == 403) {
                        errorMessage = getResources().getString(R.string.Error_Code_403);
                        // logout shows its own notice and opens Login before this handler shows
                        // the error toast.
                        logout();
                    } else if (response.statusCode == 400) {
                        errorMessage = getResources().getString(R.string.Error_Code_400);
                    } else if (response.statusCode == 500) {
                        errorMessage = getResources().getString(R.string.Error_Code_500);
                    }
                    txtNotice.setText(getResources().getString(R.string.Error_Status) + ": " + response.statusCode + "\n" + errorMessage);
                }
                toast.show();
                Log.i("Error", errorMessage);
                error.printStackTrace();
            }
        }) {
            @Override
            public byte[] getBody() {
                return fileBytes;
            }

            @Override
            public String getBodyContentType() {
                return "application/octet-stream";
            }
        };
        // A process-wide system property that HttpURLConnection reads to turn off reuse of
        // kept-alive connections.
        System.setProperty("http.keepAlive", "false");
        // No retries, so a document is never counted twice.
        setData.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley sends the request off the main thread and delivers the listener callbacks back on
        // the main thread.
        AppController.getInstance().addToRequestQueue(setData);
    }

    /**
     * The same sign-out as OrderList: clears the credentials in row 1 and opens Login.
     */
    private void logout() {
        // Clears only the record with id 1; if it is absent nothing is cleared, but the notice and
        // Login still follow.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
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
        // Vibrates for 500 ms together with the notice.
        vib.vibrate(500);
        // Login is started without finishing this screen.
        startActivity(new Intent(DocumentUpload.this, Login.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate; logout uses it, so it must stay open until the
        // screen is destroyed.
        realm.close();
    }
}
