/* Stand-in for Realm's io.realm.internal.ImplicitTransaction (Realm has no JVM build); see README, "Stand-ins". */
package io.realm.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The tables of one Realm file. They are read from the file when it is first opened and written
 * back whole at every commit.
 */
public class ImplicitTransaction implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String path;
    private final Map<String, Table> tables = new HashMap<>();
    private transient boolean inTransaction;

    private ImplicitTransaction(String path) {
        this.path = path;
    }

    /**
     * The tables stored at path, or none when there is no such file yet.
     */
    public static ImplicitTransaction open(String path) {
        File file = new File(path);
        if (!file.exists()) return new ImplicitTransaction(path);
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (ImplicitTransaction) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read Realm file " + path, e);
        }
    }

    public String getPath() {
        return path;
    }

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /**
     * The table of that name, created empty when missing.
     */
    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(this, name);
            tables.put(name, table);
        }
        return table;
    }

    public void beginWrite() {
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction in " + path);
        inTransaction = true;
    }

    public void commit() {
        if (!inTransaction) throw new IllegalStateException("Not in a write transaction in " + path);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(this);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write Realm file " + path, e);
        }
        inTransaction = false;
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
