/*
 * A lazily created singleton holding an LruCache of drawables sized in kilobytes. Callers pass
 * getDrawable a ready ImageLoadTask; on a miss the task is started and later stores its result
 * through put, so the next request for the same path hits.
 */
package com.mivorio.dev678369.app722112;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The process-wide thumbnail cache: decoded drawables keyed by asset path, kept within an eighth
 * of the heap.
 */
public class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount() / 1024;
                }
            };

    /**
     * synchronized keeps callers that race on the first call from each creating a separate cache.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable for assetPath, or null after starting task to decode it.
     */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            task.execute();
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
