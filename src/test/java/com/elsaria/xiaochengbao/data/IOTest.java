/*
 * Tests IO, the app's HTTP client, against a local HttpServer on a free loopback port. The server
 * records each request's headers and query and answers with a fixed JSON body. echo sends one call
 * through IO.execute and blocks for the response, so each test can inspect what the interceptors
 * added to the request and what they rewrote on the response. network fakes the connectivity state
 * that the cache rules read, and the last test feeds results straight into the subscribers with no
 * network at all.
 */
package com.elsaria.xiaochengbao.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elsaria.xiaochengbao.AppTest;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.AppConfig;
import com.elsaria.xiaochengbao.data.api.AdApi;
import com.elsaria.xiaochengbao.data.api.AdSubscriber;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.api.WxApi;
import com.elsaria.xiaochengbao.data.entity.User;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.Response;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The paging arithmetic, the result-code routing and the interceptors every call goes through. */
public class IOTest extends AppTest {

    /**
     * A minimal Retrofit service: one GET on "echo", relative to the base URL, wrapped in Response
     * so the test can read the headers.
     */
    interface Echo {
        @GET("echo")
        Observable<Response<Api.CommonResult>> echo();
    }

    /**
     * A new server is started in echoServer and stopped in stopEcho for each test, so ports and
     * recordings never carry over.
     */
    private HttpServer server;
    private final List<Headers> seen = new ArrayList<>();
    private final List<String> queries = new ArrayList<>();
    /**
     * When set, the server adds this value as Set-Cookie to every reply; null sends none.
     */
    private String setCookie;

