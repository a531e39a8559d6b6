/*
 * Robolectric tests for ToolUtils and nearby helpers, run against the test application context
 * with no extra setup. They cover how the acid lookups fall back, writing and clearing a cached
 * flag, the phone-pay check when the manifest data lists no permissions, unzipping an archive with
 * directory entries, and Base64 decoding.
 */
package com.fentenix.h5.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.fentenix.h5.sdk.main.FenteNix;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** J26: no mark in the APK and no cached acid: each level falls back. */
	@Test
	public void acidFallsBack() throws Exception {
		// The lookups fall back differently: ToolUtils and the cache give "999", while FenteNix
		// gives a notice text instead.
		assertEquals("999", ToolUtils.getAcid(context));
		assertEquals("您还没有打标", FenteNix.getAcid(context));
		assertEquals("999", InitManager.getCacheAcid(context));
		// Once the private file named by Constants.PLATFORMID_ACID holds a value, getCacheAcid
		// returns that value instead of the fallback.
		FileOutputStream out = context.openFileOutput(Constants.PLATFORMID_ACID, Context.MODE_PRIVATE);
		out.write("2001".getBytes("UTF-8"));
		out.close();
		assertEquals("2001", InitManager.getCacheAcid(context));
	}

	@Test
	public void cleanRemovesTheWrittenFlag() {
		ToolUtils.writeFlagFromCache("flag", context);
		assertEquals("flag", ToolUtils.readFlagFromCache(context));
		ToolUtils.cleanFlagFromCache(context);
		// After cleaning, reading gives null rather than an empty string.
		assertNull(ToolUtils.readFlagFromCache(context));
	}

	@Test
	public void noRequestedPermissionsMeansNoSmsPay() {
		// A null requestedPermissions, not just an empty array, must be handled; the check then
		// reports false.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).requestedPermissions = null;
		assertFalse(ToolUtils.hasSupportPhonePay(context));
	}

	@Test
	public void unzipKeepsDirectories() throws Exception {
		File zip = new File(context.getCacheDir(), "t.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The directory entry comes before the file inside it; the file must still land at
		// sub/a.txt under the target directory.
		out.putNextEntry(new ZipEntry("sub/"));
		out.putNextEntry(new ZipEntry("sub/a.txt"));
		out.write('a');
		out.close();
		File dir = new File(context.getCacheDir(), "out");
		// The target directory is created here before unzipping.
		dir.mkdirs();
		assertTrue(ToolUtils.upZipFile(zip, dir.getPath()));
		assertTrue(new File(dir, "sub/a.txt").exists());
	}

	@Test
	public void base64DropsPadding() {
		// Besides a round trip, a padded input must decode without the '=' characters leaking into
		// the result.
		assertEquals("ab", Base64.decode(Base64.encode("ab")));
		assertEquals("a", Base64.decode("YQ=="));
	}
}
