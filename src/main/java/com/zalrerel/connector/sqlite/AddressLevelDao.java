/*
 * Serves region lists from a local SQLite table that is built once from a bundled CSV. The open
 * helper creates and fills the area table the first time a database is requested. After that,
 * every list method runs the same parent-id query. The four public methods differ only in the id
 * passed: 0 for provinces, otherwise the id of the chosen upper level. Results come back as Level
 * objects in ascending id order.
 */
package com.zalrerel.connector.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 地区数据: 首次打开数据库时由 assets/area.csv (id,parentId,name; 省的 parentId 为 0) 建表,
 * 之后按上级id查询下级地区
 */
public class AddressLevelDao {

    private static final String DB_NAME = "area.db";
    /**
     * Raising this version makes onUpgrade drop the table and rebuild it from the asset on the
     * next open.
     */
    private static final int DB_VERSION = 1;

    private final AreaOpenHelper helper;

    public AddressLevelDao(Context context) {
        // The application context is kept so the helper does not hold on to the activity that
        // created the dao.
        helper = new AreaOpenHelper(context.getApplicationContext());
    }

    public List<Level> listProvince() {
        return listByParent(0);
    }

    public List<Level> listCity(int id) {
        return listByParent(id);
    }

    public List<Level> listCounty(int id) {
        return listByParent(id);
    }

    public List<Level> listStreet(int id) {
        return listByParent(id);
    }

    /**
     * Returns an empty list when no row has that parent. The first call may block while
     * getReadableDatabase runs onCreate and loads the whole CSV.
     */
    private List<Level> listByParent(int parentId) {
        List<Level> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT id, name FROM area WHERE parent_id = ? ORDER BY id",
                new String[]{String.valueOf(parentId)});
        try {
            while (cursor.moveToNext()) {
                list.add(new Level(cursor.getInt(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static class AreaOpenHelper extends SQLiteOpenHelper {
        private final Context context;

        AreaOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE area (id INTEGER PRIMARY KEY, parent_id INTEGER NOT NULL, name TEXT NOT NULL)");
            // onCreate runs inside a transaction: a failure leaves no half-filled table behind.
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("area.csv"), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.length() == 0) {
                        continue;
                    }
                    String[] parts = line.split(",", 3);
                    db.execSQL("INSERT INTO area (id, parent_id, name) VALUES (?, ?, ?)",
                            new Object[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), parts[2].trim()});
                }
            } catch (IOException e) {
                throw new RuntimeException("cannot read area.csv", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS area");
            onCreate(db);
        }
    }
}
