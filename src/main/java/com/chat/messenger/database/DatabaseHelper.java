/*
 * Opens the database ms_data.db at version 1 and creates its two tables on first open.
 */
package com.chat.messenger.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Version 1 is the value onUpgrade receives as newVersion.
        super(context, "ms_data.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // pkg_name is unique in both tables, which is what makes a repeated insert of a
            // package fail. The count and time columns default to 0.
            db.execSQL("create table _t_app_open_record (_id integer primary key autoincrement,app_name text,pkg_name text unique,entry_name text,last_opened long default 0,open_percent integer default 0,open_times integer default 0,add_type integer default 0,delete_flag integer default 0,_foo text )");
            db.execSQL("create table _t_free_apps (_id integer primary key autoincrement,app_name text,pkg_name text unique,entry_name text,entry_url text,icon integer,_foo text )");
        } catch (Exception ex) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
