package com.dobao.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dobao.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Downloads images off the main thread and sets them on ImageViews.
 */
public class ImageFetcher {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** The URL last asked for each view, read and written on the main thread only. */
    private final Map<ImageView, String> mLastUrls = new WeakHashMap<ImageView, String>();

    /**
     * Shows the image at url in imageView once it is downloaded, with no default image in between.
     * An empty URL or a failed download leaves the view as it is, and an image that arrives after
     * the view was asked for another URL is dropped.
     */
    public void loadImageNoDisplayDefault(final String url, final ImageView imageView) {
        if (StringUtils.isStringEmpty(url)) {
            return;
        }
        mLastUrls.put(imageView, url);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(mLastUrls.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
