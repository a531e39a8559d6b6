/*
 * Picks a file cache by type constant and points it at a file named by the MD5 of the url, so a
 * given url always maps to the same file inside that cache's directory.
 */
package com.rentarix.whapp.cache;

import android.text.TextUtils;

import com.rentarix.whapp.io.FileAccessor;

/**
 * 按类型创建缓存, 文件名为url的MD5
 */
public class CacheFactory {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_HEAD = 2;
    public static final int TYPE_THUMBNAIL = 3;
    public static final int TYPE_AUDIO = 4;
    public static final int TYPE_VIDEO = 5;

    /**
     * @return url为空或类型未知时为null
     */
    public static IFileCache getICache(String url, int type) {
        // A null or empty url gives null before any cache is made, just as an unknown type does
        // below.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        IFileCache ic;
        switch (type) {
        case TYPE_IMAGE:
            ic = new ImageCache();
            break;
        case TYPE_HEAD:
            ic = new HeadImageCache();
            break;
        case TYPE_THUMBNAIL:
            ic = new ThumbnailClampImgCache();
            break;
        case TYPE_AUDIO:
            ic = new AudioCache();
            break;
        case TYPE_VIDEO:
            ic = new VideoCache();
            break;
        default:
            return null;
        }
        // Example: two requests for one url produce the same 32-character hex name, so the second
        // request finds the file the first one saved; getBytes uses the platform default charset.
        ic.generateFilePath(FileAccessor.getFileNameMD5(url.getBytes()));
        return ic;
    }
}
