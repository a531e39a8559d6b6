/*
 * Shows a chat text message full screen in a popup when the preview listener fires on a message
 * view. postPreviewView accepts only a TextView tagged with ViewHolderTag type 0. It builds the
 * popup once, reuses it on later calls, copies the message text into it and shows it centred on
 * the root view. A tap on the backdrop or on the text closes the popup. Links in the full-screen
 * text use ExpandLinkMovementMethod, whose touch callback tints the pressed link and restores it
 * on release or cancel.
 */
package com.rentarix.whapp.ui.im;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.ui.ChattingUI;
import com.rentarix.whapp.util.ExpandLinkMovementMethod;
import com.rentarix.whapp.view.CCPPopupWindow;

public class ViewPreviewHelper implements CCPDoubleClickPreviewListener {

    /**
     * Owning chat screen that the popup layout is inflated from; while it is null, postPreviewView
     * declines every preview.
     */
    private ChattingUI mActivity;
    /**
     * Created by the first accepted preview and kept for later ones, together with the views found
     * in its layout.
     */
    private CCPPopupWindow mPopupWindow;
    private TextView mFullScreenText;
    /**
     * Helper view: text that came as a SpannableString is set here as a plain string and read
     * back, so the full-screen view gets it without the bubble's spans.
     */
    private TextView mFullScreenTextSpan;
    private ScrollView mScrollViewContainer;
    private View.OnTouchListener mOnTouchListener;

    private boolean mShowing = false;
    /**
     * Backdrop tap handler on the popup's root view; it closes the popup only while the popup is
     * shown.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mShowing = false;
                mPopupWindow.dismiss();
            }
        }

    };

    private final View.OnClickListener mOnFullTextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }

    };

    private final PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
        }
    };

    public ViewPreviewHelper(ChattingUI context) {
        mActivity = context;
    }

    /**
     * Returns false to decline and true when the gesture is handled. It also returns true when the
     * popup is already on screen, so a second trigger is consumed but does not reopen it.
     */
    @Override
    public boolean postPreviewView(final View handler) {

        // An untagged view, a tag type other than 0, or a view that is not a TextView is declined.
        if (handler.getTag() instanceof ViewHolderTag) {

            ViewHolderTag tag = (ViewHolderTag) handler.getTag();
            if (tag.type != 0
                    || !(handler instanceof TextView)) {
                return false;
            }

        } else {
            return false;
        }

        if (mActivity == null) {
            return false;
        }

        final ChattingUI activity = mActivity;
        // First accepted preview only: inflate the layout, wire the scroll and click listeners,
        // and create a full-size popup; later calls skip this block.
        if (mPopupWindow == null) {

            final View contentView = View.inflate(activity, R.layout.chatting_item_full_screen, null);

            mScrollViewContainer = (ScrollView) contentView.findViewById(R.id.full_screen_scroll_container);
            mFullScreenText = (TextView) contentView.findViewById(R.id.full_screen_text);
            mFullScreenTextSpan = (TextView) contentView.findViewById(R.id.full_screen_text_span);
            mOnTouchListener = new InnerTouchListener();
            mScrollViewContainer.setOnTouchListener(mOnTouchListener);
            contentView.setOnClickListener(mOnClickListener);

            mPopupWindow = new CCPPopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);

            mPopupWindow.setAnimationStyle(R.style.CCPChattingItemFullScreenAnimStyle);
            mPopupWindow.update();
            // Alpha is zero, so this background is fully transparent.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));

            mPopupWindow.setOnDismissListener(mOnDismissListener);
        }

        // Already previewing: the event is still consumed
        if (mPopupWindow == null || mPopupWindow.isShowing()) {
            return true;
        }

        // The ScrollView is reused, so each preview starts at the top rather than where the
        // previous one was scrolled to.
        mScrollViewContainer.scrollTo(0, 0);
        CharSequence text = ((TextView) handler).getText();
        // A SpannableString bubble is shown as its plain characters; any other CharSequence is
        // passed on unchanged.
        if (text instanceof SpannableString) {
            String contentText = ((SpannableString) text).toString();
            mFullScreenTextSpan.setText(contentText);
            text = mFullScreenTextSpan.getText();
        }

        mFullScreenText.setText(text);
        mPopupWindow.showAtLocation(
                handler.getRootView(),
                Gravity.CENTER,
                0,
                0);
        // The focus, touch, outside-touch and background settings are made after showing; the
        // update() call at the end applies them to the visible window.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        mPopupWindow.setOutsideTouchable(true);
        // The movement method gets this helper's listener on every preview, so the link press tint
        // applies to the full-screen text.
        ExpandLinkMovementMethod linkMovementMethod = ExpandLinkMovementMethod.getInstance_2();
        linkMovementMethod.setOnExpandLinkTouchListener(mExpandLinkTouchEventListener);
        mFullScreenText.setMovementMethod(linkMovementMethod);
        mFullScreenText.setFocusable(false);

        mFullScreenText.setOnClickListener(mOnFullTextClickListener);
        mPopupWindow.update();

        return true;
    }

    /**
     * Never consumes an event: it returns false, so the ScrollView still scrolls and clicks reach
     * their handlers.
     */
    private class InnerTouchListener implements View.OnTouchListener {


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:


                    break;
                case MotionEvent.ACTION_UP:

                    break;
                case MotionEvent.ACTION_MOVE:

                    break;
            }

            return false;
        }


    }

    /**
     * Pressed feedback for links. ACTION_DOWN over a link paints the link's range with
     * link_on_pressed_color and remembers the span. ACTION_UP paints the range of the link passed
     * in opaque white. ACTION_CANCEL paints the range of the span remembered at ACTION_DOWN.
     */
    private ExpandLinkMovementMethod.OnExpandLinkTouchEventListener mExpandLinkTouchEventListener = new ExpandLinkMovementMethod.OnExpandLinkTouchEventListener() {

        private ClickableSpan mClickableSpan;

        @Override
        public void dispatchExpandLinkTouchEvent(MotionEvent event, Spannable curSpan, ClickableSpan clickableSpan) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (clickableSpan != null) {
                        Context appContext = CCPAppManager.getContext();
                        // If the app context or its resources are unavailable, no tint is painted,
                        // but the span is still remembered for cancel.
                        if (appContext != null && appContext.getResources() != null) {
                            curSpan.setSpan(
                                    new BackgroundColorSpan(appContext.getResources().getColor(
                                            R.color.link_on_pressed_color)), curSpan.getSpanStart(clickableSpan),
                                    curSpan.getSpanEnd(clickableSpan),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        mClickableSpan = clickableSpan;
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (mClickableSpan != null) {
                        curSpan.setSpan(new BackgroundColorSpan(0xffffffff), curSpan.getSpanStart(mClickableSpan),
                                curSpan.getSpanEnd(mClickableSpan),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (clickableSpan != null) {
                        curSpan.setSpan(new BackgroundColorSpan(0xffffffff), curSpan.getSpanStart(clickableSpan),
                                curSpan.getSpanEnd(clickableSpan),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
            }
        }

    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            View sclorl = (View) msg.obj;
            int scrollY = sclorl.getScrollY();
            super.handleMessage(msg);
        }
    };
}
