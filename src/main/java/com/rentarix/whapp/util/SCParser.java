/*
 * Turns server response strings into app values: XML bodies are scanned with a pull parser for the
 * first element of a given name, after deleteXMLVersion strips the declaration, while JSON bodies
 * are read either field by field with org.json into ConsultInfo, MedicationslistInfo and Site
 * objects or wholesale with Gson into bean classes. All methods are static and share no mutable
 * state; parserUrl relies on the private jsonToMap to build its per-section maps. Most methods
 * catch parse errors, print the stack trace and return null, an empty or partly filled result, or
 * 0, so callers must check what comes back.
 */
package com.rentarix.whapp.util;

import android.text.TextUtils;
import android.util.Xml;

import com.google.gson.Gson;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.bean.ErrorMsg;
import com.rentarix.whapp.bean.HisInfo;
import com.rentarix.whapp.bean.HisInfoList;
import com.rentarix.whapp.bean.Root;
import com.rentarix.whapp.bean.Site;
import com.rentarix.whapp.bean.jsonbean.HumanPart;
import com.rentarix.whapp.bean.jsonbean.HumanParts;
import com.rentarix.whapp.bean.jsonbean.HumanSymptom;
import com.rentarix.whapp.bean.jsonbean.HumanSymptoms;
import com.rentarix.whapp.sqlite.MedicationslistInfo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * XmlParser class
 * 
 */
public class SCParser {

	/** the tag of error code **/
	private static final String ERROR_CODE = "error_code";
	/**
	 * Key whose value parseErrorCode appends after the colon; when it is missing, optString
	 * contributes an empty string.
	 */
	private static final String ERROR_MESSAGE = "error_msg";
	/** the tag of result **/
	private static final String RESULT = "result";
	/** the true value for data **/
	public static final String YES = "yes";
	/** the false value for data **/
	public static final String NO = "no";
	
	/** 认证成功 **/
	public static final String CODE_SUCCESS = "success";
	/** 认证失败 **/
	public static final String CODE_FAIL = "fail";

	private static String TAG = "SCParser";

	/** the flag for test **/
	private static boolean TEST = false;

	/**
	 * parse the data for key
	 * 
	 * @param key
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static String getKeyV(String key, String xml) throws Exception {
		// Returns the text of the first element, in document order, whose name equals key, or null
		// when none matches; for <a><b>x</b><b>y</b></a> and key b it returns x, and matching is
		// case-sensitive.
		String r = null;
		XmlPullParser parser = Xml.newPullParser();
		// The declaration is stripped first, and an empty xml becomes null at this point, so
		// callers must pass a non-empty document.
		parser.setInput(new StringReader(deleteXMLVersion(xml)));
		int type = parser.getEventType();
		boolean stop = false;
		while (!stop && type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				if (key.equals(tag)) {
					// nextText moves the parser to the element's END_TAG and expects the element
					// to hold only text; an element with child elements makes it throw, and that
					// exception reaches the caller.
					r = parser.nextText();
					stop = true;
				}
				break;
			default:
				break;
			}
			// Advancing is skipped once a match is found, so the loop ends with the parser still
			// on that element's end tag.
			if (!stop) type = parser.next();
		}
		return r;
	}
	/**
	 * delete "<?xml version="1.0" encoding="UTF-8"?>"
	 * @param xml
	 * @return
	 */
	public static String deleteXMLVersion(String xml){
		// Empty or null input gives null, not an empty string.
		if(TextUtils.isEmpty(xml)) return null;
		// Everything up to and including the last ?> is cut, so <?xml version="1.0"?><r/> becomes
		// <r/>; a ?> at index 0, or no ?> at all, leaves the string unchanged.
		int endT = xml.lastIndexOf("?>");
		if(endT > 0){
			xml = xml.substring(endT + 2);
		}
		return xml;
	}
	
