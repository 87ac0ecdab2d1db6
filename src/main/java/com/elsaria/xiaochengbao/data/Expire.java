/*
 * Cache lifetimes in milliseconds, each built from the one before, starting at SECOND.
 */
package com.elsaria.xiaochengbao.data;

/**
 * 缓存过期间隔常量，单位毫秒ms
 */
public class Expire {

    public static final long SECOND = 1000;
    public static final long SECOND_30 = 30*SECOND;
    public static final long MIN   = 60*SECOND;
    public static final long HOUR = 60*MIN;
    public static final long DAY = 24*HOUR;
    public static final long WEEK = 7*DAY;
    /**
     * 30*DAY is 2,592,000,000 ms, past the int range, so these constants need long.
     */
    public static final long MONTH = 30*DAY;

    /**
     * Unlike the other fields this one is not final, so callers can change it at run time.
     */
    public static long EXPIRE_REFRESH = 10; //强制更新缓存的时间

    public static final long REFRESH_MKT = 5*MIN; //服务器行情刷新时间频率
    public static final long LIST = 10 * MIN; //列表缓存时间
    public static final long TOPIC_LIST = 10 * MIN; //专题列表缓存时间
    public static final long TOPIC_DETAIL = 5 * MIN; //专题详情缓存时间
    public static final long GAME_LIST = 10 * MIN;//游戏列表缓存时间
    public static final long NEWS_LIST = 10 * MIN; //新闻列表缓存时间
    public static final long NEWS_DETAIL = 5 * MIN; //新闻详情缓存时间
    public static final long ACTIVITY_LIST = 10 * MIN; //活动列表缓存时间
    public static final long CHANNEL_LIST = 1* HOUR;
}
