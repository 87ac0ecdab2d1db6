/*
 * Holds one DAO per table for a single session, and all of them share the session's database. The
 * constructor copies each table's config from the DaoMaster's map and gives each copy its own
 * identity scope of the requested type. It then builds the DAOs on those copies and registers each
 * one under its entity class, so the session's generic insert, load and delete calls reach the
 * right DAO. clear empties those scopes.
 */
package com.elsaria.xiaochengbao.data.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig channelDaoConfig;
    private final DaoConfig favoriteDaoConfig;
    private final DaoConfig likeDaoConfig;
    private final DaoConfig pushMessageDaoConfig;
    private final DaoConfig readRecordDaoConfig;
    private final DaoConfig searchNewsHistoryDaoConfig;
    private final DaoConfig voteResultDaoConfig;

    private final ChannelDao channelDao;
    private final FavoriteDao favoriteDao;
    private final LikeDao likeDao;
    private final PushMessageDao pushMessageDao;
    private final ReadRecordDao readRecordDao;
    private final SearchNewsHistoryDao searchNewsHistoryDao;
    private final VoteResultDao voteResultDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned so that the identity scope set up next belongs to this session
        // only; two sessions from one DaoMaster then keep separate entity caches.
        channelDaoConfig = daoConfigMap.get(ChannelDao.class).clone();
        // With IdentityScopeType.Session a cache is created for this table; with None, entities
        // are not cached.
        channelDaoConfig.initIdentityScope(type);

        favoriteDaoConfig = daoConfigMap.get(FavoriteDao.class).clone();
        favoriteDaoConfig.initIdentityScope(type);

        likeDaoConfig = daoConfigMap.get(LikeDao.class).clone();
        likeDaoConfig.initIdentityScope(type);

        pushMessageDaoConfig = daoConfigMap.get(PushMessageDao.class).clone();
        pushMessageDaoConfig.initIdentityScope(type);

        readRecordDaoConfig = daoConfigMap.get(ReadRecordDao.class).clone();
        readRecordDaoConfig.initIdentityScope(type);

        searchNewsHistoryDaoConfig = daoConfigMap.get(SearchNewsHistoryDao.class).clone();
        searchNewsHistoryDaoConfig.initIdentityScope(type);

        voteResultDaoConfig = daoConfigMap.get(VoteResultDao.class).clone();
        voteResultDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all configs are ready, and each is given this session, so
        // getSession on any of them returns it.
        channelDao = new ChannelDao(channelDaoConfig, this);
        favoriteDao = new FavoriteDao(favoriteDaoConfig, this);
        likeDao = new LikeDao(likeDaoConfig, this);
        pushMessageDao = new PushMessageDao(pushMessageDaoConfig, this);
        readRecordDao = new ReadRecordDao(readRecordDaoConfig, this);
        searchNewsHistoryDao = new SearchNewsHistoryDao(searchNewsHistoryDaoConfig, this);
        voteResultDao = new VoteResultDao(voteResultDaoConfig, this);

        // Maps each entity class to its DAO; a session-level call with a Channel, for example,
        // goes to channelDao.
        registerDao(Channel.class, channelDao);
        registerDao(Favorite.class, favoriteDao);
        registerDao(Like.class, likeDao);
        registerDao(PushMessage.class, pushMessageDao);
        registerDao(ReadRecord.class, readRecordDao);
        registerDao(SearchNewsHistory.class, searchNewsHistoryDao);
        registerDao(VoteResult.class, voteResultDao);
    }
    
    /**
     * Removes cached entities from every table's scope, so later loads read fresh objects from the
     * database; the rows themselves are not touched.
     */
    public void clear() {
        channelDaoConfig.clearIdentityScope();
        favoriteDaoConfig.clearIdentityScope();
        likeDaoConfig.clearIdentityScope();
        pushMessageDaoConfig.clearIdentityScope();
        readRecordDaoConfig.clearIdentityScope();
        searchNewsHistoryDaoConfig.clearIdentityScope();
        voteResultDaoConfig.clearIdentityScope();
    }

    public ChannelDao getChannelDao() {
        return channelDao;
    }

    public FavoriteDao getFavoriteDao() {
        return favoriteDao;
    }

    public LikeDao getLikeDao() {
        return likeDao;
    }

    public PushMessageDao getPushMessageDao() {
        return pushMessageDao;
    }

    public ReadRecordDao getReadRecordDao() {
        return readRecordDao;
    }

    public SearchNewsHistoryDao getSearchNewsHistoryDao() {
        return searchNewsHistoryDao;
    }

    public VoteResultDao getVoteResultDao() {
        return voteResultDao;
    }

}
