package com.melvitix.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadUtil {
	
	
	private ProgressDialog progressDialog;
	private String mSavePath;
	private static final String download_url="https://www.paybank.example/portal/zh_CN/mobilepay.apk";
	private String appname="MobilePay.apk";
	private boolean isFinish = false;
	private Context mContext;

	public DownloadUtil(Context pcontext) {
		mContext = pcontext;
	}

	public void downloadApk() {
		if(mContext instanceof Activity){
			progressDialog=new ProgressDialog(mContext);
			progressDialog.setMessage("正在下载，请稍后...");
			progressDialog.show();
			progressDialog.setCanceledOnTouchOutside(false);
		}
		
		// 检查SD卡是否存在
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String sdpath = Environment.getExternalStorageDirectory() + "/";
			mSavePath = sdpath + "download";
		}else{
			mSavePath = mContext.getFilesDir().getPath()+mContext.getPackageName();
		}
		
		new downloadApkThread().start();
		
	}

	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				URL url = new URL(download_url);
				// 创建连接
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// 创建输入流
				InputStream is = conn.getInputStream();
				
				File file = new File(mSavePath);
				// 判断文件目录是否存在
				if (!file.exists()) {
					file.mkdir();
				}
				File apkFile = new File(mSavePath, appname);
				FileOutputStream fos = new FileOutputStream(apkFile);
						
				byte[] buf = new byte[1024];
				while (true) {

					int numread = is.read(buf);
					// 特长度大于0,写入文件
					if (numread > 0 ) {
						fos.write(buf, 0, numread);
					} else {
						// 下载完成
						isFinish = true;
						down_handler.sendEmptyMessage(0);
						break;
					}
					if (isFinish) {
						break;
					}

				}
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				down_handler.sendEmptyMessage(1);
			} catch (IOException e) {
				e.printStackTrace();
				down_handler.sendEmptyMessage(1);
			}
		}
	}

	
	private Handler down_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				installApk();
			} else {
				Toast.makeText(mContext, "下载失败，请重试", Toast.LENGTH_LONG).show();
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	};
	
	
	private void installApk() {
		File apkfile = new File(mSavePath, appname);
		if (apkfile.exists()) {
			
			String cmd= "chmod 644 "+ apkfile.toString();
			try{ 
			  Runtime.getRuntime().exec(cmd); 
			} catch (Exception e) { 
			    e.printStackTrace(); 
			} 
			
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// 7.0 起不能把 file:// 交给安装器，改用 FileProvider 的 content:// 地址
			i.setDataAndType(Build.VERSION.SDK_INT >= 24
					? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkfile)
					: Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive"); 
			mContext.startActivity(i);
		}
	}


}
