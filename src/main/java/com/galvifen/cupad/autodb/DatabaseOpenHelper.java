/*
 * Handles schema changes by dropping all three tables and recreating them empty, so every stored
 * cup, record and account is lost on any version change.
 */
package com.galvifen.cupad.autodb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

/**
 * The app's open helper: on a schema change the tables are made anew.
 */
public class DatabaseOpenHelper extends DaoMaster.OpenHelper {
    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // ifExists is true so that a table already missing doesn't stop the rest from being
        // dropped.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
