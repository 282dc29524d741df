package com.elmenia.app;

import com.elmenia.app.activity.MyApplication;
import com.facebook.soloader.SoLoader;

/** The app under Robolectric, whose host has no native library folder for Fresco's SoLoader. */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
