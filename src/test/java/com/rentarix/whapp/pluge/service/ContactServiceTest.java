/*
 * Runs handleRegisterVerify through ContactService against a HospitalServer set as icall_server
 * and checks the error path. With Global.IsActive set, the answer must be a ServerException that
 * carries the server's message and a server code that parses as an integer. auth() wraps the
 * callback so the call blocks.
 */
package com.rentarix.whapp.pluge.service;

import static com.rentarix.whapp.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentarix.whapp.pluge.callback.UICallback;
import com.rentarix.whapp.pluge.exception.ServerException;
import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.util.Global;

import hospitalserver.HospitalServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ClientAuth through ContactService, ContactsHandler, HttpConnection and JSONParser against the
 * server replacement: a failure the screens parse as a server code.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactServiceTest {

	private static final String PHONE = "13800000077";

	private HospitalServer server;

	@Before
	public void setUp() throws Exception {
		server = startServer("icall_server");
	}

	@After
	public void tearDown() {
		// IsActive is static and the test sets it, so it is cleared after each test.
		Global.IsActive = false;
		server.stop();
	}

	private static Object auth(String code, String password, int type) throws Exception {
		// onError and onProcess feed one queue; only the first answer is taken.
		final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
		ContactService.getInstance().handleRegisterVerify(new UICallback() {
			public void showConnectionProgress(int style, String name) {
			}

			public void closeConnectionProgress() {
			}

			public void notifyProgress(String value, int type) {
			}

			public void onError(String requestKey, Exception e) {
				answers.add(e);
			}

			public void onProcess(Document document) {
				answers.add(document);
			}
		}, PHONE, code, password, type);
		// null means neither callback ran within 10 s.
		Object answer = answers.poll(10, TimeUnit.SECONDS);
		assertTrue("no answer", answer != null);
		return answer;
	}

	@Test
	public void accountActiveElsewhereGivesANumericCodeTheScreensCanParse() throws Exception {
		Global.IsActive = true;
		Object answer = auth(null, "abc123", 1);
		assertTrue(String.valueOf(answer), answer instanceof ServerException);
		assertEquals("该帐号已在其他手机激活，如需在本机使用，请重新激活！", ((ServerException) answer).getMessage());
		// No assert is needed: parseInt throws NumberFormatException and fails the test when the
		// code is not numeric.
		Integer.parseInt(((ServerException) answer).getServerCode());
	}
}
