/*
 * Stand-in for realm-android's io.realm.RealmObject, because realm-android only runs on a phone
 * (its AAR holds Android-only native libraries). The model classes extend it; the in-memory store
 * (see Realm) marks the objects it holds so that deleteFromRealm() knows where to remove them from.
 */
package io.realm;

public abstract class RealmObject {

    /** The store holding this object, or null while the object is unmanaged. */
    Realm.Store store;

    /**
     * Removes this object from its Realm. As in Realm, only inside a write transaction and only
     * for an object that the Realm returned (not one made with "new").
     */
    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        store.checkInTransaction();
        store.remove(this);
    }
}
