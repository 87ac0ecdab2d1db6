package com.elsaria.xiaochengbao.data;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import c.ab;
import c.ad;
import c.c_2;
import c.d_2;
import c.u;
import c.v;
import c.y;

import com.elsaria.xiaochengbao.app.App;
import com.elsaria.xiaochengbao.app.AppConfig;
import com.elsaria.xiaochengbao.app.AppConfig2;
import com.elsaria.xiaochengbao.app.AppConstants;
import com.elsaria.xiaochengbao.data.entity.User;
import com.elsaria.xiaochengbao.util.DateUtils;
import com.elsaria.xiaochengbao.util.LogUtils;
import com.elsaria.xiaochengbao.util.NetworkUtils;

import e.a.a.e_2;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * A single shared instance. useCache, expire and requestNewCookie apply to every request made
 * after they are set, not just the next one.
 */
public class IO {
    public static final String BASE = "https://api.example";
    public static final String SERVER = BASE + "/castle.mobile/";

    /**
     * Created eagerly. The field initializers call App.getAppContext(), so IO must not be touched
     * before the app context exists.
     */
    private static IO ourInstance = new IO();

    private static final String TAG = IO.class.getSimpleName();
    /**默认的请求超时时间*/
    private static final long DEFAULT_READ_TIMEOUT = 30;
    private static final long DEFAULT_WRITE_TIMEOUT = 30;
    private static final long DEFAULT_CONNECT_TIMEOUT = 15;
    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes.
     */
    private static final long MAX_CACHE_SIZE = 20 * 1024 * 1024;
    public static final int sMaxAge = 10*60;
    /**
     * Seconds: 28 × 24 × 3600 = 2,419,200, i.e. 28 days. It is written into max-stale when network
     * type is 0.
     */
    public static final int sMaxStale = 28*24*3600;
    final File httpCacheDirectory = new File(App.getAppContext().getCacheDir(), "cache");
    c_2 cache = new c_2(httpCacheDirectory,MAX_CACHE_SIZE);

    private boolean useCache;
    /**
     * This value is written unchanged into the Cache-Control max-age, which HTTP reads as seconds.
     */
    private long expire;
    Context context;

    public static IO getInstance() {
        return ourInstance;
    }

    public void init(Context context) {
        this.context = context;
    }

    private IO() { }

