/*
 * Opens hosted web pages in WebviewUI after appending the signed-in consult user's details to the
 * URL. openWebPage passes a comma-separated list of parameter names to checkParams. checkParams
 * maps each known name to a field of Global.consultUserInfo, escapes the value with encodeValue
 * and joins it onto the query. An empty result stops the launch with a toast. isValidUrl and
 * checkAs_id are gates to call beforehand: each shows its own toast and returns false when its
 * check fails.
 */
package com.rentarix.whapp.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rentarix.whapp.SLDApplication;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.bean.Site;
import com.rentarix.whapp.ui.WebviewUI;

/**
 * 用来打开 h5
 * 
 */
public class WebUtil {
	private static final String HTML_PARAM_NAME = "name";
	private static final String HTML_PARAM_USERID = "userId";
	private static final String HTML_PARAM_OTHER_USERID = "otherUserId";
	private static final String HTML_PARAM_PHONE = "phone_num";
	private static final String HTML_PARAM_AS_ID = "as_id";
	private static final String HTML_PARAM_ID_CARD = "id_no";
	private static final String HTML_PARAM_SEX = "sex";
	private static final String HTML_PARAM_NATION = "nation";
	private static final String HTML_PARAM_PLACE = "place";
	private static final String HTML_PARAM_VOIP = "voipId";
	private static final String HTML_PARAM_GFLB = "gflb";// 挂号费类别

	/**
	 * A null site or an empty URL counts as invalid, and the toast is the user's only feedback.
	 */
	public static boolean isValidUrl(Site site) {
		boolean valid;
		if (site == null || TextUtils.isEmpty(site.getUrl())) {
			ToastUtil.showMessage("小工们正在紧张开发中哦，敬请期待~");
			valid = false;
		} else {
			valid = true;
		}
		return valid;
	}
	
	public static boolean checkAs_id() {
		boolean valid;
		ConsultInfo consultInfo = Global.consultUserInfo();
		if (consultInfo == null || TextUtils.isEmpty(consultInfo.getAs_id())) {
			ToastUtil.showMessage("就诊卡未绑定，请到个人信息界面完善");
			valid = false;
		} else {
			valid = true;
		}
		return valid;
	}


	/**
	 * @param url
	 * @param params
	 *            请求参数按,分隔
	 * */
	public static void openWebPage(String url, String params, String name) {
		// The empty string becomes the otherUserId value.
		WebUtil.openWebPage("", url, params, name);
	}

