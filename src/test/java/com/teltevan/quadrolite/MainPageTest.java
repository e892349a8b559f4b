/*
 * Checks the main page for a stored driver: it shows the driver's name, starts ServiceClass as a
 * service when created, and opens ShipmentList and Messages from its two buttons.
 */
package com.teltevan.quadrolite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.teltevan.quadrolite.activity.MainPage;
import com.teltevan.quadrolite.activity.Messages;
import com.teltevan.quadrolite.activity.ShipmentList;
import com.teltevan.quadrolite.helper.ServiceClass;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The main page after sign-in. */
public class MainPageTest extends AppTestBase {

    @Test
    public void showsTheDriverOpensShipmentsAndMessagesAndStartsTheBackgroundCheck() {
        // The theme and language are set for the page; the null app mode is stored as is.
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", null);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();

        assertEquals("Driver name : Ahmet Yilmaz",
                ((TextView) page.findViewById(R.id.txtDriverName)).getText().toString());
        // The background service is started during setup, before any button is tapped.
        Intent service = shadowOf(page).getNextStartedService();
        assertEquals(ServiceClass.class.getName(), service.getComponent().getClassName());

        page.findViewById(R.id.btnShipmentList).performClick();
        assertEquals(ShipmentList.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.btnMessages).performClick();
        assertEquals(Messages.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
