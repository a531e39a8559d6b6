/*
 * Exercises the chat screen and its message store: sending and receiving text through the relay of
 * a HospitalServer, receiving and downloading a file, sending a picked picture, paging history and
 * keeping drafts. Tests that need the relay call connect. It signs the patient in as v_me, waits
 * for that device to be online, then creates a second device v_doc whose proxy listener drops
 * every message it receives into a queue the test polls. Tests without a relay call login(0) and
 * touch only the local database and the screen. tearDown releases the helper's device and shuts
 * the SDK down before stopping any server that was started.
 */
package com.rentarix.whapp.ui;

import static com.rentarix.whapp.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.hisun.phone.core.voice.CCPCall;
import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.DeviceListener;
import com.hisun.phone.core.voice.listener.OnIMListener;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.rentarix.whapp.R;
import com.rentarix.whapp.pluge.callback.RLVoiceHelper;
import com.rentarix.whapp.sqlite.ImgInfoStorage;
import com.rentarix.whapp.sqlite.SQLiteManager;
import com.rentarix.whapp.ui.im.IMessageDetail;
import com.rentarix.whapp.ui.im.IMessageDetailFactory;
import com.rentarix.whapp.util.IMAttachMentManager;

import hospitalserver.HospitalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ChattingUITest {
	/**
	 * Set only by connect, hence the null check in tearDown.
	 */
	private HospitalServer server;

	@After
	public void tearDown() {
		RLVoiceHelper.getInstance().release();
		CCPCall.shutdown();
		if (server != null) {
			server.stop();
		}
	}

	private static ActivityController<ChattingUI> open(String recipients) {
		Intent intent = new Intent().putExtra("recipients", recipients).putExtra("user_mobile", "13900000001")
				.putExtra("contact_user", "王医生");
		// The contact's sid is the recipients extra. setup brings the activity up to resumed.
		return Robolectric.buildActivity(ChattingUI.class, intent).setup();
	}

	/** The signed-in patient: account and consult user */
	private static void login(int port) throws Exception {
		// With port 0 the address points nowhere, which suits tests that stay local.
		account("13800000001", "v_me", "127.0.0.1:" + port);
		user("u1", "13800000001", "张三", "v_me");
	}

	/** Signs the patient in at the relay and connects the doctor's device "v_doc" */
	private Device connect(BlockingQueue<InstanceMsg> toDoctor) throws Exception {
		server = startServer("private_cloud", "icall_server");
		login(server.getPort());
		RLVoiceHelper.getInstance().registerCCP();
		// getDevice is null until registration creates the device, so it is checked before
		// isOnline.
		waitFor(() -> RLVoiceHelper.getInstance().getDevice() != null
				&& RLVoiceHelper.getInstance().getDevice().isOnline() == Device.State.ONLINE);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ccp_key_sid", "v_doc");
		// The device listener and the IM listener feed the same queue, and only
		// onReceiveInstanceMessage adds to it.
		Device doctor = CCPCall.createDevice(listener(DeviceListener.class, toDoctor), params);
		doctor.setOnIMListener(listener(OnIMListener.class, toDoctor));
		return doctor;

	}

	/** A listener that only keeps the messages it receives */
	@SuppressWarnings("unchecked")
	private static <T> T listener(Class<T> type, final BlockingQueue<InstanceMsg> received) {
		return (T) Proxy.newProxyInstance(ChattingUITest.class.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
			if (m.getName().equals("onReceiveInstanceMessage")) {
				received.add((InstanceMsg) a[0]);
			}
			return null;
		});
	}

	/** J14: text goes out through the SDK device to the doctor, the doctor's answer comes into the screen */
	@Test
	public void sendsAndReceivesTextThroughTheRelay() throws Exception {
		final BlockingQueue<InstanceMsg> toDoctor = new LinkedBlockingQueue<InstanceMsg>();
		Device doctor = connect(toDoctor);
		final ChattingUI ui = open("v_doc").get();
		((EditText) ui.findViewById(R.id.chatting_content_et)).setText("医生您好");
		ui.findViewById(R.id.chatting_send_btn).performClick();
		// The row appears as soon as send is clicked. The wait below needs its sendStatus to reach
		// 1 once the doctor has the message.
		assertEquals(1, ui.getAdapterForce(false).getCount());
		IMTextMsg got = (IMTextMsg) toDoctor.poll(10, TimeUnit.SECONDS);
		assertEquals("医生您好", got.getMessage());
		waitFor(() -> ui.getAdapterForce(false).getItem(0).getSendStatus() == 1);

		// three answers at once: each gets its row, in order
		String[] answers = { "请按时吃药", "饭后服用", "一周后复诊" };
		for (String answer : answers) {
			// Three sends back to back check that quick arrivals are neither merged nor reordered.
			// Rows 1 to 3 follow the sent order, each with direction 1, after the outgoing row 0.
			doctor.sendInstanceMessage("v_me", answer, null, "UserData={user_mobile=\"13900000001\";contact_user=\"王医生\"}");
		}
		waitFor(() -> ui.getAdapterForce(false).getCount() == 4);
		for (int i = 0; i < 3; i++) {
			assertEquals(answers[i], ui.getAdapterForce(false).getItem(i + 1).getMessageBody());
			assertEquals(1, ui.getAdapterForce(false).getItem(i + 1).getDirection());
		}
	}

	/** J15: a file from the doctor is stored as a file message and downloaded on request */
	@Test
	public void receivesAFileAndDownloadsIt() throws Exception {
		Device doctor = connect(new LinkedBlockingQueue<InstanceMsg>());
		File report = File.createTempFile("report", ".txt");
		Files.write(report.toPath(), "abc".getBytes());
		// A null text plus a path sends a file, and the user data carries its name under the
		// file_name key.
		final String id = doctor.sendInstanceMessage("v_me", null, report.getPath(),
				"UserData={user_mobile=\"139\";contact_user=\"王医生\";com.hisun.rentarix.file_name=\"化验单\"}");
		waitFor(() -> SQLiteManager.getInstance().queryIMessageByMsgId(id) != null);
		IMessageDetail file = SQLiteManager.getInstance().queryIMessageByMsgId(id);
		// Type 2 is a file message. Its attach state is 0 before the download and 1 after it, when
		// the local file must hold the three bytes that were sent.
		assertEquals(2, file.getMessageType());
		assertEquals(0, IMAttachMentManager.getInstance().obtainAttachState(id));
		IMAttachMentManager.getInstance().downloadAttachment(id);
		waitFor(() -> IMAttachMentManager.getInstance().obtainAttachState(id) == 1);
		assertEquals("abc", new String(Files.readAllBytes(new File(file.getFileLocalPath()).toPath())));
	}

	/** J14: a picked picture is compressed (201028) and shown as an image row with its thumbnail, as the start draws */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sendsAPicture() throws Exception {
		login(0);
		File src = File.createTempFile("pic", ".jpg");
		// A 300 by 200 bitmap encoded at quality 90 is the source. Native graphics mode makes the
		// encoding and later decoding real.
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(src));
		final ChattingUI ui = open("v_pic").get();
		ui.OnCapabilityClick(R.string.app_panel_pic);
		// Choosing the picture panel starts a picker. Answering that intent with the file's URI
		// plays the user's choice.
		shadowOf(ui).receiveResult(shadowOf(ui).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(src)));
		waitFor(() -> ui.getAdapterForce(false).getCount() == 1);
		IMessageDetail image = ui.getAdapterForce(false).getItem(0);
		assertEquals(4, image.getMessageType());
		assertTrue(image.getFileLocalPath().startsWith("THUMBNAIL://"));
		assertTrue(ImgInfoStorage.getInstance().getThumbBitmap(image.getFileLocalPath(), 1f) != null);
	}

	/** Paging: the next page holds the messages received before the oldest one shown */
	@Test
	public void historyPagesBackByReceiveTime() throws Exception {
		login(0);
		for (int i = 0; i < 44; i++) {
			IMessageDetail d = IMessageDetailFactory.newOutBoxTextIMessage("m" + i, "139", "v_page", "王医生", "t" + i);
			SQLiteManager.getInstance().insertIMessage(d, SQLiteManager.IMESSENGER_BOX_TYPE_OUTBOX);
			// The 2 ms pause keeps the insert times of the 44 messages apart and increasing.
			Thread.sleep(2);
		}
		// sent long ago by the doctor, received now: it is the newest message of the thread
		IMessageDetail late = IMessageDetailFactory.newReceiveIMInstance("r1", 1, null, "v_page", "王医生", "late",
				1000L, "UserData={user_mobile=\"139\"}", null, null, null, 0);
		// The create date stays 1000, while the message is inserted after all the others.
		assertEquals(1000L, late.getCreateDate());
		SQLiteManager.getInstance().insertIMessage(late, SQLiteManager.IMESSENGER_BOX_TYPE_INBOX);
		long thread = SQLiteManager.getInstance().querySessionIdForByContactId("v_page");
		List<IMessageDetail> page = SQLiteManager.getInstance().queryIMessageList(thread, 40, "");
		// The first page holds the 40 newest by receive time in ascending order: t5 to t43 (39
		// rows), then late. That leaves t0 to t4 for the next page.
		assertEquals("t5", page.get(0).getMessageBody());
		assertEquals("late", page.get(39).getMessageBody());
		// The oldest receive date on the page, as a string, is the cursor. The older page holds
		// the five messages before it, oldest first, ending with t4.
		List<IMessageDetail> older = SQLiteManager.getInstance().queryIMessageList(thread, 40,
				String.valueOf(page.get(0).getReceiveDate()));
		assertEquals(5, older.size());
		assertEquals("t4", older.get(4).getMessageBody());

		final ChattingUI ui = open("v_page").get();
		// The screen loads one page of 40 out of the 45 messages.
		waitFor(() -> ui.getAdapterForce(false).getCount() == 40);
	}

	/** Drafts: unsent text is kept for the thread and shown again */
	@Test
	public void keepsTheDraft() throws Exception {
		login(0);
		SQLiteManager.getInstance().insertIMessage(
				IMessageDetailFactory.newOutBoxTextIMessage("d1", "139", "v_draft", "王医生", "早"), 4);
		ActivityController<ChattingUI> c = open("v_draft");
		((EditText) c.get().findViewById(R.id.chatting_content_et)).setText("没写完的话");
		// The draft must outlive the first screen's pause, stop and destroy. A new screen for the
		// same contact shows it again.
		c.pause().stop().destroy();
		EditText et = open("v_draft").get().findViewById(R.id.chatting_content_et);
		assertEquals("没写完的话", et.getText().toString());
	}

	/** A file name without an extension is a file message, not an image */
	@Test
	public void extensionDecidesImageOrFile() {
		// The last argument is the extension: jpg gives type 4 and an empty one gives type 2.
		assertEquals(4, IMessageDetailFactory.newOutBoxFileIMessage("a", null, "v", "u", "x.jpg", "/p", null, "jpg").getMessageType());
		assertEquals(2, IMessageDetailFactory.newOutBoxFileIMessage("b", null, "v", "u", "x", "/p", null, "").getMessageType());
	}
}
