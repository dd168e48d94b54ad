// Stands in for LitePal 1.x org.litepal.crud.DataSupport.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;
import org.litepal.tablemanager.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the model classes. A model is a row of its class's table (see Table); conditions are SQL
 * fragments with ? placeholders, followed by their values, as in LitePal:
 * where("account = ? and vest = ?", account, "1").
 */
public class DataSupport {
    /** The row id once the model is saved or read, 0 before. */
    long baseObjId;

    static SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        Table.of(modelClass).ensure(db);
        return db;
    }

    static String whereOf(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] argsOf(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> query(Class<T> modelClass, String where, String[] args, String order, String limit) {
        Table table = Table.of(modelClass);
        Cursor cursor = database(modelClass).query(table.name, null, where, args, null, null, order, limit);
        List<T> list = new ArrayList<T>();
        try {
            int idIndex = cursor.getColumnIndex("id");
            while (cursor.moveToNext()) {
                Object model = table.read(cursor);
                if (model instanceof DataSupport) {
                    ((DataSupport) model).baseObjId = cursor.getLong(idIndex);
                }
                list.add((T) model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static ClusterQuery limit(int value) {
        return new ClusterQuery().limit(value);
    }

    public static ClusterQuery offset(int value) {
        return new ClusterQuery().offset(value);
    }

    public static int count(Class<?> modelClass) {
        return new ClusterQuery().count(modelClass);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = query(modelClass, "id = ?", new String[] { String.valueOf(id) }, null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The rows with these ids, or every row when no id is given. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return query(modelClass, null, null, null, null);
        }
        StringBuilder where = new StringBuilder("id in (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
            args[i] = String.valueOf(ids[i]);
        }
        return query(modelClass, where.append(")").toString(), args, null, null);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return new ClusterQuery().findFirst(modelClass);
    }

    public static <T> T findLast(Class<T> modelClass) {
        return new ClusterQuery().findLast(modelClass);
    }

    public static int delete(Class<?> modelClass, long id) {
        return database(modelClass).delete(Table.of(modelClass).name, "id = ?", new String[] { String.valueOf(id) });
    }

    /** Deletes the rows that match the conditions, every row when none is given. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(Table.of(modelClass).name, whereOf(conditions), argsOf(conditions));
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return database(modelClass).update(Table.of(modelClass).name, values, "id = ?", new String[] { String.valueOf(id) });
    }

    /** Sets the given columns in the rows that match the conditions, every row when none is given. */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return database(modelClass).update(Table.of(modelClass).name, values, whereOf(conditions), argsOf(conditions));
    }

    /** Inserts the model, or writes all its fields to its row when it is already saved. False on failure. */
    public synchronized boolean save() {
        try {
            saveThrows();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** As save(), but a failure throws. */
    public synchronized void saveThrows() {
        Table table = Table.of(getClass());
        SQLiteDatabase db = database(getClass());
        ContentValues values = table.values(this, false);
        if (isSaved()) {
            db.update(table.name, values, "id = ?", new String[] { String.valueOf(baseObjId) });
        } else {
            baseObjId = db.insertOrThrow(table.name, null, values);
            table.setId(this, baseObjId);
        }
    }

    /** Writes the fields that differ from a newly made model into the row with this id. */
    public synchronized int update(long id) {
        ContentValues values = Table.of(getClass()).values(this, true);
        return values.size() == 0 ? 0 : update(getClass(), values, id);
    }

    /** Writes the fields that differ from a newly made model into the rows that match. */
    public synchronized int updateAll(String... conditions) {
        ContentValues values = Table.of(getClass()).values(this, true);
        return values.size() == 0 ? 0 : updateAll(getClass(), values, conditions);
    }

    /** Deletes this model's row; afterwards the model counts as not saved. */
    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = delete(getClass(), baseObjId);
        baseObjId = 0;
        return rows;
    }

    public synchronized boolean isSaved() {
        return baseObjId > 0;
    }

    public long getBaseObjId() {
        return baseObjId;
    }
}
