/*
 * A PopupWindow that keeps its background on its own content rather than on the window. When a
 * background is set, the content is wrapped in an inner FrameLayout container that paints it. That
 * container dismisses the popup on a back press followed by its release, on a touch-down outside
 * its bounds, or on an outside-touch event. Content views set later are swapped inside the
 * existing container, so the background stays. The constructors clear the background through
 * super, and the touch interceptor is routed through the container instead of the platform.
 */
package com.rentarix.whapp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.util.LogUtil;

public class CCPPopupWindow extends PopupWindow {

	/**
	 * Set only by the Context constructor. When it is null, a new container is built with the
	 * app-wide context from CCPAppManager.
	 */
	private Context mContext;
	/**
	 * Kept here instead of being passed to the platform, and read by the container's
	 * dispatchTouchEvent, so it only takes effect when the content is wrapped.
	 */
	private View.OnTouchListener mTouchInterceptor;

	public CCPPopupWindow(Context liteContext){
		mContext = liteContext ;
    	// Calling super skips the override below, so no container is created while the popup is
    	// being constructed.
    	super.setBackgroundDrawable(null);
	}
	
	public CCPPopupWindow(View contentView) {
		super(contentView);
    	super.setBackgroundDrawable(null);
	}
	
	public CCPPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
    	super.setBackgroundDrawable(null);
	}
	
	public CCPPopupWindow(View contentView, int width, int height, boolean focusable) {
		// The focusable argument is not used; true is passed every time.
		super(contentView, width, height, true);
    	super.setBackgroundDrawable(null);
	}
	
	@Override
	public void dismiss() {
		try {
			// Exceptions thrown by the platform dismiss are logged and not rethrown.
			super.dismiss();
		}catch(Exception e) {
			LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "dismiss exception, e = " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	@Override
    public Drawable getBackground() {
        // Only a wrapping container's background is reported; any other content gives null.
        View contentView = getContentView();
        if(contentView != null && contentView instanceof CCPPopupViewContainer)
        	return contentView.getBackground();
        else
        	return null;
    }
    
    @Override
    public void setBackgroundDrawable(Drawable background) {
        final View contentView = getContentView();
        // If there is no content yet, a non-null background creates an empty container that holds
        // it; a null background does nothing.
        if(contentView == null) {
        	if(background != null) { 
        		Context context = mContext;
        		if(mContext == null) {
        			context = CCPAppManager.getContext();
        		}
        		CCPPopupViewContainer container = new CCPPopupViewContainer(context);
        		container.setBackgroundDrawable(background);
        		super.setContentView(container);
        	}
        } else {
        	// The wrapper is built with the content's own context.
        	Context mContext = contentView.getContext();
        	if(contentView instanceof CCPPopupViewContainer){
        		// When the content is already wrapped, only the container's background changes and
        		// the window's own background is left as it is.
        		contentView.setBackgroundDrawable(background);
        	}else { // 如果传入的contentView不是CCPPopupViewContainer，那么我们就需要创建一个CCPPopupViewContainer，并将contentView添加到CCPPopupViewContainer
        		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        		// The wrapper always fills the width. It keeps a wrap_content height only if the
        		// content asked for one; for example, content with a fixed height of 200px gets
        		// MATCH_PARENT.
        		int height = ViewGroup.LayoutParams.MATCH_PARENT;
        		if(layoutParams != null && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT)
        			height = ViewGroup.LayoutParams.WRAP_CONTENT;
        		// Content that is not a container is wrapped even when the background is null. The
        		// window's own background is also set in this branch.
        		CCPPopupViewContainer container = new CCPPopupViewContainer(mContext);
        		FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        		container.setBackgroundDrawable(background);
				container.addView(contentView, listParams);
        		super.setContentView(container);
                super.setBackgroundDrawable(background);
        	}
        }
    }

    @Override
    public void setContentView(View contentView){
    	View superVontentView = getContentView();
    	// Without a container, the view is set directly and replaces any earlier content. With a
    	// container, its children are cleared and the new view goes inside it under the same
    	// height rule, so an earlier background survives. A null view leaves the container empty.
    	if(superVontentView == null) {
    		super.setContentView(contentView);
    	}else if(!(superVontentView instanceof CCPPopupViewContainer)){
    		super.setContentView(contentView);
    	}else {
    		CCPPopupViewContainer container = (CCPPopupViewContainer) superVontentView;
    		container.removeAllViews();
    		if(contentView == null) {
    			super.setContentView(container);
    		}else {
    			ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        		int height = ViewGroup.LayoutParams.MATCH_PARENT;
        		if(layoutParams != null && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT)
        			height = ViewGroup.LayoutParams.WRAP_CONTENT;
        		FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    			container.addView(contentView, listParams);
    			super.setContentView(container);
    		}
    	}
    }
    
    @Override
    public void setTouchInterceptor(View.OnTouchListener l) {
    	mTouchInterceptor = l;
    }
    
    private class CCPPopupViewContainer extends FrameLayout {

    	private static final String TAG = "CCPPopupWindow.PopupViewContainer";
    	
		public CCPPopupViewContainer(Context context) {
			super(context);
		}
		
		@Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // A back press with repeat count 0 starts tracking and is consumed. Its matching
            // release, if tracked and not canceled, dismisses the popup. Repeats, untracked
            // releases, and any back key when there is no dispatcher state go to super. Other keys
            // pass straight through.
            boolean result = true;
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if(getKeyDispatcherState() == null) {
                    result = super.dispatchKeyEvent(event);
                }else if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if(state != null) {
                        state.startTracking(event, this);
                    }
                }else {
                    if(event.getAction() == KeyEvent.ACTION_UP) {
                        KeyEvent.DispatcherState state = getKeyDispatcherState();
                        if(state != null && state.isTracking(event) && !event.isCanceled()) {
                            CCPPopupWindow.this.dismiss();
                            return result;
                        }
                    }
                    result = super.dispatchKeyEvent(event);
                }
            }else {
                result = super.dispatchKeyEvent(event);
            }
            return result;
        }
		
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// When the interceptor returns true, the event is consumed and the children never see
			// it.
			if(mTouchInterceptor != null) {
				if(mTouchInterceptor.onTouch(this, ev)) {
	 				return true;
				}else {
					return super.dispatchTouchEvent(ev);
				}
			}else {
				return super.dispatchTouchEvent(ev);
			}
		}
		
		@Override
		protected int[] onCreateDrawableState(int extraSpace) {
			return super.onCreateDrawableState(extraSpace);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean result = true;
			int x = (int) event.getX();
			int y = (int) event.getY();
			
			// Coordinates are relative to the view, so a point lies inside when x is in
			// 0..width-1; x = -3, or x equal to getWidth(), dismisses the popup. Both dismiss
			// paths return true.
			if(event.getAction() == MotionEvent.ACTION_DOWN && (x < 0 || x >= getWidth() || y < 0 || y >= getHeight())) {
				CCPPopupWindow.this.dismiss();
			}else if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				CCPPopupWindow.this.dismiss();
			}else {
				result = super.onTouchEvent(event);
			}
			return result;
		}
	
		@Override
		public void sendAccessibilityEvent(int eventType) {
			// 仅有一个子视图时
			if(getChildCount() == 1){
				getChildAt(0).sendAccessibilityEvent(eventType);
			}
			super.sendAccessibilityEvent(eventType);
		}
	}
}
