/*
 * Opens the app's SQLite file under a fixed name at schema version 2 through SQLiteOpenHelper.
 * When the file is first created, onCreate builds seven tables and seeds one default row in
 * drink_water_setting_table, and onUpgrade runs no statements.
 */
package com.galvifen.cupad.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 继承了 帮助类 建立了对数据库操作的接口
 */
public class SQLHelper extends SQLiteOpenHelper {
    // 数据库名称
    private final static String DBNAME = "cupdb1.db";

    /**
     *
     * @param context
     * @param DBNAME
     * @param factory
     * @param m 版本号，方便用于将来对数据库的升级
     */
    public SQLHelper(Context context, String DBNAME,
                     SQLiteDatabase.CursorFactory factory, int m) {
        super(context, DBNAME, factory, m);
    }

    public SQLHelper(Context context) {
        // Raising this version number makes SQLiteOpenHelper call onUpgrade, instead of onCreate,
        // for an existing file at a lower version.
        this(context, DBNAME, null, 2);

    }

    //  创建数据库的方法
    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the file does not yet exist, so these plain create table
        // statements never meet existing tables; two of them also carry if not exists.
        db.execSQL("create table operationlist_table(id INTEGER PRIMARY KEY,date char(30),text char(30))");
        db.execSQL("create table smokesetting_table(id INTEGER PRIMARY KEY,longTimeSql char(30),perDayNumSql integer,perNumMouthSql integer,perNumTimeSql integer,perNdaySql integer,perNtimeSql integer,perMdaySql integer,perMminSql integer,sx integer)");
        db.execSQL("create table smoketime_table(id INTEGER PRIMARY KEY,date char(30))");
        db.execSQL("create table smokemouth_table(id INTEGER PRIMARY KEY,date char(30))");

        db.execSQL("create table if not exists has_drink_table(id INTEGER PRIMARY KEY,drink_time char(30),source_from integer,drink_volume integer)");
        db.execSQL("create table drink_water_setting_table(id INTEGER PRIMARY KEY,longTime char(30),weight integer,born_year integer,height integer,drink_volume integer,drink_interval integer,drink_count integer,if_open_buzzer integer,remind_frequency integer)");
        db.execSQL("create table if not exists user_dev_info(id INTEGER PRIMARY KEY,name char(30),address char(30))");

        // 插入默认的饮水设置
        try {
            // longTime holds the creation time in epoch milliseconds as text, matching its
            // char(30) column.
            String longTimeSql = System.currentTimeMillis() + "";
            ContentValues values = new ContentValues();
            values.put("longTime", longTimeSql);
            values.put("weight", 66);
            values.put("born_year", 28);
            values.put("height", 173);
            values.put("drink_volume", 1500);
            values.put("drink_interval", 30);
            values.put("drink_count", 9);
            values.put("if_open_buzzer", 0);
            values.put("remind_frequency", 3);
            // SQLiteDatabase.insert returns -1 on failure instead of throwing. The catch only
            // prints other exceptions, and onCreate still completes with the tables created.
            db.insert("drink_water_setting_table", null, values);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //  后期需要更新数据库时需要考虑
    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
    }
}
