/*
 * Downloads one URL with a plain HttpURLConnection and streams the body into a file, reporting
 * progress and a final result to the ProgressListener. The target is filePath when given,
 * otherwise dirPath joined with the text after the URL's last slash. Every path ends in an
 * onRespone call: success carries the absolute file path, a non-200 status carries the code as
 * text, and an exception carries its message.
 */
package com.rentarix.whapp.util.file_transfered;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以 GET 下载一个文件：写到 filePath，或写到 dirPath 下以 URL 末段为名；报告百分比进度。
 */
public class Download extends AbstractTransfered {
	private String url;
	private String dirPath;
	private String filePath;

	public Download(String url, String dirPath, String filePath) {
		this.url = url;
		this.dirPath = dirPath;
		this.filePath = filePath;
	}

	@Override
	public void exe(ProgressListener listener) {
		HttpURLConnection conn = null;
		try {
			File file = filePath != null ? new File(filePath)
					: new File(dirPath, url.substring(url.lastIndexOf('/') + 1));
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				listener.onRespone(false, String.valueOf(conn.getResponseCode()), null);
				return;
			}
			// getContentLength is -1 when the server sends no length; progress is then never
			// reported, only the final result.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				if (total > 0) {
					// Percent computed in long: 4,096 of 8,192 bytes gives 50.
					listener.transferred(done * 100 / total);
				}
			}
			out.close();
			in.close();
			listener.onRespone(true, file.getAbsolutePath(), null);
		} catch (Exception e) {
			listener.onRespone(false, e.getMessage(), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