	/**
	 * get the value of code label from the xml document 从xml文档中获取code标签的值
	 * 
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static String getCode(String xml) throws Exception {
		// Same scan as getKeyV with the element name fixed to code: it yields the text of the
		// first code element, or null when there is none, and parser errors are thrown rather than
		// caught.
		String code = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(deleteXMLVersion(xml)));
		int type = parser.getEventType();
		boolean stop = false;
		while (!stop && type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				if ("code".equals(tag)) {
					code = parser.nextText();
					stop = true;
				}
				break;
			default:
				break;
			}
			if (!stop) type = parser.next();
		}
		return code;
	}
	

	/**
	 * 解析对方信息
	 * 
	 * @param xml
	 * @return
	 */
	public static ConsultInfo parserOtherInfo(String xml) {
		// Reads a JSON object holding connectStatus plus optional user and doctor objects; each
		// setter runs only when its key exists, so absent fields keep ConsultInfo's defaults.
		if (TextUtils.isEmpty(xml))
			return null;
		ConsultInfo info = null;
		try {
			JSONObject jObj = new JSONObject(xml);
			info = new ConsultInfo();
			if(jObj.has("connectStatus")) info.setConnection(jObj.optString("connectStatus"));
			if(jObj.has("user")) {
				JSONObject userObj = jObj.optJSONObject("user");
				if(userObj.has("voipId")) info.setVoipId(userObj.optString("voipId"));
				if(userObj.has("userId")) info.setUserId(userObj.optString("userId"));
				if(userObj.has("phone")) info.setPhone(userObj.optString("phone"));
				if(userObj.has("userName")) info.setName(userObj.optString("userName"));
				if(userObj.has("photo")) info.setPhoto(userObj.optString("photo"));
				if(userObj.has("identity")) info.setIdentity(userObj.optString("identity"));
				if(userObj.has("sex")) info.setSex(userObj.optString("sex"));
				if(userObj.has("address")) info.setAddress(userObj.optString("address"));
				if(userObj.has("birthday")) info.setBirthday(userObj.optString("birthday"));
			}
			
			if (jObj.has("doctor")) {
				JSONObject doctorObj = jObj.optJSONObject("doctor");
				if(doctorObj != null){
					if(doctorObj.has("duty")) info.setDuty(doctorObj.optString("duty"));
					if(doctorObj.has("department")) info.setDepart(doctorObj.optString("department"));
					if(doctorObj.has("hospital")) info.setHosName(doctorObj.optString("hospital"));
					if(doctorObj.has("skills")) info.setSpeciality(doctorObj.optString("skills"));
				}
			}
		} catch (Exception e) {
			// Any failure, including invalid JSON, discards the partly filled object, so callers
			// get either a full parse or null.
			e.printStackTrace();
			info = null;
		}
		return info;
	}


