// Stand-in for the cloud-communication SDK's native media engine (outside SDK); there is no engine here.
package com.CCP.phone;

public class NativeInterface {
	public static void setTraceFlag(boolean on) {
	}
}
