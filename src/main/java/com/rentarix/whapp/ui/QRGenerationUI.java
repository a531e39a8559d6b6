/*
 * Shows a QR code for the ConsultInfo passed in the TAGINTENT extra, with the person's name and
 * head image beside it. The head photo is downloaded first. For ordinary users the QR encodes the
 * user id directly. For doctors, GetWeiXinCode fetches a URL from the file server and encodes that
 * in the background. mHandler closes the progress dialog on message 0 and reports failure and
 * closes the screen on message 1. onDestroy nulls mHandler, so a task that finishes after the
 * screen is gone changes nothing.
 */
package com.rentarix.whapp.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.pluge.callback.IImageDown;
import com.rentarix.whapp.util.ConsultImageUtil;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.QRCodeUtil;
import com.rentarix.whapp.util.ToastUtil;
import com.rentarix.whapp.view.CustomProgressDialog;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class QRGenerationUI extends Activity {

	public static final String TAGINTENT = "mConsultData";
	private ImageView qrcode_center, qrcode_head;
	private TextView qrcode_name2;
	private Bitmap headBitmap, mBitmap;
	private String mPhoto;
	private CustomProgressDialog mProgressDislog;
	private ConsultInfo mConsultInfo;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 关闭进度框
				mProgressDislog.dismiss();
				break;
			case 1:// 图片生成失败
				ToastUtil.showMessage("二维码图片生成失败");
				finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_show);
		if (getIntent() != null) {
			mConsultInfo = (ConsultInfo) getIntent().getSerializableExtra(
					TAGINTENT);
		}
		// The dialog is shown before the null check so that both branches can dismiss it. For
		// doctors, message 0 from GetWeiXinCode dismisses it.
		mProgressDislog = CustomProgressDialog.createDialog(this, true);
		mProgressDislog.show();
		if (mConsultInfo != null) {
			mPhoto = mConsultInfo.getPhoto();
			qrcode_name2 = (TextView) findViewById(R.id.qrcode_name2);
			qrcode_center = (ImageView) findViewById(R.id.qrcode_center);
			qrcode_head = (ImageView) findViewById(R.id.qrcode_head);
			qrcode_name2.setVisibility(View.VISIBLE);
			qrcode_name2.setText(mConsultInfo.getName());
			qrcode_head.setImageResource(R.drawable.patient_man);
			// 加载头像并生成二维码
			ConsultImageUtil.downLoad(mPhoto, new IImageDown() {

				@Override
				public void onDownload(String url, final Bitmap img) {
					headBitmap = img;
					// This path builds the QR inside the download callback and then posts the
					// dialog dismissal and the image updates to the UI thread.
					if (!mConsultInfo.isDoctor()) {// 普通用户
						QRCodeUtil qrCodeUtil = new QRCodeUtil();
						mBitmap = qrCodeUtil.getQrcode(
								mConsultInfo.getUserId(), headBitmap, true);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mProgressDislog.dismiss();
								// A failed download falls back to a drawable; the QR was still
								// built with the null headBitmap.
								if (img == null) {
									qrcode_head
											.setImageResource(R.drawable.consult_masses);
								} else {
									qrcode_head.setImageBitmap(img);
								}
								qrcode_center.setImageBitmap(mBitmap);
							}
						});
					} else {// 医生用户
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (img == null) {
									qrcode_head
											.setImageResource(R.drawable.consult_doctor);
								} else {
									qrcode_head.setImageBitmap(img);
								}
								// Started from the UI thread, where AsyncTask.execute is run here.
								new GetWeiXinCode().execute();
							}
						});
					}
				}
			});
		} else {
			mProgressDislog.dismiss();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler = null;
	}

	class GetWeiXinCode extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			// Doctors without a downloaded photo get the default doctor drawable embedded in the
			// QR.
			if (headBitmap == null) {
				headBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.consult_doctor);
			}
			QRCodeUtil qrCodeUtil = new QRCodeUtil();
			try {
				DefaultHttpClient httpsClient = new DefaultHttpClient();
				// GET to the file server's qrcode path with the user id appended. The JSON reply's
				// "url" field is what gets encoded.
				HttpGet httpget = new HttpGet(Global.getFileServer()
						+ "icallserver/message/icall/qrcode/"
						+ mConsultInfo.getUserId());
				httpget.setHeader("Accept", "application/json");
				httpget.setHeader("Content-Type",
						"application/json;charset=utf-8");
				HttpResponse response = httpsClient.execute(httpget);
				response.getStatusLine().getStatusCode();
				HttpEntity entity = response.getEntity();
				String tmp = EntityUtils.toString(entity);
				JSONObject jsonObject = new JSONObject(tmp);
				if (jsonObject != null && mHandler != null) {
					String result = jsonObject.optString("url");
					if (!TextUtils.isEmpty(result)) {
						return qrCodeUtil.getQrcode(result, headBitmap, true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached when the handler is gone, "url" is empty, or any exception is caught.
			// onPostExecute then sends message 1.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (mHandler != null) {
				// Dismisses the dialog in every case; a null bitmap also triggers message 1, which
				// shows the failure toast and closes the screen.
				mHandler.sendEmptyMessage(0);
				if (result != null) {
					qrcode_center.setImageBitmap(result);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}
		}

	}

}
