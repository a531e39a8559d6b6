/*
 * Fills ImageViews with network images. An empty url shows the default drawable at once, and a
 * bitmap already in MemoryCache is set directly. Otherwise ConsultImageUtil downloads the image
 * and the result is posted to the main thread. sRequests keeps the latest url per view, so a
 * recycled list row ignores a download that finishes for its earlier url. The view is touched
 * right away, so these methods belong on the main thread.
 */
package com.rentarix.whapp.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rentarix.whapp.pluge.callback.IImageDown;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.util.ConsultImageUtil;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 把头像等网络图片填入ImageView: 内存缓存 -> 磁盘缓存 -> 下载.
 * 图片为空或下载失败时显示默认图.
 */
public class CacheManager {
    /** 每个ImageView最后一次请求的url, 列表复用时旧的结果不再填入 */
    private static final Map<ImageView, String> sRequests = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Bound to the main looper so download results can be handed to the UI thread.
     */
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    public static void inflateImage(String url, ImageView iv, int defaultRes) {
        inflate(url, iv, defaultRes, false);
    }

    public static void inflateHead(String url, ImageView iv, int defaultRes) {
        inflate(url, iv, defaultRes, false);
    }

    /**
     * 先显示默认图, 再加载
     */
    public static void inflateHeadFront(String url, ImageView iv, int defaultRes) {
        inflate(url, iv, defaultRes, true);
    }

    public static void inflateHeadByPhone(ImageView iv, String phone, int defaultRes) {
        inflateHeadByPhone(iv, phone, defaultRes, false);
    }

    /**
     * 头像地址从关注表按手机号查得
     *
     * @param defaultFront 加载前先显示默认图(列表复用的行)
     */
    public static void inflateHeadByPhone(ImageView iv, String phone, int defaultRes, boolean defaultFront) {
        // The phone lookup runs on the calling thread before inflate; a null result shows the
        // default image.
        inflate(SQLManager.getInstance().queryUrlByPhoneNumFromAttention(phone), iv, defaultRes, defaultFront);
    }

    private static void inflate(final String url, final ImageView iv, final int defaultRes, boolean defaultFront) {
        // Recorded before any early return, so an older pending download for this view is dropped;
        // null is stored as "" to match no real url.
        sRequests.put(iv, url == null ? "" : url);
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(defaultRes);
            return;
        }
        Bitmap bmp = MemoryCache.getInstance().get(url);
        if (bmp != null) {
            iv.setImageBitmap(bmp);
            return;
        }
        // Without this, a recycled row keeps showing the previous picture until the download
        // completes.
        if (defaultFront) {
            iv.setImageResource(defaultRes);
        }
        ConsultImageUtil.downLoad(url, new IImageDown() {
            @Override
            public void onDownload(String u, final Bitmap img) {
                // The download callback may arrive on another thread, and views may only be
                // changed on the main thread, hence the post.
                sMain.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a row asked for url A and was then reused for url B; when A
                        // arrives, sRequests holds B, so A is dropped.
                        if (!url.equals(sRequests.get(iv))) {
                            return;
                        }
                        if (img != null) {
                            iv.setImageBitmap(img);
                        } else {
                            // A null bitmap, meaning a failed download for the current request,
                            // falls back to the default image.
                            iv.setImageResource(defaultRes);
                        }
                    }
                });
            }
        });
    }
}
