/*
 * Opens HospitalMainUI with native graphics so the home bar's popup is measured by real layout.
 * Clicking the icon must place the popup so its x equals the icon's centre minus the arrow offset
 * BarHome measured. An entry click must then close the popup and show a download toast.
 */
package com.rentarix.whapp.ui.bars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.rentarix.whapp.R;
import com.rentarix.whapp.ui.HospitalMainUI;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J7: the partner-apps popup of the home bar, laid out by the real window code (native graphics, touch mode). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class BarHomeTest {

	@Test
	public void popupSitsUnderTheIconAndEntriesLaunch() throws Exception {
		// Reflection reaches the private field, both to reset it here and to read the measured
		// value below.
		Field arrow = BarHome.class.getDeclaredField("mArrowSelfLeftX");
		arrow.setAccessible(true);
		arrow.setInt(null, 0); // static: measured again on this first show
		HospitalMainUI ui = Robolectric.buildActivity(HospitalMainUI.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View icon = ui.findViewById(R.id.ghlj);
		icon.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		// The offset must have been measured on this show.
		int shift = arrow.getInt(null);
		assertTrue(shift > 0);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) popup.getWindow().getDecorView().getLayoutParams();
		// For example, an icon at left 100 and 60 wide with a shift of 20 gives x = 100 + 30 - 20
		// = 110.
		assertEquals(icon.getLeft() + icon.getMeasuredWidth() / 2 - shift, lp.x);

		// Robolectric's package manager has no such app installed, so the entry must fall back to
		// the download toast after closing the popup.
		popup.findViewById(R.id.ll_wxgh).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popup.isShowing());
		assertEquals("未检测到该应用，请下载", ShadowToast.getTextOfLatestToast());
	}
}
