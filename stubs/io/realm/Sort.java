/* Stand-in for Realm's io.realm.Sort (Realm has no JVM build); see README, "Stand-ins". */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
