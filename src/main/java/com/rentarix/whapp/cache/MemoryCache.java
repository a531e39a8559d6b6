/*
 * Process-wide LRU cache of bitmaps keyed by url, sized in bytes so that large bitmaps push out
 * more entries.
 */
package com.rentarix.whapp.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 位图的内存缓存, 按字节数限制为最大内存的1/8
 */
public class MemoryCache {
    private static MemoryCache instance;
    private LruCache<String, Bitmap> mCache;

    private MemoryCache() {
        // Example: a 256 MB heap limit gives 268435456 / 8 = 33554432 bytes; adding past that
        // evicts the least recently used bitmaps.
        mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Must use the same unit as the limit; getByteCount gives the pixel bytes, which
                // matches the byte-based maximum.
                return value.getByteCount();
            }
        };
    }

    /**
     * synchronized so that two threads cannot each create a cache.
     */
    public static synchronized MemoryCache getInstance() {
        if (instance == null) {
            instance = new MemoryCache();
        }
        return instance;
    }

    public void put(String url, Bitmap bmp) {
        mCache.put(url, bmp);
    }

    public Bitmap get(String url) {
        return mCache.get(url);
    }
}
