/*
 * A ChatFooterPanel with no behaviour of its own: it passes a null second argument up and leaves
 * each hook empty.
 */
package com.rentarix.whapp.ui.im;

import android.content.Context;

public class DefaultChatFooterPanel extends ChatFooterPanel {
	public DefaultChatFooterPanel(Context context) {
		super(context, null);
	}

	@Override
	public void setChatFooterPanelHeight(int height) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
	
	
	public void reset(){
		
	}
}
