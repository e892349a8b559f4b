/*
 * Drives the document upload screen and checks what the driver service records afterwards. One
 * test reaches DocumentUpload through OrderList: it selects every order, chooses a category,
 * uploads, refreshes and reads the counts from the list rows. The other builds the screen from a
 * hand-made intent. It covers sending with no file, a cancelled picker and an empty file the
 * server refuses, then reads the counts straight from the server through counts(). The picker is
 * answered through Robolectric's content resolver, so pick() must run before the send button is
 * tapped.
 */
package com.teltevan.quadrolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.teltevan.quadrolite.activity.DocumentUpload;
import com.teltevan.quadrolite.activity.OrderList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A document of the chosen type uploaded for the orders selected on OrderList. */
public class DocumentUploadTest extends AppTestBase {

    @Test
    public void aPickedFileIsCountedForTheSelectedOrders() {
        // Stop 8021 has two orders. Before any upload the first row shows no count and the second
        // shows "INV:1".
        OrderList list = OrderListTest.openStop(OrderListTest.KEY, "8021", "3", "LOADING", 2).get();
        assertEquals("", OrderListTest.rowText(list, 0, R.id.txtAddedDocuments));
        assertEquals("INV:1", OrderListTest.rowText(list, 1, R.id.txtAddedDocuments));
        // Selecting all orders makes the upload cover both rows. The intent OrderList starts is
        // built by hand with buildActivity, because Robolectric records started activities but
        // does not launch them.
        list.findViewById(R.id.imgAllOrderSelection).performClick();
        list.findViewById(R.id.imgUploadDocument).performClick();
        OrderListTest.chooseCategory("Invoice");
        DocumentUpload upload = Robolectric.buildActivity(DocumentUpload.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        pick(upload, "content://com.android.externalstorage.documents/document/invoice-240002.pdf", "%PDF-1.4 invoice");
        // The file name shown is the last segment of the picked URI.
        assertEquals("invoice-240002.pdf", ((TextView) upload.findViewById(R.id.txtFileName)).getText().toString());
        upload.findViewById(R.id.btnSendDocument).performClick();
        // The upload answer comes back on a network thread, so the test waits for the screen to
        // finish itself on success.
        waitFor(() -> upload.isFinishing());
        assertEquals("Invoice Successful", ShadowToast.getTextOfLatestToast());

        list.findViewById(R.id.btnRefresh).performClick();
        waitFor(() -> OrderListTest.rowCount(list) == 2);
        // Each selected order gains one invoice: the first row goes from "" to "INV:1" and the
        // second from "INV:1" to "INV:2", so one file is counted once per selected order.
        assertEquals("INV:1", OrderListTest.rowText(list, 0, R.id.txtAddedDocuments));
        assertEquals("INV:2", OrderListTest.rowText(list, 1, R.id.txtAddedDocuments));
    }

    @Test
    public void nothingIsCountedWithoutAFileOrWhenTheServerRefusesIt() {
        // Stores the same driver and key that uploadIntent() puts into its extras.
        storeDriver(1001, OrderListTest.KEY, "Ahmet Yilmaz", "new", "en", "prod");
        DocumentUpload upload = Robolectric.buildActivity(DocumentUpload.class, uploadIntent()).setup().get();
        upload.findViewById(R.id.btnSendDocument).performClick();
        assertEquals("Please select a file", ShadowToast.getTextOfLatestToast());
        upload.findViewById(R.id.btnSelectFile).performClick();
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        // A cancelled picker leaves no file chosen, so the next send shows the same notice and
        // sends nothing.
        shadowOf(upload).receiveResult(picker, Activity.RESULT_CANCELED, null);
        upload.findViewById(R.id.btnSendDocument).performClick();
        assertEquals("Please select a file", ShadowToast.getTextOfLatestToast());

        // An empty file: the stand-in refuses it with 400.
        pick(upload, "content://com.android.externalstorage.documents/document/empty.pdf", "");
        upload.findViewById(R.id.btnSendDocument).performClick();
        // The wait relies on the send button becoming enabled again once the refusal has been
        // handled.
        waitFor(() -> upload.findViewById(R.id.btnSendDocument).isEnabled());
        assertTrue(noticesShown().contains("Error status: 400\nBad request"));
        // A refused upload keeps the screen open so the driver can try again.
        assertFalse(upload.isFinishing());

        upload.onBackPressed();
        assertTrue(upload.isFinishing());
        // Leaving with back uploads nothing, so the counts of stop 8021 are still those seen
        // before any upload.
        assertEquals("[\"\",\"INV:1\"]", counts());
    }

    /** The DocumentTypesCounts of the orders of stop 8021 as the stand-in holds them. */
    String counts() {
        // Collects each order's DocumentTypesCounts in the order the server lists them, so the
        // result can be compared as one literal JSON array string.
        JsonArray counts = new JsonArray();
        for (JsonElement order : OrderListTest.get(server, "ShipmentDetailOrders?driverId=1001&shipmentDetailId=8021&apiKey=" + OrderListTest.KEY)) {
            counts.add(order.getAsJsonObject().get("DocumentTypesCounts"));
        }
        return counts.toString();
    }

    /** The extras OrderList puts for CMR on order 90212 of stop 8021. */
    static Intent uploadIntent() {
        // The single order 90212 makes this a one-order upload. Every id extra, driverID and
        // DocumentId included, is passed as a String.
        ArrayList<String> orders = new ArrayList<String>();
        orders.add("90212");
        return new Intent(RuntimeEnvironment.getApplication(), DocumentUpload.class)
                .putExtra("SelectedOrderList", orders)
                .putExtra("ShipmentNo", "240002")
                .putExtra("DriverName", "Ahmet Yilmaz")
                .putExtra("Title", "CMR Consignment Note")
                .putExtra("driverID", "1001")
                .putExtra("userApiKey", OrderListTest.KEY)
                .putExtra("selectedLanguage", "en")
                .putExtra("DocumentId", "1");
    }

    /** Taps the select button and answers the picker, the device's part, with this file. */
    static void pick(DocumentUpload upload, String uri, String content) {
        upload.findViewById(R.id.btnSelectFile).performClick();
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The bytes must be registered before the result is delivered, so that the screen reads
        // this content when it opens the URI. An empty string gives a zero-byte file.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(Uri.parse(uri), new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        // RESULT_OK with the URI as data, which is the shape a content picker returns.
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }
}
