// Stand-in for the analytics SDK's update checker (outside SDK): never finds an update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
