/*
 * Runs the personal-info, card-binding and QR-scan screens against a HospitalServer that is
 * started for each test and stopped after it. Helpers call SLDService directly to seed or check
 * server state, and sign a user in by storing the doQueryMe answer locally. They also walk
 * PersonalUI's edit screens and hand each screen's result back with receiveResult. Helpers
 * imported from JobTests build the base URL, fetch the next started intent, open screens and wait
 * on conditions that asynchronous replies make true.
 */
package com.rentarix.whapp.ui;

import static com.rentarix.whapp.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.CardParms;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.callback.SLDUICallback;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.util.CheckUtil;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.SCParser;

import hospitalserver.HospitalServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J9, J10, J12 through the screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

	private HospitalServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		// Port 0 leaves the choice of port to the server. base is built from whatever getPort then
		// reports.
		server = HospitalServer.start(0);
		base = point(server.getPort());
	}

	@After
	public void tearDown() {
		// Stopping after each test lets the next @Before start a new server, so no test sees
		// another test's registrations or bindings.
		server.stop();
	}

	/**
	 * Lets a lambda pick which SLDService call to make, while call supplies the callback that
	 * collects its answer.
	 */
	private interface Request {
		void send(SLDUICallback callback);
	}

	/** The answer's body of a direct call to SLDService. */
	private static String call(Request request) throws Exception {
		// The answer crosses from the service's thread through a blocking queue. Failures and null
		// responses give "", but poll returns null if nothing arrives within 10 seconds.
		final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
		request.send(new SLDUICallback() {
			public void onResponse(SLDResponse response) {
				answers.add(response == null ? "" : String.valueOf(response.getData()));
			}

			public void onException(String errorMsg) {
				answers.add("");
			}
		});
		return answers.poll(10, TimeUnit.SECONDS);
	}

	/** A user registered on the server and signed in here, as doQueryMe stores it. */
	private static ConsultInfo login(final String phone) throws Exception {
		// The registration reply is not checked. Only the doQueryMe answer is parsed and stored,
		// so the local database holds the user as it would after a real sign-in.
		call(cb -> SLDService.insertUserInfo(phone, "用户", cb));
		ConsultInfo me = SCParser.parseUserInfo(call(cb -> SLDService.getInstance().doQueryMe(phone, null, cb)));
		SQLManager.getInstance().insterTableAfterAuth(me);
		return me;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** An edit screen opened from PersonalUI: type, save, hand the result back. */
	private static void edit(PersonalUI personal, int field, Class<? extends Activity> screen, String value) throws Exception {
		personal.findViewById(field).performClick();
		// The same intent object is later passed to receiveResult, so PersonalUI can match the
		// result to the request it started.
		Intent request = next(personal);
		Activity a = open(screen, request);
		((EditText) a.findViewById(R.id.change_information_edit)).setText(value);
		a.findViewById(R.id.iv_save).performClick();
		// Saving must finish the screen before its result code and intent are read.
		assertTrue(a.isFinishing());
		shadowOf(personal).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	/** SetIDCardUI opened from PersonalUI, the number typed and the binding confirmed. */
	private Intent idCardRequest;

	/**
	 * The started intent is kept in idCardRequest so a test can hand the result back once the
	 * asynchronous bind has finished. This helper only confirms the dialog and does not wait.
	 */
	private SetIDCardUI idCard(PersonalUI personal, String number) throws Exception {
		personal.findViewById(R.id.particulars_tv_idcard).performClick();
		SetIDCardUI a = open(SetIDCardUI.class, idCardRequest = next(personal));
		((EditText) a.findViewById(R.id.change_information_edit)).setText(number);
		a.findViewById(R.id.iv_save).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return a;
	}

	@Test
	public void j9OneHospitalRecordIsBoundByIdCard() throws Exception {
		login("13800000011");
		PersonalUI personal = Robolectric.setupActivity(PersonalUI.class);
		// The number is typed with a lowercase x. The card field later shows it with an uppercase
		// X, so the stored number has its check character upper-cased.
		final SetIDCardUI a = idCard(personal, "11010519491231002x");
		waitFor(a::isFinishing);
		shadowOf(personal).receiveResult(idCardRequest, shadowOf(a).getResultCode(),
				shadowOf(a).getResultIntent());

		assertEquals("P1000001", text(personal, R.id.particulars_tv_painent_card));
		assertEquals("11010519491231002X", text(personal, R.id.particulars_tv_idcard));
		assertEquals("王芳", text(personal, R.id.particulars_tv_name));
		assertEquals("女", text(personal, R.id.particulars_tv_sex));
		assertEquals("1949-12-31", text(personal, R.id.particulars_tv_age));
		// Once a hospital record supplies the name, the name field is no longer editable.
		assertFalse(personal.findViewById(R.id.particulars_tv_name).isEnabled());
		// the server keeps the binding: another user cannot bind the same card
		waitFor(() -> "1".equals(SCParser.parseBodyResult(call(cb -> SLDService.getInstance().doCardExist("11010519491231002X", cb)))));
		// A second user now tries the same card: the bind fails with card_unbound_failure, and the
		// global user gets no as_id.
		login("13800000012");
		final SetIDCardUI other = idCard(Robolectric.setupActivity(PersonalUI.class), "11010519491231002X");
		waitFor(other::isFinishing);
		assertEquals(other.getString(R.string.card_unbound_failure), ShadowToast.getTextOfLatestToast());
		assertNull(Global.consultUserInfo().getAs_id());
	}

	@Test
	public void j9WrongIdNumberIsRefusedAndTheDialogStays() throws Exception {
		SetIDCardUI a = idCard(Robolectric.setupActivity(PersonalUI.class), "110105194912310021");
		idle();
		// The expected toast is whatever CheckUtil.checkIDCard returns for this number, so the
		// screen must show the checker's own message.
		assertEquals(CheckUtil.checkIDCard("110105194912310021"), ShadowToast.getTextOfLatestToast());
		// The confirm dialog stays open and the screen keeps running, so the number can be
		// corrected in place.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void j9NoRecordSoTheFilledFieldsCreateACard() throws Exception {
		login("13800000013");
		PersonalUI personal = Robolectric.setupActivity(PersonalUI.class);
		// No hospital record exists for this number, so the birth date shown below comes from
		// digits 7 to 14 of the number: 19900101 becomes 1990-01-01.
		SetIDCardUI a = idCard(personal, "320101199001011236");
		waitFor(a::isFinishing);
		shadowOf(personal).receiveResult(idCardRequest, shadowOf(a).getResultCode(),
				shadowOf(a).getResultIntent());
		assertEquals("男", text(personal, R.id.particulars_tv_sex));
		assertEquals("1990-01-01", text(personal, R.id.particulars_tv_age));

		// With the name still empty, tapping the card field only shows the real-name prompt. After
		// name, nation and address are filled in, the same tap creates a card.
		personal.findViewById(R.id.particulars_tv_painent_card).performClick();
		idle();
		assertEquals(personal.getString(R.string.fill_in_your_real_name), ShadowToast.getTextOfLatestToast());
		edit(personal, R.id.particulars_tv_name, SetNameUI.class, "李四");
		edit(personal, R.id.particulars_tv_nation, SetNationUI.class, "汉族");
		edit(personal, R.id.particulars_tv_address, SetAddressUI.class, "南京市玄武区1号");
		personal.findViewById(R.id.particulars_tv_painent_card).performClick();
		// The seeded record is P1000001, so a value starting with P2 marks a card the server has
		// just created.
		waitFor(() -> text(personal, R.id.particulars_tv_painent_card).startsWith("P2"));

		String card = text(personal, R.id.particulars_tv_painent_card);
		assertEquals(card, Global.consultUserInfo().getAs_id());
		assertEquals("李四", Global.consultUserInfo().getName());
		// the hospital now holds the record and the account carries the card
		assertEquals(card, SCParser.parseHisInfo(call(cb -> SLDService.getInstance().doQueryHisMe("320101199001011236", cb))).get(0).getId());
		// The account update may land after the screen changes, so the server's copy is waited on
		// rather than asserted once.
		waitFor(() -> card.equals(SCParser.parseUserInfo(call(cb -> SLDService.getInstance().doQueryMe("13800000013", null, cb))).getAs_id()));
	}

	@Test
	public void j10PickOneOfSeveralRecordsThenSwitch() throws Exception {
		login("13800000014");
		// A second record is created for the same ID number, so the server holds two and binding
		// opens the picker. parseBodyResult yields the new card's id.
		final String second = SCParser.parseBodyResult(call(cb -> SLDService.getInstance().doCreateCard(
				new CardParms("11010519491231002X", "王芳", "女", "1949-12-31", "汉族", "北京", null, cb))));
		final PersonalUI personal = Robolectric.setupActivity(PersonalUI.class);
		SetIDCardUI a = idCard(personal, "11010519491231002X");
		// With several records, SetIDCardUI starts PatientIdCardUI instead of binding directly.
		PatientIdCardUI pick = open(PatientIdCardUI.class, next(a));
		ListView list = (ListView) pick.findViewById(R.id.card_listview);
		assertEquals(2, list.getAdapter().getCount());
		// Picking row 1 must bind the card created above, which the wait below confirms.
		list.performItemClick(null, 1, 1);
		waitFor(pick::isFinishing);
		// PersonalUI hears the broadcast and shows the bound card
		waitFor(() -> second.equals(text(personal, R.id.particulars_tv_painent_card)));

		// The picker is reopened from PersonalUI. This time the result is handed back through
		// receiveResult, not a broadcast.
		personal.findViewById(R.id.particulars_tv_painent_card).performClick();
		Intent request = next(personal);
		final PatientIdCardUI change = open(PatientIdCardUI.class, request);
		final ListView list2 = (ListView) change.findViewById(R.id.card_listview);
		waitFor(() -> list2.getAdapter().getCount() == 2);
		// The bound card's row shows the default marker.
		View row = list2.getAdapter().getView(1, null, list2);
		assertEquals(View.VISIBLE, row.findViewById(R.id.default_card).getVisibility());
		list2.performItemClick(null, 0, 0);
		waitFor(change::isFinishing);
		shadowOf(personal).receiveResult(request, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals("P1000001", text(personal, R.id.particulars_tv_painent_card));
		// Switching to the first record also brings over that record's charge type.
		assertEquals("医保", Global.consultUserInfo().getChargeType());
	}

	/** What the scanner hands HospitalMainUI, then QRResultUI for that code. */
	private QRResultUI scanned(HospitalMainUI main, String code) throws Exception {
		main.findViewById(R.id.ll_msg_area).performClick();
		main.findViewById(R.id.iv_qrscan).performClick();
		Intent scan = next(main);
		// Only the scanner's class name is checked. Its result is faked with a "result" extra
		// holding the code.
		assertEquals("com.rentarix.zxingbar_lib.ScanCaptureUI", scan.getComponent().getClassName());
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));
		return open(QRResultUI.class, next(main));
	}

	@Test
	public void j12ScannedDoctorIsFollowedMessagedAndUnfollowed() throws Exception {
		login("13800000015");
		HospitalMainUI main = Robolectric.buildActivity(HospitalMainUI.class).setup().get();
		// A doctor's code is a page URL on the server base that carries the doctor's voip number
		// as a parameter.
		String code = base + "web/doctorDetail.html?voip=8200001";
		final QRResultUI doctor = scanned(main, code);
		waitFor(() -> "李明".equals(text(doctor, R.id.tv_name)));
		assertEquals("心血管内科", text(doctor, R.id.tv_department));
		assertEquals(View.GONE, doctor.findViewById(R.id.ll_message_toggle).getVisibility());
		doctor.findViewById(R.id.ll_detail).performClick();
		// The detail page is started through the application, so it is read from the application's
		// shadow.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebviewUI.class.getName(), page.getComponent().getClassName());
		doctor.findViewById(R.id.bt_attention).performClick();
		waitFor(doctor::isFinishing);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// Following stores state 1 for that voip in the local database.
		assertEquals(1, SQLManager.getInstance().obtainAttentionStateByVoip("8200001"));

		// Scanning again shows the already-followed doctor, so bt_attention now unfollows, and the
		// stored state drops to 0.
		final QRResultUI again = scanned(main, code);
		waitFor(() -> "取消关注".equals(text(again, R.id.bt_attention)));
		again.findViewById(R.id.bt_send_message).performClick();
		Intent chat = shadowOf(again).getNextStartedActivity();
		assertEquals(ChattingUI.class.getName(), chat.getComponent().getClassName());
		assertEquals("8200001", chat.getStringExtra("recipients"));
		again.findViewById(R.id.bt_attention).performClick();
		waitFor(again::isFinishing);
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, SQLManager.getInstance().obtainAttentionStateByVoip("8200001"));
	}

	@Test
	public void j12UnknownPatientCodeClosesWithTheError() throws Exception {
		login("13800000016");
		// No user has this code, so the server's error is shown as a toast and the screen closes.
		QRResultUI a = scanned(Robolectric.buildActivity(HospitalMainUI.class).setup().get(), "999999");
		waitFor(a::isFinishing);
		assertEquals("查询错误，100404:用户不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void personDetailStoresTheNewFollowState() throws Exception {
		ConsultInfo me = login("13800000017");
		ConsultInfo doctor = SCParser.parserOtherInfo(call(cb -> SLDService.getInstance().queryUserByVoip(me.getUserId(), "200002", true, cb)));
		// The doctor is stored locally before the screen opens. Its button shows the not-followed
		// label, and one click must change the stored state to 1.
		SQLManager.getInstance().insertOrUpdateAttentionPerson(doctor);
		PersonDetailUI a = open(PersonDetailUI.class, new Intent(RuntimeEnvironment.getApplication(), PersonDetailUI.class)
				.putExtra("com.hisun.rentarix.intent.CASIntent.ACTION_CONSULT_INFO", doctor));
		assertEquals("添加到关注", text(a, R.id.bt_attention));
		a.findViewById(R.id.bt_attention).performClick();
		waitFor(a::isFinishing);
		assertEquals(1, SQLManager.getInstance().obtainAttentionStateByVoip("8200002"));
	}
}
