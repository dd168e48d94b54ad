// Stands in for LitePal 1.x org.litepal.crud.ClusterQuery (where / order / limit / offset chains).
package org.litepal.crud;

import android.database.Cursor;

import org.litepal.tablemanager.Table;

import java.util.List;

/** A query being put together; find, findFirst, findLast and count run it on a model's table. */
public class ClusterQuery {
    private String[] conditions;
    private String order;
    private int limit = -1;
    private int offset = -1;

    ClusterQuery() {
    }

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** An SQL order clause such as "modifyTime desc". */
    public ClusterQuery order(String column) {
        this.order = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        this.limit = value;
        return this;
    }

    public ClusterQuery offset(int value) {
        this.offset = value;
        return this;
    }

    private String limitClause(int limit) {
        if (offset >= 0) {
            // SQLite's "LIMIT offset,count"; no count given means all the rest
            return offset + "," + (limit >= 0 ? limit : Long.MAX_VALUE);
        }
        return limit >= 0 ? String.valueOf(limit) : null;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, DataSupport.whereOf(conditions), DataSupport.argsOf(conditions), order,
                limitClause(limit));
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = DataSupport.query(modelClass, DataSupport.whereOf(conditions), DataSupport.argsOf(conditions),
                order, limitClause(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findLast(Class<T> modelClass) {
        List<T> list = find(modelClass);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public int count(Class<?> modelClass) {
        Cursor cursor = DataSupport.database(modelClass).query(Table.of(modelClass).name, new String[] { "count(1)" },
                DataSupport.whereOf(conditions), DataSupport.argsOf(conditions), null, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
