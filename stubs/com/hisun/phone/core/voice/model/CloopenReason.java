// Stand-in for the cloud-communication SDK's result of a request (outside SDK): code 0 is success.
package com.hisun.phone.core.voice.model;

public class CloopenReason {
	private final int reasonCode;

	public CloopenReason(int reasonCode) {
		this.reasonCode = reasonCode;
	}

	public int getReasonCode() {
		return reasonCode;
	}

	public boolean isError() {
		return reasonCode != 0;
	}
}
