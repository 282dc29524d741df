package com.elmenia.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.elmenia.app.activity.LoginActivity;
import com.elmenia.app.db.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.Backend;
import utils.BaseParams;
import utils.Utils;

/** Runs each test against a fresh backend stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend(new File("stubs/server/seed"));
        BaseParams.BASEURL = "http://127.0.0.1:" + backend.start(0) + "/";
        BaseParams.HAOCHEOKURL = BaseParams.BASEURL + "Api/v2/";
        BaseParams.ABOUTURL = BaseParams.BASEURL + "wap/about.html";
        BaseParams.AGREEMENT = BaseParams.BASEURL + "wap/agreement.html";
        LoginActivity.upDateUserInfo((UserInfo) null);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Adds a row to a table of the backend stand-in, its fields given as name, value pairs. */
    protected JsonObject row(String table, String... pairs) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            row.addProperty(pairs[i], pairs[i + 1]);
        }
        backend.store.table(table).add(row);
        return row;
    }

    /**
     * Logs in as a user the backend knows (added to its users table), through the app's own
     * LoginActivity.initUserInfo, as a successful Login/Login answer does.
     */
    protected UserInfo login(String userUid, String userName) {
        JsonObject user = row("users", "userUid", userUid, "userSid", "sid" + userUid, "userName", userName,
                "userPassword", Utils.encrypt("pw" + userUid), "userIcon", "", "userSex", "1");
        LoginActivity.initUserInfo(user.toString(), RuntimeEnvironment.getApplication());
        return LoginActivity.getUserInfo();
    }

    /** The device's location, as its GPS gives it, with the location permission granted. */
    protected static void deviceAt(double longitude, double latitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(longitude);
        here.setLatitude(latitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
    }

    /**
     * Runs the main looper until condition holds, for up to ten seconds. A condition that throws
     * (a view or adapter not there yet) has not held; the last such exception is rethrown on time-out.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            RuntimeException notYet = null;
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                notYet = e;
            }
            if (System.currentTimeMillis() > end) {
                if (notYet != null) {
                    throw notYet;
                }
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
