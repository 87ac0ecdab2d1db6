/*
 * Describes the Retrofit calls to the ad service as RxJava Observables. loadAds fetches every ad
 * position with its ads for one platform id, and clickCount reports a click on an ad within a
 * position. Bodies map onto CommonResult, whose success flag AdSubscriber checks before it hands a
 * Result on.
 */
package com.elsaria.xiaochengbao.data.api;

import com.elsaria.xiaochengbao.app.AppConstants;
import com.elsaria.xiaochengbao.data.entity.CmsAdPosition;
import com.elsaria.xiaochengbao.data.entity.CmsAdPublish;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

import java.io.Serializable;
import java.util.List;

public interface AdApi {
    String SERVER = AppConstants.server("http://203.0.113.1:18889");

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path in
     * the base URL; clickCount resolves the same way.
     */
    @GET("/api/ad/list/{platId}")
    Observable<Result> loadAds(@Path("platId") String platId);

    @POST("/api/ad/click")
    Observable<CommonResult> clickCount(@Query("id") String adId, @Query("positionId") String positionId);

    class CommonResult {
        public boolean success;
        public long timestamp;
        public int code;
        public String msg;
    }

    class Result extends CommonResult {
        public List<PositionAd> payload; //广告列表
    }

    class PositionAd implements Serializable {
        CmsAdPosition position; //广告位
        List<CmsAdPublish> ads; //广告

        public CmsAdPosition getPosition() {
            return position;
        }

        public void setPosition(CmsAdPosition position) {
            this.position = position;
        }

        public List<CmsAdPublish> getAds() {
            return ads;
        }

        public void setAds(List<CmsAdPublish> ads) {
            this.ads = ads;
        }
    }

}
