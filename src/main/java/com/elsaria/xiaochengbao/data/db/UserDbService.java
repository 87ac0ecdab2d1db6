/*
 * Opens the "user-db" database once through greenDAO and builds one Action for Like and one for
 * ReadRecord, both on the same DaoSession. getInstance builds the instance on its first call and
 * returns that same object afterwards, so every caller shares one session and one pair of Actions.
 */
package com.elsaria.xiaochengbao.data.db;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

/**
 * The user's own records on this device (likes, read marks), in a database of their own. Built like
 * DbService: one instance, opened on the first getInstance.
 */
public class UserDbService {

    private static Database db;
    private static DaoMaster daoMaster;
    private static final String db_name="user-db";
    private static UserDbService instance;
    Context context;

    private DaoSession daoSession;
    Action<Like> likeAction;
    Action<ReadRecord> readRecordAction;

    public Action<Like> getLikeAction() {
        return likeAction;
    }

    public Action<ReadRecord> getReadRecordAction() {
        return readRecordAction;
    }

    private UserDbService(Context context){
        this.context = context;
        // DevOpenHelper creates the tables on first open, and greenDAO's DevOpenHelper drops and
        // recreates them when the schema version changes.
        db = new DaoMaster.DevOpenHelper(context, db_name, null).getWritableDb();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        likeAction = new Action<Like>(daoSession.getLikeDao());
        readRecordAction = new Action<ReadRecord>(daoSession.getReadRecordDao());
    }

    public static UserDbService getInstance(Context context) {
        // The context of the first call is the one kept; contexts passed in later calls are not
        // used.
        if(instance == null){
            instance = new UserDbService(context);
        }
        return instance;
    }
}
