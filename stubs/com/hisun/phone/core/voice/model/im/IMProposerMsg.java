// Stand-in for the cloud-communication SDK's group notice IMProposerMsg (outside SDK); groups are not
// offered by the relay, so none arrives.
package com.hisun.phone.core.voice.model.im;

public class IMProposerMsg extends InstanceMsg {
}
