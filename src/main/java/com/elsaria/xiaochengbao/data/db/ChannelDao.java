/*
 * Maps Channel objects to rows of the CHANNEL table for greenDAO. It defines the table's columns,
 * creates and drops the table, copies an entity into a statement, and copies a cursor row back
 * into an entity. The CODE column is the text primary key, so an entity's key is its own code and
 * not a row id. Each column's position is fixed: Properties ordinal n is read from cursor column
 * offset+n and bound to statement parameter n+1. createTable, both bindValues methods and both
 * readEntity methods must keep that same order.
 */
package com.elsaria.xiaochengbao.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "CHANNEL".
 */
public class ChannelDao extends AbstractDao<Channel, String> {

    /**
     * Table name used in the quoted CREATE and DROP statements below.
     */
    public static final String TABLENAME = "CHANNEL";

    /**
     * Properties of entity Channel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Code = new Property(0, String.class, "code", true, "CODE");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Summary = new Property(2, String.class, "summary", false, "SUMMARY");
        public final static Property Thumb = new Property(3, String.class, "thumb", false, "THUMB");
        public final static Property Banner = new Property(4, String.class, "banner", false, "BANNER");
        /**
         * Sort, ParentId and SubscribeCount are Integer, not int, so that a NULL column can be
         * held as null instead of 0.
         */
        public final static Property Sort = new Property(5, Integer.class, "sort", false, "SORT");
        public final static Property ParentId = new Property(6, Integer.class, "parentId", false, "PARENT_ID");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
        public final static Property Status = new Property(8, String.class, "status", false, "STATUS");
        public final static Property AddTime = new Property(9, String.class, "addTime", false, "ADD_TIME");
        public final static Property SubscribeCount = new Property(10, Integer.class, "subscribeCount", false, "SUBSCRIBE_COUNT");
    }


    public ChannelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used by DaoSession; through this session link, Action.save can reach getSession().runInTx
     * and run its batch in one transaction.
     */
    public ChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing; with false, SQLite rejects the statement if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here matches Properties ordinals 0 to 10.
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL\" (" + //
                "\"CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: code
                "\"NAME\" TEXT," + // 1: name
                "\"SUMMARY\" TEXT," + // 2: summary
                "\"THUMB\" TEXT," + // 3: thumb
                "\"BANNER\" TEXT," + // 4: banner
                "\"SORT\" INTEGER," + // 5: sort
                "\"PARENT_ID\" INTEGER," + // 6: parentId
                "\"TYPE\" TEXT," + // 7: type
                "\"STATUS\" TEXT," + // 8: status
                "\"ADD_TIME\" TEXT," + // 9: addTime
                "\"SUBSCRIBE_COUNT\" INTEGER);"); // 10: subscribeCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Channel entity) {
        // Clearing first sets every parameter to NULL, so a null field skipped below is stored as
        // NULL instead of keeping a value bound for the previous entity when the statement is
        // reused.
        stmt.clearBindings();
 
        // Code is bound with no null check, since CODE is the NOT NULL primary key.
        stmt.bindString(1, entity.getCode());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(3, summary);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(4, thumb);
        }
 
        String banner = entity.getBanner();
        if (banner != null) {
            stmt.bindString(5, banner);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            // The Integer is widened to long for bindLong; a sort of 5 binds as 5L into parameter
            // 6.
            stmt.bindLong(6, sort);
        }
 
        Integer parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(7, parentId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(9, status);
        }
 
        String addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindString(10, addTime);
        }
 
        Integer subscribeCount = entity.getSubscribeCount();
        if (subscribeCount != null) {
            stmt.bindLong(11, subscribeCount);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Channel entity) {
        // Same binding as the DatabaseStatement form above, for Android's SQLiteStatement type;
        // the two methods must bind the same values to the same positions.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getCode());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(3, summary);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(4, thumb);
        }
 
        String banner = entity.getBanner();
        if (banner != null) {
            stmt.bindString(5, banner);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(6, sort);
        }
 
        Integer parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(7, parentId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(9, status);
        }
 
        String addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindString(10, addTime);
        }
 
        Integer subscribeCount = entity.getSubscribeCount();
        if (subscribeCount != null) {
            stmt.bindLong(11, subscribeCount);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as text from the first column of this entity's block, because CODE is
        // column 0.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Channel readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with offset 3 the name
        // comes from column 4 and subscribeCount from column 13. Each nullable integer is checked
        // with isNull, so a NULL stays null instead of being read as 0.
        Channel entity = new Channel( //
            cursor.getString(offset + 0), // code
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // summary
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumb
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // banner
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // sort
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // parentId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // addTime
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // subscribeCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Channel entity, int offset) {
        // Overwrites every field of an existing Channel from the cursor, with the same column
        // order and null handling as the constructor form.
        entity.setCode(cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSummary(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumb(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBanner(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSort(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setParentId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAddTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSubscribeCount(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }
    
    @Override
    protected final String updateKeyAfterInsert(Channel entity, long rowId) {
        // The row id that SQLite gives the insert is ignored; the key stays the entity's code.
        return entity.getCode();
    }
    
    @Override
    public String getKey(Channel entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getCode() : null;
    }

    @Override
    public boolean hasKey(Channel entity) {
        // Throws UnsupportedOperationException for any Channel passed in.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets the base class run UPDATE statements against this table.
        return true;
    }
    
}
