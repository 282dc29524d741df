package com.elmenia.app.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.activeandroid.ActiveAndroid;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import utils.SharePreferenceUtils;
import utils.ToastUtils;

/**
 * The application: gives the app context to the rest of the code and starts the user's session.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    public AMapLocationClient mLocationClient;

    /** Told whether a location fix arrived. */
    public interface getLocationListener {
        void getLocationSuccess();

        void getLocationFail();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActiveAndroid.initialize(this);
        // Fresco's Java memory chunks and transcoder: the native ones need libraries the app doesn't ship.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        mLocationClient = new AMapLocationClient(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * A logged-in user logs in again in the background; anyone else gets an anonymous id. The
     * device's location is taken once, for the nearby feeds and the place picker.
     */
    public void initUserInfo() {
        if (SharePreferenceUtils.getIsLogin(this)) {
            LoginActivity.initUserInfo(this);
        } else {
            startService(new Intent(this, GetUserIdService.class));
        }
        getLocation(new getLocationListener() {
            @Override
            public void getLocationSuccess() {
            }

            @Override
            public void getLocationFail() {
            }
        });
    }

    /**
     * True when logged in; otherwise, if openLoginActivity, asks the user to log in.
     */
    public boolean checkLogin(boolean openLoginActivity, Context context) {
        if (SharePreferenceUtils.getIsLogin(context)) {
            return true;
        }
        if (openLoginActivity) {
            ToastUtils.show(context, "请先登录");
            Intent intent = new Intent(context, LoginActivity.class);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return false;
    }

    /**
     * Locates the device once; a fix is stored as "Longitude"/"Latitude" before the listener hears
     * of it.
     */
    public void getLocation(final getLocationListener listener) {
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                mLocationClient.stopLocation();
                if (location != null && location.getErrorCode() == 0) {
                    SharePreferenceUtils.setName(MyApplication.this, "Longitude", String.valueOf(location.getLongitude()));
                    SharePreferenceUtils.setName(MyApplication.this, "Latitude", String.valueOf(location.getLatitude()));
                    listener.getLocationSuccess();
                } else {
                    listener.getLocationFail();
                }
            }
        });
        mLocationClient.startLocation();
    }

    public String getVersionName() {
        return packageInfo().versionName;
    }

    public int getVersionCode() {
        return packageInfo().versionCode;
    }

    private PackageInfo packageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
