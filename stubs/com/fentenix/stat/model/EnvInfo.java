// Stand-in for the payment SDK's analytics library: environment description handed to StatManager.init.
package com.fentenix.stat.model;

public class EnvInfo {

	public EnvInfo(String a, String b, String c, String d, String e, String f) {
	}
}
