// Stand-in for Umeng social's UMImage: names the image of a share (a resource id or a URL); nothing is uploaded here, so a thumb is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final Object source;

    public UMImage(Context context, int resId) {
        source = resId;
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    public void setThumb(UMImage thumb) {
    }

    @Override
    public String toString() {
        return String.valueOf(source);
    }
}
