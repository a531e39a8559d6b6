/*
 * Extends link movement so that each touch on a TextView is first reported, together with the
 * clickable span under the finger, to one listener before normal link handling runs.
 */
package com.rentarix.whapp.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that also reports each touch with the link under it (or null) to a listener,
 * e.g. to paint a pressed link.
 */
public class ExpandLinkMovementMethod extends LinkMovementMethod {

	public interface OnExpandLinkTouchEventListener {
		void dispatchExpandLinkTouchEvent(MotionEvent event, Spannable curSpan, ClickableSpan clickableSpan);
	}

	/**
	 * Created on the first getInstance_2 call and then shared by every TextView that uses it.
	 */
	private static ExpandLinkMovementMethod sInstance;
	private OnExpandLinkTouchEventListener mListener;

	public static ExpandLinkMovementMethod getInstance_2() {
		if (sInstance == null) {
			sInstance = new ExpandLinkMovementMethod();
		}
		return sInstance;
	}

	public void setOnExpandLinkTouchListener(OnExpandLinkTouchEventListener listener) {
		// Setting a listener replaces the previous one for all users of the shared instance.
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		if (mListener != null) {
			// Removing padding and adding scroll makes x and y relative to the text layout rather
			// than to the view.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
			ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
			// Every touch action is reported, down, move and up alike, and only the first span at
			// the offset is passed.
			mListener.dispatchExpandLinkTouchEvent(event, buffer, links.length != 0 ? links[0] : null);
		}
		// The parent still runs afterwards, so link clicks behave as they would without a
		// listener.
		return super.onTouchEvent(widget, buffer, event);
	}
}
