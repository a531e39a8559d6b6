// Stand-in for the payment SDK's analytics library: app description handed to StatManager.init.
package com.fentenix.stat.model;

public class AppInfo {

	public AppInfo(String sdkVersion, String h5Version, String acid, String appId, String deviceType) {
	}
}
