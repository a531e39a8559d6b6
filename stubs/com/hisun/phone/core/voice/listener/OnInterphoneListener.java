// Stand-in for the cloud-communication SDK's interphone listener (outside SDK); interphone is a
// device and never happens here, so nothing calls these.
package com.hisun.phone.core.voice.listener;

import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.interphone.InterphoneMember;
import com.hisun.phone.core.voice.model.interphone.InterphoneMsg;

import java.util.List;

public interface OnInterphoneListener {
	void onControlMicState(CloopenReason reason, String speaker);

	void onInterphoneMembers(CloopenReason reason, List<InterphoneMember> member);

	void onInterphoneState(CloopenReason reason, String confNo);

	void onReceiveInterphoneMsg(InterphoneMsg body);

	void onReleaseMicState(CloopenReason reason);
}
