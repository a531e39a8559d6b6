/*
 * Loads a bitmap either directly or from a content Uri at reduced size, uploads it as a JPEG
 * avatar, and fetches images by url through a memory cache, a file cache and then the network.
 * Upload and download both run on ThreadPoolManager's pool and report through callbacks on that
 * worker thread. The file server base comes from SCConfig with Global as fallback, and read drains
 * and closes any response stream it is given.
 */
package com.rentarix.whapp.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.rentarix.whapp.cache.CacheFactory;
import com.rentarix.whapp.cache.IFileCache;
import com.rentarix.whapp.cache.MemoryCache;
import com.rentarix.whapp.pluge.callback.IImageDown;
import com.rentarix.whapp.pluge.parser.thread.ThreadPoolManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 头像图片: 上传到文件服务器, 按url下载(经磁盘和内存缓存)
 */
public class ConsultImageUtil {
	/** 头像上传地址, 接在文件服务器地址后; 参数 userId, imgId; 回复 {"fileUrl": 头像地址} */
	public static final String URI_UPLOAD_HEAD = "icallserver/app/file/uploadHead";
	/** 选图时的最长边 */
	private static final int MAX_SIDE = 640;

	/**
	 * Set once by a constructor; uploadHeadPhoto later compresses it on a worker thread.
	 */
	private Bitmap mBitmap;

	/**
	 * 上传结果回调, 在后台线程调用
	 */
	public interface SubmitImgable {
		void onSuccess(String imgId, String fileUrl);

		void onFail(String reson, String imgId);
	}

	public ConsultImageUtil(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	/**
	 * 从相册图片读取, 缩小到最长边不超过 MAX_SIDE 的2倍以内
	 */
	public ConsultImageUtil(Uri uri, ContentResolver cr) throws Exception {
		BitmapFactory.Options op = new BitmapFactory.Options();
		// This first pass decodes only the image size into outWidth and outHeight without
		// allocating pixels, which is why the stream has to be reopened for the real decode.
		op.inJustDecodeBounds = true;
		InputStream in = cr.openInputStream(uri);
		BitmapFactory.decodeStream(in, null, op);
		in.close();
		op.inSampleSize = 1;
		// The sample size doubles until the longest side divided by it is at most 1280; e.g.
		// 3000x2000 goes through 1, 2 and 4 and decodes to about 750x500.
		while (Math.max(op.outWidth, op.outHeight) / op.inSampleSize > MAX_SIDE * 2) {
			op.inSampleSize *= 2;
		}
		op.inJustDecodeBounds = false;
		in = cr.openInputStream(uri);
		mBitmap = BitmapFactory.decodeStream(in, null, op);
		in.close();
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * 以JPEG上传为当前用户的头像
	 */
	public void uploadHeadPhoto(final SubmitImgable callback) {
		// The id is taken before the task is queued and passed to every callback, so the caller
		// can match each result to its request.
		final String imgId = String.valueOf(System.currentTimeMillis());
		ThreadPoolManager.getInstance().exeRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
					String url = getFileServer() + URI_UPLOAD_HEAD + "?userId="
							+ URLEncoder.encode(Global.consultUserInfo().getUserId(), "UTF-8") + "&imgId=" + imgId;
					HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					con.setDoOutput(true);
					con.setRequestMethod("POST");
					con.setRequestProperty("Content-Type", "image/jpeg");
					OutputStream out = con.getOutputStream();
					out.write(bos.toByteArray());
					out.close();
					// Any status other than 200 is reported as "HTTP " plus the code, and the body
					// is not read.
					if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
						callback.onFail("HTTP " + con.getResponseCode(), imgId);
						return;
					}
					String fileUrl = SCParser.getFileUrl("fileUrl", new String(read(con.getInputStream()), "UTF-8"));
					if (TextUtils.isEmpty(fileUrl)) {
						callback.onFail("no fileUrl", imgId);
					} else {
						callback.onSuccess(imgId, fileUrl);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// String.valueOf keeps a null exception message from reaching the callback as
					// null; it arrives as the text "null".
					callback.onFail(String.valueOf(e.getMessage()), imgId);
				}
			}
		});
	}

	/**
	 * 后台取图: 内存缓存, 头像磁盘缓存, 否则下载后存入两级缓存. 失败或url为空时img为null
	 */
	public static void downLoad(final String url, final IImageDown callback) {
		ThreadPoolManager.getInstance().exeRunnable(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = null;
				if (!TextUtils.isEmpty(url)) {
					bmp = MemoryCache.getInstance().get(url);
					IFileCache ic = CacheFactory.getICache(url, 2);
					try {
						// The file cache is consulted only after a memory miss, and the network
						// download runs only if both missed or the cached file failed to decode.
						if (bmp == null && ic.isExists()) {
							bmp = BitmapFactory.decodeFile(ic.getFilePath());
						}
						if (bmp == null) {
							HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
							byte[] data = read(con.getInputStream());
							bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
							if (bmp != null) {
								// Only network results are written to the file cache; the memory
								// cache below receives every non-null bitmap, memory hits
								// included.
								ic.put(bmp);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (bmp != null) {
						MemoryCache.getInstance().put(url, bmp);
					}
				}
				// The callback is always invoked, with a null bitmap for an empty url or any
				// failure.
				callback.onDownload(url, bmp);
			}
		});
	}

	/**
	 * 文件服务器地址: 设置(SCConfig)中有则用之, 否则用默认地址
	 */
	private static String getFileServer() {
		String server = SCConfig.getString(SCConfig.KEY_FILE_ADDRESS);
		return TextUtils.isEmpty(server) ? Global.getFileServer() : server;
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		// The stream is closed here, so callers must not use it afterwards.
		in.close();
		return bos.toByteArray();
	}
}
