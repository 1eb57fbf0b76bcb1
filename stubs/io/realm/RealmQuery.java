/* Stand-in for Realm's io.realm.RealmQuery (Realm has no JVM build); see README, "Stand-ins". */
package io.realm;

import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Filters the rows of one table; each condition narrows the rows kept so far.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    private final List<Row> rows;

    RealmQuery(Realm realm, Class<E> clazz, Table table) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = table;
        // Copies the table's rows now, so rows added or removed after where() go unseen, unlike
        // Realm, which runs the query when a find method is called.
        this.rows = new ArrayList<>(table.getRows());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return keepEqual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return keepEqual(fieldName, value);
    }

    /**
     * The first row in insertion order, or null when none is left.
     */
    public E findFirst() {
        // This stub never checks that the Realm is still open, unlike Realm, whose find methods
        // throw IllegalStateException on a closed instance.
        return rows.isEmpty() ? null : realm.objectFor(clazz, rows.get(0));
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        final int column = (int) columnIndex(fieldName);
        final int direction = sortOrder == Sort.ASCENDING ? 1 : -1;
        List<Row> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<Row>() {
            @Override
            public int compare(Row lhs, Row rhs) {
                return direction * compareValues(lhs, rhs, column);
            }
        });
        List<E> objects = new ArrayList<>();
        for (Row row : sorted) objects.add(realm.objectFor(clazz, row));
        return new RealmResults<>(objects);
    }

    private RealmQuery<E> keepEqual(String fieldName, Object value) {
        long column = columnIndex(fieldName);
        for (Iterator<Row> iterator = rows.iterator(); iterator.hasNext(); ) {
            Object cell = cellValue(iterator.next(), column);
            if (value == null ? cell != null : !value.equals(cell)) iterator.remove();
        }
        return this;
    }

    private long columnIndex(String fieldName) {
        long column = table.getColumnIndex(fieldName);
        if (column == -1) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + table.getName());
        }
        return column;
    }

    private Object cellValue(Row row, long column) {
        switch (table.getColumnType(column)) {
            case INTEGER:
                return row.getLong(column);
            case BOOLEAN:
                return row.getBoolean(column);
            default:
                return row.getString(column);
        }
    }

    /**
     * Nulls sort before any value.
     */
    @SuppressWarnings("unchecked")
    private int compareValues(Row lhs, Row rhs, int column) {
        Comparable<Object> left = (Comparable<Object>) cellValue(lhs, column);
        Object right = cellValue(rhs, column);
        if (left == null || right == null) return left == null ? (right == null ? 0 : -1) : 1;
        return left.compareTo(right);
    }
}
