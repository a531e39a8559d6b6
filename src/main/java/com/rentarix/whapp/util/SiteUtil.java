/*
 * Holds the app's site catalogue as a two-level map, from group key to entry key to Site, loaded
 * from a string through SCParser and read through fixed accessors. setSites replaces the whole
 * catalogue. Each single-site getter goes through getSiteByMap with a fixed group and entry name,
 * and returns null when either level is absent. getHosActivity and getOther instead return every
 * entry of one group. All callers share the one eagerly created instance, so a later setSites
 * changes what every getter returns.
 */
package com.rentarix.whapp.util;

import com.rentarix.whapp.bean.Site;

import java.util.HashMap;
import java.util.Set;

public class SiteUtil {

	/**
	 * Created when the class loads, so getInstance never returns null and needs no locking.
	 */
	private static SiteUtil mInstanceObj = new SiteUtil();
	private final String KEY_URL = "url";
	private final String KEY_HOSACTIVITY = "hosActivity";
	private final String KEY_FRIENDLY_LINK = "friendlyLink";
	private final String KEY_FRIENDLY_LINK_ANDROID = "friendlyLinkAndroid";
	private final String KEY_IN_HOSPITAL = "inHospital";
	private final String KEY_OTHER = "other";
	/**
	 * The outer key is a group name such as the KEY_ constants, and the inner key names one site
	 * in that group; setSites replaces this map as a whole rather than merging into it.
	 */
	private HashMap<String, HashMap<String, Site>> mSites = new HashMap<String, HashMap<String, Site>>();

	private SiteUtil() {
		mSites.clear();
	};

	public static SiteUtil getInstance() {
		return mInstanceObj;
	}

	/**
	 * A null argument is ignored and leaves the previous catalogue in place, while any non-String
	 * object throws instead of being parsed.
	 */
	public void setSites(Object obj) throws Exception {
		if (obj != null) {
			if (obj instanceof String) {
				mSites.clear();

				// The parser's result becomes the new map as it is, so entries from an earlier
				// load are not kept.
				mSites = SCParser.parserUrl((String) obj);
			} else {
				throw new Exception(" obj isn`t String ,please check ");
			}
		}
	}

	/** 根据key拿一级map */
	private HashMap<String, Site> getMapByKey(String key) {
		// Never returns null: a missing group, or a null catalogue, yields a fresh empty map that
		// is not stored back into mSites.
		HashMap<String, Site> map = null;
		if (mSites != null) {
			map = mSites.get(key);
		}
		if (map == null) {
			map = new HashMap<String, Site>();
		}
		return map;
	}

	/** 从二级map中根据key，value拿site */
	private Site getSiteByMap(String parentKey, String childKey) {
		Site site = null;
		HashMap<String, Site> map = null;
		// A null or empty key skips the lookup, so the caller gets null rather than an exception.
		if (parentKey != null && parentKey.length() != 0) {
			map = mSites.get(parentKey);
		}
		if (childKey != null && childKey.length() != 0 && map != null) {
			site = map.get(childKey);
		}
		return site;
	}

	// url
	/** 这个地址是医院介绍 */
	public Site getHosIntroduce() {
		return getSiteByMap(KEY_URL, "hosIntroduce");
	}

	/** 这个地址是预约挂号 */
	public Site getMakeRegister() {
		return getSiteByMap(KEY_URL, "makeRegister");
	}

	/** 这个地址是报告查询 */
	public Site getReportQuery() {
		return getSiteByMap(KEY_URL, "reportQuery");
	}

	/** 这个地址是服务评价 */
	public Site getServiceComment() {
		return getSiteByMap(KEY_URL, "serviceComment");
	}

	/** 这个地址是专家预约 */
	public Site getExpertAppointment() {
		return getSiteByMap(KEY_URL, "expertAppointment");
	}

	/** 这个地址是路线规划 */
	public Site getComeTraffic() {
		return getSiteByMap(KEY_URL, "comeTraffic");
	}

	/** 这个地址是来院导航 */
	public Site getHosNavigation() {
		return getSiteByMap(KEY_URL, "hosNavigation");
	}

	/** 这个地址是我的预约 */
	public Site getMyAppointment() {
		return getSiteByMap(KEY_URL, "myAppointment");
	}
	
	/** 这个是费用查询 */
	public Site getCostQuery() {
		return getSiteByMap(KEY_URL, "costQuery");
	}
	
	/** 这个地址是现场医疗/服务费 */
	public Site getCostPay() {
		return getSiteByMap(KEY_URL, "costPay");
	}

