/*
 * Opens ShipmentListDetails the way the user reaches it: by tapping a row of ShipmentList and then
 * its opened part. It checks stop labels, the notes dialog, which stops open and what they start.
 * tapStop sends real touch events, so the screen's own touch handling decides whether a stop
 * opens; clickOpenedPart then reads the Intent the opened part starts. The last tests make the
 * service refuse the stored key or fail with 502, checking the sign-out and error notices. They
 * also check that answers arriving after the screen is destroyed start nothing.
 */
package com.teltevan.quadrolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltevan.quadrolite.activity.Login;
import com.teltevan.quadrolite.activity.OrderList;
import com.teltevan.quadrolite.activity.ShipmentList;
import com.teltevan.quadrolite.activity.ShipmentListDetails;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A shipment's stops and notes, and the sign-out on 403 on this screen. */
@Config(qualifiers = "h2000dp")
public class ShipmentListDetailsTest extends AppTestBase {

    /** Taps the shipment at this place of the shipment list, then its opened part; returns what that starts. */
    private static Intent pickShipment(int position) {
        final ShipmentList list = Robolectric.buildActivity(ShipmentList.class).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.lvShipment);
        // Three shipments are listed; the wait makes sure getChildAt reaches the tapped position.
        waitFor(() -> rows.getChildCount() == 3);
        View row = rows.getChildAt(position);
        // Clicking the row opens it, exposing its expandableLayoutTest part, whose click starts
        // the next screen.
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        row.findViewById(R.id.expandableLayoutTest).performClick();
        // Returns the started Intent without building that activity, so tests can change the
        // server's behaviour before they build it.
        return shadowOf(list).getNextStartedActivity();
    }

    private static ShipmentListDetails openShipment(int position) {
        // setup() runs the details screen's full start-up with the picked extras.
        return Robolectric.buildActivity(ShipmentListDetails.class, pickShipment(position)).setup().get();
    }

    private static RecyclerView stops(ShipmentListDetails details) {
        return (RecyclerView) details.findViewById(R.id.lvShipmentDetails);
    }

    private static ShipmentListDetails waitForStops(final ShipmentListDetails details, final int count) {
        // getChildCount counts only attached rows, so this relies on the tall h2000dp screen from
        // @Config keeping every stop laid out.
        waitFor(() -> stops(details).getChildCount() == count);
        return details;
    }

    private static String label(ShipmentListDetails details, int position) {
        // txtActiveOrPassive reads Active or Passive for each stop.
        return ((TextView) stops(details).getChildAt(position).findViewById(R.id.txtActiveOrPassive)).getText().toString();
    }

    private static View openedPart(ShipmentListDetails details, int position) {
        return stops(details).getChildAt(position).findViewById(R.id.expandableLayoutTest);
    }

    /** A finger tap (down, up) on the title line of the stop's row. */
    private static void tapStop(ShipmentListDetails details, int position) {
        RecyclerView rv = stops(details);
        View row = rv.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        // y is capped at 10 px below the row's top, so the tap hits the title line even when the
        // opened part makes the row tall.
        float y = row.getTop() + Math.min(row.getHeight() / 2f, 10f);
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at one point, 50 ms apart, form a tap for the screen's touch handling.
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Intent clickOpenedPart(ShipmentListDetails details, int position) {
        View opened = openedPart(details, position);
        // The part must already be visible, so a stop that never opened fails here rather than on
        // a null Intent.
        assertEquals(View.VISIBLE, opened.getVisibility());
        opened.performClick();
        return shadowOf(details).getNextStartedActivity();
    }

    @Test
    public void listsTheStopsShowsTheNotesAndOpensTheTappedActiveStop() {
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", null);
        final ShipmentListDetails details = waitForStops(openShipment(1), 3);
        // 8021 is completed, so the stop after it is active too; 8023 waits.
        assertEquals("Active", label(details, 0));
        assertEquals("Active", label(details, 1));
        assertEquals("Passive", label(details, 2));

        final View notesButton = details.findViewById(R.id.btnShipmentNotes);
        // The notes button becomes visible only after the notes answer, so it is awaited before
        // the click.
        waitFor(() -> notesButton.getVisibility() == View.VISIBLE);
        notesButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        final ListView notes = (ListView) dialog.findViewById(R.id.lvShipmentNotes);
        // Two notes are expected, and the second one's text is checked.
        waitFor(() -> notes.getChildCount() == 2);
        assertEquals("Ramp 4 is reserved for this shipment.",
                ((TextView) notes.getChildAt(1).findViewById(R.id.txtShipmentNote)).getText().toString());
        // Dismissing the dialog gets it out of the way of the stop rows tapped next.
        dialog.dismiss();

        tapStop(details, 1);
        Intent orders = clickOpenedPart(details, 1);
        assertEquals(OrderList.class.getName(), orders.getComponent().getClassName());
        assertEquals("240002", orders.getStringExtra("ShipmentNo"));
        assertEquals("8022", orders.getStringExtra("ShipmentDetailsID"));
        assertEquals("UNLOADING", orders.getStringExtra("Action"));
        assertEquals("Wien Markt", orders.getStringExtra("Company"));
        // state is passed as a string; the unfinished stop 8022 passes 0.
        assertEquals("0", orders.getStringExtra("state"));
    }

    @Test
    public void aPassiveStopDoesNotOpenAndEachOpenedStopOpensItself() {
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", null);
        ShipmentListDetails details = waitForStops(openShipment(1), 3);

        tapStop(details, 2);
        // A passive stop stays closed and starts nothing.
        assertEquals(View.GONE, openedPart(details, 2).getVisibility());
        assertNull(shadowOf(details).getNextStartedActivity());

        // After a refresh the first tap opens a stop, the one opened before it too.
        tapStop(details, 1);
        details.findViewById(R.id.btnRefresh).performClick();
        // After the refresh, the test waits for the three rows again before the next taps.
        waitForStops(details, 3);
        tapStop(details, 0);
        tapStop(details, 1);
        // Both opened parts start OrderList for their own stop, so opening one stop did not close
        // the other.
        assertEquals("8021", clickOpenedPart(details, 0).getStringExtra("ShipmentDetailsID"));
        assertEquals("8022", clickOpenedPart(details, 1).getStringExtra("ShipmentDetailsID"));
    }

    @Test
    public void aShipmentWaitingBehindAnotherHasNoNotesAndItsStopsOnlyWarn() {
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", null);
        final ShipmentListDetails details = waitForStops(openShipment(2), 2);
        final View notesButton = details.findViewById(R.id.btnShipmentNotes);
        // The notes answer (empty) shrinks the button to nothing.
        waitFor(() -> notesButton.getLayoutParams().height == 0);
        // Besides its zero height, the button is also invisible.
        assertEquals(View.INVISIBLE, notesButton.getVisibility());

        tapStop(details, 0);
        // Tapping a stop of a shipment queued behind an unfinished one only shows this toast.
        assertEquals("You have another shipment which is not completed yet. Please complete it first.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, openedPart(details, 0).getVisibility());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aStopWithNoCityAndTheTextNullAsItsDateIsShownWhole() {
        storeDriver(1002, "initial-key-1002", "Istvan Nagy", "new", "en", null);
        // The Intent is built directly for driver 1002's shipment 7102, with IsClickable false,
        // bypassing ShipmentList.
        Intent picked = new Intent(RuntimeEnvironment.getApplication(), ShipmentListDetails.class)
                .putExtra("ShipmentNo", "240102").putExtra("ShipmentID", "7102").putExtra("IsClickable", "false");
        View row = stops(waitForStops(Robolectric.buildActivity(ShipmentListDetails.class, picked).setup().get(), 1)).getChildAt(0);
        // The address equals the street text exactly, so nothing from the missing city or the date
        // is joined to it.
        assertEquals("Tsarigradsko shose 90", ((TextView) row.findViewById(R.id.txtAddress)).getText().toString());
    }

    @Test
    public void aStatusWithNoTextOfItsOwnShowsUnknownError() {
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", null);
        Intent picked = pickShipment(1);
        // The failure is set after picking, so only the details screen meets it.
        server.failWith("ShipmentNotes", 502);
        Robolectric.buildActivity(ShipmentListDetails.class, picked).setup();
        // A 502 answer with no text of its own is reported with the notes title, the status and
        // Unknown error.
        waitFor(() -> noticesShown().contains("Shipment notes\nError status: 502\nUnknown error"));
        // The second screen reuses the same picked Intent, now with the stop list call failing as
        // well.
        server.failWith("ShipmentDetails", 502);
        Robolectric.buildActivity(ShipmentListDetails.class, picked).setup();
        waitFor(() -> noticesShown().contains("Error status: 502\nUnknown error"));
    }

    /** Signs driver 1001 in on another device: the service hands out a new key, the stored one goes stale. */
    private void signInElsewhere() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.root()
                + "/QLDriverMobileApi/api/v1/Login?phoneNumber=905321112233&password=truck123"
                + "&androidId=other-phone&version=1.6.1&apiKey=YOUR_API_KEY").openConnection();
        // A 200 status confirms the sign-in was accepted. The body is opened and closed without
        // being read.
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        in.close();
    }

    @Test
    public void aSignInOnAnotherDeviceSignsTheDriverOutHere() throws Exception {
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", null);
        // Picking happens before the sign-in elsewhere, while the stored key is still accepted.
        Intent picked = pickShipment(1);
        signInElsewhere();
        final ShipmentListDetails details = Robolectric.buildActivity(ShipmentListDetails.class, picked).setup().get();
        assertSignedOut(details);
    }

    @Test
    public void answersArrivingAfterTheScreenClosedDoNotSignTheDriverOut() throws Exception {
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", null);
        Intent picked = pickShipment(1);
        signInElsewhere();
        ActivityController<ShipmentListDetails> closed;
        // The activity is created, paused, stopped and destroyed inside the block, so every answer
        // to its requests comes after it is gone.
        synchronized (server) { // the server answers once the screen is closed
            closed = Robolectric.buildActivity(ShipmentListDetails.class, picked).setup();
            closed.pause().stop().destroy();
        }
        // Once the late answers are let through, no started activity shows that the stale-key
        // answer did not open Login.
        letLateAnswersArrive();
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }
}
