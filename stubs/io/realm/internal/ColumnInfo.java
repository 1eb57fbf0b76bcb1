/* Stand-in for Realm's io.realm.internal.ColumnInfo (Realm has no JVM build); see README, "Stand-ins". */
package io.realm.internal;

import io.realm.exceptions.RealmMigrationNeededException;

import java.util.Map;

/**
 * Column indices of one model class, found by field name.
 */
public abstract class ColumnInfo {

    /**
     * The index of columnName in table; a missing column means the stored schema is outdated.
     */
    protected final long getValidColumnIndex(String realmPath, Table table, String className, String columnName) {
        long index = table.getColumnIndex(columnName);
        if (index == -1) {
            throw new RealmMigrationNeededException(realmPath, "Field '" + columnName + "' not found for type " + className);
        }
        return index;
    }

    /**
     * The subclass's index fields already hold every index, so nothing more is kept here.
     */
    protected final void setIndicesMap(Map<String, Long> indicesMap) {
    }
}
