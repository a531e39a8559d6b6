/*
 * Base for the cashier activities: on creation it locks the screen to landscape or portrait from
 * the orientation flag that ToolUtils reads, and it gives subclasses one call to close the page.
 */
package com.fentenix.h5.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.fentenix.h5.sdk.main.FenteNix;
import com.fentenix.h5.utils.ToolUtils;

/**
 * 收银台页面的基类：按 init 时保存的横竖屏标记设置方向
 */
public class PayBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any value other than FenteNix.LANDSCAPE gives portrait.
		if (ToolUtils.getCurrentScreen(this) == FenteNix.LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * 关闭收银台
	 */
	final void finishFullPyaHub() {
		finish();
	}
}
