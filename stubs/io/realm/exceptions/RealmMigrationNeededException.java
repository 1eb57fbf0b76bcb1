/* Stand-in for Realm's RealmMigrationNeededException (Realm has no JVM build); see README, "Stand-ins". */
package io.realm.exceptions;

/**
 * The tables stored at path do not match the model classes.
 */
public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String path, String detailMessage) {
        super(path + ": " + detailMessage);
    }
}
