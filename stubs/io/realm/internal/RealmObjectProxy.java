/* Stand-in for Realm's io.realm.internal.RealmObjectProxy (Realm has no JVM build); see README, "Stand-ins". */
package io.realm.internal;

import io.realm.RealmObject;

/**
 * Marks the generated classes that back a model object with a table row.
 */
public interface RealmObjectProxy {

    /**
     * A detached copy and the smallest depth at which it was made.
     */
    class CacheData<E extends RealmObject> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
