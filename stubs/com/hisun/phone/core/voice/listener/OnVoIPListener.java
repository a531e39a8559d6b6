// Stand-in for the cloud-communication SDK's call listener (outside SDK); calls are a device and
// never happen here, so nothing calls these.
package com.hisun.phone.core.voice.listener;

import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.DeviceListener.Reason;

public interface OnVoIPListener {
	void onCallAlerting(String callid);

	void onCallAnswered(String callid);

	void onCallProceeding(String callid);

	void onCallPaused(String callid);

	void onCallPausedByRemote(String callid);

	void onCallReleased(String callid);

	void onCallTransfered(String callid, String destionation);

	void onMakeCallFailed(String callid, Reason reason);

	void onCallback(int reason, String src, String dest);

	void onCallMediaUpdateRequest(String callid, int reason);

	void onCallMediaUpdateResponse(String callid, int reason);

	void onCallVideoRatioChanged(String callid, String resolution);

	void onCallVideoRatioChanged(String callid, int width, int height);

	void onCallMediaInitFailed(String callid, int reason);

	void onCallMediaInitFailed(String callid, Device.CallType callType);

	void onTransferStateSucceed(String callid, boolean result);

	void onSwitchCallMediaTypeRequest(String callid, Device.CallType callType);

	void onSwitchCallMediaTypeResponse(String callid, Device.CallType callType);

	void onDtmfReceived(String callid, char dtmf);
}
