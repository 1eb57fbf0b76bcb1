/* Stand-in for Realm's io.realm.internal.Row (Realm has no JVM build); see README, "Stand-ins". */
package io.realm.internal;

import java.io.Serializable;

/**
 * One row of a Table. Setters need an open write transaction; a removed row is detached and its
 * index is -1.
 */
public class Row implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Table table;
    private final Object[] values;

    Row(Table table, Object[] values) {
        this.table = table;
        this.values = values;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return table.getRows().indexOf(this);
    }

    public boolean isAttached() {
        return getIndex() != -1;
    }

    public String getString(long columnIndex) {
        return (String) values[(int) columnIndex];
    }

    public void setString(long columnIndex, String value) {
        set(columnIndex, value);
    }

    public long getLong(long columnIndex) {
        return (Long) values[(int) columnIndex];
    }

    public void setLong(long columnIndex, long value) {
        set(columnIndex, value);
    }

    public boolean getBoolean(long columnIndex) {
        return (Boolean) values[(int) columnIndex];
    }

    public void setBoolean(long columnIndex, boolean value) {
        set(columnIndex, value);
    }

    public void setNull(long columnIndex) {
        if (!table.isColumnNullable(columnIndex)) {
            throw new IllegalArgumentException("Column " + table.getColumnName(columnIndex) + " is not nullable");
        }
        set(columnIndex, null);
    }

    /**
     * Removes this row from its table.
     */
    public void remove() {
        table.remove(this);
    }

    private void set(long columnIndex, Object value) {
        table.checkWritable();
        values[(int) columnIndex] = value;
    }
}
