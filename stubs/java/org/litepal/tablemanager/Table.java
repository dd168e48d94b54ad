// Stands in for LitePal 1.x table building and field mapping (org.litepal.tablemanager Creator/Upgrader, crud DataHandler).
package org.litepal.tablemanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.DataSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The table of one model class: named after the class in lower case, an "id" primary key, and a
 * column for each non-static, non-transient field of a plain type (numbers, boolean, char, String,
 * Date). A model's own integer field named id (or _id) is that key.
 */
public final class Table {
    private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

    public final String name;
    private final Class<?> modelClass;
    private final List<Field> columns = new ArrayList<Field>();
    private Field idField;
    private SQLiteDatabase readyIn;

    public static synchronized Table of(Class<?> modelClass) {
        Table table = TABLES.get(modelClass);
        if (table == null) {
            table = new Table(modelClass);
            TABLES.put(modelClass, table);
        }
        return table;
    }

    private Table(Class<?> modelClass) {
        this.modelClass = modelClass;
        this.name = modelClass.getSimpleName().toLowerCase(Locale.US);
        Set<String> seen = new HashSet<String>();
        seen.add("id");
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Fields of any other type get no column, so a field that refers to another mapped
                // model or holds a collection of them is neither stored nor read, while LitePal
                // turns such fields into foreign-key columns or join tables.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                String key = f.getName().toLowerCase(Locale.US);
                if (key.equals("id") || key.equals("_id")) {
                    if (idField == null && "integer".equals(sqlType(f.getType())) && f.getType() != boolean.class
                            && f.getType() != Boolean.class && f.getType() != Date.class) {
                        idField = f;
                    }
                    continue;
                }
                if (seen.add(key)) {
                    columns.add(f);
                }
            }
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
                || t == Date.class) {
            return "integer";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "real";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "text";
        }
        return null;
    }

    /** Creates the table if it is missing and adds the columns it lacks; once per database. */
    public synchronized void ensure(SQLiteDatabase db) {
        if (readyIn == db) {
            return;
        }
        StringBuilder sql = new StringBuilder("create table if not exists ").append(name)
                .append(" (id integer primary key autoincrement");
        for (Field f : columns) {
            sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(")").toString());
        Set<String> have = new HashSet<String>();
        Cursor cursor = db.rawQuery("pragma table_info(" + name + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                have.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
            }
        } finally {
            cursor.close();
        }
        // Missing columns are only ever added; a column whose field is gone or whose type changed
        // stays as it is, unlike LitePal's upgrade, which also removes and retypes columns.
        for (Field f : columns) {
            if (!have.contains(f.getName().toLowerCase(Locale.US))) {
                db.execSQL("alter table " + name + " add column \"" + f.getName() + "\" " + sqlType(f.getType()));
            }
        }
        readyIn = db;
    }

    /**
     * The model's field values by column. With changedOnly, only the fields whose value differs from
     * that of a newly made model (LitePal's rule for update and updateAll).
     */
    public ContentValues values(Object model, boolean changedOnly) {
        Object blank = changedOnly ? newModel() : null;
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns) {
                Object v = f.get(model);
                if (changedOnly) {
                    Object d = f.get(blank);
                    if (v == null ? d == null : v.equals(d)) {
                        continue;
                    }
                }
                // quoted, so that a field named like an SQL word (order, when...) still works
                String col = "\"" + f.getName() + "\"";
                if (v == null) {
                    values.putNull(col);
                } else if (v instanceof Date) {
                    values.put(col, ((Date) v).getTime());
                } else if (v instanceof Character) {
                    values.put(col, v.toString());
                } else if (v instanceof Boolean) {
                    values.put(col, (Boolean) v ? 1 : 0);
                } else if (v instanceof String) {
                    values.put(col, (String) v);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(col, ((Number) v).doubleValue());
                } else {
                    values.put(col, ((Number) v).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** A model made with its no-argument constructor and filled from the cursor's current row. */
    public Object read(Cursor cursor) {
        Object model = newModel();
        try {
            for (Field f : columns) {
                int i = cursor.getColumnIndex(f.getName());
                if (i < 0 || cursor.isNull(i)) {
                    if (i >= 0 && !f.getType().isPrimitive()) {
                        f.set(model, null);
                    }
                    continue;
                }
                Class<?> t = f.getType();
                Object v;
                if (t == int.class || t == Integer.class) v = cursor.getInt(i);
                else if (t == long.class || t == Long.class) v = cursor.getLong(i);
                else if (t == short.class || t == Short.class) v = cursor.getShort(i);
                else if (t == byte.class || t == Byte.class) v = (byte) cursor.getInt(i);
                else if (t == boolean.class || t == Boolean.class) v = cursor.getInt(i) != 0;
                else if (t == float.class || t == Float.class) v = cursor.getFloat(i);
                else if (t == double.class || t == Double.class) v = cursor.getDouble(i);
                else if (t == Date.class) v = new Date(cursor.getLong(i));
                else if (t == char.class || t == Character.class) {
                    String s = cursor.getString(i);
                    if (s.length() == 0) continue;
                    v = s.charAt(0);
                } else v = cursor.getString(i);
                f.set(model, v);
            }
            setId(model, cursor.getLong(cursor.getColumnIndex("id")));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return model;
    }

    /** Puts the row id into the model's own id field, if it has one. */
    public void setId(Object model, long id) {
        if (idField == null) {
            return;
        }
        try {
            Class<?> t = idField.getType();
            if (t == int.class || t == Integer.class) idField.set(model, (int) id);
            else if (t == short.class || t == Short.class) idField.set(model, (short) id);
            else if (t == byte.class || t == Byte.class) idField.set(model, (byte) id);
            else idField.set(model, id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object newModel() {
        try {
            // Only a no-argument constructor works here, and without one this throws; LitePal
            // instead picks a constructor and passes it placeholder arguments, so it can build
            // models that have no such constructor.
            Constructor<?> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(modelClass.getName() + " needs a constructor without arguments", e);
        }
    }
}