	/**
	 * @param value
	 *            作为otherUserId参数的值
	 * @param url
	 * @param params
	 *            请求参数按,分隔
	 * */
	public static void openWebPage(String value, String url, String params, String name) {
		url = checkParams(params, url, value);// 拼接参数后的链接
		if (TextUtils.isEmpty(url)) {
			ToastUtil.showMessage("无效的地址连接和参数,请联系客服");
			return;
		}
		Context context = SLDApplication.getInstance().getApplicationContext();
		Intent intent = new Intent(context, WebviewUI.class);
		if (!TextUtils.isEmpty(name)) {
			intent.putExtra("extra_title", name);
		}
		intent.putExtra("extra_url", url);
		// Needed because the application context, not an activity, starts the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 根据传递当前key的值拼接url
	 * 
	 * @param params
	 *            key
	 * @return 拼接好的url
	 */
	private static String checkParams(String params, String url, String value) {
		String result = "";
		LogUtil.d("WebUtil", "checkParams:start ,url " + url + ";param " + params);
		// With no parameters the URL is used exactly as given, even when there is no consult user.
		if (TextUtils.isEmpty(params)) {
			result = url;
		}
		if (TextUtils.isEmpty(result) && !TextUtils.isEmpty(url)) {
			// With parameters but no consult user, result stays empty and openWebPage shows its
			// error toast.
			ConsultInfo consult = Global.consultUserInfo();
			if (consult != null) {
				int len = url.length() - 1;
				// A "?" that is the last character is left alone so the first pair follows it
				// directly; a "?" anywhere else means "&" must start the new pairs.
				if (!url.contains("?")) {
					url += "?";
				} else {
					// 判断?夹在中间, 末尾的话无需操作
					int check = url.indexOf("?");
					if (check < len) {
						url += "&";
					}
				}
				StringBuffer buffer = new StringBuffer(url);
				// For example, "a/b?x=1" with "name,sex" becomes "a/b?x=1&name=...&sex=..." once
				// the trailing "&" is trimmed.
				String[] p = params.split(",");
				int size = p.length;
				for (int i = 0; i < size; i++) {
					String key = p[i];
					// Names match ignoring case; unknown names are skipped, and values are
					// appended with the query's reserved characters escaped.
					if (HTML_PARAM_NAME.equalsIgnoreCase(key)) {
						// 姓名
						buffer.append("name=").append(encodeValue(consult.getName())).append("&");
					} else if (HTML_PARAM_USERID.equalsIgnoreCase(key)) {
						// userId
						buffer.append(HTML_PARAM_USERID).append("=").append(encodeValue(consult.getUserId())).append("&");
					} else if (HTML_PARAM_PHONE.equalsIgnoreCase(key)) {
						// 手机号
						buffer.append(HTML_PARAM_PHONE).append("=").append(encodeValue(consult.getPhone())).append("&");
					} else if (HTML_PARAM_AS_ID.equalsIgnoreCase(key)) {
						// 就诊卡
						buffer.append(HTML_PARAM_AS_ID).append("=").append(encodeValue(consult.getAs_id())).append("&");
					} else if (HTML_PARAM_ID_CARD.equalsIgnoreCase(key)) {
						// 身份证
						buffer.append(HTML_PARAM_ID_CARD).append("=").append(encodeValue(consult.getIdCard())).append("&");
					} else if (HTML_PARAM_SEX.equalsIgnoreCase(key)) {
						// 性别
						buffer.append(HTML_PARAM_SEX).append("=").append(encodeValue(consult.getSex())).append("&");
					} else if (HTML_PARAM_NATION.equalsIgnoreCase(key)) {
						// 国籍
						buffer.append(HTML_PARAM_NATION).append("=").append(encodeValue(consult.getNation())).append("&");
					} else if (HTML_PARAM_PLACE.equalsIgnoreCase(key)) {
						// 地址
						buffer.append(HTML_PARAM_PLACE).append("=").append(encodeValue(consult.getAddress())).append("&");
					} else if (HTML_PARAM_VOIP.equalsIgnoreCase(key)) {
						// Voip账号
						buffer.append(HTML_PARAM_VOIP).append("=").append(encodeValue(consult.getVoipId())).append("&");
					}else if(HTML_PARAM_OTHER_USERID.equalsIgnoreCase(key)){
						// The only parameter whose value comes from the caller rather than from
						// the consult record.
						buffer.append(HTML_PARAM_OTHER_USERID).append("=").append(encodeValue(value)).append("&");
					} else if (HTML_PARAM_GFLB.equalsIgnoreCase(key)) {// 挂号费类别
						buffer.append(HTML_PARAM_GFLB).append("=").append(encodeValue(consult.getChargeType())).append("&");
					}
				}

				String tmp = buffer.toString();
				// When no name matches and the URL had no query, the buffer ends in "?" instead,
				// so result stays empty and the page is not opened.
				if (tmp != null && tmp.endsWith("&")) {
					result = tmp.substring(0, tmp.length() - 1);
				}
			}
		}

		LogUtil.d("WebUtil", "checkParams:end ,url" + result);

		return result;
	}

	// Escapes only the characters that would end or split a query value
	private static String encodeValue(Object v) {
		// "%" is replaced first so that the escapes added after it are not escaped again; a null
		// value becomes the text "null"; for example, "a b&c" gives "a%20b%26c".
		return String.valueOf(v).replace("%", "%25").replace("&", "%26").replace("#", "%23")
				.replace("+", "%2B").replace(" ", "%20");
	}

}
