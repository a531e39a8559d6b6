// Stand-in for the cloud-communication SDK's interphone invitation (outside SDK); interphone is a device.
package com.hisun.phone.core.voice.model.interphone;

public class InterphoneInviteMsg extends InterphoneMsg {
	public String interphoneId;
	public String dateCreated;
	public String from;
}
