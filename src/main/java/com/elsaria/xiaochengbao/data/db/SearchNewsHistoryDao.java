/*
 * Stores each search keyword as a one-column row in SEARCH_NEWS_HISTORY through greenDAO's
 * AbstractDao hooks. The keyword is the whole entity, the primary key and the only bound value. It
 * therefore sits at ordinal 0, bind index 1 and cursor offset 0 in every method.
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
 * DAO for table "SEARCH_NEWS_HISTORY".
 */
public class SearchNewsHistoryDao extends AbstractDao<SearchNewsHistory, String> {

    public static final String TABLENAME = "SEARCH_NEWS_HISTORY";

    /**
     * Properties of entity SearchNewsHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Keyword = new Property(0, String.class, "keyword", true, "KEYWORD");
    }

    public SearchNewsHistoryDao(DaoConfig config) {
        super(config);
    }

    public SearchNewsHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because KEYWORD is the primary key, each distinct keyword fills at most one row, and
        // inserting the same keyword again violates that key. SQLite's default binary collation
        // applies, so keywords that differ only in case are separate rows.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_NEWS_HISTORY\" (" + //
                "\"KEYWORD\" TEXT PRIMARY KEY NOT NULL );"); // 0: keyword
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_NEWS_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchNewsHistory entity) {
        stmt.clearBindings();
        // Bound with no null check; the column is NOT NULL.
        stmt.bindString(1, entity.getKeyword());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchNewsHistory entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getKeyword());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the row's only value.
        return cursor.getString(offset + 0);
    }

    @Override
    public SearchNewsHistory readEntity(Cursor cursor, int offset) {
        SearchNewsHistory entity = new SearchNewsHistory( //
            cursor.getString(offset + 0) // keyword
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchNewsHistory entity, int offset) {
        entity.setKeyword(cursor.getString(offset + 0));
    }

    @Override
    protected final String updateKeyAfterInsert(SearchNewsHistory entity, long rowId) {
        // The keyword is the key, so rowId is not used.
        return entity.getKeyword();
    }

    @Override
    public String getKey(SearchNewsHistory entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getKeyword() : null;
    }

    @Override
    public boolean hasKey(SearchNewsHistory entity) {
        // Expects a non-null entity; a keyword of null means no key.
        return entity.getKeyword() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Updates are allowed, though the row holds only its key.
        return true;
    }

}
