/*
 * Checks two app-wide rules: AppManager.handleBackPress reports an exit only for a second press
 * that closely follows the first, and AppConfig keeps the phone and cookie next to the user but
 * drops only the user when it is cleared.
 */
package com.elsaria.xiaochengbao.app;

import com.elsaria.xiaochengbao.AppTest;
import com.elsaria.xiaochengbao.data.entity.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Leaving by Back, and what the app keeps of the user between starts. */
public class AppRulesTest extends AppTest {

    @Test
    public void onlyASecondBackWithinOneAndAHalfSecondsExits() throws InterruptedException {
        AppManager manager = new AppManager();
        assertFalse(manager.handleBackPress(RuntimeEnvironment.getApplication()));
        // 1600 ms passes the one-and-a-half-second window, so the next press must not count as a
        // second press.
        Thread.sleep(1600);
        assertFalse("too late for the second press", manager.handleBackPress(RuntimeEnvironment.getApplication()));
        Thread.sleep(1600);   // the first press is forgotten after 3 s
        assertFalse(manager.handleBackPress(RuntimeEnvironment.getApplication()));
        // This press comes right after the previous one, well inside the window, so it is the one
        // that exits.
        assertTrue(manager.handleBackPress(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void theUserPhoneAndCookieAreKeptAndTheUserCleared() {
        AppConfig config = AppConfig.getInstance();
        // Relies on each test starting with no user saved in AppConfig.
        assertNull(config.getUser());
        User user = new User();
        user.setId("u1");
        user.setNickname("昵称");
        user.setFullHeadUrl("http://h/1.png");
        config.saveUser(user);
        config.savePhone("13900000000");
        config.saveCookie("JSESSIONID=1");
        assertEquals("昵称", config.getUser().getNickname());
        assertEquals("http://h/1.png", config.getUser().getFullHeadUrl());
        assertEquals("13900000000", config.getPhone());
        assertEquals("JSESSIONID=1", config.getCookie());
        // clearUser removes only the user record; the phone, saved separately, survives it.
        config.clearUser();
        assertNull(config.getUser());
        assertEquals("13900000000", config.getPhone());
    }
}
