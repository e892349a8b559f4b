package com.teltevan.quadrolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.teltevan.quadrolite.activity.Login;
import com.teltevan.quadrolite.activity.MainPage;
import com.teltevan.quadrolite.activity.Welcome;
import com.teltevan.quadrolite.database.DbProperties;

import io.realm.Realm;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

/** The launcher screen signs a stored driver in again and opens the next screen after its animation. */
public class WelcomeTest extends AppTestBase {

    /**
     * Robolectric moves its clock on by itself while frames are drawn, which ends the 2 s splash
     * animation at once; paused, the animation takes its time as on a phone (waitFor moves the clock).
     */
    @Before
    public void letTheAnimationTakeItsTime() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void withoutStoredDriverOpensLoginAfterTheAnimation() {
        final Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        assertNull("nothing opens while the truck moves", shadowOf(welcome).peekNextStartedActivity());

        Intent next = waitForNextActivity(welcome);

        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedDriverSignsInAgainAndOpensMainPage() throws Exception {
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", "prod");
        storeCredentials("905321112233", "truck123");
        final Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();

        Intent next = waitForNextActivity(welcome);

        assertEquals(MainPage.class.getName(), next.getComponent().getClassName());
        DbProperties row = row1();
        assertEquals(1001, row.getDriverId());
        assertNotEquals("initial-key-1001", row.getDriverApiKey());
        assertEquals("the stored key is the driver's new one", 200, driverCallCode(1001, row.getDriverApiKey()));
        assertEquals(403, driverCallCode(1001, "initial-key-1001"));
    }

    @Test
    public void answerAfterTheAnimationStillOpensMainPageAndATurnedScreenDropsItsOwn() {
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", "prod");
        storeCredentials("905321112233", "truck123");
        Welcome welcome;
        synchronized (server) { // the service answers nothing while the test holds it
            // The phone is turned: the first screen is gone and a new one signs in again.
            Robolectric.buildActivity(Welcome.class).setup().pause().stop().destroy();
            welcome = Robolectric.buildActivity(Welcome.class).setup().get();
            for (int frame = 0; frame < 150; frame++) { // 3 s, frame by frame
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertNull("the truck has arrived, the answer not yet", shadowOf(welcome).peekNextStartedActivity());
        }

        assertEquals(MainPage.class.getName(), waitForNextActivity(welcome).getComponent().getClassName());
        waitFor(() -> server.requests().size() == 2);
        letLateAnswersArrive(); // the first screen's answer comes to nothing
    }

    @Test
    public void storedPasswordNoLongerValidOpensLogin() {
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", "prod");
        storeCredentials("905321112233", "changed-password");
        final Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();

        Intent next = waitForNextActivity(welcome);

        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertEquals("initial-key-1001", row1().getDriverApiKey());
    }

    @Test
    public void testModeSignsInAgainOnTheTestService() {
        storeDriver(1001, "initial-key-1001", "Ahmet Yilmaz", "new", "en", "test");
        storeCredentials("905321112233", "truck123");
        final Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();

        Intent next = waitForNextActivity(welcome);

        assertEquals(MainPage.class.getName(), next.getComponent().getClassName());
        assertEquals("[GET /DriverMobileTestApi/api/v1/Login]", server.requests().toString());
    }

    private static Intent waitForNextActivity(final Welcome welcome) {
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return shadowOf(welcome).getNextStartedActivity();
    }

    /** The phone number (with country code) and password Login stores after a sign-in. */
    private static void storeCredentials(final String phoneNumber, final String password) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DbProperties row = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                row.setPhoneNumber(phoneNumber);
                row.setDriverPassword(password);
            }
        });
        realm.close();
    }

    private static DbProperties row1() {
        return Realm.getDefaultInstance().where(DbProperties.class).equalTo("id", 1).findFirst();
    }

    /** The HTTP status the service gives a driver call made with this key. */
    private int driverCallCode(long driverId, String apiKey) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.root()
                + "/DriverMobileApi/api/v1/FileCategories?driverId=" + driverId + "&apiKey=" + apiKey).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
