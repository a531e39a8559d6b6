/*
 * Inflates its own tab layout into itself and wires the three area views in AREA_IDS to one click
 * handler. A click first updates the selected state through selected, then forwards the area id to
 * the listener if one is set. selected is public, so a screen can also switch tabs itself with the
 * same id rule. The unread badge is a separate TextView whose text and visibility are set by the
 * last two methods.
 */
package com.rentarix.whapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.whapp.R;

/**
 * Footer of the main screen: the tabs home, messages and me, with the unread badge on messages.
 * A tapped tab is shown selected and reported by its area id.
 */
public class MainFooterView1 extends LinearLayout implements View.OnClickListener {

	public interface OnItemClickListener {
		void onFootItemClick(int clickViewId);
	}

	/**
	 * The order here is the order selected walks; each id must exist in layout_main_footer1, or
	 * findViewById returns null and the loops fail.
	 */
	private static final int[] AREA_IDS = { R.id.ll_home_area, R.id.ll_msg_area, R.id.ll_personal_area };

	private TextView mUnreadTv;
	private OnItemClickListener mListener;

	public MainFooterView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_main_footer1, this, true);
		for (int id : AREA_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		mUnreadTv = (TextView) findViewById(R.id.tv_unread_count);
		// The home tab starts selected.
		selected(R.id.ll_home_area);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		selected(v.getId());
		if (mListener != null) {
			mListener.onFootItemClick(v.getId());
		}
	}

	/**
	 * Selects the tab whose area is, or holds, the view with this id; the others are unselected.
	 */
	public void selected(int viewId) {
		for (int id : AREA_IDS) {
			View area = findViewById(id);
			// Matching descendants lets a caller pass the id of a view inside an area; an id found
			// in no area unselects every tab.
			area.setSelected(id == viewId || area.findViewById(viewId) != null);
		}
	}

	public void showOrHideNewPrompt(boolean show) {
		mUnreadTv.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setUnreadCountText(int count) {
		mUnreadTv.setText(String.valueOf(count));
		// Setting any count, including 0, also shows the badge; hide it with
		// showOrHideNewPrompt(false).
		showOrHideNewPrompt(true);
	}
}
