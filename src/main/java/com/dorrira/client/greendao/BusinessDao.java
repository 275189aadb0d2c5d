/*
 * Maps Business objects to the BUSINESS SQLite table through greenDAO. The column order in
 * Properties is relied on by createTable, bindValues, readKey and both readEntity methods. Inserts
 * leave a null id unbound so SQLite assigns one, and updateKeyAfterInsert writes that row id back
 * onto the object. ChatActivity looks up rows by the NAME column to find a shop's display name and
 * logo.
 */
package com.dorrira.client.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BUSINESS".
 */
public class BusinessDao extends AbstractDao<Business, Long> {

    public static final String TABLENAME = "BUSINESS";

    /**
     * Properties of entity Business.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 4 are cursor offsets from the read offset. Statement indexes are one
         * higher, because SQLite binds parameters from 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Head = new Property(1, String.class, "head", false, "HEAD");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Nick_name = new Property(3, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Bid = new Property(4, String.class, "bid", false, "BID");
    }

    public BusinessDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "BUSINESS", so
        // running it on an existing table is harmless.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BUSINESS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HEAD\" TEXT," + // 1: head
                "\"NAME\" TEXT," + // 2: name
                "\"NICK_NAME\" TEXT," + // 3: nick_name
                "\"BID\" TEXT);"); // 4: bid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BUSINESS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Business entity) {
        // Bindings are cleared first because the statement is reused. A field left null stays
        // unbound and is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id to AUTOINCREMENT.
            stmt.bindLong(1, id);
        }

        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(2, head);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(4, nick_name);
        }

        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(5, bid);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, for example 0 for a plain
        // query. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Business readEntity(Cursor cursor, int offset) {
        Business entity = new Business( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // head
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nick_name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // bid
        );
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Business entity, int offset) {
        // Refreshes an existing object in place, using the same column order as the constructor
        // path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHead(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNick_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(Business entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite rowid is the same value as _id, so it
        // becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Business entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
