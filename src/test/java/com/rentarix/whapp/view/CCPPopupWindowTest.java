/*
 * Checks that CCPPopupWindow puts content set after a background into the background's container,
 * and that the window then shows.
 */
package com.rentarix.whapp.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CCPPopupWindowTest {

	/** Content set after the background goes into the background's container, which the window shows */
	@Test
	public void contentStaysInTheContainer() {
		Activity a = Robolectric.setupActivity(Activity.class);
		CCPPopupWindow w = new CCPPopupWindow(a);
		w.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		TextView content = new TextView(a);
		w.setContentView(content);
		// The content's parent is the container that getContentView returns, not the content
		// itself.
		assertSame(content.getParent(), w.getContentView());
		assertNotNull(w.getBackground());
		// Showing needs the set-up activity's decor view as its anchor.
		w.showAtLocation(a.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		assertTrue(w.isShowing());
	}
}