    @Before
    public void echoServer() throws IOException {
        // Port 0 lets the system pick a free port, and echo reads it back from getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // Requests are recorded in arrival order, so seen.get(n) holds the headers of the
            // test's n-th call.
            seen.add(ex.getRequestHeaders());
            queries.add(ex.getRequestURI().getQuery());
            if (setCookie != null) ex.getResponseHeaders().add("Set-Cookie", setCookie);
            byte[] body = "{\"resultCode\":200}".getBytes(StandardCharsets.UTF_8);
            // The server itself forbids caching, so any other Cache-Control value seen by the test
            // must come from the app's rewrite.
            ex.getResponseHeaders().add("Cache-Control", "no-store");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopEcho() {
        server.stop(0);
    }

    private Response<Api.CommonResult> echo() {
        // toBlocking().first() waits on the calling thread for the single response, so the
        // server's recordings are complete when echo returns.
        return IO.getInstance().execute("http://127.0.0.1:" + server.getAddress().getPort() + "/", Echo.class)
                .echo().toBlocking().first();
    }

    private static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // When connected, the active network is one of the given type; when not, there is no
        // active network at all, which is how offline is shown.
        NetworkInfo info = connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
                : null;
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void totalPagesRoundUp() {
        // 45 items at 10 per page need 5 pages, the last holding 5; 40 items fill exactly 4 pages,
        // and 0 items give 0 pages, not 1.
        assertEquals(5, IO.getTotalPage(45, 10));
        assertEquals(4, IO.getTotalPage(40, 10));
        assertEquals(0, IO.getTotalPage(0, 20));
    }

    @Test
    public void responsesAreCachedForTheExpiryOnWifiAndMobileAndOnlyReadFromCacheOffline() {
        IO.getInstance().setUseCache(true, 600);
        network(ConnectivityManager.TYPE_WIFI, true);
        // With the cache on for 600 s, wifi and mobile get the same header, so the two network
        // types are not told apart.
        assertEquals("public, max-age=600", echo().headers().get("Cache-Control"));
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals("public, max-age=600", echo().headers().get("Cache-Control"));
        network(0, false);
        Response<Api.CommonResult> offline = echo();
        // Offline, the rule switches to answers from the cache only, allowing them to be stale by
        // up to IO.sMaxStale.
        assertEquals("public, only-if-cached, max-stale=" + IO.sMaxStale, offline.headers().get("Cache-Control"));
        network(ConnectivityManager.TYPE_WIFI, true);
        // IO is a single shared instance, so the network and cache settings are put back for the
        // tests that follow.
        IO.getInstance().setUseCache(false, 0);
    }

    @Test
    public void headersNameTheDeviceAndTheUserAndCookiesComeBack() {
        // The first call goes out with no user saved, so it carries only the device headers, no
        // user headers and no cookie, and the reply's Set-Cookie is stored whole in AppConfig.
        setCookie = "JSESSIONID=abc; Path=/";
        echo();
        Headers anonymous = seen.get(0);
        assertEquals("android-1.0.4", anonymous.getFirst("X-VERSION"));
        assertEquals("robolectric-device", anonymous.getFirst("X-DEVICE-NUM"));
        assertNull(anonymous.getFirst("X-UID"));
        assertNull(anonymous.getFirst("Cookie"));
        assertEquals("JSESSIONID=abc; Path=/", AppConfig.getInstance().getCookie());

        User user = new User();
        user.setId("u9");
        user.setLoginType("phone");
        user.setPhone("13900000000");
        AppConfig.getInstance().saveUser(user);
        setCookie = null;
        echo();
        Headers signedIn = seen.get(1);
        assertEquals("u9", signedIn.getFirst("X-UID"));
        assertEquals("13900000000", signedIn.getFirst("X-PHONE"));
        assertNull(signedIn.getFirst("X-OPENID"));
        // The stored cookie comes back as "JSESSIONID=abc;", without its Path attribute; trim
        // removes any space around it.
        assertEquals("JSESSIONID=abc;", signedIn.getFirst("Cookie").trim());

        // Switching the login type from phone to wx swaps X-PHONE for X-OPENID, so besides X-UID
        // only one identity header goes out.
        user.setLoginType("wx");
        user.setOpenid("o1");
        AppConfig.getInstance().saveUser(user);
        // With a new cookie requested, the stored one is left off the request. The flag is reset
        // right after the call, so later calls send the cookie again.
        IO.getInstance().setRequestNewCookie(true);
        echo();
        Headers social = seen.get(2);
        assertEquals("o1", social.getFirst("X-OPENID"));
        assertNull(social.getFirst("X-PHONE"));
        assertNull("a new cookie is asked for", social.getFirst("Cookie"));
        IO.getInstance().setRequestNewCookie(false);

        // With no login type at all, X-UID is still sent.
        user.setLoginType(null);
        AppConfig.getInstance().saveUser(user);
        echo();
        assertEquals("u9", seen.get(3).getFirst("X-UID"));
    }

    @Test
    public void weChatTokenRefreshSendsTheRefreshToken() {
        IO.getInstance().execute("http://127.0.0.1:" + server.getAddress().getPort() + "/", WxApi.class)
                .refreshToken("app", "r1").toBlocking().first();
        // refreshToken puts grant_type, appid and refresh_token into the query, in that order.
        assertEquals("grant_type=refresh_token&appid=app&refresh_token=r1", queries.get(0));
    }

    @Test
    public void resultCodesAreRoutedToSuccessOrAnExplainedError() {
        List<String> calls = new ArrayList<>();
        GetSubscriber<Api.CommonResult> subscriber = new GetSubscriber<Api.CommonResult>() {
            @Override
            public void onError(int code, String message) {
                calls.add(code + ":" + message);
            }

            @Override
            public void onSuccess(Api.CommonResult result) {
                calls.add("ok");
            }

            @Override
            public void onCompleted() {
                calls.add("done");
            }
        };
        Api.CommonResult result = new Api.CommonResult();
        result.resultCode = 200;
        // onNext is called by hand with no network involved, so only the subscriber's own routing
        // is tested.
        subscriber.onNext(result);
        result.resultCode = 1005;
        subscriber.onNext(result);
        result.resultCode = 4242;
        subscriber.onNext(result);
        subscriber.onNext(null);
        subscriber.onError(new IOException("down"));
        // 200 goes to onSuccess; a known code such as 1005 maps to its string resource, and an
        // unknown one such as 4242 to a fixed fallback text. A null result becomes code 2001, and
        // a thrown IOException becomes -101 with the network tip. onCompleted follows every
        // outcome.
        assertEquals(List.of("ok", "done", "1005:" + string(R.string.error_1005), "done", "4242:未定义错误", "done",
                "2001:" + string(R.string.error_2001), "done", "-101:" + string(R.string.tip_error_network), "done"), calls);

        List<String> ads = new ArrayList<>();
        AdSubscriber<AdApi.CommonResult> adSubscriber = new AdSubscriber<AdApi.CommonResult>() {
            @Override
            public void onError(int code, String message) {
                ads.add(code + ":" + message);
            }

            @Override
            public void onSuccess(AdApi.CommonResult r) {
                ads.add("ok");
            }

            @Override
            public void onCompleted() {
            }
        };
        // Ad results carry a success flag instead of a result code. On failure the server's own
        // code and msg pass through unchanged, here 500 and "busy".
        AdApi.CommonResult ad = new AdApi.CommonResult();
        ad.success = true;
        adSubscriber.onNext(ad);
        ad.success = false;
        ad.code = 500;
        ad.msg = "busy";
        adSubscriber.onNext(ad);
        assertEquals(List.of("ok", "500:busy"), ads);
    }
}
