/* Stand-in for Realm's io.realm.RealmResults (Realm has no JVM build); see README, "Stand-ins". */
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * The objects a query found, in the query's order. Read it before the Realm is closed.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }
}
