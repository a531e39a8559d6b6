/*
 * Image cache whose constructor replaces ImageCache's directory with the clamp image directory.
 */
package com.rentarix.whapp.cache;

import com.rentarix.whapp.io.FileAccessor;

/**
 * 对于热点缩略图的磁盘缓存
 * 
 */
public class ThumbnailClampImgCache extends ImageCache {

    public ThumbnailClampImgCache() {
        mDirPath = FileAccessor.IMAGE_CLAMP;
    }
}
