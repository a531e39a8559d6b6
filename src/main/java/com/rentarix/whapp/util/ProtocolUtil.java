/*
 * Caches the network state and access point in static fields, set by initNetwork and read by
 * isConnected, getNetworkName and isProxy, so those answers reflect the last initNetwork call
 * rather than the live network. The rest builds JSON request packets shaped as Request with head
 * and body, and splits raw HTTP-style responses into a header map and a body.
 */
package com.rentarix.whapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.hisun.phone.core.voice.model.CCPParameters;

import org.json.JSONObject;

import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 联网状态(APN与连接状态)，以及请求/响应报文的组装与拆分
 */
public class ProtocolUtil {

	/** 接入点 */
	public enum APN { UNKNOWN, CMWAP, CMNET, UNIWAP, UNINET, WIFI, CTWAP, CTNET, INTERNET, WONET }

	/** 联网状态 */
	public enum NetworkState { UNKNOWN, CONNECTED, DISCONNECTED }

	/**
	 * Both fields stay UNKNOWN until initNetwork or a setter runs.
	 */
	private static APN apn = APN.UNKNOWN;
	private static NetworkState networkState = NetworkState.UNKNOWN;

	public static void setApn(APN value) {
		apn = value;
	}

	public static void setNetworkState(NetworkState state) {
		networkState = state;
	}

	/**
	 * 按当前的活动网络设置联网状态和APN
	 */
	public static void initNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
		if (net == null) {
			// With no active network both values become UNKNOWN rather than DISCONNECTED.
			setNetworkState(NetworkState.UNKNOWN);
			setApn(APN.UNKNOWN);
			return;
		}
		setNetworkState(net.isConnected() ? NetworkState.CONNECTED : NetworkState.DISCONNECTED);
		if (net.getType() == ConnectivityManager.TYPE_WIFI) {
			setApn(APN.WIFI);
		} else {
			APN value = APN.WONET;
			String extra = net.getExtraInfo();
			if (extra != null) {
				try {
					// The extra info names the access point and is upper-cased to match a
					// constant, e.g. "cmnet" becomes CMNET; a null or unmatched name keeps WONET.
					value = APN.valueOf(extra.toUpperCase(Locale.US));
				} catch (IllegalArgumentException e) {
					// 未知的接入点按3G处理
				}
			}
			setApn(value);
		}
	}

	public static boolean isConnected() {
		return networkState == NetworkState.CONNECTED;
	}

	/**
	 * 请求头中上报的网络名称，如 "wifi"、"cmnet"
	 */
	public static String getNetworkName() {
		// Lower-cases the enum name, so before initNetwork this returns "unknown".
		return apn.name().toLowerCase(Locale.US);
	}

	/**
	 * WAP接入点需要经过系统设置的代理
	 */
	public static boolean isProxy() {
		// True only for the three WAP access points, and only when a proxy host property is set.
		return (apn == APN.CMWAP || apn == APN.UNIWAP || apn == APN.CTWAP)
				&& !TextUtils.isEmpty(getProxyHost());
	}

	/**
	 * 系统设置的HTTP代理
	 */
	public static String getProxyHost() {
		return System.getProperty("http.proxyHost");
	}

	/**
	 * 把地址中的主机换成代理主机，路径不变
	 */
	public static String setHttpProxy(String url, String proxyHost) {
		try {
			URL u = new URL(url);
			return new URL(u.getProtocol(), proxyHost, u.getFile()).toString();
		} catch (Exception e) {
			return url;
		}
	}

	/**
	 * 去掉响应开头的BOM，以免解析器把它当作内容
	 */
	public static String streamReplace(String value) {
		return value.startsWith("\uFEFF") ? value.substring(1) : value;
	}

	/**
	 * 组装 {"Request":{"head":{...},"body":{...}}}，键与值按位置一一对应
	 */
	public static String buildJSONPacketBody(String[] headKeys, Object[] headValues,
			String[] bodyKeys, Object[] bodyValues) {
		Map<String, Object> head = new HashMap<String, Object>();
		// Keys and values pair by index, so each values array must be at least as long as its
		// keys; a repeated key keeps its last value.
		for (int i = 0; i < headKeys.length; i++) {
			head.put(headKeys[i], headValues[i]);
		}
		Map<String, Object> body = new HashMap<String, Object>();
		for (int i = 0; i < bodyKeys.length; i++) {
			body.put(bodyKeys[i], bodyValues[i]);
		}
		return buildJSONPacketBody(head, body);
	}

	public static String buildJSONPacketBody(CCPParameters headParameters, CCPParameters bodyParameters) {
		return buildJSONPacketBody(headParameters.getParams(), bodyParameters.getParams());
	}

	private static String buildJSONPacketBody(Map<String, ?> head, Map<String, ?> body) {
		try {
			JSONObject packet = new JSONObject();
			// The maps are wrapped as JSON objects, so field order in the output is not fixed; any
			// failure is logged and null returned.
			packet.put("head", new JSONObject(head));
			packet.put("body", new JSONObject(body));
			return new JSONObject().put("Request", packet).toString();
		} catch (Exception e) {
			LogUtil.e("buildJSONPacketBody " + e.toString());
			return null;
		}
	}

	/**
	 * 以第一个空行把报文分成头部和内容两部分
	 */
	public static String[] getResponseHeaderAndBody(String text) {
		int p = text.indexOf("\r\n\r\n");
		if (p == -1) {
			// Without a blank line the whole text is treated as header and the body is "".
			return new String[] { text, "" };
		}
		// Skips the four separator characters, e.g. "H\r\n\r\nB" gives "H" and "B".
		return new String[] { text.substring(0, p), text.substring(p + 4) };
	}

	/**
	 * 头部第一行存为 "First-Row"，其余每行为 "名称: 值"
	 */
	public static HashMap<String, String> getResponseHeaderMap(String header) {
		HashMap<String, String> map = new HashMap<String, String>();
		String[] lines = header.split("\r\n");
		map.put("First-Row", lines[0]);
		for (int i = 1; i < lines.length; i++) {
			int p = lines[i].indexOf(':');
			if (p > 0) {
				// Splitting at the first colon keeps values that contain colons whole, e.g. "Host:
				// a:80" maps Host to "a:80"; lines without a name are skipped and a repeated name
				// keeps its last value.
				map.put(lines[i].substring(0, p).trim(), lines[i].substring(p + 1).trim());
			}
		}
		return map;
	}
}
