/*
 * Keeps one soft-keyboard height for the whole app in a static cache backed by a stored
 * preference. Saved values are clamped between what get230 and get320 return. It also tracks the
 * largest soft-area top and bottom reported so far. Context-dependent methods fall back to
 * CCPAppManager's context and give up when neither exists.
 */
package com.rentarix.whapp.util;

import android.content.Context;

import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.ui.preference.CCPPreferenceSettings;
import com.rentarix.whapp.ui.preference.CCPPreferences;

import java.io.InvalidClassException;

/**
 * 软键盘高度统一管理
 */
public class KeybordHeight {
  
  private static int mDefaultHeight = -1;
  
  private static int mTop = -1;
  
  private static int mBottom = -1;
  
  /**
   * 
   * 将全局当前SoftAreaTop和SoftAreaBottom和传入的int值和比较，大的值做为最新的
   */
  public static void setAbailable(int softAreaTop, int softAreaBottom) {
    if (softAreaTop > mTop) {
      mTop = softAreaTop;
    }
    if (softAreaBottom > mBottom) {
      mBottom = softAreaBottom;
    }
  }
  
  /**
   * 
   * 尚未记录时记录传入值并返回true；否则在传入值与当前值不同时按较大值更新，返回false
   */
  public static boolean modifyAbailable(int softAreaTop, int softAreaBottom) {
    // Returns true only on the first report, while either bound is still -1. Later differing
    // values go through setAbailable, which only raises them, so smaller readings are ignored.
    if (mTop < 0 || mBottom < 0) {
      setAbailable(softAreaTop, softAreaBottom);
      return true;
    } else {
      if (softAreaTop != mTop || softAreaBottom != mBottom) {
        setAbailable(softAreaTop, softAreaBottom);
      }
      return false;
    }
  }
  
  public static int getKeybordHeight(Context context) {
    final int height;
    if (mDefaultHeight > 0) {
      height = mDefaultHeight;
    } else if (!checkContext(context)) {
      // Without any context the stored value is read with a raw 690 fallback and is not cached. A
      // later call that has a context can still replace it.
      height = CCPPreferences.getSharedPreferences().getInt(
        CCPPreferenceSettings.SETTINGS_KEYBORD_HEIGHT.getId(), 690);
    } else {
      height = CCPPreferences.getSharedPreferences()
          .getInt(CCPPreferenceSettings.SETTINGS_KEYBORD_HEIGHT.getId(),
                  ResourceHelper.fromDPToPix(context != null ? context : CCPAppManager.getContext(), 230));
      mDefaultHeight = height;
    }
    return height;
  }
  
  public static int get320(Context context){
    if(!checkContext(context)){
      return 0;
    }
    return ResourceHelper.fromDPToPix(context != null ? context : CCPAppManager.getContext(), 320);
  }
  
  public static int get230(Context context){
    if(!checkContext(context)){
      return 0;
    }
    return ResourceHelper.fromDPToPix(context != null ? context : CCPAppManager.getContext(), 230);
  }
  
  public static boolean saveKeybordHeight(Context context, int keybordHeight) {
    if (mDefaultHeight == keybordHeight) {
      return true;
    }
    if (!checkContext(context)) {
      return false;
    }
    // 将高度限制在230dp到320dp之间
    if(keybordHeight > get320(context)){
      keybordHeight = get320(context);
    }
    if(keybordHeight < get230(context)){
      keybordHeight = get230(context);
    }
    // The cache changes before the write. On InvalidClassException the method reports false, yet
    // later reads already return the new value.
    mDefaultHeight = keybordHeight;
    try {
      CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_KEYBORD_HEIGHT, mDefaultHeight,
                                    true);
    } catch (InvalidClassException e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }
  
  private static final boolean checkContext(Context context) {
    if (context == null) {
      context = CCPAppManager.getContext();
      if (context == null) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Compares against the bare numbers 230 and 320, not converted values; true means the height
   * lies outside that range.
   */
  public static final boolean checkKeybord(int keybordHeight) {
    return keybordHeight > 320 || keybordHeight < 230;
  }
  
}
