/* Stand-in for Realm's io.realm.internal.Table (Realm has no JVM build); see README, "Stand-ins". */
package io.realm.internal;

import io.realm.RealmFieldType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Named columns and the rows that hold their values. Changes are allowed only while the owning
 * group has a write transaction open.
 */
public class Table implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ImplicitTransaction group;
    private final String name;
    private final List<String> columnNames = new ArrayList<>();
    private final List<RealmFieldType> columnTypes = new ArrayList<>();
    private final List<Boolean> columnNullable = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();

    Table(ImplicitTransaction group, String name) {
        this.group = group;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long addColumn(RealmFieldType type, String name, boolean isNullable) {
        columnNames.add(name);
        columnTypes.add(type);
        columnNullable.add(isNullable);
        return columnNames.size() - 1;
    }

    /**
     * An empty name means no primary key, the only case the app uses.
     */
    public void setPrimaryKey(String columnName) {
        if (!columnName.isEmpty()) throw new UnsupportedOperationException("Primary keys are not supported");
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public boolean isColumnNullable(long columnIndex) {
        return columnNullable.get((int) columnIndex);
    }

    /**
     * -1 when there is no column of that name.
     */
    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    /**
     * The live rows, in insertion order.
     */
    public List<Row> getRows() {
        return rows;
    }

    /**
     * A new row with every column at its default: null for nullable columns, else 0, false or "".
     */
    public Row addEmptyRow() {
        checkWritable();
        Object[] values = new Object[columnTypes.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = defaultValue(columnTypes.get(i), columnNullable.get(i));
        }
        Row row = new Row(this, values);
        rows.add(row);
        return row;
    }

    void remove(Row row) {
        checkWritable();
        rows.remove(row);
    }

    void checkWritable() {
        group.checkInTransaction();
    }

    private static Object defaultValue(RealmFieldType type, boolean isNullable) {
        if (isNullable) return null;
        switch (type) {
            case INTEGER:
                return 0L;
            case BOOLEAN:
                return false;
            default:
                return "";
        }
    }
}
