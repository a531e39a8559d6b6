// Stand-in for the cloud-communication SDK's instant-message listener (outside SDK).
package com.hisun.phone.core.voice.listener;

import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.im.InstanceMsg;

public interface OnIMListener {
	void onReceiveInstanceMessage(InstanceMsg msg);

	void onSendInstanceMessage(CloopenReason reason, InstanceMsg data);

	void onDownloadAttached(CloopenReason reason, String fileName);

	void onConfirmIntanceMessage(CloopenReason reason);

	void onRecordingAmplitude(double amplitude);

	void onRecordingTimeOut(long mills);

	void onFinishedPlaying();
}
