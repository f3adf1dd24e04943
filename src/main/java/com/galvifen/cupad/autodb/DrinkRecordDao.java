/*
 * Maps a DrinkRecord to a row of DRINK_RECORD: an auto-assigned id, the cup's MAC, and three
 * required numbers (type, value and time). The Properties ordinals, bind indices (ordinal + 1) and
 * cursor offsets (offset + ordinal) follow the column order of the CREATE TABLE statement. New
 * rows go in with a null id, and updateKeyAfterInsert copies the assigned row id back.
 */
package com.galvifen.cupad.autodb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galvifen.cupad.bean.DrinkRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table DRINK_RECORD, written by hand in greenDAO's form.
 */
public class DrinkRecordDao extends AbstractDao<DrinkRecord, Long> {
    public static final String TABLENAME = "DRINK_RECORD";

    /**
     * Type and value are ints and time is a long; all three map to NOT NULL INTEGER columns.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Mac = new Property(1, String.class, "mac", false, "MAC");
        public static final Property Type = new Property(2, int.class, "type", false, "TYPE");
        public static final Property Value = new Property(3, int.class, "value", false, "VALUE");
        public static final Property Time = new Property(4, long.class, "time", false, "TIME");
    }

    public DrinkRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"DRINK_RECORD\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"MAC\" TEXT,\"TYPE\" INTEGER NOT NULL ,"
                + "\"VALUE\" INTEGER NOT NULL ,\"TIME\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DRINK_RECORD\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, DrinkRecord entity) {
        // Cleared first so an unbound null id or MAC reads as NULL rather than a previous record's
        // value.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getMac() != null) stmt.bindString(2, entity.getMac());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getValue());
        // The time is bound as a long, so values past the int range are kept whole.
        stmt.bindLong(5, entity.getTime());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DrinkRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id becomes a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public DrinkRecord readEntity(Cursor cursor, int offset) {
        // Built through the five-argument constructor in column order: id, MAC, type, value, time.
        return new DrinkRecord(readKey(cursor, offset), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getInt(offset + 2), cursor.getInt(offset + 3), cursor.getLong(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, DrinkRecord entity, int offset) {
        entity.setId(readKey(cursor, offset));
    }

    @Override
    protected Long updateKeyAfterInsert(DrinkRecord entity, long rowId) {
        // Writes the new row id back so the same object can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DrinkRecord entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(DrinkRecord entity) {
        // A record without an id has no row to update or delete by.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
