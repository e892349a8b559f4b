package com.teltevan.quadrolite.helper;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Every screen calls initializeRealmConfig after Realm.init and before Realm.getDefaultInstance,
 * so all of them open the same Realm file.
 */
public class RealmManager {

    public static void initializeRealmConfig() {
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("driver.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);
    }
}
