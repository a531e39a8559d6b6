/*
 * Stands in for the hospital's servers: the "icallserver/..." app API that SLDService calls, the
 * account service (ClientAuth, UpdatePwd), the file server for avatars and files, the SMS code
 * sender and the web pages the site URLs open. One JDK HTTP server on 127.0.0.1; state in memory,
 * hospital data read at start from the folder in -Dhospitalserver.data (default
 * stubs/hospitalserver/data). SMS codes are random per phone, printed to System.out and readable
 * through getSmsCode. The IM relay is at /im/.
 *
 * File server: a POST to any path whose last part starts with "upload" (ConsultImageUtil's
 * icallserver/app/file/uploadHead?userId=..., UploadGet's url) stores the body (raw, or the first
 * part of a multipart body) and answers {"result":1,"fileId":id,"fileUrl":url}; GET file/<id> gives
 * the bytes back. An upload with the userId of a known user becomes that user's photo.
 */
package hospitalserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hisun.phone.core.voice.util.Cryptos;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HospitalServer implements HttpHandler {

	/** Key the app decrypts ClientAuth/UpdatePwd answers with (pluge/service/HttpConnection). */
	private static final String RESPONSE_KEY = "YOUR_RESPONSE_DECRYPT_KEY";
	/** How long an SMS code holds; a test may shorten it. */
	public static long codeLifetime = 10 * 60 * 1000L;

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final SecureRandom random = new SecureRandom();

	private final JsonArray his;
	private final JsonObject dictionary;
	private final JsonObject advice;
	private final String sites;

	/** phone -> person (patients who registered, doctors from the data file). */
	private final Map<String, JsonObject> users = new LinkedHashMap<>();
	/** phone -> {code, time issued, "1" once checked}. */
	private final Map<String, String[]> smsCodes = new HashMap<>();
	/** userId -> (otherUserId -> "1" follows / "0" not). */
	private final Map<String, Map<String, String>> follows = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private int nextUserId = 100001;
	private int nextCard = 2000001;

	private HospitalServer(int port) throws IOException {
		File dir = new File(System.getProperty("hospitalserver.data", "stubs/hospitalserver/data"));
		his = read(dir, "his.json").getAsJsonArray();
		dictionary = read(dir, "dictionary.json").getAsJsonObject();
		advice = read(dir, "advice.json").getAsJsonObject();
		sites = new String(Files.readAllBytes(new File(dir, "sites.json").toPath()), StandardCharsets.UTF_8);
		for (JsonElement doctor : read(dir, "doctors.json").getAsJsonArray()) {
			users.put(doctor.getAsJsonObject().get("phone").getAsString(), doctor.getAsJsonObject());
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.createContext("/im/", new ImRelay());
		server.setExecutor(executor);
		server.start();
	}

	private static JsonElement read(File dir, String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
	}

	/** Starts the server on the loopback port (0 = any free port). */
	public static HospitalServer start(int port) throws IOException {
		return new HospitalServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The last SMS code sent to this phone, or null. */
	public synchronized String getSmsCode(String phone) {
		String[] sms = smsCodes.get(phone(phone));
		return sms == null ? null : sms[0];
	}

	/** Port from the first argument, else 8089, the port of the app's default addresses. */
	public static void main(String[] args) throws IOException {
		HospitalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("HospitalServer on http://127.0.0.1:" + s.getPort() + "/");
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = readAll(ex.getRequestBody());
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
			Map<String, String> p = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			boolean upload = path.substring(path.lastIndexOf('/') + 1).startsWith("upload");
			if (!upload && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
				form(new String(body, StandardCharsets.UTF_8), p);
			}
			String base = "http://" + (ex.getRequestHeaders().containsKey("Host")
					? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + getPort()) + "/";
			synchronized (this) {
				if (upload) {
					String name = String.valueOf(p.get("fileName"));
					String id = "f" + (files.size() + 1) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
					files.put(id, type != null && type.startsWith("multipart/") ? firstPart(body, type) : body);
					String url = base + "file/" + id;
					// An avatar upload (ConsultImageUtil: .../uploadHead?userId=) becomes that user's photo.
					if (find("userId", p.get("userId")) != null) {
						find("userId", p.get("userId")).addProperty("photo", url);
					}
					send(ex, 200, "application/json;charset=utf-8",
							("{\"result\":1,\"fileId\":\"" + id + "\",\"fileUrl\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8));
				} else if (path.startsWith("icallserver/")) {
					send(ex, 200, "application/json;charset=utf-8", api(path, p, base).getBytes(StandardCharsets.UTF_8));
				} else if (path.equals("ClientAuth") || path.startsWith("UpdatePwd/")) {
					JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
					String reply = path.equals("ClientAuth") ? clientAuth(req, base) : updatePwd(phone(path.substring(10)), req);
					send(ex, 200, "text/plain;charset=utf-8", Cryptos.toEncodeQES(RESPONSE_KEY, reply).getBytes(StandardCharsets.UTF_8));
				} else if (path.startsWith("file/") && files.containsKey(path.substring(5))) {
					send(ex, 200, "application/octet-stream", files.get(path.substring(5)));
				} else if (path.startsWith("web/") || path.endsWith(".html")) {
					send(ex, 200, "text/html;charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + path
							+ "</title></head><body><h3>" + path + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 404, "text/plain", new byte[0]);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The "icallserver/..." API: form params in, JSON in the shapes SCParser reads out. */
	private String api(String path, Map<String, String> p, String base) {
		String method = path.substring(path.lastIndexOf('/') + 1);
		String phone = phone(p.get("phone"));
		JsonObject user = users.get(phone);
		JsonObject out = new JsonObject();
		switch (method) {
		case "isRegister":
			return result(user != null && user.has("password") ? "1" : "0");
		case "saveCode": {
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone, new String[] { code, String.valueOf(System.currentTimeMillis()), "0" });
			System.out.println("[HospitalServer] SMS code for " + phone + ": " + code);
			return result("1");
		}
		case "checkCode": {
			String[] sms = smsCodes.get(phone);
			if (sms == null || !sms[0].equals(p.get("code"))) {
				return result("3");
			}
			if (System.currentTimeMillis() - Long.parseLong(sms[1]) > codeLifetime) {
				return result("2");
			}
			sms[2] = "1";
			return result("1");
		}
		case "queryUserInfo":
			if (user == null) {
				return error("100404", "用户不存在");
			}
			String[][] keys = { { "identity", "identity" }, { "patientCard", "id" }, { "birthday", "rq" }, { "sex", "xb" },
					{ "nation", "mz" }, { "address", "xxzz" }, { "idCard", "sfzh" }, { "phone", "phone" }, { "voipId", "voipid" },
					{ "userName", "name" }, { "userId", "userId" }, { "photo", "photo" }, { "chargeType", "chargeType" } };
			for (String[] k : keys) {
				if (user.has(k[0])) {
					out.add(k[1], user.get(k[0]));
				}
			}
			return out.toString();
		case "saveUserInfo":
			if (user == null) {
				user = person(phone);
			}
			if (!user.has("userId")) {
				user.addProperty("userId", String.valueOf(nextUserId++));
			}
			put(user, "userName", p.get("userName"));
			return result("1");
		case "getOtherUserInfo": {
			JsonObject other = find(p.containsKey("otherUserId") ? "userId" : "voipId",
					p.containsKey("otherUserId") ? p.get("otherUserId") : p.get("voipId"));
			if (other == null) {
				return error("100404", "用户不存在");
			}
			return contact(other, other.has("userId") ? status(p.get("userId"), other.get("userId").getAsString()) : "0").toString();
		}
		case "updateConnectStatus": {
			JsonObject other = find("userId", p.get("otherUserId"));
			if (other == null || p.get("userId") == null) {
				return error("100404", "用户不存在");
			}
			follows.computeIfAbsent(p.get("userId"), k -> new LinkedHashMap<>()).put(p.get("otherUserId"),
					"1".equals(p.get("connectStatus")) ? "1" : "0");
			return result("1");
		}
		case "getMyConnections": {
			JsonArray book = new JsonArray();
			for (Map.Entry<String, String> f : follows.getOrDefault(p.get("userId"), new HashMap<>()).entrySet()) {
				if ("1".equals(f.getValue())) {
					book.add(contact(find("userId", f.getKey()), "1"));
				}
			}
			out.add("userBook", book);
			return out.toString();
		}
		case "queryHisPatientByCard": {
			JsonArray found = new JsonArray();
			for (JsonElement record : his) {
				if (record.getAsJsonObject().get("asSfzh").getAsString().equalsIgnoreCase(p.get("asSfzh"))) {
					found.add(record);
				}
			}
			if (found.size() > 0) {
				out.add("result", found);
			}
			return out.toString();
		}
		case "createCard": {
			if (p.get("asSfzh") == null || p.get("asXm") == null) {
				return error("100400", "身份证号和姓名不能为空");
			}
			JsonObject record = new JsonObject();
			record.addProperty("id", "P" + nextCard++);
			String[][] keys2 = { { "asSfzh", "asSfzh" }, { "asXm", "xm" }, { "asXb", "xb" }, { "asCsrq", "rq" }, { "asMz", "mz" },
					{ "asXxzz", "xxzz" } };
			for (String[] k : keys2) {
				put(record, k[1], p.get(k[0]));
			}
			record.addProperty("gflb", "自费");
			his.add(record);
			return result(record.get("id").getAsString());
		}
		case "isExistPatientInfo":
			return result(bound(p.get("asSfzh")) != null ? "1" : "0");
		case "savePatientInfo": {
			JsonObject owner = users.get(phone(p.get("asLxdh")));
			if (owner == null) {
				return error("100404", "用户不存在");
			}
			String[][] keys3 = { { "asPatid", "patientCard" }, { "asSfzh", "idCard" }, { "asXm", "userName" }, { "asXb", "sex" },
					{ "asCsrq", "birthday" }, { "asMz", "nation" }, { "asXxzz", "address" }, { "chargeType", "chargeType" } };
			for (String[] k : keys3) {
				put(owner, k[1], p.get(k[0]));
			}
			return result("1");
		}
		case "updatePatientIdByIdCard": {
			JsonObject owner = bound(p.get("asSfzh"));
			if (owner == null) {
				return result("0");
			}
			put(owner, "patientCard", p.get("asPatid"));
			put(owner, "chargeType", p.get("chargeType"));
			return result("1");
		}
		case "queryDictGuidePartList":
		case "queryScGuideSymptomList": {
			long since = p.get("updateTime") == null ? 0 : Long.parseLong(p.get("updateTime"));
			JsonArray list = new JsonArray();
			for (JsonElement e : dictionary.getAsJsonArray(method.contains("Part") ? "parts" : "symptoms")) {
				if (e.getAsJsonObject().get("updateTime").getAsLong() > since) {
					list.add(e);
				}
			}
			out.add("list", list);
			return out.toString();
		}
		case "queryScGuideDiseaseList": {
			JsonArray list = new JsonArray();
			for (JsonElement s : dictionary.getAsJsonArray("symptoms")) {
				if (s.getAsJsonObject().get("id").getAsString().equals(p.get("symptomId"))) {
					JsonElement d = dictionary.getAsJsonObject("diseasesBySymptomName").get(s.getAsJsonObject().get("symptomName").getAsString());
					if (d != null) {
						list = d.getAsJsonArray();
					}
				}
			}
			out.add("list", list);
			return out.toString();
		}
		case "getOutAdviceInfo": {
			JsonElement content = advice.getAsJsonObject("out").get(String.valueOf(p.get("asSfzh")));
			out.add("content", content != null ? content : new JsonArray());
			return out.toString();
		}
		case "queryInpOutDrugs": {
			JsonElement in = advice.getAsJsonObject("in").get(String.valueOf(p.get("asSfzh")));
			return in != null ? in.toString() : "{\"content\":[]}";
		}
		case "queryUrl":
			return sites.replace("{server}", base);
		default:
			if (path.startsWith("icallserver/message/icall/qrcode/")) {
				JsonObject other = find("userId", method);
				if (other != null) {
					out.addProperty("url", base + "web/doctorDetail.html?voip=" + other.get("voipId").getAsString());
				}
				return out.toString();
			}
			return error("100404", "未知接口 " + path);
		}
	}

	/** ClientAuth: type 0 registers with the SMS code, type 1 logs in with the password. */
	private String clientAuth(JsonObject req, String base) {
		String phone = phone(value(req, "mobilenum"));
		String password = value(req, "userpasswd");
		JsonObject user = users.get(phone);
		if ("0".equals(value(req, "type"))) {
			String[] sms = smsCodes.get(phone);
			if (sms == null || !sms[0].equals(value(req, "smsverifycode"))) {
				return head("111703", "验证码错误", null);
			}
			if (user != null && user.has("password")) {
				return head("111705", "该手机号已注册", null);
			}
			if (password == null || password.isEmpty()) {
				return head("111706", "密码不能为空", null);
			}
			smsCodes.remove(phone);
			user = user != null ? user : person(phone);
			user.addProperty("password", password);
		} else if (user == null || !user.has("password")) {
			return head("111601", "用户不存在", null);
		} else if (!user.get("password").getAsString().equals(password)) {
			return head("111602", "密码错误", null);
		}
		String voip = user.get("voipId").getAsString();
		JsonObject body = new JsonObject();
		body.addProperty("appid", "hospital-app");
		body.addProperty("subaccount", "sub" + voip);
		body.addProperty("subtoken", "token" + voip);
		body.addProperty("voipaccount", voip);
		body.addProperty("voippasswd", "pwd" + voip);
		body.addProperty("restHost", base.substring(7, base.length() - 1));
		return head("000000", "成功", body);
	}

	/** UpdatePwd/<mobile>: the SMS code must have been checked (type 1) or be given as "auth". */
	private String updatePwd(String phone, JsonObject req) {
		JsonObject user = users.get(phone);
		String[] sms = smsCodes.get(phone);
		String password = value(req, "new_pwd");
		if (user == null || !user.has("password")) {
			return head("111601", "用户不存在", null);
		}
		if (sms == null || !("1".equals(value(req, "type")) ? "1".equals(sms[2]) : sms[0].equals(value(req, "auth")))) {
			return head("111703", "验证码错误", null);
		}
		if (password == null || password.isEmpty()) {
			return head("111706", "密码不能为空", null);
		}
		smsCodes.remove(phone);
		user.addProperty("password", password);
		return head("000000", "成功", null);
	}

	private static String head(String code, String msg, JsonObject body) {
		JsonObject head = new JsonObject();
		head.addProperty("statuscode", code);
		head.addProperty("statusmsg", msg);
		JsonObject response = new JsonObject();
		response.add("head", head);
		response.add("body", body != null ? body : new JsonObject());
		JsonObject root = new JsonObject();
		root.add("Response", response);
		return root.toString();
	}

	/** The first value under this key anywhere in the request JSON. */
	private static String value(JsonElement e, String key) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
				String v = m.getKey().equals(key) && m.getValue().isJsonPrimitive() ? m.getValue().getAsString() : value(m.getValue(), key);
				if (v != null) {
					return v;
				}
			}
		} else if (e.isJsonArray()) {
			for (JsonElement a : e.getAsJsonArray()) {
				String v = value(a, key);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private JsonObject person(String phone) {
		JsonObject user = new JsonObject();
		user.addProperty("phone", phone);
		user.addProperty("voipId", "8" + phone);
		user.addProperty("identity", "patient");
		users.put(phone, user);
		return user;
	}

	private JsonObject find(String key, String value) {
		for (JsonObject user : users.values()) {
			if (value != null && user.has(key) && user.get(key).getAsString().equals(value)) {
				return user;
			}
		}
		return null;
	}

	/** The user whose bound patient record carries this ID card. */
	private JsonObject bound(String idCard) {
		for (JsonObject user : users.values()) {
			if (idCard != null && user.has("patientCard") && user.has("idCard") && user.get("idCard").getAsString().equalsIgnoreCase(idCard)) {
				return user;
			}
		}
		return null;
	}

	private String status(String userId, String otherUserId) {
		return follows.getOrDefault(userId, new HashMap<>()).getOrDefault(otherUserId, "0");
	}

	/** {"connectStatus", "user": {...}, "doctor": {...}, "vip": []} as parserOtherInfo/parseConnections read it. */
	private static JsonObject contact(JsonObject person, String status) {
		JsonObject c = new JsonObject();
		c.addProperty("connectStatus", status);
		JsonObject user = new JsonObject();
		JsonObject doctor = new JsonObject();
		for (String k : new String[] { "voipId", "userId", "phone", "userName", "photo", "identity", "sex", "address", "birthday" }) {
			if (person.has(k)) {
				user.add(k, person.get(k));
			}
		}
		for (String k : new String[] { "duty", "department", "hospital", "skills" }) {
			if (person.has(k)) {
				doctor.add(k, person.get(k));
			}
		}
		c.add("user", user);
		if (doctor.size() > 0) {
			c.add("doctor", doctor);
		}
		c.add("vip", new JsonArray());
		return c;
	}

	private static void put(JsonObject o, String key, String value) {
		if (value != null) {
			o.addProperty(key, value);
		}
	}

	private static String result(String value) {
		JsonObject o = new JsonObject();
		o.addProperty("result", value);
		return o.toString();
	}

	private static String error(String code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("error_code", code);
		o.addProperty("error_msg", msg);
		o.addProperty("exception", msg);
		return o.toString();
	}

	/** Digits only, the last 11 of them (drops a "+86" or "86" prefix). */
	private static String phone(String phone) {
		String digits = phone == null ? "" : phone.replaceAll("\\D", "");
		return digits.length() > 11 ? digits.substring(digits.length() - 11) : digits;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** The content of the first part of a multipart body. */
	private static byte[] firstPart(byte[] body, String type) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
		int end = text.indexOf("\r\n" + boundary, start);
		return text.substring(start, end < 0 ? text.length() : end).getBytes(StandardCharsets.ISO_8859_1);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}
}