	/**
	 * Maps a flat user record onto ConsultInfo, where the JSON keys differ from the setter names:
	 * rq feeds setBirthday, xb feeds setSex, sfzh feeds setIdCard and the lower-case voipid feeds
	 * setVoipId. Invalid JSON leaves user null, so null is returned.
	 */
	public static ConsultInfo parseUserInfo(String json) {
		if (TextUtils.isEmpty(json))
			return null;
		ConsultInfo user = null;
		try {
			JSONObject jSObject = new JSONObject(json);
			if (jSObject != null) {
				user = new ConsultInfo();
				if (jSObject.has("identity")) {
					user.setIdentity(jSObject.optString("identity"));
				}
				if (jSObject.has("id")) {
					user.setAs_id(jSObject.optString("id"));
				}
				if (jSObject.has("rq")) {
					user.setBirthday(jSObject.optString("rq"));
				}
				if (jSObject.has("xb")) {
					user.setSex(jSObject.optString("xb"));
				}
				if (jSObject.has("mz")) {
					user.setNation(jSObject.optString("mz"));
				}
				if (jSObject.has("xxzz")) {
					user.setAddress(jSObject.optString("xxzz"));
				}
				if (jSObject.has("sfzh")) {
					user.setIdCard(jSObject.optString("sfzh"));
				}
				if (jSObject.has("phone")) {
					user.setPhone(jSObject.optString("phone"));
				}
				if (jSObject.has("voipid")) {
					user.setVoipId(jSObject.optString("voipid"));
				}
				if (jSObject.has("name")) {
					user.setName(jSObject.optString("name"));
				}
				if (jSObject.has("userId")) {
					user.setUserId(jSObject.optString("userId"));
				}
				if (jSObject.has("status")) {
					user.setStatus(jSObject.optString("status"));
				}
				if (jSObject.has("photo")) {
					user.setPhoto(jSObject.optString("photo"));
				}
				if (jSObject.has("chargeType")) {
					user.setChargeType(jSObject.optString("chargeType"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Builds code:message from error_code and error_msg. For example,
	 * {"error_code":"40001","error_msg":"bad"} yields 40001:bad, and a missing error_msg yields
	 * 40001:. A missing or empty error_code yields null, so the message is never returned on its
	 * own.
	 */
	public static String parseErrorCode(String json) {
		if (TextUtils.isEmpty(json))
			return null;
		String errorCode = null;
		try {
			JSONObject jObject = new JSONObject(json);
			if (jObject != null) {
				if (jObject.has(ERROR_CODE)) {
					errorCode = jObject.optString(ERROR_CODE);
				}
				if(!TextUtils.isEmpty(errorCode)){
					errorCode += ":" + jObject.optString(ERROR_MESSAGE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorCode;
	}

	/**
	 * Returns the result field in string form, so a number 1 becomes "1"; it returns null when the
	 * key is absent or the text is not a JSON object.
	 */
	public static String parseBodyResult(String json) {
		if (TextUtils.isEmpty(json))
			return null;
		String errorCode = null;
		try {
			JSONObject jObject = new JSONObject(json);
			if (jObject != null) {
				if (jObject.has(RESULT)) {
					errorCode = jObject.optString(RESULT);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorCode;
	}

	/**
	 * Gson maps the whole body onto ErrorMsg; unlike the org.json readers here, a malformed body
	 * is not caught, so Gson's exception reaches the caller.
	 */
	public static ErrorMsg parseErrorMsg(String json) {
		if (TextUtils.isEmpty(json))
			return null;
		Gson gson = new Gson();
		ErrorMsg msg = gson.fromJson(json, ErrorMsg.class);
		return msg;
	}

	/**
	 * Same Gson mapping as parseErrorMsg but onto Root, and a malformed body likewise throws to
	 * the caller.
	 */
	public static Root parseRoot(String json) {
		if (TextUtils.isEmpty(json))
			return null;
		Gson gson = new Gson();
		Root msg = gson.fromJson(json, Root.class);
		return msg;
	}

	/**
	 * Deserializes a HumanParts wrapper and returns its list; any failure, including a body that
	 * produces no wrapper object, yields null.
	 */
	public static List<HumanPart> parseHumanPart(String json) {
		if (TextUtils.isEmpty(json))
			return null;

		List<HumanPart> result = null;
		try {
			Gson gson = new Gson();
			HumanParts hs = gson.fromJson(json, HumanParts.class);
			result = hs.getList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same wrapper pattern as parseHumanPart, applied to HumanSymptoms.
	 */
	public static List<HumanSymptom> parseHumanSymptom(String json) {
		if (TextUtils.isEmpty(json))
			return null;

		List<HumanSymptom> result = null;
		try {
			Gson gson = new Gson();
			HumanSymptoms hs = gson.fromJson(json, HumanSymptoms.class);
			result = hs.getList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 解析我的医生列表
	// 返回值：解析完成的数据集，解析失败时返回已解析出的部分（可能为空列表）
	public static List<ConsultInfo> parseConnections(String json) {
		// The list is created before the empty check, so empty input returns an empty list instead
		// of null.
		List<ConsultInfo> result = new ArrayList<ConsultInfo>();
		if (TextUtils.isEmpty(json)) return result;
		JSONObject jObj = null;
		ConsultInfo bean = null;
		try {
			jObj = new JSONObject(json);
			if(jObj.has("userBook")) {
				JSONArray jAry = jObj.optJSONArray("userBook");
				if(jAry != null){
					int count = jAry.length();
					for(int i = 0; i < count; i++){
						JSONObject itemObj = jAry.optJSONObject(i);
						// Array members that are not objects are skipped rather than failing the
						// whole list.
						if(itemObj == null) continue;
						bean = new ConsultInfo();
						if(itemObj.has("connectStatus")){
							bean.setConnection(itemObj.optString("connectStatus"));
						}
						if(itemObj.has("user")){
							JSONObject userObj = itemObj.optJSONObject("user");
							// A "user" value that is not an object has no voipId, so the entry
							// is dropped.
							if(userObj == null) continue;
							if(userObj.has("voipId")){
								bean.setVoipId(userObj.optString("voipId"));
							}
							if(userObj.has("userId")){
								bean.setUserId(userObj.optString("userId"));
							}
							if(userObj.has("phone")){
								bean.setPhone(userObj.optString("phone"));
							}
							if(userObj.has("userName")){
								bean.setName(userObj.optString("userName"));
							}
							if(userObj.has("photo")){
								bean.setPhoto(userObj.optString("photo"));
							}
							if(userObj.has("identity")){
								bean.setIdentity(userObj.optString("identity"));
							}
							if(userObj.has("sex")){
								bean.setSex(userObj.optString("sex"));
							}
							if(userObj.has("address")){
								bean.setAddress(userObj.optString("address"));
							}
							if(userObj.has("birthday")){
								bean.setBirthday(userObj.optString("birthday"));
							}
							// Only entries whose user object carries a non-empty voipId are kept;
							// an entry with no user key at all is still kept, without a voipId.
							if(TextUtils.isEmpty(bean.getVoipId())) continue;
						}
						if(itemObj.has("doctor")){
							JSONObject doctorObj = itemObj.optJSONObject("doctor");
							if(doctorObj != null){
								if(doctorObj.has("duty")){
									bean.setDuty(doctorObj.optString("duty"));
								}
								if(doctorObj.has("department")){
									bean.setDepart(doctorObj.optString("department"));
								}
								if(doctorObj.has("hospital")){
									bean.setHosName(doctorObj.optString("hospital"));
								}
								if(doctorObj.has("skills")){
									bean.setSpeciality(doctorObj.optString("skills"));
								}
							}
						}
						// Role is 1 when vip is a non-empty array, and 0 when vip is empty or not
						// an array; with no vip key the role is left unset.
						if(itemObj.has("vip")){
							JSONArray vo = itemObj.optJSONArray("vip");
							if(vo == null || vo.length() == 0){
								bean.setRole("0");
							}else {
								bean.setRole("1");
							}
						}
						result.add(bean);
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	//解析健康档案中的医嘱
	public static List<MedicationslistInfo> parseHospitalMedicalAdvice(String json){
		// A content value that is not an array throws before the loop, which leaves the returned
		// list empty.
		List<MedicationslistInfo> list = new ArrayList<MedicationslistInfo>();
		JSONObject jObj = null;
		try {
			
			jObj = new JSONObject(json);
			String id = "";
			if (jObj.has("patientId")) {
				// One patientId applies to every order, and its dashes are removed, so 12-34
				// becomes 1234.
				id = jObj.optString("patientId").replace("-", "");
			}
			if (jObj.has("content")) {
				JSONArray jAry = jObj.getJSONArray("content");

				if (jAry != null) {
					int count = jAry.length();

					for (int i = 0; i < count; i++) {
						MedicationslistInfo entity = new MedicationslistInfo();
						JSONObject itemObj = jAry.optJSONObject(i);

						if (itemObj != null) {
							if (itemObj.has("orderText")) {
								String orderText = itemObj
										.optString("orderText");
								entity.setMedicineName(orderText);
							}

							if (itemObj.has("frequency")) {
								String frequency = itemObj
										.optString("frequency");
								entity.setMedicalAdvice(frequency);
							}
						}

						// Entries are kept only when a patientId was found, so a body without one
						// yields an empty list; array members that are not objects still add an
						// entry that carries only that id.
						if (!TextUtils.isEmpty(id)) {
							entity.setId(id);
							list.add(entity);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	//解析缴费中的处方信息
	public static List<MedicationslistInfo> parseOutPatientMedicalAdvice(String json){
		// Unlike the inpatient parser, each order carries its own mrId and registerFlow, and every
		// object member of content is added whether or not those keys are present.
		List<MedicationslistInfo> list = new ArrayList<MedicationslistInfo>();
		JSONObject jObj = null;
		try {
			
			jObj = new JSONObject(json);

			if (jObj.has("content")) {
				JSONArray jAry = jObj.getJSONArray("content");

				if (jAry != null) {
					int count = jAry.length();

					for (int i = 0; i < count; i++) {
						MedicationslistInfo entity = new MedicationslistInfo();
						JSONObject itemObj = jAry.optJSONObject(i);

						if (itemObj != null) {
							if (itemObj.has("adviceContent")) {
								String orderText = itemObj
										.optString("adviceContent");
								entity.setMedicineName(orderText);
							}

							if (itemObj.has("adviceFreqnum")) {
								String frequency = itemObj
										.optString("adviceFreqnum");
								entity.setMedicalAdvice(frequency);
							}

							if (itemObj.has("mrId")) {
								String id = itemObj.optString("mrId");
								entity.setId(id);
							}

							if (itemObj.has("registerFlow")) {
								entity.setSerialNumber(itemObj
										.optString("registerFlow"));
							}

							list.add(entity);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Produces a two-level map. The outer key is the section name (url, hosActivity, friendlyLink,
	 * friendlyLinkAndroid, inHospital or other), and the inner map holds one Site for each listed
	 * entry found in that section. A section key that is present always gets an inner map, which
	 * is empty if its value is not an object or none of the listed names exist; unlisted entries
	 * are ignored.
	 */
	public static HashMap<String, HashMap<String, Site>> parserUrl(String json){
		JSONObject jObj = null;
		HashMap<String, HashMap<String, Site>> result = new HashMap<String, HashMap<String, Site>>();
		try {
			jObj = new JSONObject(json);
			if(jObj == null) return result;
				
			if(jObj.has("url")){
				HashMap<String, Site> item = new HashMap<String, Site>();
				JSONObject urlObj = jObj.optJSONObject("url");
				
				jsonToMap(urlObj, "hosIntroduce", item);
				jsonToMap(urlObj, "makeRegister", item);
				jsonToMap(urlObj, "reportQuery", item);
				jsonToMap(urlObj, "serviceComment", item);
				jsonToMap(urlObj, "expertAppointment", item);
				jsonToMap(urlObj, "comeTraffic", item);
				jsonToMap(urlObj, "hosNavigation", item);
				jsonToMap(urlObj, "myAppointment", item);
				jsonToMap(urlObj, "costQuery", item);
				jsonToMap(urlObj, "costPay", item);
				result.put("url", item);
			}
			if(jObj.has("hosActivity")){
				HashMap<String, Site> item = new HashMap<String, Site>();
				JSONObject obj = jObj.optJSONObject("hosActivity");
				if(obj != null){
					// hosActivity holds an array under url, so its Sites are keyed by position:
					// the first element is stored under 0 and the second under 1.
					jsonToMap(obj.optJSONArray("url"), "url", item);
				}
				result.put("hosActivity", item);
			}
			if(jObj.has("friendlyLink")){
				HashMap<String, Site> item = new HashMap<String, Site>();
				JSONObject friendlyLinkObj = jObj.optJSONObject("friendlyLink");
				jsonToMap(friendlyLinkObj, "boringHospital", item);
				jsonToMap(friendlyLinkObj, "aliHealth", item);
				jsonToMap(friendlyLinkObj, "weChat", item);
				jsonToMap(friendlyLinkObj, "aliPay", item);
				jsonToMap(friendlyLinkObj, "icall", item);
				
				result.put("friendlyLink", item);
			}
			if(jObj.has("friendlyLinkAndroid")){
				HashMap<String, Site> item = new HashMap<String, Site>();
				JSONObject friendlyLinkAndroidObj = jObj.optJSONObject("friendlyLinkAndroid");
				jsonToMap(friendlyLinkAndroidObj, "boringHospitalAndroid", item);
				jsonToMap(friendlyLinkAndroidObj, "aliHealthAndroid", item);
				jsonToMap(friendlyLinkAndroidObj, "weChatAndroid", item);
				jsonToMap(friendlyLinkAndroidObj, "aliPayAndroid", item);
				jsonToMap(friendlyLinkAndroidObj, "icallAndroid", item);
				result.put("friendlyLinkAndroid", item);
			}
			if(jObj.has("inHospital")){
				HashMap<String, Site> item = new HashMap<String, Site>();
				JSONObject friendlyLinkAndroidObj = jObj.optJSONObject("inHospital");
				jsonToMap(friendlyLinkAndroidObj, "reportQueryInHospital", item);
				jsonToMap(friendlyLinkAndroidObj, "medicineRemind", item);
				jsonToMap(friendlyLinkAndroidObj, "orderFood", item);
				jsonToMap(friendlyLinkAndroidObj, "aheadPay", item);
				jsonToMap(friendlyLinkAndroidObj, "aheadCheck", item);
				jsonToMap(friendlyLinkAndroidObj, "outHospitalCheck", item);
				jsonToMap(friendlyLinkAndroidObj, "judgeHospital", item);
				jsonToMap(friendlyLinkAndroidObj, "flupQueryInHospital", item);
				jsonToMap(friendlyLinkAndroidObj, "saleActivity", item);
				jsonToMap(friendlyLinkAndroidObj, "moveQueryInHospital", item);
				jsonToMap(friendlyLinkAndroidObj, "admissionNotice", item);
				result.put("inHospital", item);
			}
			if(jObj.has("other")){
				HashMap<String, Site> item = new HashMap<String, Site>();
				JSONObject obj = jObj.optJSONObject("other");
				jsonToMap(obj, "k_weixinpay_zyyjj_callback_url", item);
				jsonToMap(obj, "k_weixinpay_yygh_callback_url", item);
				jsonToMap(obj, "k_weixinpay_mzjf_callback_url", item);
				jsonToMap(obj, "k_aihudoctor_service_list", item);
				jsonToMap(obj, "k_aihudoctor_service_detail", item);
				result.put("other", item);
			}
		} catch (JSONException e) {
			// A JSONException, such as jsonToMap meeting a non-object element in the hosActivity
			// array, stops parsing; sections added before it stay in the returned map.
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Adds Sites to result according to the runtime type of json. For an array, every element
	 * becomes a Site keyed by its index, taking name, url and params from the element. For an
	 * object, only the member called name is read, and its Site is keyed and named by name. A null
	 * json matches neither branch and adds nothing.
	 */
	private static void jsonToMap(Object json, String name,  HashMap<String, Site> result) throws JSONException{
		if(name == null || name.length() == 0) return;
		if(result == null) result = new HashMap<String, Site>();
		if(json instanceof JSONArray){
			JSONArray arrayObj = (JSONArray)json;
			if(arrayObj == null) return;
			for(int i = 0; i < arrayObj.length(); i++){
				// getJSONObject throws for an element that is not an object, and that exception
				// propagates out of this method.
				JSONObject otherUrl = arrayObj.getJSONObject(i);
				if(otherUrl == null || otherUrl == null) continue;
				Site site = new Site();
				if(otherUrl.has("name")) site.setName(otherUrl.optString("name"));
				if(otherUrl.has("url")) site.setUrl(otherUrl.optString("url"));
				if(otherUrl.has("params")){
					JSONArray itemUrlParams = otherUrl.optJSONArray("params");
					if(itemUrlParams != null){
						// Each params entry is followed by a comma, so ["a","b"] becomes a,b, with
						// a trailing comma.
						StringBuffer append = new StringBuffer();
						for(int j = 0; j < itemUrlParams.length(); j++){
							append.append(itemUrlParams.getString(j) + ",");
						}
						site.setParams(append.toString());
					}
				}
				// The key is the element's decimal index as a string.
				result.put(i +"", site);
			}
		}else if(json instanceof JSONObject){
			JSONObject jsonObj = (JSONObject)json;
			if(jsonObj == null) return;
			if(jsonObj.has(name)){
				JSONObject nameObj = jsonObj.optJSONObject(name);
				// A member under name whose value is not an object is skipped.
				if(nameObj == null) return;
				Site site = new Site();
				site.setName(name);
				if (nameObj.has("url")) {
					site.setUrl(nameObj.optString("url"));
				}
				if (nameObj.has("params")) {
					JSONArray paramsObj = nameObj
							.optJSONArray("params");
					if (paramsObj != null) {
						StringBuffer append = new StringBuffer();
						for (int i = 0; i < paramsObj
								.length(); i++) {
							append.append(paramsObj
									.getString(i) + ",");
						}
						site.setParams(append.toString());
					}
				}
				result.put(name, site);
			}
		}
	}

	/**
	 * 从Json字符串中取出result对应的整数值，解析失败时返回0
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static int getResult(String jsonStr) {
		// getInt also accepts a numeric string such as "3". A missing key, a non-numeric value or
		// invalid JSON all return 0, which callers cannot tell apart from a real 0.
		int result = 0;

		try {
			JSONObject json = new JSONObject(jsonStr);
			result = json.getInt("result");
		} catch (JSONException e) {

			e.printStackTrace();
			result = 0;
		}
		return result;
	}
	/**
	 * 从Json字符串中取出key对应的值
	 * @param key
	 * @param jsonStr
	 * @return
	 */
	public static String getFileUrl(String key,String jsonStr) {
		// getString throws when the key is missing, which leaves url null; a non-string value such
		// as a number comes back in its string form.
		String url=null;
		try {
			JSONObject json = new JSONObject(jsonStr);
			
			url = json.getString(key);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return url;
	}
	
	/**
	 * 解析医院所有数据
	 * @param json
	 * @return
	 */
	public static List<HisInfo> parseHisInfo(String json){
		// Gson fills a HisInfoList, and its result list is returned; empty input or any failure
		// gives null.
		if(TextUtils.isEmpty(json)) return null;
		HisInfoList mHisInfoListObj = null;
		List<HisInfo> result = null;
		try {
			Gson gson = new Gson();
			mHisInfoListObj = gson.fromJson(json, HisInfoList.class);
			result = mHisInfoListObj.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * General form of parseBodyResult for any key: returns the value in string form when present
	 * and null otherwise, and invalid JSON also yields null.
	 */
	public static String parseJsonByKey(String json, String key) {
		if (TextUtils.isEmpty(json))
			return null;
		String errorCode = null;
		try {
			JSONObject jObject = new JSONObject(json);
			if (jObject != null) {
				if (jObject.has(key)) {
					errorCode = jObject.optString(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorCode;
	}
	
	
}
