/*
 * Declares Retrofit calls to the WeChat OAuth and user-info service. getAccessToken trades an
 * authorization code, with the app id and secret, for access_token, refresh_token and openid.
 * refreshToken renews them, validToken checks a token, and getUserInfo reads the profile with
 * access_token and openid. Every result extends Result, so callers read errcode and errmsg for
 * failures and the typed fields otherwise.
 */
package com.elsaria.xiaochengbao.data.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import java.util.Arrays;

public interface WxApi {

    /**
     * grant_type is fixed in the path, and Retrofit appends the query parameters after it.
     */
    @GET("sns/oauth2/access_token?grant_type=authorization_code")
    Observable<AccessResult> getAccessToken(@Query("appid") String appId, @Query("secret") String secret, @Query("code") String code);

    /**
     * Only the app id and refresh_token are sent, with grant_type fixed in the path.
     */
    @GET("sns/oauth2/refresh_token?grant_type=refresh_token")
    Observable<RefreshResult> refreshToken(@Query("appid") String appId, @Query("refresh_token") String refreshToken);

    /**
     * Both arguments come from an AccessResult or RefreshResult obtained earlier.
     */
    @GET("sns/userinfo")
    Observable<UserInfoResult> getUserInfo(@Query("access_token") String accessToken, @Query("openid") String openId);

    /**
     * The response carries only errcode and errmsg, the fields of Result.
     */
    @GET("sns/auth")
    Observable<Result> validToken(@Query("access_token") String accessToken, @Query("openid") String openId);


    /**
     * {
     * "openid":"OPENID",  //普通用户的标识，对当前开发者帐号唯一 **
     * "nickname":"NICKNAME",//普通用户昵称  **
     * "sex":"1", //普通用户性别，1为男性，2为女性  **
     * "province":"PROVINCE", //普通用户个人资料填写的省份  **
     * "city":"CITY",//普通用户个人资料填写的城市  **
     * "country":"COUNTRY",//国家，如中国为CN  **
     * "headimgurl":"HEADIMGURL", //用户头像，最后一个数值代表正方形头像大小（有0、46、64、96、132数值可选，0代表640*640正方形头像），用户没有头像时该项为空  **
     * "privilege":[
     * "PRIVILEGE1",  //用户特权信息，json 数组，如微信沃卡用户为（chinaunicom）
     * "PRIVILEGE2"
     * ],
     * "unionid": "o6_bmasdasdsad6_2sgVt7hMZOPfL"  //只有在用户将公众号绑定到微信开放平台帐号后，才会出现该字段。 **
     * }
     */
    class UserInfoResult extends Result {
        public String openid;//普通用户的标识，对当前开发者帐号唯一
        public String nickname;//普通用户昵称
        public String sex;//普通用户性别，1为男性，2为女性
        public String province;//普通用户个人资料填写的省份
        public String city;//普通用户个人资料填写的城市
        public String country;//国家，如中国为CN
        public String headimgurl;//用户头像，最后一个数值代表正方形头像大小
        public String[] privilege;//用户特权信息，json 数组，如微信沃卡用户为（chinaunicom）
        public String unionid;//只有在用户将公众号绑定到微信开放平台帐号后，才会出现该字段

        /**
         * Arrays.toString prints the privilege entries; concatenating the array directly would
         * print only its type and hash.
         */
        @Override
        public String toString() {
            return "UserInfoResult{" +
                    "openid='" + openid + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", sex='" + sex + '\'' +
                    ", province='" + province + '\'' +
                    ", city='" + city + '\'' +
                    ", country='" + country + '\'' +
                    ", headimgurl='" + headimgurl + '\'' +
                    ", privilege=" + Arrays.toString(privilege) +
                    ", unionid='" + unionid + '\'' +
                    '}';
        }
    }


    /**
     * With expires_in in seconds, a value of 7200 means two hours after the response; toString
     * leaves out unionid.
     */
    class AccessResult extends Result {
        public String access_token;//   网页授权接口调用凭证, 注意：此access_token与基础支持的access_token不同
        public int expires_in;//access_token接口调用凭证超时时间，单位（秒）
        public String refresh_token;//用户刷新access_token
        public String openid;//用户唯一标识，请注意，在未关注公众号时，用户访问公众号的网页，也会产生一个用户和公众号唯一的OpenID
        public String scope;//用户授权的作用域，使用逗号分隔
        public String unionid;

        @Override
        public String toString() {
            return "AccessResult{" +
                    "access_token='" + access_token + '\'' +
                    ", expires_in=" + expires_in +
                    ", refresh_token='" + refresh_token + '\'' +
                    ", openid='" + openid + '\'' +
                    ", scope='" + scope + '\'' +
                    '}';
        }
    }

    /**
     * Same fields as AccessResult except unionid, which this class does not declare.
     */
    class RefreshResult extends Result {
        public String access_token;//    接口调用凭证
        public int expires_in;//access_token接口调用凭证超时时间，单位（秒）
        public String refresh_token;//用户刷新access_token
        public String openid;//用户唯一标识
        public String scope;//用户授权的作用域，使用逗号分隔

        @Override
        public String toString() {
            return "RefreshResult{" +
                    "access_token='" + access_token + '\'' +
                    ", expires_in=" + expires_in +
                    ", refresh_token='" + refresh_token + '\'' +
                    ", openid='" + openid + '\'' +
                    ", scope='" + scope + '\'' +
                    '}';
        }
    }


    /**
     * Members of an interface are implicitly public and static, so this class needs no outer
     * instance and can be constructed on its own.
     */
    public class Result {
        /**
         * The defaults of 0 and ok mean an object built through this constructor reads as success
         * when the response omits errcode and errmsg.
         */
        public int errcode = 0;
        public String errmsg = "ok";

        @Override
        public String toString() {
            return "Result{" +
                    "errcode=" + errcode +
                    ", errmsg='" + errmsg + '\'' +
                    '}';
        }
    }
}
