/*
 * Checks FileBrowserActivity against Robolectric's external storage. Each test marks storage
 * mounted, creates entries under it, builds the activity, and reaches its FileSelectorFragment
 * through the fragment manager to drive the list. The first test finds the file's row through the
 * adapter and sFiles, then checks the result handed back after the confirm dialog. The second
 * opens a folder and inspects the navigation tabs.
 */
package com.rentarix.whapp.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.rentarix.whapp.R;
import com.rentarix.whapp.view.CCPNavigationView;
import com.rentarix.whapp.view.CCPRadioButton;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserActivityTest {

	/** J18: folders first, then files; picking a file returns its name and path to the chat */
	@Test
	public void listsStorageAndReturnsThePickedFile() throws Exception {
		// Storage is marked mounted and filled before the activity is built, because the list is
		// already populated when setup returns.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		// "zdocs" would sort after "a.txt" by name. Finding it at row 0 shows that folders come
		// before files regardless of name order.
		new File(root, "zdocs").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(root, "a.txt"));
		out.write("abc".getBytes());
		out.close();

		FileBrowserActivity a = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		FileBrowserActivity.FileSelectorFragment f = (FileBrowserActivity.FileSelectorFragment)
				a.getSupportFragmentManager().findFragmentById(R.id.file_fragment);
		assertEquals("zdocs", f.mFileAdapter.getItem(0).fileName);
		// The file's row is looked up in the adapter from the last entry of sFiles rather than
		// assumed from a fixed position.
		int file = f.mFileAdapter.getPosition(f.sFiles.get(f.sFiles.size() - 1));
		assertEquals("a.txt", f.mFileAdapter.getItem(file).fileName);

		f.getListView().performItemClick(null, file, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper's pending work lets the confirmed pick set the result before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("a.txt", result.getStringExtra("file_name"));
		assertTrue(result.getStringExtra("file_uri").endsWith("/a.txt"));
		assertTrue(a.isFinishing());
	}

	/** J18: opening a folder checks its new tab and unchecks the one before it */
	@Test
	public void onlyTheOpenFolderTabIsChecked() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "zdocs").mkdirs();
		FileBrowserActivity a = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		((FileBrowserActivity.FileSelectorFragment) a.getSupportFragmentManager().findFragmentById(R.id.file_fragment))
				.getListView().performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		CCPNavigationView tabs = a.findViewById(R.id.navigation_view);
		// Two tabs remain: the storage root and the folder just opened.
		assertEquals(2, tabs.getChildCount());
		assertFalse(((CCPRadioButton) tabs.getChildAt(0)).isChecked());
		assertEquals(tabs.getChildAt(1).getId(), tabs.getCheckedRadioButtonId());
	}
}
