/*
 * Emoticon suggestion bubble whose constructor ignores its arguments and whose `update` returns at
 * once.
 */
package com.rentarix.whapp.ui.im;

import android.content.Context;
import android.view.View;

/**
 * 此类用于作为智能提示表情
 * <p>
 */
public class SuggestEmoticonBubble {
	
	public SuggestEmoticonBubble(Context context, View parent,
			View emoticonSetView, View keywordEditor) {
	}

	public final void update() {
		return;
	}
	
}
