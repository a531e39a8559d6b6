/*
 * Single-method callback that receives the view a preview was requested for.
 */
package com.rentarix.whapp.ui.im;

import android.view.View;

/**
 * 双击聊天文本时全屏预览；返回 true 表示事件已处理。
 */
public interface CCPDoubleClickPreviewListener {
	boolean postPreviewView(View handler);
}
