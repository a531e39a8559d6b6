/*
 * Builds QR code bitmaps and sorts scanned QR text into patient or doctor codes. getQrcode encodes
 * text with ZXing into a fixed 480-pixel square and paints each module black or white into an ARGB
 * bitmap. It may then draw a logo over the centre, and the high error correction level is what
 * lets the covered centre still decode. handler takes the raw text a scanner produced and reports
 * through one OnBusinessQRResult callback. The two methods share no state, so one instance can
 * serve both.
 */
package com.rentarix.whapp.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码: 生成(中间可放头像), 扫描结果分为患者码和医生码.
 * <p>
 * 患者码内容为用户ID; 医生码为文件服务器给出的网址, 其参数 voip 为医生的voip账号.
 */
public class QRCodeUtil {
	/** 生成图片的边长(像素) */
	private static final int SIZE = 480;
	/** 医生码网址中voip账号的参数名 */
	public static final String PARAM_VOIP = "voip";

	/**
	 * 扫描结果的业务分类回调
	 */
	public interface OnBusinessQRResult {
		void onPatientQRResult(String userId);

		void onDoctorQRResult(String voip);

		void onFailed(String qrCodeRet);
	}

	/**
	 * 生成二维码图片, 失败返回null
	 *
	 * @param logo     放在中间的图, 可为null
	 * @param withLogo 是否画中间的图
	 */
	public Bitmap getQrcode(String content, Bitmap logo, boolean withLogo) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// 最高纠错等级, 中间被头像遮住仍可识别
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// A one-module quiet zone: ZXing still scales the code to fill SIZE, so the margin
			// counts modules, not pixels.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					// BitMatrix.get takes column first, so the row-major index is y * SIZE + x.
					pixels[y * SIZE + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bmp = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
			bmp.setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
			if (withLogo && logo != null) {
				// 头像占边长的1/5
				int l = SIZE / 5;
				// Centres the logo square: with SIZE 480, l is 96 and s is 192, so the logo fills
				// 192 to 288 on both axes, and the null source rect scales the whole logo into it.
				int s = (SIZE - l) / 2;
				new Canvas(bmp).drawBitmap(logo, null, new Rect(s, s, s + l, s + l), null);
			}
			return bmp;
		} catch (Exception e) {
			e.printStackTrace();
			// Encode failures, such as ZXing rejecting empty content, end here as a null bitmap.
			return null;
		}
	}

	/**
	 * 分类扫描结果: 网址取其voip参数为医生码, 其他非空文本为患者的用户ID
	 */
	public void handler(OnBusinessQRResult callback, String qrcode) {
		// The trimmed check also rejects text made only of whitespace, not just null or empty
		// text.
		if (TextUtils.isEmpty(qrcode) || TextUtils.isEmpty(qrcode.trim())) {
			callback.onFailed("二维码数据解析失败");
			return;
		}
		qrcode = qrcode.trim();
		if (qrcode.startsWith("http://") || qrcode.startsWith("https://")) {
			String voip = Uri.parse(qrcode).getQueryParameter(PARAM_VOIP);
			if (TextUtils.isEmpty(voip)) {
				// A URL without a non-empty voip parameter counts as a foreign code and is never
				// taken as a patient id.
				callback.onFailed("不是本院的二维码");
			} else {
				callback.onDoctorQRResult(voip);
			}
		} else {
			callback.onPatientQRResult(qrcode);
		}
	}
}
