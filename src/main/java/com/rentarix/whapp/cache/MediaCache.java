/*
 * File cache that keeps audio and video in the voice directory instead of the file directory.
 */
package com.rentarix.whapp.cache;

import com.rentarix.whapp.io.FileAccessor;

/**
 * 音视频文件缓存
 * <p/>
 */
public class MediaCache extends FileCache {

    public MediaCache() {
        mDirPath = FileAccessor.IMESSAGE_VOICE + "/";
    }
}
