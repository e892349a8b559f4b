/*
 * Drives the OrderList screen under Robolectric against the DriverServiceStub server from
 * AppTestBase, then checks both the views and what the server holds. openStop stores a driver,
 * starts the screen with a stop's extras and waits for its order rows. grantLocation and fixAt
 * must run before the arrive/complete button is tapped; otherwise the screen asks for permission
 * or waits for GPS. tapButton, tapRow and chooseCategory act as the user. stopState and stopField
 * read the stop back with a direct GET, so assertions see the server's state, not the screen's.
 */
package com.teltevan.quadrolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.teltevan.quadrolite.activity.DocumentUpload;
import com.teltevan.quadrolite.activity.Login;
import com.teltevan.quadrolite.activity.OrderList;

import driverservice.DriverServiceStub;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** OrderList: arrive and complete a stop, choose orders and a document type, sign-out on 403. */
public class OrderListTest extends AppTestBase {

    /**
     * The key each test opens the screen with. It stays valid until another sign-in replaces it,
     * as in aStaleKeySignsTheDriverOutAndOpensLogin.
     */
    static final String KEY = "initial-key-1001";
    /**
     * Captured once when the class loads, so restoreTimeZone can put back whatever zone a test set
     * with TimeZone.setDefault.
     */
    static final TimeZone ZONE = TimeZone.getDefault();

