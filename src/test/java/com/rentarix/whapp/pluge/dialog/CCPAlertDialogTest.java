package com.rentarix.whapp.pluge.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A button with a listener leaves closing to it (SetIDCardUI keeps the dialog on a bad ID number);
 * a button without one cancels the dialog (UploadImageActivity finishes on cancel).
 */
@RunWith(RobolectricTestRunner.class)
public class CCPAlertDialogTest {

	@Test
	public void buttonsCloseOnlyWhenTheyShould() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] cancelled = { false };
		final int[] clicks = { 0 };
		CCPAlertDialog dialog = new CCPAlertBuilder(activity).setTitle("提示").setMessage("内容")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clicks[0]++;
					}
				}).setCancleble(false).create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				cancelled[0] = true;
			}
		});
		dialog.show();

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(clicks[0] == 1 && dialog.isShowing());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(cancelled[0]);
		assertFalse(dialog.isShowing());
	}
}
