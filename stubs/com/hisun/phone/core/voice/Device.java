// Stand-in for the cloud-communication SDK's device (outside SDK). IM works for real through the
// IM relay of the server replacement (hospitalserver.ImRelay, at the path /im/ of the private
// cloud address); calls, interphone and chat rooms are a device and are not offered here.
// Connect and disconnect reach the DeviceListener on the main looper, where the app's UI can be
// touched, unless the device has been released by then.
package com.hisun.phone.core.voice;

import android.os.Handler;
import android.os.Looper;

import com.hisun.phone.core.voice.listener.OnChatroomListener;
import com.hisun.phone.core.voice.listener.OnIMListener;
import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.DownloadInfo;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMCooperMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.hisun.phone.core.voice.util.VoiceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Device {

	public enum State { ONLINE, OFFLINE }

	public enum CallType { VOICE, VIDEO }

	/** Reason code of a send or download that could not reach the relay. */
	public static final int ERROR_NETWORK = -1;

	private static String relay;

	private final DeviceListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final String user;
	private volatile OnIMListener imListener;
	private volatile State state = State.OFFLINE;
	private volatile boolean running = true;
	private volatile boolean released;
	private String session;
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "im-worker");
		t.setDaemon(true);
		return t;
	});

	/** address: the private cloud's "host:port" (or a URL); the relay is at its path /im/. */
	public static void setPrivateCloud(String address, String restIp, boolean ssl) {
		relay = (address.startsWith("http") ? address : "http://" + address) + "/im/";
	}

	Device(DeviceListener listener, String user) {
		this.listener = listener;
		this.user = user;
		Thread t = new Thread(this::poll, "im-poll");
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Logs in at the relay, reports onConnected, then polls every second for this account's
	 * messages. A newer login of the same account elsewhere ends this one with KICKEDOFF; an
	 * unreachable relay reports NOTRESPONSE once and the device keeps trying to log in again.
	 */
	private void poll() {
		boolean told = false;
		while (true) {
			try {
				Thread.sleep(1000);
				if (!running) {
					return;
				}
				if (session == null) {
					session = text(http("POST", relay + "login", form("user", user).getBytes("UTF-8")));
					state = State.ONLINE;
					told = false;
					tell(listener::onConnected);
				}
				String[] lines = text(http("GET", relay + "poll?" + form("user", user, "session", session), null)).split("\n");
				if ("kicked".equals(lines[0])) {
					running = false;
					state = State.OFFLINE;
					tell(() -> listener.onDisconnect(DeviceListener.Reason.KICKEDOFF));
					return;
				}
				for (int i = 1; i < lines.length; i++) {
					receive(parse(lines[i]));
				}
			} catch (IOException e) {
				session = null;
				state = State.OFFLINE;
				if (!told) {
					told = true;
					tell(() -> listener.onDisconnect(DeviceListener.Reason.NOTRESPONSE));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void tell(final Runnable callback) {
		main.post(() -> {
			if (!released) {
				callback.run();
			}
		});
	}

	private void receive(Map<String, String> m) {
		InstanceMsg msg;
		if ("text".equals(m.get("kind"))) {
			msg = new IMTextMsg(m.get("id"), m.get("date"), m.get("to"), m.get("from"), m.get("text"), "0");
		} else if ("cooper".equals(m.get("kind"))) {
			msg = new IMCooperMsg(m.get("id"), m.get("date"), m.get("to"), m.get("from"), m.get("url"), m.get("ext"),
					Long.parseLong(m.getOrDefault("size", "0")), m.get("text"));
		} else {
			msg = new IMAttachedMsg(m.get("id"), m.get("date"), m.get("to"), m.get("from"), m.get("url"), m.get("ext"),
					Long.parseLong(m.getOrDefault("size", "0")));
		}
		msg.setUserData(m.get("data"));
		if (imListener != null) {
			imListener.onReceiveInstanceMessage(msg);
		}
	}

	/**
	 * Sends a text message, or the file at the path attached (uploaded first) when that is not
	 * null. Returns the message id at once; onSendInstanceMessage later brings the same id and
	 * the result (reason code 0 on success).
	 */
	public String sendInstanceMessage(final String receiver, final String text, final String attached,
			final String userData) {
		final String id = UUID.randomUUID().toString().replace("-", "");
		worker.execute(() -> {
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			String ext = attached == null ? null : VoiceUtil.getExtensionName(attached);
			long size = attached == null ? 0 : new File(attached).length();
			String url = null;
			int code = 0;
			try {
				if (attached != null) {
					url = relay + text(http("POST", relay + "file?" + form("ext", ext), Files.readAllBytes(new File(attached).toPath())));
				}
				http("POST", relay + "send", form("id", id, "kind", attached == null ? "text" : "attach", "from", user,
						"to", receiver, "date", date, "text", text, "data", userData, "url", url, "ext", ext,
						"size", String.valueOf(size)).getBytes("UTF-8"));
			} catch (IOException e) {
				code = ERROR_NETWORK;
			}
			InstanceMsg msg = attached == null ? new IMTextMsg(id, date, receiver, user, text, "0")
					: new IMAttachedMsg(id, date, receiver, user, url, ext, size);
			msg.setUserData(userData);
			if (imListener != null) {
				imListener.onSendInstanceMessage(new CloopenReason(code), msg);
			}
		});
		return id;
	}

	/** Fetches each file to its save path and reports onDownloadAttached with that path. */
	public void downloadAttached(final ArrayList<DownloadInfo> list) {
		worker.execute(() -> {
			for (DownloadInfo info : list) {
				int code = 0;
				try (OutputStream out = new FileOutputStream(info.getSavePath())) {
					out.write(http("GET", info.getUrl(), null));
				} catch (IOException e) {
					code = ERROR_NETWORK;
				}
				if (imListener != null) {
					imListener.onDownloadAttached(new CloopenReason(code), info.getSavePath());
				}
			}
		});
	}

	/** The relay hands each message out once, so there is nothing left to confirm. */
	public void confirmIntanceMessage(String[] msgIds) {
	}

	public void setOnIMListener(OnIMListener listener) {
		imListener = listener;
	}

	public void setOnChatroomListener(OnChatroomListener listener) {
	}

	public State isOnline() {
		return state;
	}

	public String getCurrentCall() {
		return null;
	}

	public void release() {
		running = false;
		released = true;
		state = State.OFFLINE;
		worker.shutdown();
	}

	private static byte[] http(String method, String url, byte[] body) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(5000);
		con.setReadTimeout(10000);
		con.setRequestMethod(method);
		if (body != null) {
			con.setDoOutput(true);
			try (OutputStream out = con.getOutputStream()) {
				out.write(body);
			}
		}
		if (con.getResponseCode() != 200) {
			throw new IOException("relay answered " + con.getResponseCode());
		}
		try (InputStream in = con.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		} finally {
			con.disconnect();
		}
	}

	private static String text(byte[] b) throws IOException {
		return new String(b, "UTF-8").trim();
	}

	private static String form(String... kv) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				sb.append(sb.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static Map<String, String> parse(String line) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		for (String pair : line.split("&")) {
			int eq = pair.indexOf('=');
			m.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return m;
	}
}
