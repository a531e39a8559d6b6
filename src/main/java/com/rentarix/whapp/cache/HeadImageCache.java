/*
 * Image cache whose constructor runs after ImageCache's and repoints the directory to head images.
 */
package com.rentarix.whapp.cache;

import com.rentarix.whapp.io.FileAccessor;

/**
 * 头像的磁盘缓存
 * 
 */
public class HeadImageCache extends ImageCache {
    public HeadImageCache() {
        mDirPath = FileAccessor.IMAGE_HEADS + "/";
    }
}
