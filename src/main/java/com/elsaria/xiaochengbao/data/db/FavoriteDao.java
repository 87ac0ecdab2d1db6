/*
 * Maps Favorite objects to the FAVORITE_ITEM table for greenDAO's AbstractDao, which calls these
 * methods to insert, load and update rows. Properties, createTable, both bindValues overloads and
 * both readEntity methods share one ten-column layout, in which a column's ordinal, its bind index
 * minus one and its cursor offset are always equal. Writing goes from an entity through bindValues
 * into a statement. Reading goes from a cursor through readEntity into a new or reused entity, and
 * readKey reads the key alone. The key is the entity's own string id, never a database-generated
 * row id.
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
 * DAO for table "FAVORITE_ITEM".
*/
public class FavoriteDao extends AbstractDao<Favorite, String> {

    /**
     * The same name is written literally inside createTable and dropTable, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "FAVORITE_ITEM";

    /**
     * Properties of entity Favorite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals match the column order in createTable and the cursor offsets in readEntity.
         * Keep all three in step.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Thumb = new Property(2, String.class, "thumb", false, "THUMB");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Digest = new Property(4, String.class, "digest", false, "DIGEST");
        /**
         * A Long property stored in an INTEGER column; the DAO writes it with bindLong and reads
         * it with getLong.
         */
        public final static Property PTime = new Property(5, Long.class, "pTime", false, "P_TIME");
        public final static Property CCount = new Property(6, Integer.class, "cCount", false, "C_COUNT");
        public final static Property AddTime = new Property(7, String.class, "addTime", false, "ADD_TIME");
        public final static Property ShareUrl = new Property(8, String.class, "shareUrl", false, "SHARE_URL");
        public final static Property Tag = new Property(9, String.class, "tag", false, "TAG");
    }


    /**
     * Both constructors only hand their arguments to AbstractDao; this class keeps no state of its
     * own.
     */
    public FavoriteDao(DaoConfig config) {
        super(config);
    }
    
    public FavoriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating a table that already exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID and TYPE are NOT NULL. Every other column may hold NULL and is bound only when
        // its field is set.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_ITEM\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TYPE\" TEXT NOT NULL ," + // 1: type
                "\"THUMB\" TEXT," + // 2: thumb
                "\"TITLE\" TEXT," + // 3: title
                "\"DIGEST\" TEXT," + // 4: digest
                "\"P_TIME\" INTEGER," + // 5: pTime
                "\"C_COUNT\" INTEGER," + // 6: cCount
                "\"ADD_TIME\" TEXT," + // 7: addTime
                "\"SHARE_URL\" TEXT," + // 8: shareUrl
                "\"TAG\" TEXT);"); // 9: tag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a missing table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_ITEM\"";
        // Runs at once on the given database, and any rows in the table are lost with it.
        db.execSQL(sql);
    }

    /**
     * AbstractDao calls this to fill an insert or update statement from the entity.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Favorite entity) {
        // Bindings are cleared first because null fields are skipped rather than bound. Without
        // this, a reused statement would keep the previous entity's values in those slots.
        stmt.clearBindings();
 
        // Bind indices are 1-based, one above the Properties ordinal: id has ordinal 0 and index
        // 1, tag has ordinal 9 and index 10.
        stmt.bindString(1, entity.getId());
        // Bound with no null check, matching its NOT NULL column.
        stmt.bindString(2, entity.getType());
 
        String thumb = entity.getThumb();
        // When thumb is null, index 3 stays unbound after clearBindings, which SQLite treats as
        // NULL.
        if (thumb != null) {
            stmt.bindString(3, thumb);
        }
 
        String title = entity.getTitle();
        // Each optional column has the same shape: read the field once, then bind it only when it
        // is non-null.
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String digest = entity.getDigest();
        if (digest != null) {
            stmt.bindString(5, digest);
        }
 
        Long pTime = entity.getPTime();
        if (pTime != null) {
            // Bound at index 6, one past its ordinal 5.
            stmt.bindLong(6, pTime.longValue());
        }
 
        Integer cCount = entity.getCCount();
        if (cCount != null) {
            // The Integer is widened to long because bindLong is the only integer binder on the
            // statement.
            stmt.bindLong(7, cCount.intValue());
        }
 
        String addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindString(8, addTime);
        }
 
        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(9, shareUrl);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(10, tag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Favorite entity) {
        // This clears bindings just like the other overload. Both overloads must bind the same
        // indices.
        stmt.clearBindings();
 
        // Uses the same indices as the DatabaseStatement overload, from 1 for id through 10 for
        // tag.
        stmt.bindString(1, entity.getId());
        stmt.bindString(2, entity.getType());
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(3, thumb);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String digest = entity.getDigest();
        if (digest != null) {
            stmt.bindString(5, digest);
        }
 
        Long pTime = entity.getPTime();
        if (pTime != null) {
            // Unboxed automatically; the null check above keeps the unboxing from throwing.
            stmt.bindLong(6, pTime);
        }
 
        Integer cCount = entity.getCCount();
        if (cCount != null) {
            // The Integer count is bound as a long and read back with getInt.
            stmt.bindLong(7, cCount);
        }
 
        String addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindString(8, addTime);
        }
 
        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(9, shareUrl);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(10, tag);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice, which starts at offset.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Favorite readEntity(Cursor cursor, int offset) {
        // Columns 2 to 9 turn SQL NULL into null. Id and type are read directly because their
        // columns are NOT NULL.
        Favorite entity = new Favorite( //
            cursor.getString(offset + 0), // id
            cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumb
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // digest
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // pTime
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // cCount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // addTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // shareUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // tag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Favorite entity, int offset) {
        // This uses the same column layout as the constructor-based readEntity above. Keep both in
        // step.
        entity.setId(cursor.getString(offset + 0));
        // Type is read without a null check, as in the constructor path.
        entity.setType(cursor.getString(offset + 1));
        // Every field is set, to null where the column is NULL, so nothing from the entity's
        // earlier state survives the call.
        entity.setThumb(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDigest(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        // getInt narrows the stored INTEGER back to an int. Values written here always came from
        // an Integer, so they fit.
        entity.setCCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setAddTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setShareUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Tag is at offset 9, the last in the ten-column layout, so this entity's slice of the
        // cursor ends at offset + 9.
        entity.setTag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(Favorite entity, long rowId) {
        // The key is the string id held by the entity, so rowId plays no part.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Favorite entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Favorite entity) {
        // This always throws, so callers cannot use hasKey on this DAO.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao's update calls write changed entities back by their key.
        return true;
    }
    
}
