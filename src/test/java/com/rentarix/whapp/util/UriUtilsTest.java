/*
 * Checks that UriUtils.openUrl turns a link's JSON into an ACTION_VIEW intent with the href as
 * data and the isAuth flag as an extra.
 */
package com.rentarix.whapp.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UriUtilsTest {

	/** A web link from a message opens with its address as the data */
	@Test
	public void webLinkCarriesItsAddress() throws Exception {
		Activity a = Robolectric.setupActivity(Activity.class);
		// isAuth arrives as "true" in the JSON and must leave as the extra "1".
		UriUtils.openUrl(a, new JSONObject("{\"href\":\"https://example.org/a\",\"isAuth\":\"true\"}"));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.parse("https://example.org/a"), i.getData());
		assertEquals("1", i.getStringExtra("isAuth"));
	}
}
