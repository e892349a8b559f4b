package com.teltevan.quadrolite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teltevan.quadrolite.database.DbMessages;
import com.teltevan.quadrolite.database.DbProperties;
import com.teltevan.quadrolite.helper.RealmManager;

import driverservice.DriverServiceStub;

import io.realm.Realm;

import java.time.Duration;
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
}
