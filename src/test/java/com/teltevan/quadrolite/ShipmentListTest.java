/*
 * Drives the shipment list screen under Robolectric. Each test stores a driver, opens the list,
 * waits until the expected number of rows is laid out, then taps rows and checks the extras of the
 * details intent. The helpers chain: openList yields the controller, rows finds the ListView, tap
 * expands a row and returns its expandable part, and click clicks that part and takes the intent
 * it started. Two more tests cover the sign-out path and a list closed before its answer arrives.
 */
package com.teltevan.quadrolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltevan.quadrolite.activity.MainPage;
import com.teltevan.quadrolite.activity.ShipmentList;
import com.teltevan.quadrolite.activity.ShipmentListDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The shipment list, and the sign-out on 403 on it. A tall screen shows all three shipments at once. */
@Config(qualifiers = "h2000dp")
public class ShipmentListTest extends AppTestBase {

    /** Opens the list from the main page, as the driver does, and waits for the shipments. */
    private ActivityController<ShipmentList> openList() {
        // The list is started with the intent the main page's button starts, so it gets the same
        // extras as in real use.
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.findViewById(R.id.btnShipmentList).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue.
        Intent intent = shadowOf(page).getNextStartedActivity();
        final ActivityController<ShipmentList> list = Robolectric.buildActivity(ShipmentList.class, intent).setup();
        // Rows arrive asynchronously, so the test waits for three laid-out children, not just for
        // setup to return.
        waitFor(() -> rows(list.get()).getChildCount() == 3);
        return list;
    }

    private static ListView rows(ShipmentList list) {
        return (ListView) list.findViewById(R.id.lvShipment);
    }

    /** Taps the row and returns the part the tap opened. */
    private static View tap(ShipmentList list, int position) {
        ListView lv = rows(list);
        // getChildAt counts laid-out children, not adapter positions; the two agree here only
        // because nothing is scrolled.
        View row = lv.getChildAt(position);
        lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
        View opened = row.findViewById(R.id.expandableLayoutTest);
        // Failing here makes any tap that did not open its row stop the test at once.
        assertEquals(View.VISIBLE, opened.getVisibility());
        return opened;
    }

    private static Intent click(ShipmentList list, View opened) {
        opened.performClick();
        // Because the intent is taken off the queue, each click sees only the activity it started
        // itself.
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void listsTheShipmentsAndOpensTheTappedOne() {
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", null);
        ActivityController<ShipmentList> controller = openList();
        ShipmentList list = controller.get();
        View row = rows(list).getChildAt(1);
        assertEquals("240002", ((TextView) row.findViewById(R.id.txtShipment)).getText().toString());
        // Rows start closed, so the later tap is what opens row 1.
        assertEquals(View.GONE, row.findViewById(R.id.expandableLayoutTest).getVisibility());

        Intent details = click(list, tap(list, 1));
        assertEquals(ShipmentListDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("240002", details.getStringExtra("ShipmentNo"));
        assertEquals("7002", details.getStringExtra("ShipmentID"));
        // IsClickable travels as the string "true" or "false", not as a boolean.
        assertEquals("true", details.getStringExtra("IsClickable"));

        // After a full stop and restart, the rows must reach three again and row 1 must still open
        // on tap.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> rows(list).getChildCount() == 3);
        tap(list, 1);
    }

    @Test
    public void finishedShipmentsAndTheFirstUnfinishedOneAreClickableOthersAreNot() {
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", null);
        ShipmentList list = openList().get();
        // 7001 is finished (state 2), 7002 the first unfinished one, 7003 waits behind it.
        View finished = tap(list, 0);
        View waiting = tap(list, 2);
        Intent details = click(list, waiting);
        assertEquals("7003", details.getStringExtra("ShipmentID"));
        assertEquals("false", details.getStringExtra("IsClickable"));
        // Both rows stay open; each opened part opens its own shipment.
        details = click(list, finished);
        assertEquals("7001", details.getStringExtra("ShipmentID"));
        assertEquals("240001", details.getStringExtra("ShipmentNo"));
        assertEquals("true", details.getStringExtra("IsClickable"));
    }

    @Test
    public void aRowRecycledFromOneWithNoSecondDriverShowsTheSecondDriver() {
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", null);
        ListView lv = rows(openList().get());
        // As the list does on a scroll: row 0 (7001, no second driver) is reused for 7002.
        View recycled = lv.getAdapter().getView(1, lv.getChildAt(0), lv);
        for (int id : new int[] {R.id.txtSecondDriverText, R.id.textView14123, R.id.txtSecondDriver}) {
            TextView fresh = (TextView) lv.getChildAt(1).findViewById(id);
            TextView reused = (TextView) recycled.findViewById(id);
            // Joining text, size and visibility into one string makes a failure show all three at
            // once.
            assertEquals(fresh.getText() + " " + fresh.getTextSize() + " " + fresh.getVisibility(),
                    reused.getText() + " " + reused.getTextSize() + " " + reused.getVisibility());
        }
    }

    @Test
    public void theTextNullShowsAsNoValue() {
        storeDriver(1002, "initial-key-1002", "Istvan Nagy", "new", "en", null);
        // Built without the main page's intent; driver 1002 yields two rows.
        final ShipmentList list = Robolectric.buildActivity(ShipmentList.class).setup().get();
        waitFor(() -> rows(list).getChildCount() == 2);
        View row = rows(list).getChildAt(1);
        // A null date is shown as a single space.
        assertEquals(" ", ((TextView) row.findViewById(R.id.txtDate)).getText().toString());
        // INVISIBLE rather than GONE, so the row keeps the view's space.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.txtSecondDriver).getVisibility());
    }

    @Test
    public void aStaleKeySignsTheDriverOutAndOpensLogin() {
        // The key differs from initial-key-1001, which the service accepts elsewhere, so the
        // list's call is rejected.
        storeDriver(1001, "key-of-an-older-sign-in", "Ahmet Yilmaz", "new", "en", null);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.findViewById(R.id.btnShipmentList).performClick();
        final ShipmentList list = Robolectric.buildActivity(ShipmentList.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertSignedOut(list);
    }

    @Test
    public void closingTheListWhileItLoadsLeavesNoWaitingDialogAndNoNotice() {
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", null);
        // While the test holds the server's monitor the server cannot answer, so the screen is
        // destroyed before any reply.
        synchronized (server) { // the server answers once the screen is closed
            Robolectric.buildActivity(ShipmentList.class).setup().pause().stop().destroy();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        letLateAnswersArrive();
        // No notice may appear once the late answer reaches the destroyed screen.
        assertEquals(0, noticesShown().size());
    }
}
