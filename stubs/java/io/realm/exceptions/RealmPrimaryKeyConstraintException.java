/*
 * Stand-in for realm-android's io.realm.exceptions.RealmPrimaryKeyConstraintException, because
 * realm-android only runs on a phone. The in-memory Realm stand-in throws it, as Realm does, when
 * createObject is given a primary key value that is already stored.
 */
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {
    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
