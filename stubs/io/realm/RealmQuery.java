/* Stand-in for Realm's io.realm.RealmQuery (Realm cannot run on the JVM): filters and sorts a snapshot of rows. */
package io.realm;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {
    private final List<E> rows;

    RealmQuery(List<E> rows) {
        this.rows = rows;
    }

    /** Reads a declared field of the object by name, via reflection. */
    static Object field(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        rows.removeIf(row -> !Objects.equals(field(row, fieldName), value));
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        Comparator<E> order = (a, b) -> 0;
        for (int i = 0; i < fieldNames.length; i++) {
            String name = fieldNames[i];
            Comparator<E> next = (a, b) -> {
                Comparable x = (Comparable) field(a, name);
                Object y = field(b, name);
                return x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
            };
            order = order.thenComparing(sortOrders[i] == Sort.DESCENDING ? next.reversed() : next);
        }
        rows.sort(order);
        return this;
    }

    /**
     * findAll copies the filtered rows into a fixed list that never changes afterwards, unlike
     * Realm, whose RealmResults stay live and update as the data changes.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        results.addAll(rows);
        return results;
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }
}
