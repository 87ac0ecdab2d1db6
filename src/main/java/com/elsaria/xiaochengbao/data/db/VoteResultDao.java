/*
 * Maps VoteResult to VOTE_RESULT, a table whose one TEXT column ID is the primary key. greenDAO's
 * AbstractDao calls bindValues to fill insert and update statements, and it calls readKey and
 * readEntity to build keys and entities from cursor rows. The key is the entity's own string, not
 * a SQLite row id, so after an insert the key stays the id the entity already had.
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
 * DAO for table "VOTE_RESULT".
 */
public class VoteResultDao extends AbstractDao<VoteResult, String> {

    public static final String TABLENAME = "VOTE_RESULT";

    /**
     * Properties of entity VoteResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
    }

    public VoteResultDao(DaoConfig config) {
        super(config);
    }

    public VoteResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it against
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VOTE_RESULT\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOTE_RESULT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VoteResult entity) {
        stmt.clearBindings();
        // Statement parameters are 1-based, so the id fills the first placeholder, matching
        // Properties.Id at column 0.
        stmt.bindString(1, entity.getId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VoteResult entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the id is read at
        // offset + 0.
        return cursor.getString(offset + 0);
    }

    @Override
    public VoteResult readEntity(Cursor cursor, int offset) {
        VoteResult entity = new VoteResult( //
            cursor.getString(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VoteResult entity, int offset) {
        entity.setId(cursor.getString(offset + 0));
    }

    @Override
    protected final String updateKeyAfterInsert(VoteResult entity, long rowId) {
        // The table has no integer key, so the rowId SQLite reports is ignored and the key stays
        // the entity's id.
        return entity.getId();
    }

    @Override
    public String getKey(VoteResult entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(VoteResult entity) {
        // A null id means the entity has no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao refresh an existing VoteResult in place through the
        // three-argument readEntity.
        return true;
    }

}
