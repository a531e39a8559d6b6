package com.rentarix.whapp.callback;

/**
 * 联系人点击事件监听器，用于更新联系人聊天详情界面数据
 */
public interface IContactClicked {

	/**
	 * 联系人被点击回调
	 * @param arg 联系人数据对象
	 */
	void onContactClicked(Object arg);
	
}
