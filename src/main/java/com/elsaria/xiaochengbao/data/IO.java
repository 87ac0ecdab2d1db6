/*
 * Builds Retrofit service proxies on OkHttp clients that share one disk cache and one set of
 * interceptors held by a singleton. Callers set caching through setUseCache and cookie behaviour
 * through setRequestNewCookie, then call execute; the flags live on the singleton and are read
 * when each request runs. Each request gets device and user headers plus a stored cookie and a
 * Cache-Control rule picked from the network type, and a Set-Cookie in the reply is saved for
 * later requests. Static helpers compute page counts and check a cached entry's age on disk.
 */
package com.elsaria.xiaochengbao.data;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import com.elsaria.xiaochengbao.app.App;
import com.elsaria.xiaochengbao.app.AppConfig;
import com.elsaria.xiaochengbao.app.AppVersion;
import com.elsaria.xiaochengbao.app.AppConstants;
import com.elsaria.xiaochengbao.data.entity.User;
import com.elsaria.xiaochengbao.util.DateUtils;
import com.elsaria.xiaochengbao.util.LogUtils;
import com.elsaria.xiaochengbao.util.NetworkUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class IO {
    /**
     * Base URL for the single-argument execute; Retrofit requires it to end in '/'.
     */
    public static final String BASE = AppConstants.server("https://api.example");
    public static final String SERVER = BASE + "/castle.mobile/";

    /**
     * Created eagerly when the class loads, which also runs the field initializers below that call
     * App.getAppContext(), so the app context must be ready before IO is first used.
     */
    private static IO ourInstance = new IO();

    private static final String TAG = IO.class.getSimpleName();
    /**默认的请求超时时间*/
    private static final long DEFAULT_READ_TIMEOUT = 30;
    private static final long DEFAULT_WRITE_TIMEOUT = 30;
    private static final long DEFAULT_CONNECT_TIMEOUT = 15;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, the most the disk cache keeps before evicting entries.
     */
    private static final long MAX_CACHE_SIZE = 20 * 1024 * 1024;
    /**
     * In seconds: 10*60 = 600, ten minutes.
     */
    public static final int sMaxAge = 10*60;
    /**
     * In seconds: 28*24*3600 = 2,419,200, that is 28 days, the max-stale window used when offline.
     */
    public static final int sMaxStale = 28*24*3600;
    /**
     * Every client from execute gets this one Cache, so all services share the directory that
     * isCacheExpired also inspects.
     */
    final File httpCacheDirectory = new File(App.getAppContext().getCacheDir(), "cache");
    Cache cache = new Cache(httpCacheDirectory,MAX_CACHE_SIZE);

    /**
     * Read by the cache interceptor when each request runs, not when execute builds a client, so
     * setUseCache affects every later request from any service until it is set again.
     */
    private boolean useCache;
    private long expire;
    Context context;

    public static IO getInstance() {
        return ourInstance;
    }

    public void init(Context context) {
        this.context = context;
    }

    private IO() { }

    /**
     * Removes every stored response; an IOException is printed and ignored.
     */
    public void cleanCache(){
        try {
            cache.evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 为true时请求不携带已保存的Cookie，收到服务器返回的新Cookie后自动复位为false
     */
    public IO setRequestNewCookie(boolean requestNewCookie){
        this.requestNewCookie = requestNewCookie;
        // Returns the singleton, which is this instance, so calls can chain into execute.
        return getInstance();
    }
    boolean requestNewCookie = false;

    /**
     * 在需要用缓存的地方调用一下
     */
    public IO setUseCache(boolean useCache, long expire){
        // expire is written straight into the max-age value of rewritten responses.
        this.useCache = useCache;
        this.expire = expire;
        return ourInstance;
    }

    /**
     * Picks the request's cache directive from useCache and the network type, then rewrites the
     * reply's Cache-Control to match.
     */
    private final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            Log.d(TAG, "url:"+url.toString());
            // 0：无网络，只读缓存
            int networkType = NetworkUtils.getNetworkType(App.getAppContext());
            // The FORCE_CACHE variant is chosen only when caching is enabled and the network type is 0;
            // every other case uses FORCE_NETWORK.
            Request.Builder builder =useCache&&networkType==0 ? request.newBuilder().cacheControl(CacheControl.FORCE_CACHE) : request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK);
            // The rewritten Cache-Control decides how long OkHttp treats a stored reply as fresh,
            // because this interceptor also runs as a network interceptor before the cache writes
            // the server reply.
            Response originalResponse = chain.proceed(builder.build());

            Response response;
            // Types 1 and 5 get the same max-age rule; any type other than 0, 1 or 5 throws and
            // fails the call.
            switch (networkType) {
                // Offline: allows a cached reply up to sMaxStale seconds old and marks it
                // cache-only.
                case 0:
                    response = originalResponse.newBuilder()
                            .removeHeader("Pragma")
                            .removeHeader("Cache-Control")
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + sMaxStale)
                            .header("Connection", "close")
                            .build();
                    break;
                case 1:
                    response = originalResponse.newBuilder().removeHeader("Pragma").removeHeader("Cache-Control")
                            .header("Cache-Control", "public, max-age=" + expire)
                            .header("Connection", "close")
                            .build();
                    break;
                case 5:
                    response = originalResponse.newBuilder().removeHeader("Pragma").removeHeader("Cache-Control")
                            .header("Cache-Control", "public, max-age=" + expire)
                            .header("Connection", "close")
                            .build();
                    break;
                default:
                    throw new IllegalStateException("network state is Error!");
            }
            return response;
        }
    };

    /**
     * A new OkHttpClient and Retrofit are built on every call; only the cache, the cache
     * interceptor and the singleton flags are shared between them.
     */
    public <T> T execute(Class<T> clazz){
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        //设置缓存目录
        httpClientBuilder.cache(cache);
        //设置缓存拦截器
        httpClientBuilder.interceptors().add(REWRITE_CACHE_CONTROL_INTERCEPTOR);

        // As a network interceptor it rewrites server replies before OkHttp caches them; network
        // interceptors are skipped when a reply comes straight from the cache.
        httpClientBuilder.networkInterceptors().add(REWRITE_CACHE_CONTROL_INTERCEPTOR);
        //添加请求头拦截器，添加Api必要的请求头，响应中若有Set-Cookie，保存到本地cookie中
        httpClientBuilder.interceptors().add(new AddHeaderInterceptor());

        // Application interceptors run in the order added: cache rule, headers, cookie capture,
        // then logging in debug builds.
        httpClientBuilder.interceptors().add(new ReceivedCookiesInterceptor());

        if (AppConstants.debugEnabled){
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClientBuilder.interceptors().add(logInterceptor);
        }
        //请求超时时间
        httpClientBuilder.writeTimeout(DEFAULT_WRITE_TIMEOUT , TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(DEFAULT_READ_TIMEOUT , TimeUnit.SECONDS);
        httpClientBuilder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        //获得OkHttp实例
        OkHttpClient client = httpClientBuilder.build();
        //获得Retrofit实例
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SERVER)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build();

        LogUtils.debug(TAG, "Retrofit.execute");
        return retrofit.create(clazz);
    }

    /**
     * Same client setup as execute(Class) but against the given base URL instead of SERVER; a
     * change to one builder must be repeated in the other.
     */
    public <T> T execute(String baseUrl,Class<T> clazz){
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        //设置缓存目录
        httpClientBuilder.cache(cache);
        //设置缓存拦截器
        httpClientBuilder.interceptors().add(REWRITE_CACHE_CONTROL_INTERCEPTOR);

        httpClientBuilder.networkInterceptors().add(REWRITE_CACHE_CONTROL_INTERCEPTOR);
        //添加请求头拦截器，添加Api必要的请求头，响应中若有Set-Cookie，保存到本地cookie中
        httpClientBuilder.interceptors().add(new AddHeaderInterceptor());

        httpClientBuilder.interceptors().add(new ReceivedCookiesInterceptor());

        if (AppConstants.debugEnabled){
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClientBuilder.interceptors().add(logInterceptor);
        }
        //请求超时时间
        httpClientBuilder.writeTimeout(DEFAULT_WRITE_TIMEOUT , TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(DEFAULT_READ_TIMEOUT , TimeUnit.SECONDS);
        httpClientBuilder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        //获得OkHttp实例
        OkHttpClient client = httpClientBuilder.build();
        //获得Retrofit实例
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build();

        LogUtils.debug(TAG, "Retrofit.execute");
        return retrofit.create(clazz);
    }


    /**
     * Device and version headers go on every request. User headers are added only when logged in.
     * A null id, login type or phone is sent as "". X-OPENID is left out when empty, and X-PHONE is
     * sent only for login type "phone".
     */
    public class AddHeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            String version = AppVersion.getInstance().getVersionName();
            User loginResult = AppConfig.getInstance().getUser();
            Request.Builder builder = chain.request().newBuilder()
                    .header("X-DEVICE-NUM", AppConstants.deviceId)
                    .header("X-VERSION", "android-"+version)
                    .header("X-TYPE", android.os.Build.MODEL)
                    .header("X-SYSTEM-VERSION", String.valueOf(android.os.Build.VERSION.SDK_INT))
                    .header("X-SCREEN", AppConstants.screenSize)
                    .header("X-MARKET", String.valueOf(AppConstants.channel))
                    .header("X-SYSTEM", "android")
            ;
            if (loginResult!=null){
                builder.header("X-UID", loginResult.getId()==null?"":loginResult.getId())
                .header("X-LOGIN-TYPE", loginResult.getLoginType()==null?"":loginResult.getLoginType());
                if (!TextUtils.isEmpty(loginResult.getOpenid())){
                    builder.header("X-OPENID", loginResult.getOpenid());
                }

                if (loginResult.getLoginType()!=null&&loginResult.getLoginType().equals("phone")){
                    builder.header("X-PHONE",loginResult.getPhone()==null?"":loginResult.getPhone());
                }

            }
            // Unless a fresh cookie is requested, the saved Set-Cookie text is parsed against this
            // request's URL and only its name=value pair is sent, without attributes such as path
            // or expiry.
            String cookieData = AppConfig.getInstance().getCookie();
            if (!requestNewCookie && !TextUtils.isEmpty(cookieData)) {
                Cookie cookie = Cookie.parse(chain.request().url(), cookieData);
                builder.header("Cookie",cookie.name()  + "=" +
                        cookie.value() + "; ");// add to the request
                Log.d(TAG, ">>>>req.cookie:"+cookie.name());
            }

            return chain.proceed(builder.build());
        }
    }

    public class ReceivedCookiesInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            // Only one Set-Cookie value is read, and the raw header text is stored rather than the
            // parsed cookie.
            String cookie = originalResponse.header("Set-Cookie");
            if (!TextUtils.isEmpty(cookie)) {
                Cookie cook = Cookie.parse(chain.request().url(),cookie);
                Log.d(TAG, ">>>>resp.cookie:"+cook.name());
                AppConfig.getInstance().saveCookie(cookie);
                // Receiving any cookie ends the mode set by setRequestNewCookie, so the next
                // request sends the saved cookie again.
                requestNewCookie = false;
            }
            return originalResponse;
        }
    }


    /**
     * Rounds up: total 25 with pageSize 10 gives 2.5, so 3 pages; total 0 gives 0. pageSize 0 with
     * a positive total gives Integer.MAX_VALUE, because float division yields infinity and the
     * cast clamps it.
     */
    public static int getTotalPage(int total,int pageSize){
        return (int)Math.ceil(((float)total)/((float)pageSize));
    }

    /**
     * Looks for the file named by the request's cache key plus '.1' in the cache directory and
     * returns true only if it exists and was modified more than expire ms ago. Example: expire
     * Expire.MIN (60,000) and a file written 90 s ago gives 90,000 > 60,000, so true; a missing
     * file gives false.
     */
    public static boolean isCacheExpired(Request request,long expire){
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


    /**
     * Cache.key turns the URL into the name OkHttp uses for its entry files, so the path above
     * follows the cache's own layout.
     */
    private static String urlToKey(Request request) {
        return Cache.key(request.url());
    }

}
