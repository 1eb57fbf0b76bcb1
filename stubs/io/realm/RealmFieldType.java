/* Stand-in for Realm's io.realm.RealmFieldType (Realm has no JVM build); see README, "Stand-ins". */
package io.realm;

/**
 * The column types that the app's tables use.
 */
public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING
}
