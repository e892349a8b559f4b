/*
 * Stand-in for realm-android's io.realm.RealmResults, because realm-android only runs on a phone
 * (its AAR holds Android-only native libraries). The objects a findAll() matched, in insertion
 * order. The list itself is fixed when the query runs (like iterating a Realm snapshot), while the
 * objects in it are the stored ones, so setters change the stored data.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }
}
