/*
 * Maps ReadRecord objects to the two-column READ_RECORD table through the greenDAO hooks.
 * bindValues writes newsId at index 1 and date at index 2, and readEntity reads them back from
 * offsets 0 and 1. The primary key is newsId itself, so storing a record for an id that is already
 * present targets the same row.
 */
package com.elsaria.xiaochengbao.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "READ_RECORD".
 */
public class ReadRecordDao extends AbstractDao<ReadRecord, String> {

    public static final String TABLENAME = "READ_RECORD";

    /**
     * Properties of entity ReadRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property NewsId = new Property(0, String.class, "newsId", true, "NEWS_ID");
        /**
         * A Long held in the INTEGER column DATE, written with bindLong and read with getLong.
         */
        public final static Property Date = new Property(1, Long.class, "date", false, "DATE");
    }

    public ReadRecordDao(DaoConfig config) {
        super(config);
    }

    public ReadRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATE has no NOT NULL, so a record without a date is stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_RECORD\" (" + //
                "\"NEWS_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: newsId
                "\"DATE\" INTEGER);"); // 1: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadRecord entity) {
        stmt.clearBindings();
        // newsId is bound unconditionally; its column is the NOT NULL primary key.
        stmt.bindString(1, entity.getNewsId());
        Long date = entity.getDate();
        // With date null, index 2 stays unbound after clearBindings and becomes NULL.
        if (date != null) {
            stmt.bindLong(2, date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadRecord entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getNewsId());
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(2, date);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override
    public ReadRecord readEntity(Cursor cursor, int offset) {
        // The isNull check turns a NULL date back into null rather than a number.
        ReadRecord entity = new ReadRecord( //
            cursor.getString(offset + 0), // newsId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReadRecord entity, int offset) {
        entity.setNewsId(cursor.getString(offset + 0));
        // Overwrites date even with null, so a reused entity never keeps an old date.
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(ReadRecord entity, long rowId) {
        // The key is newsId, not the database rowId.
        return entity.getNewsId();
    }

    @Override
    public String getKey(ReadRecord entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getNewsId() : null;
    }

    @Override
    public boolean hasKey(ReadRecord entity) {
        // Expects a non-null entity and reports a key whenever newsId is set.
        return entity.getNewsId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
