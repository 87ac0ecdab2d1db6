package com.elsaria.xiaochengbao.data.db;

import java.util.Map;

import org.greenrobot.a.c_2;
import org.greenrobot.a.e.d_2;
import org.greenrobot.a.f.a_2;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.a.c_2
 */
public class DaoSession extends c_2 {

    /**
     * One config per DAO, built for this session from the shared daoConfigMap.
     */
    private final a_2 channelDaoConfig;
    private final a_2 favoriteDaoConfig;
    private final a_2 likeDaoConfig;
    private final a_2 pushMessageDaoConfig;
    private final a_2 readRecordDaoConfig;
    private final a_2 searchNewsHistoryDaoConfig;
    private final a_2 voteResultDaoConfig;

    private final ChannelDao channelDao;
    private final FavoriteDao favoriteDao;
    private final LikeDao likeDao;
    private final PushMessageDao pushMessageDao;
    private final ReadRecordDao readRecordDao;
    private final SearchNewsHistoryDao searchNewsHistoryDao;
    private final VoteResultDao voteResultDao;

    public DaoSession(org.greenrobot.a.d.a_2 db, d_2 type, Map<Class<? extends org.greenrobot.a.a_2<?, ?>>, a_2> daoConfigMap) {
        super(db);

        // daoConfigMap must hold an entry for every DAO class below, otherwise get returns null
        // and the chained call throws NullPointerException.
        channelDaoConfig = daoConfigMap.get(ChannelDao.class).a();
        channelDaoConfig.a(type);

        favoriteDaoConfig = daoConfigMap.get(FavoriteDao.class).a();
        favoriteDaoConfig.a(type);

        likeDaoConfig = daoConfigMap.get(LikeDao.class).a();
        likeDaoConfig.a(type);

        pushMessageDaoConfig = daoConfigMap.get(PushMessageDao.class).a();
        pushMessageDaoConfig.a(type);

        readRecordDaoConfig = daoConfigMap.get(ReadRecordDao.class).a();
        readRecordDaoConfig.a(type);

        searchNewsHistoryDaoConfig = daoConfigMap.get(SearchNewsHistoryDao.class).a();
        searchNewsHistoryDaoConfig.a(type);

        voteResultDaoConfig = daoConfigMap.get(VoteResultDao.class).a();
        voteResultDaoConfig.a(type);

        // The DAOs are built only after every config has received the session type. Each DAO is
        // given this session.
        channelDao = new ChannelDao(channelDaoConfig, this);
        favoriteDao = new FavoriteDao(favoriteDaoConfig, this);
        likeDao = new LikeDao(likeDaoConfig, this);
        pushMessageDao = new PushMessageDao(pushMessageDaoConfig, this);
        readRecordDao = new ReadRecordDao(readRecordDaoConfig, this);
        searchNewsHistoryDao = new SearchNewsHistoryDao(searchNewsHistoryDaoConfig, this);
        voteResultDao = new VoteResultDao(voteResultDaoConfig, this);

        // Registers each DAO under its entity class.
        registerDao(Channel.class, channelDao);
        registerDao(Favorite.class, favoriteDao);
        registerDao(Like.class, likeDao);
        registerDao(PushMessage.class, pushMessageDao);
        registerDao(ReadRecord.class, readRecordDao);
        registerDao(SearchNewsHistory.class, searchNewsHistoryDao);
        registerDao(VoteResult.class, voteResultDao);
    }
    
    public void clear() {
        // Covers all seven configs; a new DAO needs its own line here as well as in the
        // constructor.
        channelDaoConfig.c();
        favoriteDaoConfig.c();
        likeDaoConfig.c();
        pushMessageDaoConfig.c();
        readRecordDaoConfig.c();
        searchNewsHistoryDaoConfig.c();
        voteResultDaoConfig.c();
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
