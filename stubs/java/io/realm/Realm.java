/*
 * Stand-in for realm-android's io.realm.Realm, because realm-android only runs on a phone (its AAR
 * holds Android-only native libraries). A small in-memory object store with only what the app
 * calls:
 *  - one store per Realm file name (RealmConfiguration name), shared by every Realm instance of
 *    that configuration in this JVM, kept for the life of the process (no file is written);
 *  - the stored objects are the model objects themselves (never RealmObjectProxy): what a query
 *    returns is the stored instance, so a setter inside a transaction changes the stored data;
 *  - fields are read and written by reflection; the field marked @PrimaryKey is the primary key;
 *  - write transactions as in Realm: one at a time per store, no nesting on one thread
 *    (IllegalStateException "already in a write transaction"), createObject, insertOrUpdate and
 *    deleteFromRealm only inside one. Unlike Realm, a failed transaction is not rolled back;
 *  - executeTransactionAsync runs the transaction on the calling thread: at once, or, when called
 *    inside a write transaction, right after that transaction ends (where Realm's background
 *    thread would get the write lock).
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    private static boolean initialized;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<String, Store>();

    private final Store store;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        // As in Realm, only the first call sets the default configuration (default.realm).
        if (!initialized) {
            initialized = true;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        Store store;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
            if (configuration == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
            store = stores.get(configuration.getRealmFileName());
            if (store == null) {
                store = new Store(configuration.getRealmFileName());
                stores.put(configuration.getRealmFileName(), store);
            }
        }
        return new Realm(store);
    }

    /** As in Realm, a closed instance can no longer be used; the store itself lives on. */
    public void close() {
        closed = true;
    }

    private void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<E>(store, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        checkIfValid();
        if (store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + store.name);
        }
        store.writeLock.lock();
        try {
            transaction.execute(this);
        } finally {
            store.writeLock.unlock();
        }
        // Transactions queued by executeTransactionAsync while this one ran.
        Transaction next;
        while ((next = store.takePending()) != null) {
            executeTransaction(next);
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        if (store.writeLock.isHeldByCurrentThread()) {
            store.addPending(transaction);
        } else {
            executeTransaction(transaction);
        }
    }

    /** A new stored object of a model without a primary key. */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        store.checkInTransaction();
        if (Store.primaryKey(clazz) != null) {
            throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        E object = Store.newInstance(clazz);
        store.add(object);
        return object;
    }

    /** A new stored object with the given primary key value; an existing value throws. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        store.checkInTransaction();
        Field key = Store.primaryKey(clazz);
        if (key == null) {
            throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has no primary key defined");
        }
        if (store.findByKey(clazz, key, primaryKeyValue) != null) {
            throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + primaryKeyValue + " .");
        }
        E object = Store.newInstance(clazz);
        Store.set(object, key, primaryKeyValue);
        store.add(object);
        return object;
    }

    /**
     * Copies an unmanaged object into the store: onto the stored object with the same primary key
     * if there is one, else as a new stored object (always new for a model without a primary
     * key). The object passed in stays unmanaged.
     */
    public void insertOrUpdate(RealmObject object) {
        store.checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (object.store == store) {
            return;
        }
        Class<? extends RealmObject> clazz = object.getClass();
        Field key = Store.primaryKey(clazz);
        RealmObject target = key == null ? null : store.findByKey(clazz, key, Store.get(object, key));
        if (target == null) {
            target = Store.newInstance(clazz);
            Store.copyFields(object, target);
            store.add(target);
        } else {
            Store.copyFields(object, target);
        }
    }

    /** The objects and write lock of one Realm file. */
    static final class Store {
        final String name;
        final ReentrantLock writeLock = new ReentrantLock();
        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<Class<?>, List<RealmObject>>();
        private final List<Transaction> pending = new ArrayList<Transaction>();

        Store(String name) {
            this.name = name;
        }

        void checkInTransaction() {
            if (!writeLock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
            }
        }

        synchronized void add(RealmObject object) {
            List<RealmObject> table = tables.get(object.getClass());
            if (table == null) {
                table = new ArrayList<RealmObject>();
                tables.put(object.getClass(), table);
            }
            table.add(object);
            object.store = this;
        }

        synchronized void remove(RealmObject object) {
            List<RealmObject> table = tables.get(object.getClass());
            if (table != null) {
                table.remove(object);
            }
            object.store = null;
        }

        @SuppressWarnings("unchecked")
        synchronized <E extends RealmObject> List<E> all(Class<E> clazz) {
            List<RealmObject> table = tables.get(clazz);
            return table == null ? new ArrayList<E>() : new ArrayList<E>((List<E>) (List<?>) table);
        }

        synchronized RealmObject findByKey(Class<? extends RealmObject> clazz, Field key, Object value) {
            for (RealmObject object : all(clazz)) {
                if (sameValue(get(object, key), value)) {
                    return object;
                }
            }
            return null;
        }

        synchronized void addPending(Transaction transaction) {
            pending.add(transaction);
        }

        synchronized Transaction takePending() {
            return pending.isEmpty() ? null : pending.remove(0);
        }

        static boolean sameValue(Object stored, Object value) {
            if (stored == null || value == null) {
                return stored == value;
            }
            if (stored instanceof Number && value instanceof Number) {
                return ((Number) stored).longValue() == ((Number) value).longValue();
            }
            return stored.equals(value);
        }

        /** The model's own data fields (not static, not added by tools). */
        static List<Field> fields(Class<?> clazz) {
            List<Field> fields = new ArrayList<Field>();
            for (Field field : clazz.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            return fields;
        }

        static Field field(Class<?> clazz, String fieldName) {
            for (Field field : fields(clazz)) {
                if (field.getName().equals(fieldName)) {
                    return field;
                }
            }
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
        }

        static Field primaryKey(Class<?> clazz) {
            for (Field field : fields(clazz)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
            return null;
        }

        static Object get(Object object, String fieldName) {
            return get(object, field(object.getClass(), fieldName));
        }

        static Object get(Object object, Field field) {
            try {
                return field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Sets a field, converting a whole number to the field's number type (1 into a long). */
        static void set(Object object, Field field, Object value) {
            Class<?> type = field.getType();
            if (value instanceof Number) {
                Number number = (Number) value;
                if (type == int.class || type == Integer.class) {
                    value = number.intValue();
                } else if (type == long.class || type == Long.class) {
                    value = number.longValue();
                } else if (type == short.class || type == Short.class) {
                    value = number.shortValue();
                } else if (type == byte.class || type == Byte.class) {
                    value = number.byteValue();
                }
            }
            try {
                field.set(object, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        static void copyFields(Object from, Object to) {
            for (Field field : fields(from.getClass())) {
                set(to, field, get(from, field));
            }
        }

        static <E> E newInstance(Class<E> clazz) {
            try {
                return clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Could not create an object of " + clazz.getName(), e);
            }
        }
    }
}
