/*
 * Holds broadcast action and extra names, most built on one shared prefix, plus helpers that start
 * an activity by class with an explicit intent. The startActivity overloads differ in which
 * context launches the intent and whether FLAG_ACTIVITY_NEW_TASK is set; Android requires that
 * flag when a non-Activity context starts an activity. Each helper builds a fresh Intent,
 * optionally attaches a Bundle, and starts it at once.
 */
package com.rentarix.whapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rentarix.whapp.SLDApplication;

/**
 * 全局Intent
 */
public class SCIntent {
    /**
     * Each prefixed constant is this string plus a suffix; for example INTENT_VIP_INFO is
     * "com.hisun.rentarix.action_vip_info".
     */
    public static final String PACKAGE_NAME = "com.hisun.rentarix.";

    public static final String INTENT_COSTCOINRECORD = PACKAGE_NAME
            + "intent_const_coin_record";

    public static final String INTENT_CONSULT_PATIENT_INFO = PACKAGE_NAME
            + "action_consult_patient_info";

    public static final String INTENT_ASSITANT_INFO = PACKAGE_NAME
            + "action_assitant_info";

    public static final String INTENT_CONSULT_DOCTOR_INFO = PACKAGE_NAME
            + "action_consult_doctor_info";

    public static final String INTENT_CONSULT_USER_INFO = PACKAGE_NAME
            + "action_consult_user_info";

    public static final String INTENT_VIP_INFO = PACKAGE_NAME
            + "action_vip_info";

    public static final String INTENT_CONSULT_MR_POSITION = PACKAGE_NAME
            + "action_consult_mr_position";

    /**
     * Extra keys such as this one, EXTRA_DATA and EXTRA_CONSULT_CALL_FLOAT are plain names without
     * the prefix.
     */
    public static final String EXTRA_WHICH_UI = "which_ui_from";

    public static final String ACTION_UPDATE_DOCTOR_UI = PACKAGE_NAME
            + "action_update_doctor_ui";

    public static final String ACTION_UPDATE_PATIENT_UI = PACKAGE_NAME
            + "action_update_patient_ui";

    public static final String ACTION_UPDATE_SICKLIST = PACKAGE_NAME
            + "action_update_sicklist";

    public static final String ACTION_CONSULT_USER_INFO_UPDATE = PACKAGE_NAME
            + "action_consult_user_info_update";

    public static final String ACTION_UPDATE_DOCTOR_LIST = PACKAGE_NAME
            + "action_update_doctor_list";

    public static final String INTENT_CONSULT_MEDICAL_RECORD_INFO = PACKAGE_NAME
            + "action_consult_medical_record_info";

    public static final String ACTION_CONSULT_DATA_UPDATE = PACKAGE_NAME
            + "action_consult_userdata_update";
    public static final String EXTRA_DATA = "data";

    public static final String ACTION_UPDATE = PACKAGE_NAME + "action_update";

    public static final String ACTION_INTENT_UPDATE_PERSONAL = PACKAGE_NAME
            + "action_intent_update_people";

    public static final String ACTION_INTENT_AFTER_UPHEADIMG = PACKAGE_NAME
            + "action_intent_after_upload_img";

    public static final String ACTION_INTENT_CARD = PACKAGE_NAME
            + "action_intent_card";

    public static final String ACTION_INTENT_UPDATE_NAME = PACKAGE_NAME
            + "action_intent_update_name";

    public static final String ACTION_ACTIVITY_CLOSED = PACKAGE_NAME
            + "action_activity_closed";

    public static final String USER_INFO_GOLD_COUNT = PACKAGE_NAME
            + "user_info_gold_count";

    public static final String ACTION_RECEIVE_CALLIN = PACKAGE_NAME
            + "action_receive_call_in";

    public static final String EXTRA_CONSULT_CALL_FLOAT = "consult_call_float";

    // 浮层拨打电话action
    public static final String ACTION_FLOAT_CALL = PACKAGE_NAME
            + "action_float_call";

    /**
     * 启动 activity
     */
    public static void startActivity(Activity activity, Class<?> converClass) {
        Intent intent = new Intent();
        // The component is resolved with the application context but launched from the activity
        // itself, so no NEW_TASK flag is needed and the new screen joins the caller's task.
        intent.setClass(activity.getApplicationContext(), converClass);

        activity.startActivity(intent);
    }

    /**
     * 启动 activity
     */
    public static void startActivity(Context activity, Class<?> converClass) {
        Intent intent = new Intent();
        intent.setClass(activity, converClass);

        // The flag is set because the context may not be an Activity; it is set even when an
        // Activity is passed in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void startActivity(Class<?> converClass, Bundle data) {
        // Launches from the application context, which is why NEW_TASK is set below.
        Context con = SLDApplication.getInstance().getApplicationContext();
        Intent intent = new Intent();
        intent.setClass(con, converClass);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null bundle is skipped, so the intent simply carries no extras.
        if (data != null) {
            intent.putExtras(data);
        }
        con.startActivity(intent);
    }

    public static void startActivity(Class<?> converClass) {
        // The same as the Bundle overload, minus extras; the application context again requires
        // NEW_TASK.
        Context con = SLDApplication.getInstance().getApplicationContext();
        Intent intent = new Intent();
        intent.setClass(con, converClass);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startActivity(intent);

    }

    /**
     * Sets no NEW_TASK flag, so con needs to be an Activity context for the launch to succeed.
     */
    public static void stratActivity(Context con, Class<?> clazz, Bundle data) {
        Intent intent = new Intent();
        intent.setClass(con, clazz);
        intent.putExtras(data);
        con.startActivity(intent);
    }
}
