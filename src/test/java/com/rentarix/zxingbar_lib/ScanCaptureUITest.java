/*
 * Robolectric test that drives ScanCaptureUI through the shadow camera. It starts the activity and
 * fires the surface callbacks by hand. It then feeds one blank preview frame and one frame
 * carrying a QR code, and expects the activity to finish with the decoded text as its result.
 * frame() builds that image from ZXing's QRCodeWriter matrix.
 */
package com.rentarix.zxingbar_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanCaptureUITest {

	/** NV21 frame: white luminance with the QR code's modules black */
	private static byte[] frame(int w, int h, String text) throws Exception {
		// NV21 holds w*h luminance bytes followed by w*h/2 chroma bytes. For 640x480 that is
		// 307200 + 153600 = 460800 bytes.
		byte[] f = new byte[w * h * 3 / 2];
		// 128 is the neutral chroma value, so the image has no colour. The next fill then makes
		// every luminance byte 255, which is white.
		Arrays.fill(f, (byte) 128);
		Arrays.fill(f, 0, w * h, (byte) 255);
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				if (m.get(x, y)) {
					// The offsets centre the 300-pixel code in a 640x480 frame: (640 - 300) / 2 =
					// 170 across and (480 - 300) / 2 = 90 down. A smaller frame would put the code
					// out of place or out of bounds.
					f[(y + 90) * w + x + 170] = 0;
				}
			}
		}
		return f;
	}

	@Test
	public void cameraFrameWithCodeReturnsResult() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ScanCaptureUI.class).putExtra("hideMycode", true);
		ScanCaptureUI a = Robolectric.buildActivity(ScanCaptureUI.class, i).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.scan_ui_mycode).getVisibility());

		SurfaceView sv = (SurfaceView) a.findViewById(R.id.preview_view);
		// Robolectric's fake holder creates no surface on its own, so the test calls each
		// registered surfaceCreated itself. The preview assertion below depends on this.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(sv).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		// The field is read by name through reflection, so renaming mCamera in ScanCaptureUI
		// breaks this test at run time, not at compile time.
		Camera camera = ReflectionHelpers.getField(a, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());

		// a frame without a code keeps scanning
		byte[] blank = new byte[640 * 480 * 3 / 2];
		// The all-zero buffer is an entirely black frame with no code in it. The assertion that
		// follows relies on the frame being handled within this call, without idling the looper.
		shadowOf(camera).invokePreviewCallback(blank);
		assertFalse(a.isFinishing());

		shadowOf(camera).invokePreviewCallback(frame(640, 480, "http://localhost/qr?voip=8001"));
		assertTrue(a.isFinishing());
		// Reading a code must also release the camera, not just stop the scan.
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The result must be exactly the text that frame() encoded above.
		assertEquals("http://localhost/qr?voip=8001", shadowOf(a).getResultIntent().getStringExtra("result"));
	}
}
