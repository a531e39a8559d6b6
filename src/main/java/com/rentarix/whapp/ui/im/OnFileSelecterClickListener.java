package com.rentarix.whapp.ui.im;

/**
 * 此接口用于sd卡文件选择的点击后事件响应接口
 */
public interface OnFileSelecterClickListener {

	/**
	 * 文件夹选择点击事件回调
	 * @param filePath 文件或文件夹绝对路径 
	 * @param type 点击类型
	 */
	public void onFileSelecter(String filePath , int type);
}
