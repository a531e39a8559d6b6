/*
 * Every public call ends in addTask or addLocalTask, which build one SLDSeed and queue it on the
 * SLDThread singleton. No request runs on the caller's thread, and results come back only through
 * the given SLDUICallback. Network seeds get the server address, a RequestUri path, a request key,
 * form params and a parser that copies those params into the response. Local seeds carry only a
 * method string and a key. The service holds no per-request state.
 */
package com.rentarix.whapp.service;

import com.rentarix.whapp.SLDApplication;
import com.rentarix.whapp.bean.CardParms;
import com.rentarix.whapp.callback.SLDUICallback;
import com.rentarix.whapp.http.parser.SLDParser;
import com.rentarix.whapp.sqlite.DictionaryTable;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.thread.task.SLDSeed;
import com.rentarix.whapp.thread.task.SLDThread;
import com.rentarix.whapp.util.Global;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Builds one SLDSeed per server call (icall server address + Global.RequestUri path, request key,
 * form params) or per local query, and hands it to SLDThread; the answer reaches the callback as
 * an SLDResponse carrying the JSON text, the method path and the key.
 */
public class SLDService {

	/**
	 * Created lazily by getInstance. The class has no fields, so every instance behaves the same.
	 */
	private static SLDService instance = null;

	private SLDService() {
	}

	public static SLDService getInstance() {
		if (instance == null) {
			instance = new SLDService();
		}
		return instance;
	}

	/**
	 * Queues a network seed. HttpsConnection appends the method to the service URL itself, while
	 * HttpConnection uses the service URL as it is, so only plain http gets the full URL here.
	 */
	private static void addTask(String uri, String methodKey, final HashMap<String, String> params,
			SLDUICallback callback) {
		SLDSeed seed = new SLDSeed(callback);
		// The server address is read on every call, so a changed address applies to the next
		// request.
		String server = SLDApplication.getInstance().getIcallServer();
		seed.setServiceURL(server.startsWith("https://") ? server : server + uri);
		seed.setMethod(uri);
		seed.setMethodKey(methodKey);
		seed.setParams(params);
		// The request params are copied into the response, as HttpsConnection does without a
		// parser, so callers can tell which request an answer belongs to.
		seed.setParser(new SLDParser() {
			@Override
			public SLDResponse doParser(InputStream is) throws Exception {
				SLDResponse response = super.doParser(is);
				// A null result from the base parser is passed on unchanged, so a failed parse
				// carries no params.
				if (response != null) {
					for (String key : params.keySet()) {
						response.addParams(key, params.get(key));
					}
				}
				return response;
			}
		});
		SLDThread.getInstance().addTask(seed);
	}

	private static void addLocalTask(String method, String methodKey, SLDUICallback callback) {
		SLDSeed seed = new SLDSeed(callback);
		// Local seeds get no server URL, params or parser. The method key selects the query, and
		// method carries its argument, such as the contact id in deleteIMessageByContactId.
		seed.setResourceType(SLDSeed.RESOURCE_LOCAL);
		seed.setMethod(method);
		seed.setMethodKey(methodKey);
		SLDThread.getInstance().addTask(seed);
	}

