/*
 * Maps a LocalUserInfo, one account stored on this phone, to a row of LOCAL_USER_INFO. Every field
 * except the key is nullable TEXT or BLOB, so each is bound only when set and read back as null
 * when its column is NULL. As in the other DAOs, Property ordinal n is bind index n + 1 and cursor
 * column offset + n. The id SQLite assigns on insert is copied back by updateKeyAfterInsert.
 */
package com.galvifen.cupad.autodb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galvifen.cupad.bean.LocalUserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table LOCAL_USER_INFO (the accounts kept on this phone), written by hand in greenDAO's form.
 */
public class LocalUserInfoDao extends AbstractDao<LocalUserInfo, Long> {
    public static final String TABLENAME = "LOCAL_USER_INFO";

    /**
     * Column metadata in table order; Id is the only primary key and maps to _id.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public static final Property CountryCode = new Property(2, String.class, "countryCode", false, "COUNTRY_CODE");
        public static final Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public static final Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public static final Property Pwd = new Property(5, String.class, "pwd", false, "PWD");
        public static final Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
        public static final Property Tk = new Property(7, String.class, "tk", false, "TK");
        /**
         * The head image is stored as raw bytes in a BLOB column.
         */
        public static final Property HeadImg = new Property(8, byte[].class, "headImg", false, "HEAD_IMG");
    }

    public LocalUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // No column apart from the key is NOT NULL, so an account may be saved with any fields
        // missing.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"LOCAL_USER_INFO\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NICK_NAME\" TEXT,\"COUNTRY_CODE\" TEXT,\"PHONE\" TEXT,\"EMAIL\" TEXT,\"PWD\" TEXT,\"USER_ID\" TEXT,\"TK\" TEXT,\"HEAD_IMG\" BLOB);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_USER_INFO\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, LocalUserInfo entity) {
        // Statements are reused; clearing stops a skipped null field from inheriting the last
        // entity's value.
        stmt.clearBindings();
        // Bound at index 1 only when set; a new account leaves it NULL so AUTOINCREMENT picks the
        // id.
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getNickName() != null) stmt.bindString(2, entity.getNickName());
        if (entity.getCountryCode() != null) stmt.bindString(3, entity.getCountryCode());
        if (entity.getPhone() != null) stmt.bindString(4, entity.getPhone());
        if (entity.getEmail() != null) stmt.bindString(5, entity.getEmail());
        if (entity.getPwd() != null) stmt.bindString(6, entity.getPwd());
        if (entity.getUserId() != null) stmt.bindString(7, entity.getUserId());
        if (entity.getTk() != null) stmt.bindString(8, entity.getTk());
        // Index 9 is the ninth column, HEAD_IMG.
        if (entity.getHeadImg() != null) stmt.bindBlob(9, entity.getHeadImg());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LocalUserInfo entity) {
        // Routes a platform statement through the same bind order.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the column at offset, which is 0 for a plain query.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public LocalUserInfo readEntity(Cursor cursor, int offset) {
        // A fresh entity is filled by the three-argument readEntity, so one column mapping serves
        // both forms.
        LocalUserInfo entity = new LocalUserInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalUserInfo entity, int offset) {
        // Each field reads column offset plus its ordinal, from NICK_NAME at +1 to HEAD_IMG at +8;
        // a NULL column gives null, not an empty string or array.
        entity.setId(readKey(cursor, offset));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCountryCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPwd(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTk(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHeadImg(cursor.isNull(offset + 8) ? null : cursor.getBlob(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(LocalUserInfo entity, long rowId) {
        // Writes the new row id into the entity so it can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalUserInfo entity) {
        // A null entity gives a null key.
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(LocalUserInfo entity) {
        // With no id there is nothing to look the row up by.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
