/*
 * Helpers for loading a drawable with usable bounds and for rendering any drawable into a bitmap.
 */
package com.rentarix.whapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawable 工具
 */
public class ImageUtil {

	/**
	 * 取资源图, 边界设为原始大小(供 setCompoundDrawables 使用)
	 */
	public static Drawable getDrawables(Context context, int resId) {
		Drawable d = context.getResources().getDrawable(resId);
		// A compound drawable without bounds is drawn at zero size, so the bounds are set to its
		// intrinsic size.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}

	/**
	 * Drawable 转 Bitmap; 无固有大小时按当前边界绘制
	 */
	public static Bitmap drawable2Bitmap(Drawable d) {
		if (d instanceof BitmapDrawable) {
			// A BitmapDrawable's own bitmap is returned without drawing.
			return ((BitmapDrawable) d).getBitmap();
		}
		// Drawables without intrinsic size, such as plain colors, use their current bounds, with
		// at least 1 pixel so createBitmap does not fail.
		int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : Math.max(1, d.getBounds().width());
		int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : Math.max(1, d.getBounds().height());
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Rect old = d.copyBounds();
		// Bounds change only for drawing and are restored afterwards, so the caller's layout is
		// unaffected.
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		d.setBounds(old);
		return bmp;
	}
}
