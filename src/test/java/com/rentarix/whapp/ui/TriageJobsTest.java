/*
 * Runs the triage screens in a chain against a local server. Dictionary data is pulled into
 * DictionaryTable, and LbdzUI lists the symptoms of body part 1. A symptom click starts
 * DiagnosisRet, whose department rows hold diseases, and a disease click starts
 * DiagnosisRetDescriptionUI. Each started Intent is taken from the application shadow and fed to
 * the next activity, so every screen receives exactly what the one before it sent. The dictionary
 * database is destroyed before and after the test so no other test's data leaks in or out.
 */
package com.rentarix.whapp.ui;

import static com.rentarix.whapp.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.pluge.ui.zndz.ZndzRet;
import com.rentarix.whapp.sqlite.DictionaryTable;
import com.rentarix.whapp.util.Global;

import hospitalserver.HospitalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21 smart triage after the body part: symptoms, diseases by department, a disease's description. */
@RunWith(RobolectricTestRunner.class)
public class TriageJobsTest {

	/**
	 * Reads the text of a TextView in a row by id. The cast fails if the id names a view of
	 * another type.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A disease the server gives without a cause still opens its description (empty row). */
	@Test
	public void symptomLeadsToDiseaseDescription() throws Exception {
		// The server is stopped in the finally block, so an assertion failure does not leave it
		// running.
		HospitalServer server = startServer("icall_server", "web_server");
		DictionaryTable.getInstance().destory(); // a fresh database: no parts left by other tests
		try {
			// The dictionary arrives asynchronously, so the test polls until part 1 has exactly
			// its two symptoms before opening LbdzUI.
			Global.updateDicData();
			waitFor(() -> DictionaryTable.getInstance().queryHumanSymp(1) != null
					&& DictionaryTable.getInstance().queryHumanSymp(1).size() == 2);

			// LbdzUI reads the sex and part id extras to choose which symptom list to show.
			Intent part = new Intent().putExtra(LbdzUI.SEX, ZndzUI.SEX_MALE).putExtra(LbdzUI.PARTID, 1);
			LbdzUI lbdz = Robolectric.buildActivity(LbdzUI.class, part).setup().get();
			ListView symptoms = (ListView) lbdz.findViewById(R.id.lv_symptom);
			assertEquals(2, symptoms.getAdapter().getCount());
			View headache = symptoms.getAdapter().getView(0, null, symptoms);
			assertEquals("头痛", text(headache, R.id.tv_symp_name));
			// The click must start DiagnosisRet with symptom 101. That Intent is popped from the
			// application's queue of started activities.
			headache.findViewById(R.id.tv_symp_name).performClick();
			Intent ret = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(101, ret.getIntExtra(DiagnosisRet.SYMPTOMID, -1));

			DiagnosisRet diagnosis = Robolectric.buildActivity(DiagnosisRet.class, ret).setup().get();
			final ListView departs = (ListView) diagnosis.findViewById(R.id.lv_ret);
			// Departments load after setup, so the test waits for both rows before reading them.
			waitFor(() -> departs.getAdapter().getCount() == 2);
			View neuro = departs.getAdapter().getView(0, null, departs);
			assertEquals("神经内科", text(neuro, R.id.tv_department));
			// ZndzRet holds one TextView per disease. The second one shows a shortened name, while
			// the description screen's title shows the full name.
			ZndzRet diseases = (ZndzRet) neuro.findViewById(R.id.zr_ret);
			assertEquals(2, diseases.getChildCount());
			assertEquals("紧张...头痛", ((TextView) diseases.getChildAt(1)).getText().toString());
			diseases.getChildAt(1).performClick();
			Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

			DiagnosisRetDescriptionUI ui = Robolectric.buildActivity(DiagnosisRetDescriptionUI.class, detail).setup().get();
			assertEquals("紧张型头痛", ((TextView) ui.findViewById(R.id.tv_title)).getText().toString());
			ListView rows = (ListView) ui.findViewById(R.id.lv_ret_detail);
			// The description has four rows. Index 1 holds the department and index 2 the cause,
			// which stays empty because the server sent none.
			assertEquals(4, rows.getAdapter().getCount());
			View cause = rows.getAdapter().getView(2, null, rows);
			assertEquals("病因描述", text(cause, R.id.tv_name));
			assertEquals("", text(cause, R.id.tv_content));
			assertEquals("神经内科", text(rows.getAdapter().getView(1, null, rows), R.id.tv_content));
		} finally {
			DictionaryTable.getInstance().destory();
			server.stop();
		}
	}
}
