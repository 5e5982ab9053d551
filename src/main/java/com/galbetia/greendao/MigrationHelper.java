/*
 * Rebuilds each given greenDAO table from its current entity definition and keeps the old data
 * where it can. For each DAO class, migrate renames an existing table to NAME_TEMP, calls the
 * DAO's static createTable, copies rows over from the temp table and then drops it. In the copy, a
 * column that is still in the old table is copied as is, a missing primitive column is filled with
 * 0, and any other missing column is left out of the insert.
 */
package com.galbetia.greendao;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库升级：按新的实体重建表，并保留旧表里仍存在的列的数据
 */
public class MigrationHelper {
    private static final MigrationHelper instance = new MigrationHelper();

    public static MigrationHelper getInstance() {
        return instance;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename;
            String temp = table + "_TEMP";
            boolean existed = tableExists(db, table);
            if (existed) {
                // A temp table left over from an earlier run would make the rename fail, so it is
                // dropped first.
                db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
            }
            // Runs whether or not the table existed, so an absent table is simply created empty;
            // ifNotExists is false, which works only because the old table has just been renamed
            // away.
            createTable(db, daoClass);
            if (existed) {
                List<String> oldColumns = columns(db, temp);
                List<String> kept = new ArrayList<>();
                List<String> selected = new ArrayList<>();
                for (Property property : config.properties) {
                    // Names are matched exactly, case included. Example: old columns A,B and new
                    // properties A, B, int C, String D give INSERT ("A","B","C") SELECT "A","B",0.
                    if (oldColumns.contains(property.columnName)) {
                        kept.add("\"" + property.columnName + "\"");
                        selected.add("\"" + property.columnName + "\"");
                    } else if (property.type.isPrimitive()) {
                        kept.add("\"" + property.columnName + "\"");
                        selected.add("0");
                    }
                }
                // When no column is shared and no property is primitive, no rows are copied before
                // the temp table is dropped.
                if (!kept.isEmpty()) {
                    String columns = TextUtils.join(",", kept);
                    db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + TextUtils.join(",", selected) + " FROM \"" + temp + "\"");
                }
                db.execSQL("DROP TABLE \"" + temp + "\"");
            }
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    private static void createTable(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            // invoke(null, ...) needs createTable to be static; errors thrown inside it also
            // arrive as a ReflectiveOperationException and are rethrown unchecked.
            daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create table of " + daoClass.getName(), e);
        }
    }
}
