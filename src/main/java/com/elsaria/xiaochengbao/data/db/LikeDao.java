/*
 * Maps Like objects to the three-column LIKE table in the same greenDAO pattern as the other DAOs.
 * bindValues writes an entity into a statement, readEntity builds a new entity or refills one from
 * a cursor, and readKey and getKey give the string id that serves as the primary key. Column
 * ordinals, bind indices minus one and cursor offsets all line up: id 0, type 1, time 2.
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
 * DAO for table "LIKE".
 */
public class LikeDao extends AbstractDao<Like, String> {

    /**
     * LIKE is an SQL keyword, which is why every statement here puts the table name in double
     * quotes.
     */
    public static final String TABLENAME = "LIKE";

    /**
     * Properties of entity Like.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Time = new Property(2, Long.class, "time", false, "TIME");
    }

    public LikeDao(DaoConfig config) {
        super(config);
    }

    public LikeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID is NOT NULL; TYPE and TIME accept NULL, which matches their guarded binds.
        db.execSQL("CREATE TABLE " + constraint + "\"LIKE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"TIME\" INTEGER);"); // 2: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIKE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Like entity) {
        // Clearing first makes an unset type or time bind as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        Long time = entity.getTime();
        if (time != null) {
            // Time goes to index 3, one past its ordinal 2.
            stmt.bindLong(3, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Like entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override
    public Like readEntity(Cursor cursor, int offset) {
        Like entity = new Like( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Like entity, int offset) {
        // All three fields are overwritten, nulls included, so a reused entity keeps nothing from
        // its earlier row.
        entity.setId(cursor.getString(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(Like entity, long rowId) {
        // The key is the entity's own id; rowId is not used.
        return entity.getId();
    }

    @Override
    public String getKey(Like entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Like entity) {
        // Unlike FavoriteDao, this reports a key whenever the id is set. It expects a non-null
        // entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing Like rows.
        return true;
    }

}
