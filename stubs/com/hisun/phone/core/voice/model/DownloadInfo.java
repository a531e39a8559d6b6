// Stand-in for the cloud-communication SDK's attachment download request (outside SDK).
package com.hisun.phone.core.voice.model;

public class DownloadInfo {
	private final String url;
	private final String savePath;

	public DownloadInfo(String url, String savePath, boolean chunked) {
		this.url = url;
		this.savePath = savePath;
	}

	public String getUrl() {
		return url;
	}

	public String getSavePath() {
		return savePath;
	}
}
