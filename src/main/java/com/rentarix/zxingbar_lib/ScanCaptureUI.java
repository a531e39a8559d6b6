/*
 * Opens the back camera once the preview surface exists and tries to decode a QR code from every
 * preview frame with one reused MultiFormatReader. The first frame that decodes closes the camera
 * and finishes the screen with RESULT_OK and the text in extra "result"; frames without a code are
 * dropped quietly. The camera is held from surfaceCreated until surfaceDestroyed or a successful
 * decode, and closeCamera may be called more than once. The my-code button hands the current user
 * to GoToActivityUtil.generationQrCode.
 */
package com.rentarix.zxingbar_lib;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.personal_ui_util.GoToActivityUtil;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码: 相机预览帧逐帧识别, 识别到即以 RESULT_OK 返回, extra "result" 为二维码文本.
 * extra "hideMycode" 为true时不显示"我的二维码"入口.
 */
public class ScanCaptureUI extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Non-null only while the camera is open; onPreviewFrame checks it to drop frames that arrive
	 * after closing.
	 */
	private Camera mCamera;
	/**
	 * Read once when the camera opens; every frame's bytes are read with these dimensions.
	 */
	private Camera.Size mPreviewSize;
	private final MultiFormatReader mReader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_capture);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limiting the formats to QR codes keeps MultiFormatReader from trying every other barcode
		// reader on each frame.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		// Hints are set once here, which is why onPreviewFrame can use decodeWithState instead of
		// decode, which would reset them.
		mReader.setHints(hints);

		findViewById(R.id.scan_ui_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View mycode = findViewById(R.id.scan_ui_mycode);
		mycode.setVisibility(getIntent().getBooleanExtra("hideMycode", false) ? View.GONE : View.VISIBLE);
		mycode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoToActivityUtil.generationQrCode(ScanCaptureUI.this, Global.consultUserInfo());
			}
		});
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			mPreviewSize = mCamera.getParameters().getPreviewSize();
			// Rotates only the on-screen preview for portrait; frames given to onPreviewFrame keep
			// the sensor's orientation.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			// A plain preview callback delivers every frame to onPreviewFrame on the looper of the
			// thread that opened the camera, here the main thread.
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Closing first releases a camera that opened but failed in a later step, so it is not
			// left held.
			closeCamera();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releases the camera whenever the surface goes away, such as when the screen is left.
		closeCamera();
	}

	/**
	 * 一帧NV21预览: 取亮度平面识别, 这一帧没有二维码则等下一帧
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mCamera == null) {
			return;
		}
		// NV21 begins with a width-by-height luminance plane, so reading the first width*height
		// bytes, uncropped and unmirrored, gives the grey image to decode.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewSize.width,
				mPreviewSize.height, 0, 0, mPreviewSize.width, mPreviewSize.height, false);
		try {
			Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			// Closing before finish stops more frames from reaching this method once a result is
			// set.
			closeCamera();
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			finish();
		} catch (ReaderException e) {
			// 本帧未识别
		} finally {
			// reset clears the reader's per-decode state after every frame, found or not.
			mReader.reset();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