	/**
	 * Reads alternating key and value arguments. Pairs with a null value are skipped, so optional
	 * params are simply absent. A trailing key without a value is ignored, and a repeated key
	 * keeps its last value. Example: params("a","1","b",null,"c") gives {a=1}.
	 */
	private static HashMap<String, String> params(String... keyValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (keyValues[i + 1] != null) {
				params.put(keyValues[i], keyValues[i + 1]);
			}
		}
		return params;
	}

	/** 按手机号查询当前用户信息 */
	public void doQueryMe(String phone, String userId, SLDUICallback callback) {
		// This call passes an empty method key, so the response's method path is what tells its
		// answer apart.
		addTask(Global.RequestUri.URI_QUERY_LOGIN, "", params("phone", phone, "userId", userId), callback);
	}

	/** 为手机号保存一条用户信息(注册后) */
	public static void insertUserInfo(String phone, String userName, SLDUICallback callback) {
		// This method is static, unlike the others, so it can be called without getInstance; it
		// still goes through the same queue.
		addTask(Global.RequestUri.URI_SAVE_USERINFO, "", params("phone", phone, "userName", userName), callback);
	}

	/** 判断手机号是否注册过: result "1" 已注册 */
	public void isRegister(String phone, SLDUICallback callback) {
		addTask(Global.RequestUri.URI_IS_REGISTER, "", params("phone", phone), callback);
	}

	/** 发送短信验证码 */
	public void sendInviteCode(String phone, String type, SLDUICallback callback) {
		addTask(Global.RequestUri.URI_SAVE_CODE, Global.RequestKey.KEY_VERIFICATION_PHONE,
				params("phone", phone, "type", type), callback);
	}

	/** 校验短信验证码: result "1" 通过, "2" 过期, "3" 无效 */
	public void checkSMSCode(String phone, String code, SLDUICallback callback) {
		addTask(Global.RequestUri.URI_CHECK_CODE, Global.RequestKey.KEY_VERIFICATION_PHONE,
				params("phone", phone, "code", code), callback);
	}

	/** 部位字典, 只取本地最新更新时间之后的 */
	public void doQueryDictGuidePartList(SLDUICallback callback) {
		// If the local update time is null, params() leaves updateTime out and the request has no
		// lower bound.
		addTask(Global.RequestUri.URI_QUERY_DICT_GUIDE_PART_LIST, Global.RequestKey.KEY_DGPLIST,
				params("updateTime", DictionaryTable.getInstance().getHumanPartTabUpdateTime()), callback);
	}

	/** 症状字典, 只取本地最新更新时间之后的 */
	public void doQueryScGuideSymptomList(SLDUICallback callback) {
		addTask(Global.RequestUri.URI_QUERY_DICT_GUIDE_SYMP_LIST, Global.RequestKey.KEY_SYMPLIST,
				params("updateTime", DictionaryTable.getInstance().getHumanSympTabUpdateTime()), callback);
	}

	/** 某症状对应的疾病, 按科室分组 */
	public void doQueryScGuideDiseaseList(int symptomId, SLDUICallback callback) {
		addTask(Global.RequestUri.URI_QUERY_GUIDE_DISEASE_LIST, Global.RequestKey.KEY_DISEASELIST,
				params("symptomId", String.valueOf(symptomId)), callback);
	}

	/** 保存就诊人信息并绑定到当前手机号 */
	public void doSavedHisMe(String patientCard, String idCard, String name, String sex, String birthday,
			String nation, String address, String phone, String chargeType, SLDUICallback callback) {
		// CardParms builds the card fields. chargeType is added only when it is non-null, the same
		// null rule params() applies.
		HashMap<String, String> params = new CardParms(patientCard, idCard, name, sex, birthday, nation,
				address, phone, callback).getParams();
		if (chargeType != null) {
			params.put("chargeType", chargeType);
		}
		addTask(Global.RequestUri.URI_SAVED_MESSAGES, "", params, callback);
	}

	/** 创建就诊卡: result 为新卡号 */
	public void doCreateCard(CardParms parms) {
		// Both the params and the callback come from the CardParms object.
		addTask(Global.RequestUri.URI_CREATE_CARD, "", parms.getParams(), parms.getUicallback());
	}

	/** 按身份证查询医院的就诊人记录 */
	public void doQueryHisMe(String idCard, SLDUICallback callback) {
		addTask(Global.RequestUri.URI_QUERY_PATIENTCARD, "", params("asSfzh", idCard), callback);
	}

	/** 身份证是否已绑定: result "1" 已存在, "0" 不存在 */
	public void doCardExist(String idCard, SLDUICallback callback) {
		addTask(Global.RequestUri.URI_EXIST_CARD, "", params("asSfzh", idCard), callback);
	}

	/** 更换身份证绑定的就诊卡: result "1" 成功 */
	public void doUpdateCard(String idCard, String patientCard, String chargeType, SLDUICallback callback) {
		addTask(Global.RequestUri.URI_UPDATE_IDCARD, "",
				params("asSfzh", idCard, "asPatid", patientCard, "chargeType", chargeType), callback);
	}

	/** 关注("1")或取消关注("0") */
	public void updateConnectionState(String userId, String otherUserId, String state, SLDUICallback callback) {
		addTask(Global.RequestUri.URI_UPDATE_CONNECT, Global.RequestKey.KEY_UPDATE_CONNEXTED,
				params("userId", userId, "otherUserId", otherUserId, "connectStatus", state), callback);
	}

	/** 查询他人信息: 患者二维码给的是userId, 其余是voip账号 */
	public void queryUserByVoip(String userId, String identity, boolean isPatient, SLDUICallback callback) {
		// isPatient only picks the name of the second key, otherUserId or voipId; the identity
		// value sent is the same either way.
		addTask(Global.RequestUri.URI_QUERY_USER_BY_VOIP, Global.RequestKey.KEY_USERVOIP_NET,
				params("userId", userId, isPatient ? "otherUserId" : "voipId", identity), callback);
	}

	/** 院外医嘱用药 */
	public void doGetOutPatientDocotorAdvice(String idCard, SLDUICallback callback) {
		addTask(Global.RequestUri.URI_OUTPATIENT_MEDICAL_ADVICE, Global.RequestKey.KEY_OUT_DOC_ADVICE,
				params("asSfzh", idCard), callback);
	}

	/** 院内医嘱用药 */
	public void doGetHospitalDocotorAdvice(String idCard, SLDUICallback callback) {
		addTask(Global.RequestUri.URI_HOSPITAL_MEDICAL_ADVICE, Global.RequestKey.KEY_IN_DOC_ADVICE,
				params("asSfzh", idCard), callback);
	}

	/** 首页服务链接 */
	public void doQueryHomePageUrls(SLDUICallback callback) {
		// With no arguments, params() returns an empty map, so the request carries no form fields.
		addTask(Global.RequestUri.URI_QUERY_HOMEPAGE_URLS, Global.RequestKey.KEY_URLS, params(), callback);
	}

	/** 我关注的联系人 */
	public void doGetMyConnections(String userId, SLDUICallback callback) {
		addTask(Global.RequestUri.URI_MY_CONNECTIONS, Global.RequestKey.KEY_MY_CONNECTIONS,
				params("userId", userId), callback);
	}

	/** 本地会话列表 (Connection 按 key 101023 读库) */
	public void loadIMessageSessions(SLDUICallback callback) {
		// The method is empty because the session list query needs no argument.
		addLocalTask("", Global.RequestKey.KEY_LOAD_IM_SESSION, callback);
	}

	/** 删除某联系人的全部消息 (Connection 按 key 201018 以 method 为联系人) */
	public void deleteIMessageByContactId(SLDUICallback callback, String contactId) {
		// The contact id travels in the method field. In this signature the callback comes before
		// the contact id.
		addLocalTask(contactId, Global.RequestKey.KEY_DELETE_GROUP_MESSAGE, callback);
	}
}
