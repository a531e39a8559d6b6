/*
 * Runs in place of SLDApplication in tests: after the normal startup it drops the static
 * dictionary connection and opens it again for the current test's database.
 */
package com.rentarix.whapp;

import com.rentarix.whapp.sqlite.DictionaryTable;

/**
 * Robolectric runs each test with this application in place of SLDApplication (its "Test" name
 * convention), so that each test starts as a new process would. The app's database connection is
 * static and outlives a test: it is dropped, then the dictionary opens this test's database, as
 * SLDApplication.onCreate does on a new process.
 */
public class TestSLDApplication extends SLDApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		DictionaryTable.getInstance().destory();
		// getPartId("") is called only to make the dictionary open its database again after
		// destory.
		DictionaryTable.getInstance().getPartId("");
	}
}