    /**
     * Runs after every test, failing ones too, because the default zone is shared by the whole JVM
     * and GMT+03:00 would otherwise leak into later tests.
     */
    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(ZONE);
    }

    /**
     * Walks the stop through its server states: 0 before the first Now tap, 2 after it and 3 after
     * the second. Select-all is refused until the stop reaches 3.
     */
    @Test
    public void nowArrivesThenCompletesTheStopWhichUnlocksSelectAll() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00")); // a zone the phone names by its offset
        grantLocation();
        // The dialog assertion below expects 40.8, not 40.80, because a double prints without
        // trailing zeros.
        fixAt(40.80, 29.43);
        OrderList list = openStop(KEY, "8022", "0", "UNLOADING", 2).get();
        Button button = (Button) list.findViewById(R.id.btnComplete);
        assertEquals("ARRIVED", button.getText().toString());
        list.findViewById(R.id.imgAllOrderSelection).performClick();
        assertEquals("The order must be completed first", ShadowToast.getTextOfLatestToast());
        // The refused select-all leaves the first row's check status at 0.
        assertEquals("0", rowText(list, 0, R.id.txtCheckStatus));

        Dialog dialog = tapButton(button);
        assertTrue(((TextView) dialog.findViewById(R.id.txtLocation)).getText().toString().contains("Lat: 40.8\nLong: 29.43"));
        dialog.findViewById(R.id.btnNow).performClick();
        // The label changes only once the service answers, so the test waits for it rather than
        // checking right after the tap.
        waitFor(() -> "COMPLETE".equals(button.getText().toString()));
        assertEquals(2, stopState(KEY, 8022));
        // ActionDate is read back from the server, so this checks that the timestamp the app sent
        // ends with the default zone's name set above.
        assertTrue(stopField(KEY, 8022, "ActionDate").getAsString().endsWith("GMT+03:00"));

        tapButton(button).findViewById(R.id.btnNow).performClick();
        // Completion hides the button and shows imgCompleted; waiting on the image's visibility
        // covers the delayed answer.
        waitFor(() -> list.findViewById(R.id.imgCompleted).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertEquals(3, stopState(KEY, 8022));

        // With the stop now at state 3, select-all marks both rows 1 and relabels the control.
        list.findViewById(R.id.imgAllOrderSelection).performClick();
        assertEquals("1", rowText(list, 0, R.id.txtCheckStatus));
        assertEquals("1", rowText(list, 1, R.id.txtCheckStatus));
        assertEquals("Release all", ((TextView) list.findViewById(R.id.txtSelectAll)).getText().toString());
    }

    @Test
    public void anArrivalThatReachesNoServiceIsReported() {
        grantLocation();
        fixAt(40.80, 29.43);
        Button button = (Button) openStop(KEY, "8022", "0", "UNLOADING", 2).get().findViewById(R.id.btnComplete);
        server.stop();
        tapButton(button).findViewById(R.id.btnNow).performClick();
        waitFor(() -> noticesShown().contains("Failed to connect to the server"));
        assertEquals("ARRIVED", button.getText().toString());
    }

    @Test
    public void theButtonNeedsLocationAccessAndAFixBeforeAnythingIsSent() {
        // The controller is kept so the screen can be paused and resumed after the grant.
        ActivityController<OrderList> controller = openStop(KEY, "8022", "0", "UNLOADING", 2);
        OrderList list = controller.get();
        Button button = (Button) list.findViewById(R.id.btnComplete);
        button.performClick();
        // No permission is granted yet, so the tap must only request fine location and never open
        // the time dialog.
        assertTrue(Arrays.asList(shadowOf(list).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertFalse(timeDialogShown());

        // Granted, and back on the screen (as after the permission dialog), but still without a fix.
        grantLocation();
        // Pausing and resuming takes the screen through onResume, as returning from the system
        // permission dialog would. The following wait lets the rows settle again before the tap.
        controller.pause().resume();
        waitFor(() -> rowCount(list) == 2);
        button.performClick();
        // With no simulated location yet, the tap only shows this toast.
        assertEquals("Please wait, the GPS is starting", ShadowToast.getTextOfLatestToast());
        waitFor(() -> rowCount(list) == 2);
        assertFalse(timeDialogShown());
        // State 0 on the server and the unchanged label confirm that no arrival was sent.
        assertEquals(0, stopState(KEY, 8022));
        assertEquals("ARRIVED", button.getText().toString());
    }

    @Test
    public void tappedOrdersGoToDocumentUploadWithTheChosenCategory() {
        // State 3 marks the stop as completed, the state the first test had to reach before
        // selection worked.
        OrderList list = openStop(KEY, "8021", "3", "LOADING", 2).get();
        list.findViewById(R.id.imgUploadDocument).performClick();
        // An upload with no order chosen is refused with a toast.
        assertEquals("You have to select at least one order", ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.btnRefresh).performClick();
        waitFor(() -> rowCount(list) == 2);

        // Row 0 is tapped twice, which toggles it off again, so only row 1 stays chosen: row 0
        // reads 0 and row 1 reads 1.
        tapRow(list, 0);
        tapRow(list, 1);
        tapRow(list, 0);
        assertEquals("0", rowText(list, 0, R.id.txtCheckStatus));
        assertEquals("1", rowText(list, 1, R.id.txtCheckStatus));

        list.findViewById(R.id.imgUploadDocument).performClick();
        chooseCategory("Invoice");
        Intent upload = shadowOf(list).getNextStartedActivity();
        assertEquals(DocumentUpload.class.getName(), upload.getComponent().getClassName());
        // Only the chosen row's order goes into SelectedOrderList, as a one-element list.
        assertEquals(Arrays.asList("90212"), upload.getStringArrayListExtra("SelectedOrderList"));
        // DocumentId and Title come from the category tapped in the dialog. driverID and
        // userApiKey are passed on from the screen's own extras.
        assertEquals("2", upload.getStringExtra("DocumentId"));
        assertEquals("Invoice", upload.getStringExtra("Title"));
        assertEquals("1001", upload.getStringExtra("driverID"));
        assertEquals(KEY, upload.getStringExtra("userApiKey"));
    }

    @Test
    public void aStaleKeySignsTheDriverOutAndOpensLogin() {
        // The driver signs in on another phone, which gives that phone a new key.
        get(server, "Login?phoneNumber=905321112233&password=truck123&androidId=other&version=1.6.1&apiKey=YOUR_API_KEY");
        // rows is -1 because a signed-out screen lists no orders, so openStop must not wait for
        // any.
        assertSignedOut(openStop(KEY, "8022", "0", "UNLOADING", -1).get());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens OrderList with the extras ShipmentListDetails puts, for driver 1001 holding apiKey; waits for the rows (-1: don't). */
    static ActivityController<OrderList> openStop(String apiKey, String stopId, String state, String action, int rows) {
        // storeDriver runs first so the driver is on record when setup() creates and resumes the
        // screen.
        storeDriver(1001, apiKey, "Ahmet Yilmaz", "new", "en", "prod");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderList.class)
                .putExtra("ShipmentNo", "240002")
                .putExtra("Action", action)
                .putExtra("Company", "Wien Markt")
                .putExtra("DriverName", "Ahmet Yilmaz")
                .putExtra("ShipmentDetailsID", stopId)
                .putExtra("driverID", "1001")
                .putExtra("userApiKey", apiKey)
                .putExtra("selectedLanguage", "en")
                .putExtra("state", state);
        // setup() takes the activity through create, start, resume and visible, so loading has
        // begun before this returns.
        final ActivityController<OrderList> controller = Robolectric.buildActivity(OrderList.class, intent).setup();
        // A negative rows skips the wait; zero still waits, for an empty list.
        if (rows >= 0) {
            final int n = rows;
            waitFor(() -> rowCount(controller.get()) == n);
        }
        return controller;
    }

    static int rowCount(OrderList list) {
        // getItemCount counts the adapter's data, so it holds even for rows not laid out on
        // screen.
        return ((RecyclerView) list.findViewById(R.id.lvOrderDetails)).getAdapter().getItemCount();
    }

    /** The row at this position, scrolled into view. */
    static View row(OrderList list, int position) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.lvOrderDetails);
        // Scrolling and then idling the main looper lays the row out; without it,
        // findViewByPosition gives null for an off-screen position.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.getLayoutManager().findViewByPosition(position);
    }

    static String rowText(OrderList list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** A finger tap on a row, as RecyclerTouchListener sees it. */
    static void tapRow(OrderList list, int position) {
        View row = row(list, position);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.lvOrderDetails);
        // getLeft and getTop are relative to the RecyclerView, the same frame dispatchTouchEvent
        // uses, so the event lands on the row's centre.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at one point, 50 ms apart, make a tap rather than a drag. The idle then runs
        // any work the touch listener posted.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the file category dialog and taps the category with this name. */
    static void chooseCategory(String name) {
        // The dialog's categories appear only once it is filled. The wait requires the dialog to
        // be showing and its list to hold four children before they are searched.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lvUploadDocument) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvUploadDocument)).getChildCount() == 4);
        ListView categories = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvUploadDocument);
        for (int i = 0; i < categories.getChildCount(); i++) {
            View item = categories.getChildAt(i);
            if (((TextView) item.findViewById(R.id.txtDocumentName)).getText().toString().equals(name)) {
                // The position doubles as the id passed to performItemClick.
                categories.performItemClick(item, i, i);
                return;
            }
        }
        // Reaching here means no child's txtDocumentName matched the name.
        throw new AssertionError("no category " + name);
    }

    /** Taps the arrive/complete button and returns the time and place dialog it shows. */
    static Dialog tapButton(Button button) {
        button.performClick();
        // Idling lets the dialog show before it is fetched; assertTrue fails the test if the
        // latest dialog is not showing.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static boolean timeDialogShown() {
        // The time and place dialog is recognised by its btnNow view among every dialog shown so
        // far.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.btnNow) != null) {
                return true;
            }
        }
        return false;
    }

    static void grantLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine and coarse location are granted together on the application, before or after the
        // screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static void fixAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The current time stamps the reading, and simulateLocation hands it to the
        // LocationManager shadow for the screen to receive.
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    /** The stop's State as the stand-in holds it (GET ShipmentDetails of shipment 7002). */
    int stopState(String apiKey, long stopId) {
        // The stop's State as an int: 0 before arrival, 2 after it and 3 after completion in these
        // tests.
        return stopField(apiKey, stopId, "State").getAsInt();
    }

    JsonElement stopField(String apiKey, long stopId, String field) {
        // Each call fetches the whole stop list of shipment 7002 and scans it for the Id, so the
        // value is current at call time.
        for (JsonElement e : get(server, "ShipmentDetails?driverId=1001&shipmentId=7002&apiKey=" + apiKey)) {
            if (e.getAsJsonObject().get("Id").getAsLong() == stopId) {
                return e.getAsJsonObject().get(field);
            }
        }
        // The test fails if no element in the answer has that Id.
        throw new AssertionError("no stop " + stopId);
    }

    /** A GET straight to the stand-in, to see what it holds. */
    static JsonArray get(DriverServiceStub server, String call) {
        try {
            // server.root() gives the base address; the call string carries its own query.
            URL url = new URL(server.root() + "/DriverMobileApi/api/v1/" + call);
            InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8);
            try {
                // The answer must be a JSON array. The finally closes the reader whether or not
                // parsing succeeds.
                return JsonParser.parseReader(reader).getAsJsonArray();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // Any failure, such as a connection error or a non-array answer, becomes an
            // AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}
