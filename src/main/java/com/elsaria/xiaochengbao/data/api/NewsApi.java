/*
 * Declares Retrofit endpoints for the news home list and news detail; both results extend
 * Api.CommonResult for GetSubscriber.
 */
package com.elsaria.xiaochengbao.data.api;

import com.elsaria.xiaochengbao.data.entity.Item;
import com.elsaria.xiaochengbao.data.entity.Item24;
import com.elsaria.xiaochengbao.data.entity.NewsDetail;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import java.util.List;

public interface NewsApi {

    int pageSize = 20;

    //position/1-6-4/index/list?newsId=&pageSize=20
    @GET("position/1-6-4/index/list")
    Observable<HomeResult> getHomeList(@Query("newsId") String lastId, @Query("pageSize") int pageSize);

    //--获取新闻详情
    @GET("xcb/app/detail?contentType=news")
    Observable<NewsDetailResult> getDetail(@Query("id") String id);

    class NewsDetailResult extends Api.CommonResult {
        public NewsDetail entity;
    }

    /**
     * top and rows24 arrive beside rows in the same response.
     */
    class HomeResult extends Api.CommonResult {
        public List<Item> rows;
        public List<Item> top;
        public List<Item24> rows24;
        public int total;
    }

}
