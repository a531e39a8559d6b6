// Stand-in for the server side of the cloud-communication SDK's instant messaging (outside
// service): an in-memory relay that the server replacement mounts at /im/ and that the SDK
// stand-in (com.hisun.phone.core.voice.Device) talks to. Bodies and answers are UTF-8 text;
// a message is one line of form-encoded fields (id, kind text|attach|cooper, from, to, date,
// text, data, url, ext, size).
//   POST /im/login          body user=U           -> a new session for U; U's older session is kicked
//   GET  /im/poll?user=U&session=S                -> "ok" then U's waiting messages, one a line (each
//                                                    handed out once), or "kicked"; 403 for no session
//   POST /im/send           body: one message     -> "ok"; queued for its "to"
//   POST /im/file?ext=E     body: the file bytes  -> "file/<name>", a path under /im/
//   GET  /im/file/<name>                          -> the bytes, or 404
package hospitalserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImRelay implements HttpHandler {

	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, List<String>> queues = new HashMap<String, List<String>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int next;

	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String op = path.substring(path.indexOf("/im/") + 4);
		byte[] body = exchange.getRequestBody().readAllBytes();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String text = new String(body, StandardCharsets.UTF_8).trim();
		byte[] reply = null;
		if ("login".equals(op)) {
			String session = String.valueOf(++next);
			sessions.put(parse(text).get("user"), session);
			reply = session.getBytes(StandardCharsets.UTF_8);
		} else if ("poll".equals(op) && sessions.containsKey(query.get("user"))) {
			String user = query.get("user");
			StringBuilder sb = new StringBuilder();
			if (!sessions.get(user).equals(query.get("session"))) {
				sb.append("kicked");
			} else {
				sb.append("ok");
				List<String> waiting = queues.remove(user);
				for (int i = 0; waiting != null && i < waiting.size(); i++) {
					sb.append('\n').append(waiting.get(i));
				}
			}
			reply = sb.toString().getBytes(StandardCharsets.UTF_8);
		} else if ("send".equals(op)) {
			String to = parse(text).get("to");
			if (!queues.containsKey(to)) {
				queues.put(to, new ArrayList<String>());
			}
			queues.get(to).add(text);
			reply = "ok".getBytes(StandardCharsets.UTF_8);
		} else if ("file".equals(op)) {
			String name = ++next + "." + query.get("ext");
			files.put(name, body);
			reply = ("file/" + name).getBytes(StandardCharsets.UTF_8);
		} else if (op.startsWith("file/")) {
			reply = files.get(op.substring(5));
		}
		int status = reply != null ? 200 : "poll".equals(op) ? 403 : 404;
		exchange.sendResponseHeaders(status, reply != null ? reply.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			if (reply != null) {
				out.write(reply);
			}
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : form == null ? new String[0] : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}
}
