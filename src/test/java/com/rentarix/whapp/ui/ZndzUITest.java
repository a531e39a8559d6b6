/*
 * Checks that a touch on ZndzUI's body picture, given as a fraction of the picture's size, starts
 * LbdzUI with the chosen sex and the id of the HumanPart for that region. DictionaryTable is
 * seeded with four parts whose flags double as names. The test then taps the foot, switches to
 * female and taps the head, and finally switches view and taps the upper trunk.
 */
package com.rentarix.whapp.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.jsonbean.HumanPart;
import com.rentarix.whapp.sqlite.DictionaryTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ZndzUITest {

	/**
	 * The flag doubles as the name. A fixed update time of 1 is enough for the table.
	 */
	private static HumanPart part(int id, String gender, String flag) {
		HumanPart hp = new HumanPart();
		hp.setId(id);
		hp.setGender(gender);
		hp.setPartFlag(flag);
		hp.setPartName(flag);
		hp.setUpdateTime(1L);
		return hp;
	}

	private static void tap(View v, float fx, float fy) {
		// Fractions become pixel coordinates in the view's own frame, so taps follow the laid-out
		// size. A 10 ms down-up pair makes a short press.
		float x = v.getWidth() * fx, y = v.getHeight() * fy;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** J21: sex and the touched body region open the symptom list of that part */
	@Test
	public void touchedRegionOpensItsPartForTheChosenSex() {
		DictionaryTable.getInstance().destory(); // this test's own database, not one another test left open
		DictionaryTable.getInstance().updateTabHumanPart(Arrays.asList(part(9011, "1", "man_head"),
				part(9021, "2", "woman_head"), part(9024, "2", "woman_backside"), part(9015, "1", "man_foot")));
		ZndzUI a = Robolectric.buildActivity(ZndzUI.class).setup().get();
		// Runs posted work so the view has its laid-out size. A zero size would put every tap at
		// the top-left corner.
		shadowOf(Looper.getMainLooper()).idle();
		View body = a.findViewById(R.id.iv);

		// A tap near the bottom with male selected must map to man_foot, id 9015.
		tap(body, 0.5f, 0.97f);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(LbdzUI.class.getName(), i.getComponent().getClassName());
		assertEquals(ZndzUI.SEX_MALE, i.getIntExtra(LbdzUI.SEX, -1));
		assertEquals(9015, i.getIntExtra(LbdzUI.PARTID, -1));

		// After choosing female, a tap near the top must map to woman_head, id 9021.
		a.findViewById(R.id.tv_sex_female).performClick();
		tap(body, 0.5f, 0.05f);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(ZndzUI.SEX_FEMALE, i.getIntExtra(LbdzUI.SEX, -1));
		assertEquals(9021, i.getIntExtra(LbdzUI.PARTID, -1));

		// the back view maps the upper trunk to the back
		a.findViewById(R.id.tv_right).performClick();
		// The sex stays female, and 0.3 of the height on the back view gives woman_backside, id
		// 9024.
		tap(body, 0.5f, 0.3f);
		assertEquals(9024, shadowOf(a).getNextStartedActivity().getIntExtra(LbdzUI.PARTID, -1));
	}
}
