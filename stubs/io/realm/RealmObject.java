/* Stand-in for Realm's io.realm.RealmObject (Realm has no JVM build); see README, "Stand-ins". */
package io.realm;

import io.realm.internal.Row;

/**
 * Base of the model classes. A managed object is a generated proxy bound to a row of an open
 * Realm; a plain instance has neither.
 */
public abstract class RealmObject {
    protected Realm realm;
    protected Row row;

    /**
     * True while the object is managed, its Realm open and its row not removed.
     */
    public boolean isValid() {
        return realm != null && !realm.isClosed() && row != null && row.isAttached();
    }

    /**
     * Deletes the object's row; needs an open write transaction.
     */
    public void removeFromRealm() {
        if (row == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realm.checkIfValid();
        row.remove();
    }
}
