/*
 * Shows the signed-in user's profile screen. It fills in the name, head image and sex icon from
 * Global.consultUserInfo(), and its entries open the personal info, settings, medication alert, QR
 * code and appointment pages. A pull-to-refresh queries the server by the user's phone and stores
 * the parsed result through SQLManager. It then posts to mHandler, which stops the spinner and,
 * only on success, redraws from Global.consultUserInfo(). A receiver registered in
 * onActivityCreated and unregistered in onDestroyView redraws after the image-upload or
 * name-change broadcasts. The views must be bound by onCreateView before updateView or the
 * receiver touch them.
 */
package com.rentarix.whapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.bean.Site;
import com.rentarix.whapp.cache.CacheManager;
import com.rentarix.whapp.callback.SLDUICallback;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.MedicationAlertUI;
import com.rentarix.whapp.ui.PersonalUI;
import com.rentarix.whapp.ui.SettingUI;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.SCParser;
import com.rentarix.whapp.util.SiteUtil;
import com.rentarix.whapp.util.WebUtil;
import com.rentarix.whapp.util.personal_ui_util.GoToActivityUtil;

public class MyMessageFragment extends Fragment {
    private TextView personMessageTv;

    private ImageView mHeadImageIv;
    private ImageView mSexImageIv;

    /** 设置按钮 */
    private TextView mSettingTv;
    /**
     * 我的预约按钮
     */
    private LinearLayout mMyAppointmentLl;
    /** 昵称 */
    private TextView mNameTv;
    /** 个人设置 */
    private RelativeLayout mInformationBarRl;
    /**
     * 二维码
     */
    private LinearLayout mTwo_dimensional_codeIv;
    private LinearLayout mMedicationRemindLl;
    private InnerReceiver mReceiver;
    private ConsultInfo mConsultInfoObj;
    /** 上拉刷新 */
    private PullToRefreshScrollView mPullRefreshScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_message, container, false);
        // Only a first snapshot: every later reader reassigns this field from
        // Global.consultUserInfo() before using it.
        mConsultInfoObj = Global.consultUserInfo();
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is created and registered here for each new view, and onDestroyView
        // unregisters it.
        mReceiver = new InnerReceiver();
        // First draw of the header; it relies on the views that initView bound in onCreateView,
        // which runs before this callback.
        updateView();
        IntentFilter intenf = new IntentFilter();
        // After an upload only the head image is redrawn; a name change redraws the whole header
        // (see InnerReceiver).
        intenf.addAction("com.hisun.rentarix.action_intent_after_upload_img");
        intenf.addAction("com.hisun.rentarix.action_intent_update_name");
        getActivity().registerReceiver(mReceiver, intenf);
    }

    private void initView(View view) {
        mPullRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        mTwo_dimensional_codeIv = (LinearLayout) view.findViewById(R.id.my_message_two_dimension_code);
        personMessageTv = (TextView) view.findViewById(R.id.message_textview_personmessage);
        // 人员姓名
        mNameTv = (TextView) view.findViewById(R.id.message_textview_name);
        // 头像
        mHeadImageIv = (ImageView) view.findViewById(R.id.my_message_hander_imager);
        // 设置按钮
        mSettingTv = (TextView) view.findViewById(R.id.my_message_textview_setting);

        mMyAppointmentLl = (LinearLayout) view.findViewById(R.id.my_message_linearlayout_appointment);
        mMedicationRemindLl = (LinearLayout) view.findViewById(R.id.medication_remind);
        mInformationBarRl = (RelativeLayout) view.findViewById(R.id.my_message_rl);
        mSexImageIv = (ImageView) view.findViewById(R.id.message_sex);

        // Both this text and mInformationBarRl open PersonalUI.
        personMessageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpMyMessages();
            }
        });
        mMyAppointmentLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jumpMyAppointment();
            }
        });
        mMedicationRemindLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(),MedicationAlertUI.class);
                // MedicationAlertUI receives 1001 under the "from" extra.
                intent.putExtra("from", 1001);
                v.getContext().startActivity(intent);
            }
        });

        mSettingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingUI.class);
                getActivity().startActivity(intent);
            }
        });

        mTwo_dimensional_codeIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the user info at click time, so the QR code uses the latest global value,
                // not the field.
                GoToActivityUtil.generationQrCode(getActivity(), Global.consultUserInfo());

            }
        });
        mInformationBarRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jumpMyMessages();
            }
        });

        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Each pull starts a server query; the spinner stops only through
                // onRefreshComplete, in getUserInfo's early return or in mHandler.
                getUserInfo();
            }
        });
    }

    /**
     * 检测该包名所对应的应用是否存在
     */
    public boolean checkApkExist(Context context, String packageName) {
        // A null or empty name returns false without asking PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package; the
            // GET_UNINSTALLED_PACKAGES flag also matches apps uninstalled with their data kept.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 从服务器重新获取用户数据，如果成功则保持到本地，等待更新数据
     */
    private void getUserInfo() {
        ConsultInfo consultInfo = Global.consultUserInfo();
        // Without a phone there is nothing to query by, so the spinner is stopped here; otherwise
        // it would keep spinning.
        if (consultInfo == null || TextUtils.isEmpty(consultInfo.getPhone())) {
            if (mPullRefreshScrollView != null) {
                mPullRefreshScrollView.onRefreshComplete();
            }
            return;
        }

        // The callback never touches views; it reports only through sendMessage, leaving UI work
        // to mHandler.
        SLDService.getInstance().doQueryMe(consultInfo.getPhone(), null, new SLDUICallback() {

            @Override
            public void onResponse(SLDResponse response) {
                if (response != null && response.getData() != null) {
                    String json = (String) response.getData();
                    ConsultInfo mConsultInfo = SCParser.parseUserInfo(json);

                    if (mConsultInfo != null) {
						// The parsed user is stored before the what=1 message triggers the redraw.
						SQLManager.getInstance().insterTableAfterAuth(mConsultInfo);
                        sendMessage("", 1);
					} else {
						// A failed parse sends what=0 with the raw JSON in the text; mHandler only
						// stops the spinner for it.
						sendMessage("数据解析异常," + json, 0);
					}
                } else {
                    sendMessage("服务器获取数据失败",0);
                }

            }

            @Override
            public void onException(String e) {
                sendMessage(e, 0);
            }
        });
    }

    /**
     * what=1 means success and 0 means failure; obj carries text that mHandler does not read.
     */
    private void sendMessage(String obj, int what) {
        Message msg = mHandler.obtainMessage(what);
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    /**
     * 刷新完成释放刷新控件
     */
    private Handler mHandler = new Handler() {

        // Bound to the Looper of the thread that built the fragment. Every message stops the
        // spinner, but only what==1 redraws the header.
        public void handleMessage(Message msg) {
            if (mPullRefreshScrollView != null) {
                mPullRefreshScrollView.onRefreshComplete();
            }
            if (msg.what == 1) {
                updateView();
            }
        };
    };
    
	/** 跳转到我的信息界面 */
	public void jumpMyMessages() {
		Intent intent = new Intent(getActivity(), PersonalUI.class);
		getActivity().startActivity(intent);
	}

    private void inflateImage() {
        // Rereads the global info so an upload broadcast shows the newest photo.
        mConsultInfoObj = Global.consultUserInfo();
        if (mConsultInfoObj != null) {
            CacheManager.inflateImage(mConsultInfoObj.getPhoto(), mHeadImageIv, R.drawable.personal_head_round);
        }
    }

    /*
     * 跳转到我的预约
     */
    public void jumpMyAppointment() {
        Site site = SiteUtil.getInstance().getMyAppointment();
        // The page opens only if WebUtil.isValidUrl accepts the site; otherwise the tap does
        // nothing.
        if (WebUtil.isValidUrl(site)) {
            WebUtil.openWebPage(site.getUrl(), site.getParams(), "我的预约");
        }
    }

    private void updateView() {
        // With no user info the header stays as inflated.
        mConsultInfoObj = Global.consultUserInfo();
        if (mConsultInfoObj != null) {
            mNameTv.setText(mConsultInfoObj.getName());
            inflateImage();
            initSexImage();
        }
    }

    private void initSexImage() {
        mConsultInfoObj = Global.consultUserInfo();
        if (mConsultInfoObj != null) {
            // "男" shows the man icon and "女" the women icon; any other value, null included,
            // leaves the icon unchanged. Calling equals on the constant keeps a null sex from
            // throwing.
            if ("男".equals(mConsultInfoObj.getSex())) {
                mSexImageIv.setImageResource(R.drawable.sex_man);
            }
            if ("女".equals(mConsultInfoObj.getSex())) {
                mSexImageIv.setImageResource(R.drawable.sex_women);
            }
        }
    }

    class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Comparing the constant first tolerates an intent with a null action.
            if ("com.hisun.rentarix.action_intent_after_upload_img".equals(intent.getAction())) {
                inflateImage();
            } else if ("com.hisun.rentarix.action_intent_update_name".equals(intent.getAction())) {
                updateView();
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onActivityCreated, which makes a fresh receiver for each
        // view, so each view holds one registration.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

}
