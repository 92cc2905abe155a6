package com.veltanor.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide memory cache of bitmaps by key, bounded to an eighth of the VM's memory.
 */
public class BitmapCache {
    private static BitmapCache instance;

    private LruCache<String, Bitmap> cache;

    private BitmapCache() {
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * Creates the cache on first call; later calls keep the bitmaps already cached.
     */
    public synchronized void init() {
        if (cache == null) {
            int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
            cache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }
    }

    /**
     * Returns the cached bitmap, or null when there is none (or init() was not called).
     */
    public synchronized Bitmap getBitmap(String key) {
        return cache == null ? null : cache.get(key);
    }

    public synchronized void putBitmap(Bitmap bitmap, String key) {
        init();
        if (bitmap != null && key != null) {
            cache.put(key, bitmap);
        }
    }
}
