/*
 * Caches Bitmap data on disk under the message image directory, writing to mFilePath only when
 * that file is absent.
 */
package com.rentarix.whapp.cache;

import android.graphics.Bitmap;

import com.rentarix.whapp.io.FileAccessor;

/**
 * 图片缓存
 * <p/>
 */
public class ImageCache extends FileCache {

    public ImageCache() {
        mDirPath = FileAccessor.IMESSAGE_IMAGE + "/";
        mFilePath = "";
    }

    @Override
    public void put(Object data) {
        // Data that is not a Bitmap is ignored, and so is a file that already exists.
        if (data instanceof Bitmap && !isExists()) {
            Bitmap bmp = (Bitmap) data;
            save(mFilePath, bmp);
        }
    }

}
