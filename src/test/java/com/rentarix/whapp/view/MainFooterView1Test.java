/*
 * Opens HospitalMainUI and clicks the footer tabs. The ViewPager's page and the tabs' selected
 * flags must follow each click, and setting an unread count must show it on the badge.
 */
package com.rentarix.whapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.ui.HospitalMainUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J6: the footer tabs switch HospitalMainUI's pages and show which tab is on; the badge shows the unread count. */
@RunWith(RobolectricTestRunner.class)
public class MainFooterView1Test {

	@Test
	public void tabsAndBadge() {
		HospitalMainUI ui = Robolectric.buildActivity(HospitalMainUI.class).setup().get();
		ViewPager vp = (ViewPager) ui.findViewById(R.id.vp);
		MainFooterView1 footer = (MainFooterView1) ui.findViewById(R.id.custom_footer);
		TextView badge = (TextView) footer.findViewById(R.id.tv_unread_count);
		// The message tab must select page 1 and take the selected flag from home.
		footer.findViewById(R.id.ll_msg_area).performClick();
		assertEquals(1, vp.getCurrentItem());
		assertTrue(footer.findViewById(R.id.ll_msg_area).isSelected());
		assertFalse(footer.findViewById(R.id.tv_home_inhos).isSelected());

		// The home tab must return to page 0 and swap the flags back.
		footer.findViewById(R.id.ll_home_area).performClick();
		assertEquals(0, vp.getCurrentItem());
		assertTrue(footer.findViewById(R.id.tv_home_inhos).isSelected());
		assertFalse(footer.findViewById(R.id.ll_msg_area).isSelected());

		// A count of 5 must make the badge visible with the text "5".
		footer.setUnreadCountText(5);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("5", badge.getText().toString());
	}
}
