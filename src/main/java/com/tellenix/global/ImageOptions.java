/*
 * Builds the Universal Image Loader display options on first use and shares that one object
 * afterwards. The launcher icon shows while loading, for an empty URI and on failure. Images are
 * cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel.
 */
package com.tellenix.global;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sytatia.escode.R;

/**
 * UniversalImageLoader 的显示参数
 */
public class ImageOptions {
    private static DisplayImageOptions displayOptions;

    private ImageOptions() {
    }

    public static DisplayImageOptions getDisplayOptions() {
        // Built on the first call; every later call returns the same instance.
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher)
                    .showImageForEmptyUri(R.drawable.ic_launcher)
                    .showImageOnFail(R.drawable.ic_launcher)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return displayOptions;
    }
}
