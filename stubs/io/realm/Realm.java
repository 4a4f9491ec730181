/* Stand-in for Realm's io.realm.Realm (Realm cannot run on the JVM): an in-memory store for the process. */
package io.realm;

import com.google.gson.Gson;
import io.realm.annotations.PrimaryKey;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Realm implements AutoCloseable {
    /** Rows of all classes, in insertion order, shared by every instance. */
    private static final List<RealmObject> ROWS = new ArrayList<>();
    private static final Gson GSON = new Gson();

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Initialisation; nothing to do for the in-memory store. */
    public static void Q() {
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm();
    }

    /** Refresh; a no-op since the store is always current. */
    public void t() {
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> rows = new ArrayList<>();
        synchronized (ROWS) {
            for (RealmObject row : ROWS) {
                if (row.getClass() == clazz) {
                    rows.add((E) row);
                }
            }
        }
        return new RealmQuery<>(rows);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        return (E) GSON.fromJson(GSON.toJson(object), object.getClass());
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    /** Stores a copy, replacing the row with an equal primary key; objects in its RealmList fields are stored too. */
    public void insertOrUpdate(RealmObject object) {
        String key = null;
        for (Field field : object.getClass().getDeclaredFields()) {
            Object value = RealmQuery.field(object, field.getName());
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                key = field.getName();
            } else if (value instanceof RealmList) {
                for (Object item : (RealmList<?>) value) {
                    if (item instanceof RealmObject) {
                        insertOrUpdate((RealmObject) item);
                    }
                }
            }
        }
        RealmObject copy = copyFromRealm(object);
        synchronized (ROWS) {
            for (int i = 0; key != null && i < ROWS.size(); i++) {
                RealmObject row = ROWS.get(i);
                if (row.getClass() == object.getClass()
                        && Objects.equals(RealmQuery.field(row, key), RealmQuery.field(object, key))) {
                    ROWS.set(i, copy);
                    return;
                }
            }
            ROWS.add(copy);
        }
    }

    public void deleteAll() {
        synchronized (ROWS) {
            ROWS.clear();
        }
    }

    public void close() {
    }
}
