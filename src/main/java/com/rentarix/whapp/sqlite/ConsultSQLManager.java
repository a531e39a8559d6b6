/*
 * Resolves the name to show for a contact identified by a voip id and/or a mobile number.
 * getNameByMobile maps the signed-in user's own id to the fixed label "我" and otherwise falls back
 * to the mobile string. queryDisplayName then picks between that result and the caller's name. It
 * declares no tables of its own.
 */
package com.rentarix.whapp.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.rentarix.whapp.pluge.model.ClientAuthInfo;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.LogUtil;
import com.rentarix.whapp.util.TextUtil;

public class ConsultSQLManager extends AbstractSQL {
	private static final String TAG = "ConsultSQLManager";
	private static ConsultSQLManager instance;
	private ConsultSQLManager(){};
	public static ConsultSQLManager getInstance(){
		if(instance == null){
			instance = new ConsultSQLManager();
		}
		return instance;
	}
	/**
	 * Creates no tables; names are worked out without any stored rows.
	 */
	@Override
	protected void onCreateTable(SQLiteDatabase sqdb) {
	}
	
	/**
	 * Returns displayName unchanged when both ids are empty. Otherwise the caller's name wins when
	 * the local result is empty, or when it is just the mobile echoed back and the caller's name
	 * is non-empty. For example, mobile "138" with name "Li" gives "Li", while the user's own id
	 * gives "我". An empty mobile with a voip id gives localName "", so displayName is returned.
	 */
	public String queryDisplayName(String voip, String mobile, String displayName) {
		if (TextUtils.isEmpty(voip) && TextUtils.isEmpty(mobile)) {
			LogUtil.e(TAG, "queryDisplayName fail , both voip and mobile are null  " + mobile);
		} else {
			String localName = getNameByMobile(mobile);
			boolean noLocalName = TextUtils.isEmpty(localName)
					|| (localName.equals(mobile) && !TextUtils.isEmpty(displayName));
			displayName = (noLocalName ? displayName : localName);
		}
		return displayName;
	}
	
	/**
	 * Returns "" for an empty mobile, because the client info check is skipped.
	 */
	public String getNameByMobile(String mobile) {
		String displayName = "";
		if (TextUtils.isEmpty(mobile)) {
			LogUtil.e(TAG, "getNameByMobile fail , mobile is null  " + mobile);
		} else {
			ClientAuthInfo clientUser = Global.clientInfo();
			if (clientUser != null && mobile.equals(clientUser.getUserid())) {
				displayName = "我";
			} else if (TextUtil.isEmpty(displayName)) {
				displayName = mobile;
			}
		}
		return displayName;
	}

	
}
