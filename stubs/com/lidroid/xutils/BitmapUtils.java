// Stand-in for xUtils 2's BitmapUtils: hands on to Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class BitmapUtils {
    private final Context context;
    private int loadingImage;
    private int failedImage;
    private int readTimeout = 15000;
    private boolean memoryCache = true;
    private boolean diskCache = true;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private String diskCachePath;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only diskCachePath is kept: memoryCacheSize and diskCacheSize are ignored and the disk cache
     * has no size limit, unlike xUtils, which sizes its caches from these arguments.
     */
    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
        this(context);
        this.diskCachePath = diskCachePath;
    }

    private ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        // ImageLoader is one process-wide instance, so the cache folder comes from whichever
        // BitmapUtils loads first and later paths are ignored, unlike xUtils, which keeps a
        // separate configuration for each cache path.
        if (!loader.isInited()) {
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(3);
            if (diskCachePath != null) {
                File dir = new File(diskCachePath);
                if (dir.mkdirs() || dir.isDirectory()) {
                    builder.diskCache(new UnlimitedDiskCache(dir));
                }
            }
            loader.init(builder.build());
        }
        return loader;
    }

    private DisplayImageOptions options() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(memoryCache)
                .cacheOnDisk(diskCache)
                .bitmapConfig(bitmapConfig)
                .extraForDownloader(readTimeout);
        if (loadingImage != 0) {
            builder.showImageOnLoading(loadingImage);
        }
        if (failedImage != 0) {
            builder.showImageOnFail(failedImage).showImageForEmptyUri(failedImage);
        }
        return builder.build();
    }

    public <T extends View> void display(final T container, String uri) {
        if (container instanceof ImageView) {
            loader().displayImage(uri, (ImageView) container, options());
            return;
        }
        // For a plain view, the failed image is set as the background before loading begins and
        // the loading image is never shown, unlike xUtils, which shows the loading image first.
        if (failedImage != 0) {
            container.setBackgroundResource(failedImage);
        }
        loader().loadImage(uri, options(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                container.setBackgroundDrawable(new BitmapDrawable(container.getResources(), loadedImage));
            }
        });
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        failedImage = resId;
        return this;
    }

    /**
     * The size is ignored and the shared loader always uses three threads, unlike xUtils, which
     * resizes its loading pool.
     */
    public BitmapUtils configThreadPoolSize(int size) {
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        memoryCache = enabled;
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCache = enabled;
        return this;
    }

    public BitmapUtils configDefaultReadTimeout(int millis) {
        readTimeout = millis;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    public void clearMemoryCache() {
        loader().clearMemoryCache();
    }

    public void clearDiskCache() {
        loader().clearDiskCache();
    }
}
