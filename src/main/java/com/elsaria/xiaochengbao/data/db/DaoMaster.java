/*
 * Lists every DAO of the database under schema version 1, creates or drops all of their tables,
 * and builds sessions over an open database. A DaoMaster registers seven DAO classes, so each
 * session it makes finds a config for every table. OpenHelper creates the tables when the database
 * is new. DevOpenHelper handles a version change by dropping every table and creating it again,
 * which discards all stored rows.
 */
package com.elsaria.xiaochengbao.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers; raising it makes DevOpenHelper drop and recreate every table the
     * next time the database is opened.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ChannelDao.createTable(db, ifNotExists);
        FavoriteDao.createTable(db, ifNotExists);
        LikeDao.createTable(db, ifNotExists);
        PushMessageDao.createTable(db, ifNotExists);
        ReadRecordDao.createTable(db, ifNotExists);
        SearchNewsHistoryDao.createTable(db, ifNotExists);
        VoteResultDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ChannelDao.dropTable(db, ifExists);
        FavoriteDao.dropTable(db, ifExists);
        LikeDao.dropTable(db, ifExists);
        PushMessageDao.dropTable(db, ifExists);
        ReadRecordDao.dropTable(db, ifExists);
        SearchNewsHistoryDao.dropTable(db, ifExists);
        VoteResultDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only for a database that has just been
            // created and has no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with IF EXISTS so that a table missing from the old version does not stop the
            // upgrade; onCreate then builds all tables again, empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android SQLiteDatabase in greenDAO's Database interface and passes it to the
        // other constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets a DaoConfig in daoConfigMap, which DaoSession looks up by
        // class; a DAO left out here would make that lookup return null.
        registerDaoClass(ChannelDao.class);
        registerDaoClass(FavoriteDao.class);
        registerDaoClass(LikeDao.class);
        registerDaoClass(PushMessageDao.class);
        registerDaoClass(ReadRecordDao.class);
        registerDaoClass(SearchNewsHistoryDao.class);
        registerDaoClass(VoteResultDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // With the Session scope, each DAO keeps loaded entities cached, so loading the same key
        // again in this session returns the cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    public static DaoSession newDevSession(Context context,String name) {

        // Opens or creates the named database for writing, running onCreate or onUpgrade as
        // needed, then returns a session with the default Session identity scope.
        Database db = new DaoMaster.DevOpenHelper(context,
                name).getWritableDb();

        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
}
