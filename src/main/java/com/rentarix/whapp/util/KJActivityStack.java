/*
 * Keeps one app-wide stack of activities, added as they open, and gives the most recent one or
 * finishes a given one.
 */
package com.rentarix.whapp.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开中的界面栈，栈顶是最后打开的界面
 */
public class KJActivityStack {

	private static KJActivityStack instance = new KJActivityStack();

	private final Stack<Activity> activities = new Stack<Activity>();

	private KJActivityStack() {
	}

	public static KJActivityStack create() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 栈顶界面，栈为空时为null
	 */
	public Activity topActivity() {
		// lastElement is the most recently added activity.
		return activities.isEmpty() ? null : activities.lastElement();
	}

	/**
	 * 移出栈并结束该界面
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// The activity is removed before finishing; one already finishing is only removed, and
			// null is ignored.
			activities.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