    public void cleanCache(){
        try {
            cache.c();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 为true时请求不携带已保存的Cookie，收到服务器返回的新Cookie后自动复位为false
     */
    public IO setRequestNewCookie(boolean requestNewCookie){
        this.requestNewCookie = requestNewCookie;
        return getInstance();
    }
    /**
     * Cleared again by ReceivedCookiesInterceptor as soon as a Set-Cookie value arrives.
     */
    boolean requestNewCookie = false;

    /**
     * 在需要用缓存的地方调用一下
     */
    public IO setUseCache(boolean useCache, long expire){
        this.useCache = useCache;
        this.expire = expire;
        return ourInstance;
    }

    /**
     * Rewrites response caching according to NetworkUtils' network type. Types 0, 1 and 5 are
     * handled; any other type throws and fails the call.
     */
    private final v REWRITE_CACHE_CONTROL_INTERCEPTOR = new v() {
        @Override
        public ad intercept(v.a_2 chain) throws IOException {
            ab request = chain.a();
            u url = request.a();
            Log.d(TAG, "url:"+url.toString());
            // 0：无网络，只读缓存
            int networkType = NetworkUtils.getNetworkType(App.getAppContext());
            // The d_2.b variant is chosen only when caching is enabled and the network type is 0;
            // every other case uses d_2.a.
            ab.a_2 builder =useCache&&networkType==0 ? request.f().a(d_2.b) : request.f().a(d_2.a);
            ad originalResponse = chain.a(builder.d());

            ad response;
            switch (networkType) {
                case 0:
                    response = originalResponse.i()
                            .b("Pragma")
                            .b("Cache-Control")
                            .a("Cache-Control", "public, only-if-cached, max-stale=" + sMaxStale)
                            .a("Connection", "close")
                            .a();
                    break;
                case 1:
                    response = originalResponse.i().b("Pragma").b("Cache-Control")
                            .a("Cache-Control", "public, max-age=" + expire)
                            .a("Connection", "close")
                            .a();
                    break;
                case 5:
                    response = originalResponse.i().b("Pragma").b("Cache-Control")
                            .a("Cache-Control", "public, max-age=" + expire)
                            .a("Connection", "close")
                            .a();
                    break;
                default:
                    // This exception propagates out of the call to the caller of the service
                    // method.
                    throw new IllegalStateException("network state is Error!");
            }
            return response;
        }
    };

    /**
     * Each call builds a new client and Retrofit instance. All of them share one cache directory
     * and one cache-interceptor object.
     */
    public <T> T execute(Class<T> clazz){
        y.a_2 httpClientBuilder = new y.a_2();
        //设置缓存目录
        httpClientBuilder.a(cache);
        //设置缓存拦截器
        httpClientBuilder.a().add(REWRITE_CACHE_CONTROL_INTERCEPTOR);

        httpClientBuilder.b().add(REWRITE_CACHE_CONTROL_INTERCEPTOR);
        //添加请求头拦截器，添加Api必要的请求头，响应中若有Set-Cookie，保存到本地cookie中
        httpClientBuilder.a().add(new AddHeaderInterceptor());

        httpClientBuilder.a().add(new ReceivedCookiesInterceptor());

        // Full body logging is added only in debug builds.
        if (AppConstants.debugEnabled){
            c.b.a_2 logInterceptor = new c.b.a_2();
            logInterceptor.a(c.b.a_2.a_3.BODY);
            httpClientBuilder.a().add(logInterceptor);
        }
        //请求超时时间
        httpClientBuilder.c(DEFAULT_WRITE_TIMEOUT , TimeUnit.SECONDS);
        httpClientBuilder.b(DEFAULT_READ_TIMEOUT , TimeUnit.SECONDS);
        httpClientBuilder.a(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        //获得OkHttp实例
        y client = httpClientBuilder.c();
        //获得Retrofit实例
        e.m retrofit = new e.m.a_2()
                .a(SERVER)
                .a(e.b.a.a_2.a())
                .a(e_2.a())
                .a(client)
                .a();

        LogUtils.debug(TAG, "Retrofit.execute");
        return retrofit.a(clazz);
    }

    /**
     * Same setup as execute(Class) but with a caller-supplied base URL. Keep the two in step.
     */
    public <T> T execute(String baseUrl,Class<T> clazz){
        y.a_2 httpClientBuilder = new y.a_2();
        //设置缓存目录
        httpClientBuilder.a(cache);
        //设置缓存拦截器
        httpClientBuilder.a().add(REWRITE_CACHE_CONTROL_INTERCEPTOR);

        httpClientBuilder.b().add(REWRITE_CACHE_CONTROL_INTERCEPTOR);
        //添加请求头拦截器，添加Api必要的请求头，响应中若有Set-Cookie，保存到本地cookie中
        httpClientBuilder.a().add(new AddHeaderInterceptor());

        httpClientBuilder.a().add(new ReceivedCookiesInterceptor());

        if (AppConstants.debugEnabled){
            c.b.a_2 logInterceptor = new c.b.a_2();
            logInterceptor.a(c.b.a_2.a_3.BODY);
            httpClientBuilder.a().add(logInterceptor);
        }
        //请求超时时间
        httpClientBuilder.c(DEFAULT_WRITE_TIMEOUT , TimeUnit.SECONDS);
        httpClientBuilder.b(DEFAULT_READ_TIMEOUT , TimeUnit.SECONDS);
        httpClientBuilder.a(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        //获得OkHttp实例
        y client = httpClientBuilder.c();
        //获得Retrofit实例
        e.m retrofit = new e.m.a_2()
                .a(baseUrl)
                .a(e.b.a.a_2.a())
                .a(e_2.a())
                .a(client)
                .a();

        LogUtils.debug(TAG, "Retrofit.execute");
        return retrofit.a(clazz);
    }


    /**
     * Device and version headers go on every request. User headers are added only when logged in.
     * A null id or phone is sent as "". X-OPENID is left out when empty, and X-PHONE is sent only
     * for login type "phone".
     */
    public class AddHeaderInterceptor implements v {
        @Override
        public ad intercept(v.a_2 chain) throws IOException {
            String version = AppConfig2.getInstance().getVersionName();
            User loginResult = AppConfig.getInstance().getUser();
            ab.a_2 builder = chain.a().f()
                    .b("X-DEVICE-NUM", AppConstants.deviceId)
                    .b("X-VERSION", "android-"+version)
                    .b("X-TYPE", android.os.Build.MODEL)
                    .b("X-SYSTEM-VERSION", String.valueOf(android.os.Build.VERSION.SDK_INT))
                    .b("X-SCREEN", AppConstants.screenSize)
                    .b("X-MARKET", String.valueOf(AppConstants.channel))
                    .b("X-SYSTEM", "android")
            ;
            if (loginResult!=null){
                builder.b("X-UID", loginResult.getId()==null?"":loginResult.getId())
                .b("X-LOGIN-TYPE", loginResult.getLoginType());
                if (!TextUtils.isEmpty(loginResult.getOpenid())){
                    builder.b("X-OPENID", loginResult.getOpenid());
                }

                if (loginResult.getLoginType()!=null&&loginResult.getLoginType().equals("phone")){
                    builder.b("X-PHONE",loginResult.getPhone()==null?"":loginResult.getPhone());
                }

            }
            String cookieData = AppConfig.getInstance().getCookie();
            // The saved cookie is withheld while requestNewCookie is true or when nothing is
            // saved.
            if (!requestNewCookie && !TextUtils.isEmpty(cookieData)) {
                c.m cookie = c.m.a(chain.a().a(), cookieData);
                builder.b("Cookie",cookie.a()  + "=" +
                        cookie.b() + "; ");// add to the request
                Log.d(TAG, ">>>>req.cookie:"+cookie.a());
            }

            return chain.a(builder.d());
        }
    }

    /**
     * Saves the received Set-Cookie string as is, then re-enables sending cookies on later
     * requests.
     */
    public class ReceivedCookiesInterceptor implements v {
        @Override
        public ad intercept(v.a_2 chain) throws IOException {
            ad originalResponse = chain.a(chain.a());
            String cookie = originalResponse.b("Set-Cookie");
            if (!TextUtils.isEmpty(cookie)) {
                c.m cook = c.m.a(chain.a().a(),cookie);
                Log.d(TAG, ">>>>resp.cookie:"+cook.a());
                AppConfig.getInstance().saveCookie(cookie);
                requestNewCookie = false;
            }
            return originalResponse;
        }
    }


    /**
     * Rounds up, e.g. total 45 with pageSize 10 gives 5. With pageSize 0, a positive total gives
     * Integer.MAX_VALUE and a total of 0 gives 0. Float division loses exactness above 2^24.
     */
    public static int getTotalPage(int total,int pageSize){
        return (int)Math.ceil(((float)total)/((float)pageSize));
    }

    /**
     * Returns true only if the "<key>.1" file exists and is older than expire, measured in
     * milliseconds. A missing file counts as not expired.
     */
    public static boolean isCacheExpired(ab request,long expire){
        final File httpCacheDirectory = new File(App.getAppContext().getCacheDir(), "cache");
        File file = new File(httpCacheDirectory,urlToKey(request)+".1");
        System.out.println("cacheFile:"+file);
        if (file.exists()){
            System.out.println("file.date:"+DateUtils.formatDateTime(new Date(file.lastModified())));
            if (System.currentTimeMillis()-file.lastModified()>expire){
                return true;
            }
        }
        return false;
    }


    private static String urlToKey(ab request) {
        // Must produce the same name the cache uses for its files, or isCacheExpired never finds
        // them.
        return c.a.m.a(request.a().toString());
    }

}
