/*
 * One-method callback, taking and returning nothing, signalled when an animation ends.
 */
package com.rentarix.whapp.ui.mainassistant.cb;

/**
 * 动画结束
 */
public interface OnAnimEndListener {
     void onAnimEnd();
}
