/*
 * Static helpers over image files: read EXIF rotation and bounds, write a downscaled or rotated
 * copy through a shared save step, and mask a bitmap to rounded corners. The thumbnail path first
 * reads bounds only, then decodes at a power-of-two sample size, then scales exactly.
 */
package com.rentarix.whapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片文件的读取、缩略、旋转与圆角
 */
public class BitmapUtil {

	/**
	 * 图片EXIF中的旋转角度, 读不到为0
	 */
	public static int getBitmapDegrees(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three rotation orientations map to degrees; normal, flipped and unknown
			// values fall through to 0.
			switch (o) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 只读尺寸(outWidth, outHeight)
	 */
	public static BitmapFactory.Options getBitmapOptions(String path) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		// With inJustDecodeBounds set no pixels are decoded; an unreadable file leaves outWidth
		// and outHeight at zero or below, which createThumbnailFromOrig checks.
		BitmapFactory.decodeFile(path, op);
		return op;
	}

	/**
	 * 按比例缩小到 width x height 以内(不放大), 压缩保存为 dir/name
	 */
	public static boolean createThumbnailFromOrig(String path, int width, int height, Bitmap.CompressFormat format,
			int quality, String dir, String name) {
		BitmapFactory.Options op = getBitmapOptions(path);
		if (op.outWidth <= 0 || op.outHeight <= 0) {
			return false;
		}
		op.inJustDecodeBounds = false;
		op.inSampleSize = 1;
		// Doubles the sample size while the halved image still covers both targets: 4000x3000 for
		// 400x300 stops at 8, decoding about 500x375.
		while (op.outWidth / (op.inSampleSize * 2) >= width && op.outHeight / (op.inSampleSize * 2) >= height) {
			op.inSampleSize *= 2;
		}
		Bitmap src = BitmapFactory.decodeFile(path, op);
		if (src == null) {
			return false;
		}
		// Scale is capped at 1 so small images are never enlarged; 500x375 into 400x300 gives 0.8
		// and 400x300, and each side is at least 1.
		float scale = Math.min(1f, Math.min((float) width / src.getWidth(), (float) height / src.getHeight()));
		Bitmap dst = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
				Math.max(1, Math.round(src.getHeight() * scale)), true);
		return save(dst, format, quality, dir, name);
	}

	/**
	 * 旋转 degree 度后保存为 dir/name (可覆盖原文件)
	 */
	public static boolean rotateCreateBitmap(String path, int degree, Bitmap.CompressFormat format, String dir, String name) {
		Bitmap src = BitmapFactory.decodeFile(path);
		if (src == null) {
			return false;
		}
		Matrix m = new Matrix();
		m.postRotate(degree);
		// The rotated bitmap's size comes from the matrix, so 90 or 270 degrees swap width and
		// height.
		Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
		return save(dst, format, 100, dir, name);
	}

	/**
	 * 圆角图片
	 *
	 * @param radius 圆角半径(像素)
	 */
	public static Bitmap processBitmap(Bitmap bitmap, int radius) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// The rounded rectangle is drawn first; SRC_IN then keeps bitmap pixels only where it is
		// opaque, leaving the corners transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}

	private static boolean save(Bitmap bmp, Bitmap.CompressFormat format, int quality, String dir, String name) {
		FileOutputStream out = null;
		try {
			// Creates missing directories; FileOutputStream replaces any existing file of that
			// name.
			new File(dir).mkdirs();
			out = new FileOutputStream(new File(dir, name));
			return bmp.compress(format, quality, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
