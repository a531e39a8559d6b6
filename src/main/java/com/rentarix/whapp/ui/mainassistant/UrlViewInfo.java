/*
 * Mutable holder for one navigation tile; every field starts at its Java default, so an unset tile
 * has icon 0, null text, edit false and no listener.
 */
package com.rentarix.whapp.ui.mainassistant;

import android.view.View;

/**
 * One tile of the home page's navigation: icon, text and what a tap does. A tile that is not
 * editable (edit false) is not ready yet.
 */
public class UrlViewInfo {
	private int icon;
	private String txt;
	private boolean edit;
	/**
	 * Stored as given and returned by getOnClickListener; null when never set.
	 */
	private View.OnClickListener onClickListener;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
