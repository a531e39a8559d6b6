/*
 * Finds resource ids by name and type in the host app's package at run time, so the SDK code
 * compiles without the host's R class.
 */
package com.fentenix.h5.ui.viewutils;

import android.content.Context;

/**
 * SDK 不依赖宿主的 R：按名字到宿主包名下查资源 id
 */
public class Res {

	private static int getId(Context context, String name, String type) {
		// getIdentifier returns 0 when nothing matches, so a misspelled name gives 0 rather than
		// an exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int layout(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int id(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int style(Context context, String name) {
		return getId(context, name, "style");
	}

	public static int drawable(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static String getString(Context context, String name) {
		// An unknown name gives id 0 here, and getString(0) throws Resources.NotFoundException.
		return context.getString(getId(context, name, "string"));
	}
}
