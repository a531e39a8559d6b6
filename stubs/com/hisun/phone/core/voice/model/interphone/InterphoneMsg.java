// Stand-in for the cloud-communication SDK's interphone notice (outside SDK); interphone is a device.
package com.hisun.phone.core.voice.model.interphone;

public class InterphoneMsg {
}
