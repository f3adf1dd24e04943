/*
 * Ties the three DAO classes into one greenDAO schema. createAllTables and dropAllTables run each
 * DAO's DDL in turn. The constructor registers each DAO class so its configuration joins
 * daoConfigMap, and newSession builds a DaoSession from that map. OpenHelper creates the tables on
 * a fresh database and leaves upgrades to a subclass.
 */
package com.galvifen.cupad.autodb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The app's greenDAO schema (version 1): cups, drink records and local accounts. Written by hand
 * in the generator's form.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * ifNotExists adds IF NOT EXISTS, so a repeat call on existing tables succeeds instead of
     * failing.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DeviceInfoDao.createTable(db, ifNotExists);
        DrinkRecordDao.createTable(db, ifNotExists);
        LocalUserInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        DeviceInfoDao.dropTable(db, ifExists);
        DrinkRecordDao.dropTable(db, ifExists);
        LocalUserInfoDao.dropTable(db, ifExists);
    }

    /**
     * Wraps a platform SQLiteDatabase in greenDAO's Database interface.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DeviceInfoDao.class);
        registerDaoClass(DrinkRecordDao.class);
        registerDaoClass(LocalUserInfoDao.class);
    }

    /**
     * The default session keeps an identity scope: loading the same row twice in one session gives
     * the same object.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables when the database is first made. */
    public abstract static class OpenHelper extends DatabaseOpenHelper {
        /**
         * Opens at SCHEMA_VERSION; a lower stored version makes SQLite call onUpgrade.
         */
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false: a fresh database has no tables, so plain CREATE TABLE is used.
            createAllTables(db, false);
        }
    }
}
