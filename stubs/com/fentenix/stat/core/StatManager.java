// Stand-in for the payment SDK's analytics library (statistics upload): plain, records nothing.
package com.fentenix.stat.core;

import android.content.Context;

import com.fentenix.stat.model.AppInfo;
import com.fentenix.stat.model.AppPackageInfo;
import com.fentenix.stat.model.EnvInfo;

public class StatManager {

	public static void init(Context context, AppInfo appInfo, AppPackageInfo packageInfo, EnvInfo envInfo) {
	}

	public static void start() {
	}
}
