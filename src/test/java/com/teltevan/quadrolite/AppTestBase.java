package com.teltevan.quadrolite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.teltevan.quadrolite.activity.Login;

import com.teltevan.quadrolite.database.DbMessages;
import com.teltevan.quadrolite.database.DbProperties;
import com.teltevan.quadrolite.helper.RealmManager;

import driverservice.DriverServiceStub;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test against a fresh stand-in driver service and an empty Realm. The service keeps one
 * port for the whole run, because the Retrofit base URLs are read once, when their classes load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static int port;
    protected DriverServiceStub server;

    @Before
    public void startServerAndClearRealm() throws Exception {
        server = DriverServiceStub.start(port);
        if (port == 0) {
            port = server.port();
            System.setProperty("driverServiceRoot", server.root());
        }
        Realm.init(RuntimeEnvironment.getApplication());
        RealmManager.initializeRealmConfig();
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (DbProperties row : realm.where(DbProperties.class).findAll()) {
                    row.deleteFromRealm();
                }
                for (DbMessages row : realm.where(DbMessages.class).findAll()) {
                    row.deleteFromRealm();
                }
            }
        });
        realm.close();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper and its clock, letting the network threads answer, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not reached in 10 s");
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for a second, so that an answer still on its way arrives, or is dropped. */
    protected static void letLateAnswersArrive() {
        final long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Stores a signed-in driver in Realm row 1, as Login does, with the given settings. */
    protected static void storeDriver(final long driverId, final String apiKey, final String name,
                                      final String theme, final String language, final String appMode) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DbProperties row = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
                if (row == null) {
                    row = realm.createObject(DbProperties.class, 1);
                }
                row.setDriverId(driverId);
                row.setDriverApiKey(apiKey);
                row.setDriverName(name);
                row.setTheme(theme);
                row.setSelectedLanguage(language);
                row.setAppMode(appMode);
            }
        });
        realm.close();
    }

    /** The texts of the app's own notices (toasts with a txtNotice view) shown so far. */
    protected static List<String> noticesShown() {
        List<String> texts = new ArrayList<String>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null) {
                texts.add(((TextView) toast.getView().findViewById(R.id.txtNotice)).getText().toString());
            }
        }
        return texts;
    }

    /** The screen, answered 403, signs the driver out of Realm row 1, says why and opens Login. */
    protected static void assertSignedOut(final Activity screen) {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Realm realm = Realm.getDefaultInstance();
        DbProperties row = realm.where(DbProperties.class).equalTo("id", 1).findFirst();
        assertEquals(0L, row.getDriverId());
        assertEquals("", row.getDriverApiKey());
        assertEquals("", row.getDriverPassword());
        realm.close();
        assertTrue(noticesShown().contains("Signed in from a different device"));
    }
}
