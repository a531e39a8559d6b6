package com.rentarix.whapp.util;

/**
 * 用于定义Log标签
 */
public class LogTag {
  
  /** log用于app前缀 */
  public static final String APP = "ccp:app";
  
}
