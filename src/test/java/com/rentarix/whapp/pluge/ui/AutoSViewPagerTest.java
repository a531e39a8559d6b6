/*
 * Drives an AutoSViewPager holding three images through four left swipes and a tap, and checks the
 * positions it reports, its scroll offset and the id given to the click listener. After each
 * swipe, finishScroll advances the main looper in 20 ms steps and calls computeScroll until the
 * pager reports that its scroll has finished, so every swipe starts from a settled page.
 */
package com.rentarix.whapp.pluge.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.rentarix.whapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** J7: the banner goes round: after the last item the next swipe shows item 0 again, and a tap names the shown item. */
@RunWith(RobolectricTestRunner.class)
public class AutoSViewPagerTest {

	@Test
	public void swipesGoRoundAndTapNamesItem() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AutoSViewPager vp = new AutoSViewPager(activity, null);
		new FrameLayout(activity).addView(vp);
		final List<Integer> changes = new ArrayList<Integer>();
		final int[] tapped = { -1 };
		vp.setOnViewChangeListener(new AutoSViewPager.OnViewChangeListener() {
			@Override
			public void onViewChange(int position) {
				changes.add(position);
			}
		});
		vp.setOnItemViewClick(new AutoSViewPager.OnItemViewEvent() {
			@Override
			public void onItemViewClick(int id) {
				tapped[0] = id;
			}

			@Override
			public boolean onItemTouch() {
				return false;
			}
		});
		vp.setImageResId(Arrays.asList(R.drawable.bananr1, R.drawable.bananr2, R.drawable.bananr3));
		vp.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
		vp.layout(0, 0, 100, 50);
		// With a width of 100, a scroll of 100 puts the view on page 1, the real item 0, with page
		// 0 before it.
		assertEquals(100, vp.getScrollX());

		for (int i = 0; i < 3; i++) {
			vp.swipLeft();
			finishScroll(vp);
		}
		// Three swipes from page 1 report pages 2, 3 and 4, so the listener receives page indexes,
		// not item indexes.
		assertEquals(Arrays.asList(2, 3, 4), changes);
		// page 4 is the copy of item 0: the pager is back on the real item 0
		assertEquals(100, vp.getScrollX());

		// One more swipe moves from item 0 to item 1, so a tap at x=50 inside the 100-wide page
		// reports 1.
		vp.swipLeft();
		finishScroll(vp);
		long t = SystemClock.uptimeMillis();
		vp.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		vp.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 20, 0));
		assertEquals(1, tapped[0]);
	}

	private static void finishScroll(AutoSViewPager vp) {
		// The loop is capped at 100 rounds of 20 ms, so a scroll that never finishes ends it. One
		// more computeScroll runs afterwards either way.
		for (int i = 0; i < 100 && !vp.isScrollFinished(); i++) {
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
			vp.computeScroll();
		}
		vp.computeScroll();
	}
}
