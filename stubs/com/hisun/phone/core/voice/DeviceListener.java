// Stand-in for the cloud-communication SDK's connection listener (outside SDK).
package com.hisun.phone.core.voice;

public interface DeviceListener {

	enum Reason {
		/** The same account logged in on another device. */
		KICKEDOFF("帐号已在其他设备登录"),
		/** The server did not answer. */
		NOTRESPONSE("服务器无响应");

		private final String value;

		Reason(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	enum CCPEvents {
		SYSCallComing
	}

	void onConnected();

	void onDisconnect(Reason reason);

	void onReceiveEvents(CCPEvents events);

	void onFirewallPolicyEnabled();
}
