/*
 * Sends one file as the raw body of a POST, with the other fields carried in the query string of
 * params.url. exe first builds the URL, then streams the file with a fixed length, then reads the
 * answer body and hands it to the listener together with whether the status was 200. Progress goes
 * to transferred after each buffer, and a failure at any step arrives as onRespone(false, message,
 * exception).
 */
package com.rentarix.whapp.util.file_transfered;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 上传附件：参数放在 URL 查询串里，文件内容作请求体 POST；报告百分比进度与服务器回应。
 */
public class UploadGet extends AbstractTransfered {
	private ParamsUpload params;

	public UploadGet(ParamsUpload params) {
		this.params = params;
	}

	@Override
	public void exe(ProgressListener listener) {
		HttpURLConnection conn = null;
		try {
			StringBuilder url = new StringBuilder(params.url);
			// isDoctor is always the first field, so every later field can join with '&'; a URL
			// that already has a query gets '&' instead of a second '?'.
			url.append(params.url.contains("?") ? "&" : "?").append("isDoctor=").append(params.isDoctor);
			append(url, "documentId", params.documentId);
			append(url, "sickPhone", params.sickPhone);
			append(url, "doctorPhone", params.doctorPhone);
			// Only the file's name is sent, not its path.
			append(url, "fileName", params.file.getName());
			conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			long total = params.file.length();
			// Fixed-length mode streams the body with the file size as Content-Length instead of
			// buffering it all in memory.
			conn.setFixedLengthStreamingMode(total);
			OutputStream out = conn.getOutputStream();
			InputStream in = new FileInputStream(params.file);
			byte[] buf = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				// Percent of bytes written, e.g. 8,192 of 16,384 gives 50.
				listener.transferred(total > 0 ? done * 100 / total : 100);
			}
			in.close();
			out.close();
			int code = conn.getResponseCode();
			// Non-200 answers are read from the error stream, which may be null, and the body then
			// becomes an empty string.
			InputStream resp = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
			String body = resp == null ? "" : new String(resp.readAllBytes(), "UTF-8");
			listener.onRespone(code == HttpURLConnection.HTTP_OK, body, null);
		} catch (Exception e) {
			listener.onRespone(false, e.getMessage(), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void append(StringBuilder url, String key, String value) throws Exception {
		// Null values leave their field out of the query; values are form-encoded in UTF-8, so a
		// space becomes '+'.
		if (value != null) {
			url.append("&").append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
		}
	}
}
