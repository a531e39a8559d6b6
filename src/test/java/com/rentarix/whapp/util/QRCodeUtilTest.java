/*
 * Checks QR codes by decoding them back with ZXing. QRGenerationUI must show the user id as a
 * code, and QRCodeUtil.getQrcode must stay readable with a logo. QRCodeUtil.handler must sort
 * scanned text into doctor, patient or failure callbacks.
 */
package com.rentarix.whapp.util;

import static com.rentarix.whapp.JobTests.idleUntil;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.ui.QRGenerationUI;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeUtilTest {

	/**
	 * Copies the ARGB pixels into a luminance source, binarizes them and decodes. ZXing throws if
	 * no code is found, which fails the test.
	 */
	private static String decode(Bitmap bmp) throws Exception {
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] px = new int[w * h];
		bmp.getPixels(px, 0, w, 0, 0, w, h);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))))
				.getText();
	}

	/** J11: my QR code screen shows the user id as a QR code */
	@Test
	public void myQrCodeScreenEncodesUserId() throws Exception {
		ConsultInfo me = new ConsultInfo();
		me.setUserId("u10086");
		me.setName("张三");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QRGenerationUI.class)
				.putExtra(QRGenerationUI.TAGINTENT, me);
		QRGenerationUI a = Robolectric.buildActivity(QRGenerationUI.class, i).setup().get();
		ImageView center = (ImageView) a.findViewById(R.id.qrcode_center);
		// The code image is set asynchronously, so the test waits for a drawable.
		idleUntil(() -> center.getDrawable() != null);
		// Only the user id is encoded; the name is left out.
		assertEquals("u10086", decode(((BitmapDrawable) center.getDrawable()).getBitmap()));
	}

	@Test
	public void logoInTheCentreStillDecodes() throws Exception {
		// The code must still decode with a solid 200 by 200 logo passed in.
		Bitmap logo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		logo.eraseColor(0xff3366cc);
		assertEquals("http://localhost/q?voip=8001", decode(new QRCodeUtil().getQrcode("http://localhost/q?voip=8001", logo, true)));
	}

	@Test
	public void scannedTextIsSortedIntoPatientDoctorOrFailure() {
		final List<String> got = new ArrayList<String>();
		QRCodeUtil.OnBusinessQRResult cb = new QRCodeUtil.OnBusinessQRResult() {
			public void onPatientQRResult(String userId) {
				got.add("patient:" + userId);
			}

			public void onDoctorQRResult(String voip) {
				got.add("doctor:" + voip);
			}

			public void onFailed(String qrCodeRet) {
				got.add("failed");
			}
		};
		QRCodeUtil q = new QRCodeUtil();
		// A URL with a voip parameter goes to the doctor callback with its value. Any other URL
		// fails.
		q.handler(cb, "http://localhost:8089/icallserver/qr?voip=8001");
		q.handler(cb, "https://other.example/page");
		// Bare text is trimmed and taken as a patient id. Empty text fails.
		q.handler(cb, " u10086 ");
		q.handler(cb, "");
		// The list is read right after the calls, so the callbacks must run synchronously and in
		// call order.
		assertEquals("[doctor:8001, failed, patient:u10086, failed]", got.toString());
	}
}
