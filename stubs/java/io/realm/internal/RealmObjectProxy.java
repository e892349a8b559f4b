/*
 * Stand-in for realm-android's io.realm.internal.RealmObjectProxy, because realm-android only runs
 * on a phone. The model constructors test "this instanceof RealmObjectProxy"; the in-memory store
 * keeps plain model objects, so nothing implements this and the test is always false.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
