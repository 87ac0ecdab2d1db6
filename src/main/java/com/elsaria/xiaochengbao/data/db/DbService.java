/*
 * Keeps one process-wide handle on the database and hands out an Action for the channel table.
 * getInstance builds the service on first use, which opens the database through DevOpenHelper with
 * a single session. release closes the database and clears the instance, so the next getInstance
 * opens it again.
 */
package com.elsaria.xiaochengbao.data.db;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

public class DbService {

    private static Database db;
    private static DaoMaster daoMaster;
    private static final String db_name="gettimes-db";
    private static DbService instance;
    private static final String TAG = DbService.class.getSimpleName();
    Context context;

    public Action<Channel> getChannelAction() {
        return channelAction;
    }

    Action<Channel> channelAction;
    private DaoSession daoSession;
    private ChannelDao channelDao;

    /**
     * The database is opened with DevOpenHelper, so a change of schema version drops all tables
     * and their rows.
     */
    private DbService(Context context){
        this.context = context;
        db = new DaoMaster.DevOpenHelper(context, db_name, null).getWritableDb();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        channelDao = daoSession.getChannelDao();
        channelAction=new Action<Channel>(channelDao);
    }

    public static DbService getInstance(Context context) {
        if(instance == null){
            // The context from the first call is kept for the life of the instance; the contexts
            // of later calls are ignored.
            instance = new DbService(context);
        }
        return instance;
    }

    public void release(){
        try {
            if(db != null){
                db.close();
            }
            daoMaster = null;
            daoSession = null;
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
