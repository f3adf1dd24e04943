/*
 * Maps a DeviceInfo to a row of DEVICE_INFO and back for greenDAO. The Properties ordinals, the
 * CREATE TABLE column order, the bind indices and the cursor offsets all follow one order. Ordinal
 * n is bind index n + 1 and cursor column offset + n, so adding or moving a column means changing
 * all four together. Inserts leave a null id unbound so SQLite assigns one, and
 * updateKeyAfterInsert writes it back to the entity.
 */
package com.galvifen.cupad.autodb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galvifen.cupad.bean.DeviceInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table DEVICE_INFO (a bound cup and its profile), written by hand in greenDAO's form.
 */
public class DeviceInfoDao extends AbstractDao<DeviceInfo, Long> {
    public static final String TABLENAME = "DEVICE_INFO";

    /**
     * Column metadata for queries: the first argument is the ordinal, the fourth marks the primary
     * key and the last is the column name.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Type = new Property(2, String.class, "type", false, "TYPE");
        public static final Property Mac = new Property(3, String.class, "mac", false, "MAC");
        public static final Property Weight = new Property(4, String.class, "weight", false, "WEIGHT");
        public static final Property Height = new Property(5, String.class, "height", false, "HEIGHT");
        public static final Property Age = new Property(6, String.class, "age", false, "AGE");
        public static final Property DrinkPlanVol = new Property(7, String.class, "drinkPlanVol", false, "DRINK_PLAN_VOL");
        /**
         * The three int properties are primitives matching NOT NULL columns; the other fields are
         * nullable objects.
         */
        public static final Property DrinkTime = new Property(8, int.class, "drinkTime", false, "DRINK_TIME");
        public static final Property DrinkTemp = new Property(9, int.class, "drinkTemp", false, "DRINK_TEMP");
        public static final Property OpenSpk = new Property(10, int.class, "openSpk", false, "OPEN_SPK");
        public static final Property HeadImage = new Property(11, byte[].class, "headImage", false, "HEAD_IMAGE");
    }

    public DeviceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // _id AUTOINCREMENT never reuses a deleted row's id; the TEXT and BLOB columns may be
        // NULL, while DRINK_TIME, DRINK_TEMP and OPEN_SPK must hold a value.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"DEVICE_INFO\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT,\"TYPE\" TEXT,\"MAC\" TEXT,\"WEIGHT\" TEXT,\"HEIGHT\" TEXT,\"AGE\" TEXT,\"DRINK_PLAN_VOL\" TEXT,\"DRINK_TIME\" INTEGER NOT NULL,\"DRINK_TEMP\" INTEGER NOT NULL,\"OPEN_SPK\" INTEGER NOT NULL,\"HEAD_IMAGE\" BLOB);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_INFO\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, DeviceInfo entity) {
        // Clearing first matters because the statement is reused: a null field skips its bind and
        // must read as NULL, not as the previous entity's value.
        stmt.clearBindings();
        // Bind indices are 1-based, running from the id at 1 and the name at 2 up to the head
        // image at 12.
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getName() != null) stmt.bindString(2, entity.getName());
        if (entity.getType() != null) stmt.bindString(3, entity.getType());
        if (entity.getMac() != null) stmt.bindString(4, entity.getMac());
        if (entity.getWeight() != null) stmt.bindString(5, entity.getWeight());
        if (entity.getHeight() != null) stmt.bindString(6, entity.getHeight());
        if (entity.getAge() != null) stmt.bindString(7, entity.getAge());
        if (entity.getDrinkPlanVol() != null) stmt.bindString(8, entity.getDrinkPlanVol());
        // Always bound, since these are ints that NOT NULL columns require.
        stmt.bindLong(9, entity.getDrinkTime());
        stmt.bindLong(10, entity.getDrinkTemp());
        stmt.bindLong(11, entity.getOpenSpk());
        if (entity.getHeadImage() != null) stmt.bindBlob(12, entity.getHeadImage());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DeviceInfo entity) {
        // Adapts a platform statement to the same binding code, so both paths keep one column
        // order.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id reads as a null key rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public DeviceInfo readEntity(Cursor cursor, int offset) {
        DeviceInfo entity = new DeviceInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceInfo entity, int offset) {
        // Offsets are relative: with offset 0, the name is column 1 and the head image column 11;
        // a larger offset shifts the same pattern.
        entity.setId(readKey(cursor, offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMac(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWeight(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeight(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAge(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDrinkPlanVol(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // getInt on these NOT NULL columns needs no null check.
        entity.setDrinkTime(cursor.getInt(offset + 8));
        entity.setDrinkTemp(cursor.getInt(offset + 9));
        entity.setOpenSpk(cursor.getInt(offset + 10));
        entity.setHeadImage(cursor.isNull(offset + 11) ? null : cursor.getBlob(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(DeviceInfo entity, long rowId) {
        // Stores the SQLite row id in the entity so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceInfo entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(DeviceInfo entity) {
        // A null id means there is no key to update or delete by.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows update calls on stored entities.
        return true;
    }
}
