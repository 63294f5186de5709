/*
 * Stand-in for the Realm database (served, but it needs Android native code and a bytecode
 * plug-in): an in-memory store of the members the repositories call. Objects live as long as
 * the process; writes need an open transaction, as in Realm.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static Realm instance;
    private final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private boolean inTransaction;

    public static synchronized void init(Context context) {
        if (instance == null) instance = new Realm();
    }

    public static synchronized Realm getDefaultInstance() {
        if (instance == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return instance;
    }

    /**
     * Copies the rows present now, so later writes never reach this query or its results, unlike
     * Realm, whose results are live.
     */
    public synchronized <E extends RealmModel> RealmQuery<E> where(Class<E> type) {
        List<E> rows = new ArrayList<>();
        for (Object row : table(type)) rows.add(type.cast(row));
        return new RealmQuery<>(rows);
    }

    public synchronized void beginTransaction() {
        if (inTransaction) throw new IllegalStateException("A transaction is already open");
        inTransaction = true;
    }

    public synchronized void commitTransaction() {
        checkTransaction();
        inTransaction = false;
    }

    public synchronized void insert(RealmModel object) {
        checkTransaction();
        table(object.getClass()).add(object);
    }

    public synchronized void insert(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) insert(object);
    }

    public synchronized void delete(Class<? extends RealmModel> type) {
        checkTransaction();
        table(type).clear();
    }

    private List<Object> table(Class<?> type) {
        List<Object> table = tables.get(type);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(type, table);
        }
        return table;
    }

    private void checkTransaction() {
        if (!inTransaction) throw new IllegalStateException("Write outside a transaction");
    }
}
