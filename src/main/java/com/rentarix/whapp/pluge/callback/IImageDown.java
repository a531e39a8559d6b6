/*
 * Receives a downloaded Bitmap together with the url it was fetched from.
 */
package com.rentarix.whapp.pluge.callback;

import android.graphics.Bitmap;

/**
 * 图片下载完成回调
 */
public interface IImageDown {

	void onDownload(String url, Bitmap img);
}
