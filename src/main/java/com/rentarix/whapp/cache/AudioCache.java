package com.rentarix.whapp.cache;

/**
 * 音频文件缓存
 * <p/>
 */
public class AudioCache extends MediaCache {

}
