// Stand-in for the payment SDK's analytics library: package description handed to StatManager.init.
package com.fentenix.stat.model;

public class AppPackageInfo {

	public AppPackageInfo(String name, String packageName, String versionCode, String firstInstall, String extra) {
	}
}
