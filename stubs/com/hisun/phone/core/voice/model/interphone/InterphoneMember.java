// Stand-in for the cloud-communication SDK's interphone member (outside SDK); interphone is a device.
package com.hisun.phone.core.voice.model.interphone;

import java.io.Serializable;

public class InterphoneMember implements Serializable {
}
