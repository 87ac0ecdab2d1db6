/*
 * Declares the main app's Retrofit endpoints as paths relative to the Retrofit base URL, each
 * returning an RxJava Observable of a result class nested here. Every result extends CommonResult,
 * so GetSubscriber can accept it, check resultCode and pass typed data such as entity, or rows
 * with total, to onSuccess. The calls cover verification codes, phone and social sign-in, avatar
 * upload, password reset, channels, news lists and search, mini-program apps, banners, hot lists,
 * likes and favorites.
 */
package com.elsaria.xiaochengbao.data.api;

import okhttp3.RequestBody;

import com.elsaria.xiaochengbao.data.db.Channel;
import com.elsaria.xiaochengbao.data.db.Favorite;
import com.elsaria.xiaochengbao.data.entity.AppChannel;
import com.elsaria.xiaochengbao.data.entity.AppItem;
import com.elsaria.xiaochengbao.data.entity.Item;
import com.elsaria.xiaochengbao.data.entity.User;
import com.elsaria.xiaochengbao.data.entity.Version;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

import java.util.List;

public interface Api {

    String ACTION_READ = "read";
    String ACTION_SHARE = "share";

    //①  验证码

    @POST("verify/code")
    Observable<CommonResult> getVerifyCode(@Query("phone") String phone);
    //②注册

    @POST("clientuser/register?loginType=phone")
    Observable<LoginResult> register(@Query("phone") String phone, @Query("password") String password, @Query("verifyCode") String verifyCode, @Query("nickname") String nickname);

    //③ 登录
    @POST("clientuser/login")
    Observable<LoginResult> login(@Query("phone") String phone, @Query("password") String password);

    @POST("clientuser/register")
    Observable<LoginResult> socialLogin(@Query("loginType") String loginType, @Query("openid") String openid, @Query("nickname") String nickname, @Query("userIcon") String userIcon, @Query("gender") String gender);


    //⑤上传用户头像
    @Multipart
    @POST("clientuser/headupload")
    Observable<UploadUserIconResult> uploadUserIcon(@Part("file\"; filename=\"image.jpg") RequestBody file, @Query("babyid") String userId);

    //⑥重置密码接口
    @POST("clientuser/resetpwd")
    Observable<CommonResult> resetPwd(@Query("phone") String phone, @Query("password") String password, @Query("verifyPassword") String verifyPassword, @Query("verifyCode") String verifyCode);

    //category/list

    @GET("category/list")
    Observable<GetChannelResult> getChannelList();

    /**
     * The caller's lastId travels under the query name newsId, the same pairing
     * NewsApi.getHomeList uses.
     */
    @GET("quick/list")
    Observable<YwResult> getOnlineList(@Query("code") String code, @Query("newsId") String lastId);

    @GET("quick/search")
    Observable<YwResult> search(@Query("keywords") String keywords, @Query("page") int page, @Query("pageSize") int pageSize);

    //版本更新
    @POST("cms/version/detail")
    Observable<VersionResult> getLatestVersion();

    //小程序APP列表
    @GET("xcb/app/list")
    Observable<AppResult> getAppList(@Query("page") int page, @Query("pageSize") int pageSize, @Query("channelId") String channelId);

    //小程序APP频道
    @GET("xcb/channel/list")
    Observable<AppChannelResult> getAppChannels();

    //小程序轮播图
    @GET("xcb/index/banners")
    Observable<BannerResult> getBannerList();

    //热门榜单
    @GET("xcb/index/sort")
    Observable<HotListResult> getHotAppList(@Query("page") int page, @Query("pageSize") int pageSize);

    //搜索小程序
    @GET("xcb/app/search")
    Observable<AppResult> searchApp(@Query("word") String word, @Query("page") int page, @Query("pageSize") int pageSize);

    //获取小程序App 详情
    @GET("xcb/app/detail")
    Observable<AppDetailResult> appDetail(@Query("id") String id, @Query("contentType") String type);

    /**
     * like and dislike are separate calls on the same appId rather than one toggle.
     */
    @POST("xcb/app/like")
    Observable<CommonResult> like(@Query("appId") String appId);

    @POST("xcb/app/unlike")
    Observable<CommonResult> dislike(@Query("appId") String appId);

    //赞过的列表
    @GET("xcb/app/likeList")
    Observable<AppResult> getLikeList(@Query("page") int page, @Query("pageSize") int pageSize);

    //记录用户使用小程序或者新闻的行为
    @GET("xcb/app/????")
    Observable<CommonResult> markUserAction(@Query("type") String action);

    //添加收藏
    @GET("xcb/app/????")
    Observable<CommonResult> addFavorite(@Query("id") String appId);

    //取消收藏
    @GET("xcb/app/????")
    Observable<CommonResult> delFavorite(@Query("id") String appId);

    //收藏列表
    @GET("xcb/app/????")
    Observable<FavoriteListResult> getFavoriteList(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Base of every result here and in CommentApi and NewsApi. GetSubscriber treats resultCode 200
     * as success and maps any other code to a message through ErrorCode, not resultMsg.
     */
    class CommonResult {
        public int resultCode;  //200=success
        public String resultMsg;
    }

    class LoginResult extends CommonResult {
        public User entity;
    }

    class VersionResult extends CommonResult {
        public Version entity;
    }

    /**
     * rows and total follow the list shape shared by the results below; my is passed on as the
     * server sends it.
     */
    class GetChannelResult extends CommonResult {
        public List<Channel> rows;
        public int total;
        public String my;
    }

    class YwResult extends CommonResult {
        public List<Item> rows;
        public int total;
    }

    class AppChannelResult extends CommonResult {
        public List<AppChannel> rows;
        public int total;
    }

    class AppResult extends CommonResult {
        public List<Item> rows;
        public int total;
    }

    class AppDetailResult extends CommonResult {
        public AppItem entity;
    }

    class BannerResult extends CommonResult {
        public List<Item> rows;
        public int total;
    }

    class HotListResult extends CommonResult {
        public List<Item> rows;
        public int total;
    }

    class UploadUserIconResult extends CommonResult {
        public User entity;
    }

    /**
     * total has package access, unlike the public fields of the other list results, so only code
     * in this package can read it.
     */
    class FavoriteListResult extends CommonResult {
        int total;
        public List<Favorite> rows;
    }
}
