// Stands in for LitePal 1.x org.litepal.tablemanager.Connector.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the SQLite database that assets/litepal.xml names (dbname, version) and makes sure every
 * model class listed there has its table, with a column for each field.
 */
public class Connector {
    private static SQLiteOpenHelper helper;
    private static Context helperContext;
    private static final List<Class<?>> models = new ArrayList<Class<?>>();

    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (helper == null || helperContext != context) {
            String dbName = null;
            int version = 1;
            List<String> mappings = new ArrayList<String>();
            try {
                InputStream in = context.getAssets().open("litepal.xml");
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, "UTF-8");
                    for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                        if (type != XmlPullParser.START_TAG) continue;
                        String value = parser.getAttributeValue(null, "value");
                        if ("dbname".equals(parser.getName())) {
                            dbName = value;
                        } else if ("version".equals(parser.getName())) {
                            version = Integer.parseInt(value.trim());
                        } else if ("mapping".equals(parser.getName())) {
                            mappings.add(parser.getAttributeValue(null, "class").trim());
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                throw new IllegalStateException("assets/litepal.xml is missing or unreadable", e);
            }
            // A missing or blank dbname ends in IllegalStateException here, while LitePal reports
            // the same case with its own InvalidAttributesException.
            if (dbName == null || dbName.trim().length() == 0) {
                throw new IllegalStateException("assets/litepal.xml names no dbname");
            }
            dbName = dbName.trim();
            if (!dbName.endsWith(".db")) {
                dbName = dbName + ".db";
            }
            helper = new SQLiteOpenHelper(context, dbName, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // each listed model gets its table (and any new columns) below, once per opened database
                }

                // Left empty, so raising the version in litepal.xml changes nothing beyond what
                // Table.ensure adds on each call below, whereas LitePal's own helper runs its
                // upgrade here and brings the tables in line with the models.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            models.clear();
            for (String name : mappings) {
                try {
                    models.add(Class.forName(name));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("litepal.xml maps a missing class " + name, e);
                }
            }
            helperContext = context;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Class<?> model : models) {
            Table.of(model).ensure(db);
        }
        return db;
    }
}
