/*
 * Stand-in for realm-android's io.realm.RealmQuery, because realm-android only runs on a phone
 * (its AAR holds Android-only native libraries). Only what the app calls: equalTo on String,
 * Integer and Long values, joined by AND, then findFirst() or findAll(). Field values are read by
 * reflection from the stored model objects; whole numbers compare by value whatever their type
 * (an int field matches equalTo(field, 1L)), as in Realm.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm.Store store;
    private final Class<E> clazz;
    private final List<String> fieldNames = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return addEqualTo(fieldName, value);
    }

    private RealmQuery<E> addEqualTo(String fieldName, Object value) {
        // Fails here, like Realm, when the model has no such field.
        Realm.Store.field(clazz, fieldName);
        fieldNames.add(fieldName);
        values.add(value);
        return this;
    }

    /** The first matching stored object itself, or null. */
    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    /** All matching stored objects, never null. */
    public RealmResults<E> findAll() {
        return new RealmResults<E>(find());
    }

    private List<E> find() {
        List<E> found = new ArrayList<E>();
        for (E object : store.all(clazz)) {
            boolean matches = true;
            for (int i = 0; i < fieldNames.size() && matches; i++) {
                matches = Realm.Store.sameValue(Realm.Store.get(object, fieldNames.get(i)), values.get(i));
            }
            if (matches) {
                found.add(object);
            }
        }
        return found;
    }
}
