/*
 * Base for the Robolectric tests: each test runs inside HostApp, whose StubServer answers the
 * app's network calls on loopback. open builds screens while the stub holds its replies, so the
 * first layout comes before any answer. It also records each controller, so that returnTo,
 * controllerOf and closeScreens can reach the screen later, and follow opens whatever the app last
 * asked to start. waitFor and idle advance the main looper while background replies arrive. texts,
 * find and tap read and drive the view tree by its visible text, and call and signIn set up
 * accounts on the stub directly over HTTP.
 */
package com.elsaria.xiaochengbao;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsaria.xiaochengbao.app.AppConfig;
import com.elsaria.xiaochengbao.data.entity.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import host.HostApp;
import stubs.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host does (HostApp, with the stand-in server on loopback) and gives the tests
 * a user's means: open screens, wait for the server's answers, read the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public abstract class AppTest {
    /**
     * Controllers of every screen built through open in this test, in order. controllerOf searches
     * this list and closeScreens walks it, so a screen built any other way can be neither returned
     * to nor closed here.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    protected static StubServer stub() {
        return HostApp.stub;
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // as on a device, the screen is laid out before the network answers
        stub().hold(true);
        ActivityController<T> controller;
        try {
            controller = Robolectric.buildActivity(type, intent).setup();
            // These 100 ms of looper time let posted layout and startup work run while the replies
            // are still held back.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        } finally {
            stub().hold(false);
        }
        opened.add(controller);
        // After the hold is lifted, this runs what the main thread has queued so far; replies
        // still on other threads need waitFor.
        idle();
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Brings a screen back to the front, as returning to it from another screen does. */
    protected void returnTo(Activity activity) {
        // Runs the whole path from paused back to resumed, so code hooked on onRestart, onStart or
        // onResume runs as it would on a device.
        controllerOf(activity).pause().stop().restart().start().resume();
        idle();
    }

    /** The controller of an opened screen, for what the system does to it (recreate, new intent). */
    protected ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) return controller;
        }
        // A screen the app started but the test never followed is not in the list and ends up
        // here.
        throw new AssertionError("not opened: " + activity);
    }

    /** Opens the screen the app asked to start last, checking it is of the given type. */
    protected <T extends Activity> T follow(Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each start can be
        // followed once; null means nothing was started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " to start, got " + next,
                next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()));
        // The app's own intent, extras included, is handed to open, so the new screen sees exactly
        // what the app put in it.
        return open(type, next);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            try {
                // Each controller is closed on its own, so one that throws does not keep the later
                // screens open.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        // Runs the tasks the destroys posted, before the next test begins.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run while background calls answer, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time, not looper time, because the replies
        // come from real threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each round advances the looper 20 ms and then sleeps 20 ms of real time, so both
            // posted delays and background threads make progress. The condition is checked first,
            // so one that already holds returns at once.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        // Only the latest toast counts: if another toast followed the one with this text, the wait
        // goes on until it times out.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String string(int id, Object... args) {
        // args fill the format placeholders of the string resource.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Every text shown under view, one per line. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Views that are INVISIBLE or GONE are skipped together with everything under them, so
        // hidden text never reaches the result.
        if (view.getVisibility() != View.VISIBLE) return;
        // An empty TextView adds no blank line. Buttons and EditTexts are TextViews, so their text
        // is collected too.
        if (view instanceof TextView && ((TextView) view).length() > 0) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /** Taps the nearest tappable view holding the text, as a finger on it would. */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // performClick runs the listener synchronously, and idle then runs whatever it posted.
        view.performClick();
        idle();
    }

    protected static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // The whole text must match, not a substring, and the first match in depth-first order
        // wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Calls the stand-in's API as another device would, for setting the scene. */
    protected static JsonObject call(String pathAndQuery, String uid) {
        try {
            // Goes straight to the stub, outside the app's own client and its headers. When uid is
            // given it is sent as X-UID, so the call acts as that user.
            HttpURLConnection c = (HttpURLConnection) new URL(stub().base() + StubServer.API + pathAndQuery).openConnection();
            c.setRequestMethod("POST");
            if (uid != null) c.setRequestProperty("X-UID", uid);
            // The body is parsed as one JSON object. An error status makes getInputStream throw,
            // and that surfaces as an IllegalStateException.
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(in, JsonObject.class);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Counts signIn calls, so each call registers a phone number of its own.
     */
    private static int users;

    /** A user registered on the stand-in and signed in on this device. */
    protected static User signIn(String nickname) {
        // The count is padded to eight digits after 138: the third call, for example, gives
        // 13800000003.
        String phone = "138" + String.format("%08d", ++users);
        // A code must be issued first; verifyCode then reads back the code the stub issued for
        // this phone, so registration passes the code check.
        call("verify/code?phone=" + phone, null);
        JsonObject answer = call("clientuser/register?loginType=phone&phone=" + phone + "&password=x&verifyCode="
                + stub().verifyCode(phone) + "&nickname=" + nickname, null);
        User user = new Gson().fromJson(answer.get("entity"), User.class);
        // The user is saved locally without going through the login screen; the app's next
        // requests go out as this user.
        AppConfig.getInstance().saveUser(user);
        return user;
    }
}
