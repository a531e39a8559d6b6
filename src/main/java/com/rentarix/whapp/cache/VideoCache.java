package com.rentarix.whapp.cache;

/**
 * 视频文件缓存
 * <p/>
 */
public class VideoCache extends MediaCache {
}
