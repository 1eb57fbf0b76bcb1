/*
 * Maps ImageFileRealm's five fields (localPath, localDateTaken, needUpload, uploaded, extraInfo)
 * onto columns of the table "class_ImageFileRealm". initTable creates the table and columns when
 * absent; validateTable checks an existing table's column count, names, types and nullability and
 * returns the column indices, which the constructor stores for the accessors. Each getter and
 * setter first checks that its Realm is still valid, then reads or writes the bound row by cached
 * column index. Static helpers build objects from a JSONObject or a JsonReader stream, copy an
 * object into a Realm, and make detached copies up to a depth limit. Equality and hashing use the
 * Realm path, table name and row index, not the field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import crocodile8008.vkhelper.media.model.ImageFileRealm;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageFileRealmRealmProxy extends ImageFileRealm implements RealmObjectProxy {

    /**
     * Holds the column index of each field, resolved by name once so accessors index the row
     * directly instead of searching columns by name.
     */
    static final class ImageFileRealmColumnInfo extends ColumnInfo {

        public final long localPathIndex;
        public final long localDateTakenIndex;
        public final long needUploadIndex;
        public final long uploadedIndex;
        public final long extraInfoIndex;

        /**
         * Each index is looked up by field name in the given table; the same five name-to-index
         * pairs are also registered through setIndicesMap.
         */
        ImageFileRealmColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(5);
            this.localPathIndex = getValidColumnIndex(path, table, "ImageFileRealm", "localPath");
            indicesMap.put("localPath", this.localPathIndex);
            this.localDateTakenIndex = getValidColumnIndex(path, table, "ImageFileRealm", "localDateTaken");
            indicesMap.put("localDateTaken", this.localDateTakenIndex);
            this.needUploadIndex = getValidColumnIndex(path, table, "ImageFileRealm", "needUpload");
            indicesMap.put("needUpload", this.needUploadIndex);
            this.uploadedIndex = getValidColumnIndex(path, table, "ImageFileRealm", "uploaded");
            indicesMap.put("uploaded", this.uploadedIndex);
            this.extraInfoIndex = getValidColumnIndex(path, table, "ImageFileRealm", "extraInfo");
            indicesMap.put("extraInfo", this.extraInfoIndex);

            setIndicesMap(indicesMap);
        }
    }

    private final ImageFileRealmColumnInfo columnInfo;

    ImageFileRealmRealmProxy(ColumnInfo columnInfo) {
        // The cast requires the ColumnInfo passed in to be an ImageFileRealmColumnInfo, such as
        // the one validateTable returns; any other subclass throws ClassCastException here.
        this.columnInfo = (ImageFileRealmColumnInfo)columnInfo;
    }

    /**
     * Field names in the same order as the columns initTable adds; wrapped unmodifiable so callers
     * of getFieldNames cannot alter the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("localPath");
        fieldNames.add("localDateTaken");
        fieldNames.add("needUpload");
        fieldNames.add("uploaded");
        fieldNames.add("extraInfo");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    @Override
    public String getLocalPath() {
        // Every accessor calls checkIfValid before touching the row, so reading or writing through
        // a proxy whose Realm is no longer valid fails here.
        realm.checkIfValid();
        return row.getString(columnInfo.localPathIndex);
    }

    @Override
    public void setLocalPath(String value) {
        realm.checkIfValid();
        // Null is written as a null cell, which the column allows because initTable creates
        // localPath as nullable and validateTable requires it to be.
        if (value == null) {
            row.setNull(columnInfo.localPathIndex);
            return;
        }
        row.setString(columnInfo.localPathIndex, value);
    }

    @Override
    public long getLocalDateTaken() {
        realm.checkIfValid();
        return row.getLong(columnInfo.localDateTakenIndex);
    }

    @Override
    public void setLocalDateTaken(long value) {
        // The primitive setters have no null branch; these columns are created non-nullable and
        // validateTable rejects a nullable one.
        realm.checkIfValid();
        row.setLong(columnInfo.localDateTakenIndex, value);
    }

    @Override
    public boolean isNeedUpload() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.needUploadIndex);
    }

    @Override
    public void setNeedUpload(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.needUploadIndex, value);
    }

    @Override
    public boolean isUploaded() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.uploadedIndex);
    }

    @Override
    public void setUploaded(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.uploadedIndex, value);
    }

    @Override
    public String getExtraInfo() {
        realm.checkIfValid();
        return row.getString(columnInfo.extraInfoIndex);
    }

    @Override
    public void setExtraInfo(String value) {
        realm.checkIfValid();
        // Same null handling as setLocalPath; extraInfo is the other nullable string column.
        if (value == null) {
            row.setNull(columnInfo.extraInfoIndex);
            return;
        }
        row.setString(columnInfo.extraInfoIndex, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        // Columns are added only when the table does not exist yet; an existing table is returned
        // as is, and checking its shape is left to validateTable.
        if (!transaction.hasTable("class_ImageFileRealm")) {
            Table table = transaction.getTable("class_ImageFileRealm");
            // The third argument marks nullability: the two String columns accept null, while the
            // long and boolean columns do not, matching the checks in validateTable.
            table.addColumn(RealmFieldType.STRING, "localPath", true);
            table.addColumn(RealmFieldType.INTEGER, "localDateTaken", false);
            table.addColumn(RealmFieldType.BOOLEAN, "needUpload", false);
            table.addColumn(RealmFieldType.BOOLEAN, "uploaded", false);
            table.addColumn(RealmFieldType.STRING, "extraInfo", true);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_ImageFileRealm");
    }

    /**
     * Checks run in a fixed order: table present, exactly 5 columns, then for each field its
     * presence, type and nullability. The first mismatch throws RealmMigrationNeededException
     * carrying the Realm file path, so a file with an extra sixth column fails on the count before
     * any name is examined.
     */
    public static ImageFileRealmColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ImageFileRealm")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The ImageFileRealm class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_ImageFileRealm");
        if (table.getColumnCount() != 5) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 5 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Reading columns 0 to 4 is safe only because the count was just checked to be exactly 5.
        for (long i = 0; i < 5; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability tests below need its column
        // indices.
        final ImageFileRealmColumnInfo columnInfo = new ImageFileRealmColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("localPath")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'localPath' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("localPath") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'localPath' in existing Realm file.");
        }
        // A String field must be nullable here; a non-nullable localPath column is reported as a
        // schema mismatch.
        if (!table.isColumnNullable(columnInfo.localPathIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'localPath' is required. Either set @Required to field 'localPath' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        if (!columnTypes.containsKey("localDateTaken")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'localDateTaken' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("localDateTaken") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'localDateTaken' in existing Realm file.");
        }

        // The reverse rule for primitives: a nullable long column cannot back a primitive long
        // field, so it is rejected.
        if (table.isColumnNullable(columnInfo.localDateTakenIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'localDateTaken' does support null values in the existing Realm file. Use corresponding boxed type for field 'localDateTaken' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("needUpload")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'needUpload' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("needUpload") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'needUpload' in existing Realm file.");
        }

        // needUpload and uploaded follow the same boolean, non-nullable rule as localDateTaken's
        // long rule.
        if (table.isColumnNullable(columnInfo.needUploadIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'needUpload' does support null values in the existing Realm file. Use corresponding boxed type for field 'needUpload' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("uploaded")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'uploaded' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("uploaded") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'uploaded' in existing Realm file.");
        }

        if (table.isColumnNullable(columnInfo.uploadedIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'uploaded' does support null values in the existing Realm file. Use corresponding boxed type for field 'uploaded' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("extraInfo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'extraInfo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("extraInfo") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'extraInfo' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.extraInfoIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'extraInfo' is required. Either set @Required to field 'extraInfo' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }


        // The returned indices are what the proxy constructor expects as its ColumnInfo.
        return columnInfo;
    }

    public static String getTableName() {
        return "class_ImageFileRealm";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new object first, then sets only the keys present in json; absent keys keep the
     * new row's defaults. A null string key stores null, while a null value for localDateTaken,
     * needUpload or uploaded throws IllegalArgumentException after the object has already been
     * created. A non-numeric or non-boolean value makes getLong or getBoolean throw JSONException.
     */
    public static ImageFileRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // createObject adds a row to the Realm, so the call must run inside a write transaction.
        ImageFileRealm obj = realm.createObject(ImageFileRealm.class);
        if (json.has("localPath")) {
            if (json.isNull("localPath")) {
                obj.setLocalPath(null);
            } else {
                obj.setLocalPath(json.getString("localPath"));
            }
        }
        if (json.has("localDateTaken")) {
            if (json.isNull("localDateTaken")) {
                throw new IllegalArgumentException("Trying to set non-nullable field localDateTaken to null.");
            } else {
                obj.setLocalDateTaken(json.getLong("localDateTaken"));
            }
        }
        if (json.has("needUpload")) {
            if (json.isNull("needUpload")) {
                throw new IllegalArgumentException("Trying to set non-nullable field needUpload to null.");
            } else {
                obj.setNeedUpload(json.getBoolean("needUpload"));
            }
        }
        if (json.has("uploaded")) {
            if (json.isNull("uploaded")) {
                throw new IllegalArgumentException("Trying to set non-nullable field uploaded to null.");
            } else {
                obj.setUploaded(json.getBoolean("uploaded"));
            }
        }
        if (json.has("extraInfo")) {
            if (json.isNull("extraInfo")) {
                obj.setExtraInfo(null);
            } else {
                obj.setExtraInfo(json.getString("extraInfo"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream, which must be positioned at its opening brace, and
     * sets each known key as it arrives. Unknown keys are skipped, and a key repeated in the
     * stream is set again, so the last occurrence wins. Null handling matches the JSONObject
     * variant: strings take null, primitives throw IllegalArgumentException.
     */
    public static ImageFileRealm createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        ImageFileRealm obj = realm.createObject(ImageFileRealm.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("localPath")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed with skipValue before continuing, keeping the
                    // reader aligned with the next name.
                    reader.skipValue();
                    obj.setLocalPath(null);
                } else {
                    obj.setLocalPath(reader.nextString());
                }
            } else if (name.equals("localDateTaken")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field localDateTaken to null.");
                } else {
                    // nextLong and nextBoolean throw if the token has another type, leaving the
                    // already-created object partly filled.
                    obj.setLocalDateTaken(reader.nextLong());
                }
            } else if (name.equals("needUpload")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field needUpload to null.");
                } else {
                    obj.setNeedUpload(reader.nextBoolean());
                }
            } else if (name.equals("uploaded")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field uploaded to null.");
                } else {
                    obj.setUploaded(reader.nextBoolean());
                }
            } else if (name.equals("extraInfo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setExtraInfo(null);
                } else {
                    obj.setExtraInfo(reader.nextString());
                }
            } else {
                // Skipping the value of an unknown name keeps the reader on the next name so the
                // loop can continue.
                reader.skipValue();
            }
        }
        // endObject consumes the closing brace; the reader is left just after this object.
        reader.endObject();
        return obj;
    }

    public static ImageFileRealm copyOrUpdate(Realm realm, ImageFileRealm object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object already stored in a Realm with the same file path is returned unchanged. An
        // object with no Realm, or from another Realm file, falls through to copy and becomes a
        // new row.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    public static ImageFileRealm copy(Realm realm, ImageFileRealm newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        ImageFileRealm realmObject = realm.createObject(ImageFileRealm.class);
        // The source-to-copy mapping is recorded before the fields are set, so callers sharing the
        // cache can find the copy of this source.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // All five values are copied field by field through the accessors, so null strings stay
        // null.
        realmObject.setLocalPath(newObject.getLocalPath());
        realmObject.setLocalDateTaken(newObject.getLocalDateTaken());
        realmObject.setNeedUpload(newObject.isNeedUpload());
        realmObject.setUploaded(newObject.isUploaded());
        realmObject.setExtraInfo(newObject.getExtraInfo());
        return realmObject;
    }

    /**
     * Makes a standalone ImageFileRealm outside any Realm. It returns null when the source is null
     * or currentDepth exceeds maxDepth, e.g. currentDepth 1 with maxDepth 0. The cache maps each
     * source to its copy and the smallest depth it was seen at, so one source yields one copy
     * object.
     */
    public static ImageFileRealm createDetachedCopy(ImageFileRealm realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        ImageFileRealm standaloneObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<ImageFileRealm> cachedObject = (CacheData<ImageFileRealm>) (CacheData) cache.get(realmObject);
        // Example: a source first copied at depth 2 and met again at depth 3 returns the cached
        // copy; met again at depth 1, the same copy is refilled and its minDepth becomes 1.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return cachedObject.object;
            } else {
                standaloneObject = cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            standaloneObject = new ImageFileRealm();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        // Fields are written both for a new copy and for a cached copy reached at a lower depth,
        // which overwrites its earlier values.
        standaloneObject.setLocalPath(realmObject.getLocalPath());
        standaloneObject.setLocalDateTaken(realmObject.getLocalDateTaken());
        standaloneObject.setNeedUpload(realmObject.isNeedUpload());
        standaloneObject.setUploaded(realmObject.isUploaded());
        standaloneObject.setExtraInfo(realmObject.getExtraInfo());
        return standaloneObject;
    }

    @Override
    public String toString() {
        // isValid is checked first so printing an invalid object returns a fixed text instead of
        // failing in checkIfValid.
        if (!isValid()) {
            return "Invalid object";
        }
        // Output looks like ImageFileRealm =
        // [{localPath:/a.jpg},{localDateTaken:5},{needUpload:true},{uploaded:false},{extraInfo:null}],
        // with null strings printed as "null".
        StringBuilder stringBuilder = new StringBuilder("ImageFileRealm = [");
        stringBuilder.append("{localPath:");
        stringBuilder.append(getLocalPath() != null ? getLocalPath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{localDateTaken:");
        stringBuilder.append(getLocalDateTaken());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{needUpload:");
        stringBuilder.append(isNeedUpload());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{uploaded:");
        stringBuilder.append(isUploaded());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extraInfo:");
        stringBuilder.append(getExtraInfo() != null ? getExtraInfo() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // The hash identifies the stored row by Realm path, table name and row index rather than
        // field values, so two proxies of the same row hash alike.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR of its high and low halves; for index 5 the
        // high half is 0, so 5 is added.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() must match exactly, so a standalone ImageFileRealm never equals a proxy even
        // with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        ImageFileRealmRealmProxy aImageFileRealm = (ImageFileRealmRealmProxy)o;

        String realmName = realm.getPath();
        String otherRealmName = aImageFileRealm.realm.getPath();
        // Names are compared null-safely: two null paths count as equal, one null and one non-null
        // do not.
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aImageFileRealm.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same Realm path, same table and same row index mean both proxies point at the same row,
        // matching the inputs hashCode uses.
        if (row.getIndex() != aImageFileRealm.row.getIndex()) return false;

        return true;
    }

}
