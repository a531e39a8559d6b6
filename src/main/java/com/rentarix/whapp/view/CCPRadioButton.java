/*
 * A Button that keeps its own checked flag and copies it into the selected state, so state-based
 * drawables follow it. toggle does nothing, so in this class only setChecked changes the state.
 * The checkable flag is stored and returned but does not block setChecked. setViewText sets the
 * text together with a fixed size, color and centering.
 */
package com.rentarix.whapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Checkable;

import com.rentarix.whapp.R;
import com.rentarix.whapp.util.DensityUtil;

public class CCPRadioButton extends Button implements Checkable {

	private boolean isChecked;
	/**
	 * True after the three-argument constructor, which the two-argument one also uses; the
	 * one-argument constructor leaves it false.
	 */
	private boolean isCheckable;
	
	private OnCCPRadioButtonListener mRadioButtonListener;
	
	public interface OnCCPRadioButtonListener {
		void onCheckChanged(CCPRadioButton radioButton);
		void onToggle(CCPRadioButton radioButton);
	}
	
	public CCPRadioButton(Context context) {
		super(context);
	}

	public CCPRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public CCPRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		isCheckable = true;
	}
	
	public final void setOnCCPRadioButtonListener(OnCCPRadioButtonListener l) {
		mRadioButtonListener = l;
	}

	@Override
	public void setChecked(boolean checked) {
		// Selection and redraw only happen when the value actually changes.
		if(isChecked != checked) {
			isChecked = checked;
			setSelected(isChecked);
			refreshDrawableState();
		}
	}
	
	/**
	 * Checkable.toggle() 不切换选中状态
	 */
	@Override
	public void toggle() {
		
	}
	
	public final boolean isCheckable() {
		return isCheckable;
	}
	
	@Override
	public boolean isChecked() {
		return isChecked;
	}
	
	public final void setCheckable(boolean flag) {
		isCheckable = flag;
	}
	
	public final void setViewText(CharSequence text) {
		setText(text);
		setTextColorSize();
	}
	
	private void setTextColorSize() {
		// The size is the pixel size of text_size_14 plus what DensityUtil.dip2px returns for 2.
		// It is applied in raw pixels, so no further scaling is done.
		int marginY = DensityUtil.dip2px(getContext(), 2.0F);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, 
                getResources().getDimensionPixelSize(R.dimen.text_size_14) + marginY);
		setTextColor(getResources().getColor(R.color.launcher_tab_text_color));
		setGravity(Gravity.CENTER);
	}
	
	public final void setViewText(int resid) {
		setText(resid);
		setTextColorSize();
	}
}
