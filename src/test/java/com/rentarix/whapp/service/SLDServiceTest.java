package com.rentarix.whapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rentarix.whapp.bean.CardParms;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.bean.HisInfo;
import com.rentarix.whapp.callback.SLDUICallback;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.util.SCConfig;
import com.rentarix.whapp.util.SCParser;

import hospitalserver.HospitalServer;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * SLDService against the server replacement: each call reaches its path with its params and the
 * callback gets the JSON, method and key the screens compare.
 */
@RunWith(RobolectricTestRunner.class)
public class SLDServiceTest {

	private HospitalServer server;

	@Before
	public void setUp() throws Exception {
		server = HospitalServer.start(0);
		SCConfig.putString(SCConfig.KEY_ICALL_ADDRESS, "http://127.0.0.1:" + server.getPort() + "/");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private interface Request {
		void send(SLDUICallback callback);
	}

	private static SLDResponse call(Request request) throws Exception {
		final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
		request.send(new SLDUICallback() {
			@Override
			public void onResponse(SLDResponse response) {
				answers.add(response == null ? "no response" : response);
			}

			@Override
			public void onException(String errorMsg) {
				answers.add("exception " + errorMsg);
			}
		});
		Object answer = answers.poll(10, TimeUnit.SECONDS);
		assertTrue(String.valueOf(answer), answer instanceof SLDResponse);
		return (SLDResponse) answer;
	}

	private static String result(SLDResponse response) {
		return SCParser.parseBodyResult((String) response.getData());
	}

	@Test
	public void smsCodeIsCheckedAndAWrongOneRefused() throws Exception {
		assertEquals("0", result(call(cb -> SLDService.getInstance().isRegister("13800000001", cb))));
		assertEquals("1", result(call(cb -> SLDService.getInstance().sendInviteCode("13800000001", "0", cb))));
		String code = server.getSmsCode("13800000001");
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals("3", result(call(cb -> SLDService.getInstance().checkSMSCode("13800000001", wrong, cb))));
		assertEquals("1", result(call(cb -> SLDService.getInstance().checkSMSCode("13800000001", code, cb))));
	}

	@Test
	public void createdCardIsFoundByIdCard() throws Exception {
		SLDResponse created = call(cb -> SLDService.getInstance().doCreateCard(
				new CardParms("320101199001011234", "李四", "男", "1990-01-01", "汉族", "南京", "13800000002", cb)));
		assertEquals("icallserver/app/whApi/createCard", created.getMethod());
		String card = SCParser.parseErrorMsg((String) created.getData()).getResult();
		assertNotNull(card);

		SLDResponse found = call(cb -> SLDService.getInstance().doQueryHisMe("320101199001011234", cb));
		assertEquals("icallserver/app/whApi/queryHisPatientByCard", found.getMethod());
		List<HisInfo> records = SCParser.parseHisInfo((String) found.getData());
		assertEquals(1, records.size());
		assertEquals(card, records.get(0).getId());
		assertEquals("李四", records.get(0).getXm());
	}

	@Test
	public void followShowsInTheAttentionList() throws Exception {
		call(cb -> SLDService.insertUserInfo("13800000003", "用户", cb));
		ConsultInfo me = SCParser.parseUserInfo((String) call(cb -> SLDService.getInstance().doQueryMe("13800000003", null, cb)).getData());
		SLDResponse followed = call(cb -> SLDService.getInstance().updateConnectionState(me.getUserId(), "200001", "1", cb));
		// SystemMessageActivity reads the followed user from the response params.
		assertEquals("200001", followed.getParams().get("otherUserId"));

		List<ConsultInfo> book = SCParser.parseConnections((String) call(
				cb -> SLDService.getInstance().doGetMyConnections(me.getUserId(), cb)).getData());
		assertEquals(1, book.size());
		assertEquals("8200001", book.get(0).getVoipId());
		assertEquals("1", book.get(0).getConnection());
	}

	@Test
	public void adviceKeyIsTheLiteralTheScreenComparesWith() throws Exception {
		SLDResponse advice = call(cb -> SLDService.getInstance().doGetOutPatientDocotorAdvice("11010519491231002X", cb));
		// MedicationSettingUI compares the key with ==.
		assertSame("40000001", advice.getMethodKey());
		assertEquals(2, SCParser.parseOutPatientMedicalAdvice((String) advice.getData()).size());
	}
}
