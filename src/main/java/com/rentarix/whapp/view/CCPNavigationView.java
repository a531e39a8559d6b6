/*
 * A LinearLayout that acts as a single-choice group of CCPRadioButton children. A hierarchy
 * listener gives each added button an id if it has none and hands it the shared button listener.
 * addView then tracks which button is checked, unchecks the one checked before it, and reports the
 * new selection through OnCCPNavigationViewLinstener. The checked child's id is held in
 * mCheckIndex, with -1 meaning none, and onFinishInflate applies it again once inflation ends.
 * Size changes where the width or height is positive are passed on as the new width.
 */
package com.rentarix.whapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentarix.whapp.R;

public class CCPNavigationView extends LinearLayout {

	/**
	 * This holds a view id, not a position. It is written only by onChildViewSelect.
	 */
	private int mCheckIndex;

	private Context mContext;

	private CCPRadioButton.OnCCPRadioButtonListener mRadioButtonListener;
	private CCPRadioButton mLastRadioButton;

	private CCPNavigationView.OnCCPNavigationViewLinstener mNavigationViewLinstener;
	private CCPNavigationView.OnCCPNavigationViewSizeChangeLinstener mNavigationViewSizeChangeLinstener;

	public interface OnCCPNavigationViewLinstener {
		void onChildViewChecked(CCPNavigationView navigationView, int currResid);
	}

	public interface OnCCPNavigationViewSizeChangeLinstener {
		void onNavigationViewSizeChanged(int newW);
	}

	public CCPNavigationView(Context context) {
		this(context, null);
	}

	public CCPNavigationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CCPNavigationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mContext = context;
		mCheckIndex = -1;
		setBackgroundResource(R.drawable.tab_item_bg);
		// Field initializers run after super(...) returns and before this line, so
		// mOnHierarchyChangeListener is already assigned here.
		super.setOnHierarchyChangeListener(mOnHierarchyChangeListener);
	}

	public final void setOnCCPRadioButtonListener(CCPRadioButton.OnCCPRadioButtonListener l) {
		mRadioButtonListener = l;
	}

	public final void setOnCCPNavigationViewLinstener(CCPNavigationView.OnCCPNavigationViewLinstener l) {
		mNavigationViewLinstener = l;
	}

	public final void setOnCCPNavigationViewSizeChangeLinstener(OnCCPNavigationViewSizeChangeLinstener l) {
		mNavigationViewSizeChangeLinstener = l;
	}

	/**
	 * The navigation listener is notified even when the id equals the one already stored.
	 */
	private void onChildViewSelect(int currResid) {
		mCheckIndex = currResid;
		if(mNavigationViewLinstener != null)
			mNavigationViewLinstener.onChildViewChecked(this, currResid);
	}

	private void resetRadioButton(int except, boolean isChecked) {
		// findViewById searches this view's subtree. A missing id, or a view that is not a
		// CCPRadioButton, is ignored.
		View childView = findViewById(except);
		if ((childView != null) && (childView instanceof CCPRadioButton))
			((CCPRadioButton) childView).setChecked(isChecked);
	}

	public final CCPRadioButton getLastRadioButton() {
		return mLastRadioButton;
	}

	public final int getCheckedRadioButtonId() {
		return mCheckIndex;
	}

	/**
	 * A checked button unchecks the one checked before it, so the last checked child added wins.
	 * This runs after super.addView, which is where id-less buttons receive their id.
	 */
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if ((child instanceof CCPRadioButton)) {
			CCPRadioButton childRadioButton = (CCPRadioButton) child;
			if (childRadioButton.isChecked()) {
				if (mCheckIndex != -1)
					resetRadioButton(mCheckIndex, false);
				onChildViewSelect(childRadioButton.getId());
				// mLastRadioButton is assigned only here, so it names the last checked button that
				// was added, not a button checked afterwards.
				mLastRadioButton = childRadioButton;
			}
		}
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		// Checks the child with the stored id again and reports it again. Nothing happens if no
		// child was checked.
		if (mCheckIndex != -1) {
			resetRadioButton(mCheckIndex, true);
			onChildViewSelect(mCheckIndex);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A layout change to zero width and zero height is not reported.
		if(h > 0 || w > 0){
			if(mNavigationViewSizeChangeLinstener != null)
				mNavigationViewSizeChangeLinstener.onNavigationViewSizeChanged(w);
		}
	}
	private OnHierarchyChangeListener mOnHierarchyChangeListener = new OnHierarchyChangeListener() {
		
		@Override
		public void onChildViewRemoved(View parent, View child) {
			if(parent != CCPNavigationView.this){
				return;
			}
			// A removed button loses the shared listener, so it stops calling that listener.
			if((child instanceof CCPRadioButton))
				((CCPRadioButton)child).setOnCCPRadioButtonListener(null);
		}
		
		@Override
		public void onChildViewAdded(View parent, View child) {
			if(parent != CCPNavigationView.this){
				return;
			}
			// Each button receives the listener that is set at the moment it is added; calling the
			// setter later does not reach buttons already added.
			if((child instanceof CCPRadioButton)) {
				if (child.getId() == View.NO_ID) {
                    // The hash code is masked to a non-negative value, so it can never equal -1,
                    // which is both NO_ID and the "none" value of mCheckIndex. For example, a hash
                    // of -5 (0xFFFFFFFB) masked with 0x7FFFFFFF gives 2147483643.
                    int id = child.hashCode();
                    if (id < 0) {
                        id &= Integer.MAX_VALUE;
                    }
                    child.setId(id);
                }
				((CCPRadioButton)child).setOnCCPRadioButtonListener(mRadioButtonListener);
			}
		}
	};

}