	/** 医院活动的地址列表 */
	public Site[] getHosActivity() {
		// Because getMapByKey never yields null, this returns an empty array when the group is
		// missing; null comes back only when the catalogue itself is null.
		if (mSites != null) {
			HashMap<String, Site> map = getMapByKey(KEY_HOSACTIVITY);
			if (map != null) {
				int size = map.size();
				Site[] sites = new Site[size];
				// The order follows HashMap iteration, which is unspecified, so callers should not
				// rely on the array order matching the source data.
				Set<String> setKey = map.keySet();
				int i = 0;
				for (String key : setKey) {
					sites[i] = map.get(key);
					i++;
				}
				return sites;
			}
		}
		return null;
	}

	// friendlyLink
	public Site getBoringHospital() {
		return getSiteByMap(KEY_FRIENDLY_LINK, "boringHospital");
	}

	public Site getAliHealth() {
		return getSiteByMap(KEY_FRIENDLY_LINK, "aliHealth");
	}

	/** 这个地址是微信 */
	public Site getWeChat() {
		return getSiteByMap(KEY_FRIENDLY_LINK, "weChat");
	}

	/** 这个地址是阿里支付 */
	public Site getAliPay() {
		return getSiteByMap(KEY_FRIENDLY_LINK, "aliPay");
	}

	/** 这个地址是爱就诊 */
	public Site getIcall() {
		return getSiteByMap(KEY_FRIENDLY_LINK, "icall");
	}
	// friendlyLinkAndroid
	public Site getBoringHospitalAndroid() {
		return getSiteByMap(KEY_FRIENDLY_LINK_ANDROID, "boringHospitalAndroid");
	}

	public Site getAliHealthAndroid() {
		return getSiteByMap(KEY_FRIENDLY_LINK_ANDROID, "aliHealthAndroid");
	}

	/** 这个地址是微信 */
	public Site getWeChatAndroid() {
		return getSiteByMap(KEY_FRIENDLY_LINK_ANDROID, "weChatAndroid");
	}

	/** 这个地址是阿里支付 */
	public Site getAliPayAndroid() {
		return getSiteByMap(KEY_FRIENDLY_LINK_ANDROID, "aliPayAndroid");
	}

	/** 这个地址是爱就诊 */
	public Site getIcallAndroid() {
		return getSiteByMap(KEY_FRIENDLY_LINK_ANDROID, "icallAndroid");
	}

	// inHospital
	/** 报告查询 */
	public Site getReportQueryInHospital() {
		return getSiteByMap(KEY_IN_HOSPITAL, "reportQueryInHospital");
	}

	/** 用药提醒 */
	public Site getMedicineRemind() {
		return getSiteByMap(KEY_IN_HOSPITAL, "medicineRemind");
	}

	/** 点餐 */
	public Site getOrderFood() {
		return getSiteByMap(KEY_IN_HOSPITAL, "orderFood");
	}

	/** 预缴费 */
	public Site getAheadPay() {
		return getSiteByMap(KEY_IN_HOSPITAL, "aheadPay");
	}

	/** 预约检查 */
	public Site getAheadCheck() {
		return getSiteByMap(KEY_IN_HOSPITAL, "aheadCheck");
	}

	/** 出院检查 */
	public Site getOutHospitalCheck() {
		return getSiteByMap(KEY_IN_HOSPITAL, "outHospitalCheck");
	}

	/** 满意度评价 */
	public Site getJudgeHospital() {
		return getSiteByMap(KEY_IN_HOSPITAL, "judgeHospital");
	}

	/** 随访记录查询 */
	public Site getFlupQueryInHospital() {
		return getSiteByMap(KEY_IN_HOSPITAL, "flupQueryInHospital");
	}

	/** 健康宣教获取 */
	public Site getSaleActivity() {
		return getSiteByMap(KEY_IN_HOSPITAL, "saleActivity");
	}

	/** 转院预约 */
	public Site getMoveQueryInHospital() {
		return getSiteByMap(KEY_IN_HOSPITAL, "moveQueryInHospital");
	}

	/** 入院通知 */
	public Site getAdmissionNotice() {
		return getSiteByMap(KEY_IN_HOSPITAL, "admissionNotice");
	}

	public HashMap<String, Site> getOther() {
		// Always returns a map; when the catalogue is null this empty map is the result, and the
		// lookups below then return null.
		HashMap<String, Site> map = new HashMap<String, Site>();
		if (mSites != null) {
			map = getMapByKey(KEY_OTHER);
		}
		return map;
	}

	public Site getDoctorService() {
		// Reads the "other" group by its literal entry key rather than through getSiteByMap.
		return getOther().get("k_aihudoctor_service_list");
	}

	public Site getDoctorDetail() {
		return getOther().get("k_aihudoctor_service_detail");
	}

}
