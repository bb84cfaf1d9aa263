/*
 * Keeps one row per app in the open-record table and returns the rows as AppInfo lists.
 * importDefaultRecords inserts the repository's supported apps, skipping packages already stored,
 * and then deleteStaleRecords removes rows whose package is no longer installed. queryRecords
 * reads the rows ordered by open count and recency; updateOpenStats, resetOpenStats and
 * insertRecord change them. In both directions, AppInfo's priority carries the open count and its
 * size carries the last-opened time.
 */
package com.chat.messenger.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.chat.messenger.data.AppRepository;
import com.chat.messenger.model.AppInfo;
import com.chat.messenger.util.AppUtils;
import com.chat.messenger.util.Logger;

import java.util.ArrayList;
import java.util.List;

// Tracks how often each app is opened, so the list can be ordered by usage.
public class AppOpenRecordStore {

    private static AppOpenRecordStore instance;

    private DatabaseHelper dbHelper = null;
    private Context context;

    private AppOpenRecordStore(Context context) {
        // The application context is kept so the shared store does not hold on to an activity.
        this.context = context.getApplicationContext();
        dbHelper = new DatabaseHelper(this.context);
    }

    public static AppOpenRecordStore getInstance(Context context) {
        if (instance == null) {
            // The null check is repeated inside the synchronized createInstance, so two first
            // calls that both see null still create one store.
            createInstance(context);
        }
        return instance;
    }

    private static synchronized void createInstance(Context context) {
        if (null == instance) {
            instance = new AppOpenRecordStore(context);
        }

    }

    private void deleteStaleRecords() {
        // queryRecords returns only installed packages, so "not in" removes every row whose
        // package is not installed. With one installed app the clause is pkg_name not in (?). When
        // nothing is installed the list is null and nothing is deleted.
        List<AppInfo> list = queryRecords();
        if (list == null || list.isEmpty()) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (AppInfo info : list) {
            sb.append("?").append(",");
            args.add(info.getPkgName());
        }
        // Drops the trailing comma, so "?,?," becomes "?,?".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String where = "pkg_name not in (" + sb.toString() + ")";
        try {
            dbHelper.getReadableDatabase().delete("_t_app_open_record", where, args.toArray(new String[0]));
        } catch (Exception ex) {
            Logger.error("taugin", "error : " + ex);
        }
    }

    public List<AppInfo> queryRecords() {
        List<AppInfo> result = null;
        Cursor cu = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Most-opened rows come first, and ties go to the latest opened. An empty table or a
            // failed query leaves the result null, and rows whose package is not installed are
            // skipped.
            cu = db.query("_t_app_open_record", null, null, null, null, null, "open_times desc,last_opened desc", "");
            if (cu != null && cu.moveToFirst()) {
                result = new ArrayList<>();
                do {
                    AppInfo info = new AppInfo();
                    info.setAppName(cu.getString(cu.getColumnIndex("app_name")));
                    info.setPkgName(cu.getString(cu.getColumnIndex("pkg_name")));
                    info.setEntryName(cu.getString(cu.getColumnIndex("entry_name")));
                    // last_opened is stored in size and open_times in priority, the same mapping
                    // that updateOpenStats writes back.
                    info.setSize(cu.getLong(cu.getColumnIndex("last_opened")));
                    info.setPriority(cu.getInt(cu.getColumnIndex("open_times")));
                    if (AppUtils.isAppInstalled(context, info.getPkgName())) {
                        result.add(info);
                    }
                } while (cu.moveToNext());
            }
        } catch (Exception ex) {
            Logger.error("taugin", "error : " + ex);
        } finally {
            if (cu != null) {
                cu.close();
            }
        }
        return result;
    }

    public void importDefaultRecords() {
        List<AppInfo> list = new AppRepository(this.context).getSupportedApps();
        if (list != null && !list.isEmpty()) {
            SQLiteDatabase db = null;
            SQLiteStatement stmt = null;
            try {
                db = dbHelper.getReadableDatabase();
                String sql = "insert into _t_app_open_record(app_name,pkg_name,entry_name) values(?,?,?)";
                stmt = db.compileStatement(sql);
                // All inserts share one transaction. Because pkg_name is unique, a package already
                // stored makes its own insert throw; that is caught per row and the remaining rows
                // still commit.
                db.beginTransaction();
                for (AppInfo info : list) {
                    stmt.bindString(1, info.getAppName());
                    stmt.bindString(2, info.getPkgName());
                    stmt.bindString(3, info.getEntryName());
                    try {
                        stmt.executeInsert();
                    } catch (Exception ex) {
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Logger.error("taugin", "error : " + ex);
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
                // The transaction ends and the database is closed here, whether or not any inserts
                // failed.
                if (db != null) {
                    try {
                        db.endTransaction();
                        db.close();
                    } catch (Exception ex) {
                        Logger.error("taugin", "error : " + ex);
                    }
                }
            }
        }
        // Stale rows are pruned even when the supported list is empty.
        deleteStaleRecords();
    }

    public void updateOpenStats(AppInfo info) {
        if (info == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("open_times", info.getPriority());
            values.put("last_opened", info.getSize());
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Rows are matched by package name; an unknown package updates no rows.
            db.update("_t_app_open_record", values, "pkg_name=?", new String[]{info.getPkgName()});
        } catch (Exception ex) {
            Logger.error("taugin", "error : " + ex);
        }
    }

    public void resetOpenStats() {
        try {
            ContentValues values = new ContentValues();
            values.put("open_times", 0);
            values.put("last_opened", 0);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // A null where clause resets every row.
            db.update("_t_app_open_record", values, null, null);
        } catch (Exception ex) {
            Logger.error("taugin", "error : " + ex);
        }
    }

    public boolean insertRecord(AppInfo info) {
        if (info == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("app_name", info.getAppName());
        values.put("pkg_name", info.getPkgName());
        values.put("entry_name", info.getEntryName());
        // add_type 1 marks rows added through this method; imported rows keep the default 0.
        values.put("add_type", 1);
        long rowId = -1;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // insertOrThrow throws on a duplicate package; that is logged and reported as false.
            rowId = db.insertOrThrow("_t_app_open_record", null, values);
        } catch (Exception ex) {
            Logger.error("taugin", "error : " + ex);
        }
        return rowId > -1;
    }
}
