package com.rentarix.whapp.ui.im;

import com.rentarix.whapp.pluge.model.SysPacket;

import java.util.ArrayList;

/**
 * 
 * 该接口提供部分功能需要实现的UI操作接口
 * 
 */
public interface CoreServiceListener {

	/**
	 * 触发UI进行操作
	 */
	void onTriggerAction(int action);

	/**
	 * 显示提示信息
	 */
	void onShowToast(CharSequence tips);

	/**
	 * 检查版本更新提示时
	 * 
	 * @param version
	 */
	void onUpdateVersion(SysPacket version);

	/**
	 * 当接口请求失败时
	 * 
	 * @param ackCode
	 *            错误码
	 * @param ackMsg
	 *            错误内容
	 */
	void onRequestError(int ackCode, String ackMsg);

	/**
	 * Delivers the changed contact entries.
	 */
	void onContactsStateChanged(ArrayList<ContactState.Entry> entris);

}
