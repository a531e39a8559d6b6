/*
 * Keeps one session-wide group id as static state and passes log events to LogCollector tagged
 * with that id plus a fixed suffix. genGroupID must run before collect. Otherwise the tag is
 * "null_0_27_1", and after resetGroupID it is "_0_27_1".
 */
package com.fentenix.h5.utils;

import java.util.Map;

/**
 * Paylog sdk 需要用字符串生成关联id,前缀为groupID,该id可以在一次会话中维持不变.
 * 因此使用这个工具类来生成相应的id.
 *
 */
public final class PayLog {
    private static String groupId;

    private static int counter = 0;
    public static void collect(String zone, Map param){
        com.fentenix.paylog.core.LogCollector.collect(zone, groupId+"_0_27_1", param);
    }
    public static void genGroupID() {
        // The id is the current millisecond time, so two calls within the same millisecond produce
        // the same id.
        PayLog.groupId = System.currentTimeMillis() + "";
    }

    public static String getGroupID() {
        return PayLog.groupId;
    }
    public static void resetGroupID(){
        groupId="";
        counter = 0;
    }
    
}
