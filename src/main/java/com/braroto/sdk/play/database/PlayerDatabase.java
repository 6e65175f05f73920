/*
 * Singleton store over a SQLite helper with two tables. "sdkPlayer_table" holds a position and
 * definition per user/video pair; "sdkPlayer_table_actionTracker" holds tracker rows.
 * saveVideoConfig keeps at most one row per pair and wipes the table once it holds more than 20
 * rows, while getVideoConfig returns the last matching row. Tracker rows are written from a map
 * filtered by TrackerColumns.COLUMNS, read back as the last row, and deleted by matching every
 * entry of a map. The insert and delete helpers open and close a writable database on each call.
 */
package com.braroto.sdk.play.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.braroto.sdk.play.TrackerColumns;
import com.braroto.sdk.play.entity.Config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class PlayerDatabase {
    /**
     * Static, so every method reaches the helper built by the constructor.
     */
    private static DatabaseHelper dbHelper;
    private static PlayerDatabase instance;

    /**
     * The first caller's Context builds the helper; Context arguments on later calls are ignored.
     */
    public static PlayerDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerDatabase(context);
        }
        return instance;
    }

    private PlayerDatabase(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void saveVideoConfig(String userUnique, String videoUnique, int defaultPosition,
                                String defaultDefinition) {
        if (dbHelper != null) {
            // All stored configs are counted first. More than 20 (e.g. 21) wipes the whole table
            // instead of removing only the matching pair.
            List<Config> configs = queryConfigs(null, null, null, null);
            Log.e("DBHelper", "[DBHelper][setVideoConfig] ======================= end");
            if (configs != null && configs.size() > 20) {
                Log.e("DBHelper", "[DBHelper][setVideoConfig] size is lager than 20 !!,delete all data");
                delete(dbHelper, "sdkPlayer_table", null, null);
            } else {
                // Otherwise any existing rows for this user/video pair are deleted, so the insert
                // below leaves a single row for the pair.
                List<Config> isExist = queryConfigs("m_uu=? and m_vu=?", new String[]{userUnique,
                        videoUnique}, null, null);
                if (isExist != null && isExist.size() >= 1) {
                    Log.e("DBHelper", "[DBHelper][setVideoConfig] query not unique, delete!! count:" + isExist.size());
                    for (int i = 0; i < isExist.size(); i++) {
                        Config c = isExist.get(i);
                        delete(dbHelper, "sdkPlayer_table", "m_uu=? and m_vu=?", new String[]{c.getUserUnique(),
                                c.getVideoUnique()});
                    }
                    Log.e("DBHelper", "[DBHelper][setVideoConfig] ======================= end");
                }
            }

            // The insert runs after either branch, so the new values are stored whether or not
            // anything was deleted.
            ContentValues contentValues = new ContentValues();
            contentValues.put("m_uu", userUnique);
            contentValues.put("m_vu", videoUnique);
            contentValues.put("m_position", defaultPosition);
            contentValues.put("m_defination", defaultDefinition);

            insert(dbHelper, "sdkPlayer_table", contentValues);
        }
    }

    public Config getVideoConfig(String userUnique, String videoUnique) {
        Config targetConfig = null;
        List<Config> configs = queryConfigs("m_uu=? and m_vu=?", new String[]{userUnique,
                videoUnique}, null, null);
        if (configs != null && configs.size() >= 1) {
            Log.e("DBHelper", "[DBHelper][getVideoConfig] query data lager than " + configs.size() + " !!");
            Log.e("DBHelper", "[DBHelper][getVideoConfig] =============================== end");
            // When several rows match, the last row the cursor returned wins. The result is null
            // when nothing matches or the query failed.
            targetConfig = configs.get(configs.size() - 1);
        }
        return targetConfig;
    }

    public void saveActionTracker(Map<String, String> attachInfoMap) {
        ContentValues contentValues = new ContentValues();
        // Only keys listed in TrackerColumns.COLUMNS are stored; other map entries are dropped.
        for (String key : TrackerColumns.COLUMNS) {
            if (attachInfoMap.containsKey(key)) {
                contentValues.put(key, attachInfoMap.get(key));
            }
        }
        insert(dbHelper, "sdkPlayer_table_actionTracker", contentValues);
    }

    public Map<String, String> getActionTracker() {
        Map<String, String> map = null;
        Cursor cursor = query(dbHelper, "sdkPlayer_table_actionTracker", null, null, null, null);

        if (cursor != null) {
            // Only the final row is read. The map is null when the table is empty or the query
            // failed. Columns holding null or empty strings are left out.
            if (cursor.moveToLast()) {
                map = new LinkedHashMap<String, String>();
                for (int i = 0; i < TrackerColumns.COLUMNS.length; i++) {
                    String ss = cursor.getString(
                            cursor.getColumnIndex(TrackerColumns.COLUMNS[i]));
                    if (ss != null && !ss.isEmpty()) {
                        map.put(TrackerColumns.COLUMNS[i], ss);
                    }
                }
            }
        }

        return map;
    }

    /**
     * Builds an AND of every entry in iteration order, so {a=1, b=2} gives "a=? and b=?" with args
     * ["1", "2"]. Only rows matching all values are deleted.
     */
    public void deleteActionTracker(Map<String, String> map) {
        Set<Entry<String, String>> entrys = map.entrySet();
        Iterator<Entry<String, String>> iterator = entrys.iterator();
        StringBuilder conditionlb = new StringBuilder();
        List<String> args = new ArrayList<String>();
        while (iterator.hasNext()) {
            Entry<String, String> entry = iterator.next();
            args.add(entry.getValue());
            if (iterator.hasNext()) {
                conditionlb.append(entry.getKey() + "=? and ");
            } else {
                conditionlb.append(entry.getKey() + "=?");
            }
        }
        String whereClause = conditionlb.toString();
        String[] whereArgs = args.toArray(new String[args.size()]);
        delete(dbHelper, "sdkPlayer_table_actionTracker", whereClause, whereArgs);
    }

    public void insert(SQLiteOpenHelper dbHelper, String table, ContentValues value) {
        SQLiteDatabase db;
        if (dbHelper != null) {
            // The dbHelper parameter, not the static field, is used here; nothing happens when it
            // is null.
            db = dbHelper.getWritableDatabase();
            db.insert(table, null, value);
            db.close();
        }
    }

    public void delete(SQLiteOpenHelper dbHelper, String table, String whereClause,
                       String[] whereArgs) {
        SQLiteDatabase db;
        if (dbHelper != null) {
            db = dbHelper.getWritableDatabase();
            db.delete(table, whereClause, whereArgs);
            db.close();
        }
    }

    /**
     * Returns null when there is no helper or the query throws; otherwise the caller receives an
     * open cursor.
     */
    public Cursor query(SQLiteOpenHelper dbHelper, String table,
                         String selection, String[] selectionArgs, String groupBy, String orderBy) {
        SQLiteDatabase db;
        Cursor cursor = null;
        if (dbHelper != null) {
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.query(table, null, selection, selectionArgs, null, null, groupBy,
                        orderBy);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cursor;
    }

    /**
     * Maps each matching row of "sdkPlayer_table" to a Config, with m_position going into seek.
     * Returns null without a helper or on any exception, and otherwise a list that may be empty.
     */
    public List<Config> queryConfigs(String selection, String[] selectionArgs, String groupBy,
                                     String orderBy) {
        SQLiteDatabase db;
        Config config;
        List<Config> conList = null;
        if (dbHelper == null) {
            return conList;
        }
        try {
            if (dbHelper != null) {
                db = dbHelper.getReadableDatabase();
                Cursor cursor = db.query("sdkPlayer_table", null, selection, selectionArgs, null, null, groupBy,
                        orderBy);
                conList = new ArrayList<Config>();

                while (cursor != null && cursor.moveToNext()) {
                    config = new Config();

                    String userUnique = cursor.getString(cursor
                            .getColumnIndex("m_uu"));
                    String videoUnique = cursor.getString(cursor
                            .getColumnIndex("m_vu"));

                    int position = cursor.getInt(cursor
                            .getColumnIndex("m_position"));

                    String defination = cursor.getString(cursor
                            .getColumnIndex("m_defination"));
                    config.setSeek(position);
                    config.setUserUnique(userUnique);
                    config.setVideoUnique(videoUnique);
                    config.setDefination(defination);

                    conList.add(config);
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Closed only after every Config has been built from the cursor.
                db.close();
            }
        } catch (Exception e) {
            conList = null;
        }
        return conList;
    }


}
