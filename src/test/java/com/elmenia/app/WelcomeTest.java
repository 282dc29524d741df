/*
 * Tests of WelcomeActivity's start paths, of GetUserIdService, and of MainActivity's first screen.
 * The start helper sets the phone-state permission and device id before building the activity. The
 * tests then check what is shown right after setup and what is started once the looper clock is
 * advanced.
 */
package com.elmenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.elmenia.app.activity.GetUserIdService;
import com.elmenia.app.activity.LoginActivity;
import com.elmenia.app.activity.MainActivity;
import com.elmenia.app.activity.WelcomeActivity;
import com.elmenia.app.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class WelcomeTest extends AppTestCase {

    /**
     * The permission and device id must be in place before setup(), because the tests check the
     * welcome screen immediately after it.
     */
    static WelcomeActivity start(boolean granted, String deviceId) {
        Context app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        // The device id is set even when permission is withheld, so a refusal test isolates the
        // permission alone.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    @Test
    public void grantedWithDeviceIdOpensMainAfterTwoSeconds() {
        WelcomeActivity welcome = start(true, "867530912345678");
        // Nothing may start before the clock moves.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Besides opening MainActivity, the welcome screen finishes itself and starts
        // GetUserIdService.
        assertTrue(welcome.isFinishing());
        assertEquals(GetUserIdService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionShowsRetryButton() {
        WelcomeActivity welcome = start(false, "867530912345678");
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcomelayout_getuserinfo_btn).getVisibility());
        assertEquals("获取手机识别码失败，请打开权限后再试", ShadowToast.getTextOfLatestToast());
        // After three more seconds exactly one permission request has been started; the second
        // getNextStartedActivity() being null proves there was no repeat.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(welcome).getNextStartedActivity().getAction());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void allZeroDeviceIdIsRefused() {
        // An all-zero id is treated like a missing one: the retry button shows even though
        // permission was granted.
        WelcomeActivity welcome = start(true, "000000000000000");
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcomelayout_getuserinfo_btn).getVisibility());
    }

    @Test
    public void anonymousUserGetsIdFromBackend() {
        Robolectric.buildService(GetUserIdService.class).create();
        // The service is only created, then polled until LoginActivity holds user info with a
        // non-empty UID.
        waitFor(() -> LoginActivity.getUserInfo() != null && !LoginActivity.getUserInfo().getUserUID().isEmpty());
        // The expected UID is the one the backend stored in its first devices row, so the app
        // keeps the id the backend handed out.
        assertEquals(backend.store.table("devices").get(0).get("uid").getAsString(), LoginActivity.getUserInfo().getUserUID());
    }

    @Test
    public void mainShowsTabsAndMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.widget.TabHost tabs = (android.widget.TabHost) main.findViewById(R.id.tabhost);
        // The tab selected at start holds a HomeFragment.
        assertEquals(HomeFragment.class, main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()).getClass());
        // The menu shows the login label, meaning no user is signed in at start.
        assertEquals(main.getString(R.string.main_menu_login),
                ((android.widget.TextView) main.findViewById(R.id.main_menu_name)).getText().toString());
    }
}
