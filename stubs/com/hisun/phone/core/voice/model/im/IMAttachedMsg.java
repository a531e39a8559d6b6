// Stand-in for the cloud-communication SDK's file message (outside SDK); the file is fetched with
// Device.downloadAttached.
package com.hisun.phone.core.voice.model.im;

public class IMAttachedMsg extends InstanceMsg {
	private final String fileUrl;
	private String ext;
	private final long fileSize;

	public IMAttachedMsg(String msgId, String dateCreated, String receiver, String sender, String fileUrl,
			String ext, long fileSize) {
		this.msgId = msgId;
		this.dateCreated = dateCreated;
		this.receiver = receiver;
		this.sender = sender;
		this.fileUrl = fileUrl;
		this.ext = ext;
		this.fileSize = fileSize;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public long getFileSize() {
		return fileSize;
	}

	/** Files are stored whole at the relay. */
	public boolean isChunked() {
		return false;
	}
}
