/*
 * Shows the profile of the user named in scanned QR data and lets the signed-in user follow or
 * unfollow them, start a chat or open a detail web page. onCreate binds the views and calls
 * initData, which sends a lookup with this activity as callback, so the reply arrives in
 * onUpdateUI. onUpdateUI tells the two kinds of reply apart by method name. The profile reply
 * fills mOtherInfo and the layout through updateView, and any other reply is taken as the result
 * of the follow toggle sent from onClick. connectionState carries the requested follow state from
 * onClick to that reply handler.
 */
package com.rentarix.whapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.bean.Site;
import com.rentarix.whapp.cache.CacheManager;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.bars.BarCenterTitle;
import com.rentarix.whapp.ui.base.SLDBaseActivity;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.SCParser;
import com.rentarix.whapp.util.SiteUtil;
import com.rentarix.whapp.util.TextUtil;
import com.rentarix.whapp.util.ToastUtil;
import com.rentarix.whapp.util.WebUtil;

/**
 * 二维码扫描显示界面
 */
public class QRResultUI extends SLDBaseActivity implements View.OnClickListener {
    private BarCenterTitle mBar;
    private TextView tv_name, tv_hospital, tv_department, tv_duty, tv_goodat;
    private ImageView iv_head;
    private Button bt_send_message, bt_attention;
    /**
     * Profile of the scanned user; null until the lookup reply has been parsed, which is why every
     * click branch that reads it checks for null first.
     */
    private ConsultInfo mOtherInfo;

    private LinearLayout ll_doctor_toggle, ll_skill_toggle, ll_attention_toggle, ll_message_toggle, detailLl;
    /**
     * True when the profile's connection value is "1"; set in updateView and read by onClick to
     * decide which state to request.
     */
    private boolean isAttention;
    private String userIdentity;
    /**
     * Follow state most recently requested, "1" to follow and "0" to unfollow; onUpdateUI writes
     * it into mOtherInfo and picks its toast from it once the reply carries no error code.
     */
    private String connectionState = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar is built before showActionbar; setCustomeActionbar hands back its view.
        mBar = new BarCenterTitle();
        mBar.setTitle(R.string.content_detail);
        mBar.setClose(true);
        showActionbar(true);
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        tv_hospital = (TextView) this.findViewById(R.id.tv_hospital);
        tv_department = (TextView) this.findViewById(R.id.tv_department);
        tv_duty = (TextView) this.findViewById(R.id.tv_duty);
        tv_goodat = (TextView) this.findViewById(R.id.tv_goodat);
        iv_head = (ImageView) this.findViewById(R.id.iv_head);
        bt_send_message = (Button) this.findViewById(R.id.bt_send_message);
        bt_attention = (Button) this.findViewById(R.id.bt_attention);
        ll_doctor_toggle = (LinearLayout) findViewById(R.id.ll_doctor_toggle);
        ll_skill_toggle = (LinearLayout) findViewById(R.id.ll_skill_toggle);
        ll_attention_toggle = (LinearLayout) findViewById(R.id.ll_attention_toggle);
        ll_message_toggle = (LinearLayout) findViewById(R.id.ll_message_toggle);
        detailLl = (LinearLayout) this.findViewById(R.id.ll_detail);
        bt_send_message.setOnClickListener(this);
        bt_attention.setOnClickListener(this);
        detailLl.setOnClickListener(this);
        // Runs after every view is bound, because the lookup reply ends in updateView, which
        // writes to them.
        initData();
    }

    @Override
    protected int setLayoutResourseID() {
        return R.layout.activity_qr_result_detail;
    }

    @Override
    protected View setCustomeActionbar() {
        return mBar.getBarView();
    }

    private void initData() {
        Intent intent = getIntent();
        // Each failed precondition ends the screen: no intent, no QR identity (with a toast), or
        // no signed-in user id (silently).
        if (intent == null) {
            finish();
            return;
        }

        userIdentity = intent.getStringExtra("com.hisun.rentarix.intent.CASIntent.ACTION_CONSULT_INFO");
        if (TextUtils.isEmpty(userIdentity)) {
            ToastUtil.showMessage("二维码数据解析失败");
            finish();
            return;
        }

        ConsultInfo info = Global.consultUserInfo();
        if (info == null || TextUtils.isEmpty(info.getUserId())) {
            finish();
            return;
        }

        showLoadingDialog();
        // The boolean extra is passed through, with false when absent; the loading dialog shown
        // here is closed in updateView or on an error reply.
        SLDService.getInstance().queryUserByVoip(info.getUserId(), userIdentity,
                intent.getBooleanExtra("CAPTUREACTIVITY.ISPATIENT", false), this);
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        // Replies without data are ignored and leave the screen as it is.
        if (response == null || response.getData() == null) {
            return;
        }

        if ("icallserver/app/user/getOtherUserInfo".equals(response.getMethod())) {
            try {
                String content = (String) response.getData();
                String errorCode = SCParser.parseErrorCode(content);
                // An empty error code means success; a non-empty one is shown to the user and the
                // screen closes.
                if (TextUtils.isEmpty(errorCode)) {
                    mOtherInfo = SCParser.parserOtherInfo(content);
                    updateView();
                } else {
                    closedLoadingDialog();
                    ToastUtil.showMessage("查询错误，" + errorCode);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // In this class only two requests pass this activity as callback, so a reply that is
            // not the profile lookup is the answer to updateConnectionState.
            closedLoadingDialog();
            String content = (String) response.getData();
            String errorCode = SCParser.parseErrorCode(content);
            if (TextUtils.isEmpty(errorCode)) {
                // On success the requested state is stored in the profile object, and the whole
                // profile is then upserted into the local attention table.
                mOtherInfo.setConnection(connectionState);
                SQLManager.getInstance().insertOrUpdateAttentionPerson(mOtherInfo);
                if (connectionState.equals("0")) {
                    ToastUtil.showMessage("取消关注成功");
                } else {
                    ToastUtil.showMessage("关注成功");
                }
            } else {
                ToastUtil.showMessage("" + errorCode);
            }

            // The list-update broadcast and finish happen whether the change succeeded or failed.
            Intent intent = new Intent("com.hisun.rentarix.action_update_doctor_list");
            sendBroadcast(intent);
            finish();
        }
    }

    private void updateView() {
        closedLoadingDialog();
        // Only the string "1" counts as followed; any other value, including null, reads as not
        // followed.
        isAttention = ("1".equals(mOtherInfo.getConnection()));

        Site site = SiteUtil.getInstance().getDoctorDetail();
        // The detail row needs both a configured doctor-detail URL and a doctor profile; for
        // example, a doctor with no site URL still gets GONE.
        if (site == null || TextUtils.isEmpty(site.getUrl())) {
            detailLl.setVisibility(View.GONE);
        } else {
            if (mOtherInfo.isDoctor()) {
                detailLl.setVisibility(View.VISIBLE);
            } else {
                detailLl.setVisibility(View.GONE);
            }
        }

        // These two rows are only made visible here, never hidden, so for non-doctors they keep
        // whatever visibility the layout gives them.
        if (mOtherInfo.isDoctor()) {
            ll_doctor_toggle.setVisibility(View.VISIBLE);
            ll_skill_toggle.setVisibility(View.VISIBLE);
        }

        // Messaging is offered only to users already followed.
        ll_message_toggle.setVisibility(isAttention ? View.VISIBLE : View.GONE);

        if (isAttention) {
            bt_attention.setText("取消关注");
            bt_attention.setBackgroundResource(R.drawable.shape_round_corner_frame4);
        } else {
            bt_attention.setBackgroundResource(R.drawable.selector_bg_btn);
            bt_attention.setText("添加到关注");
        }
        tv_name.setText(mOtherInfo.getName());
        tv_hospital.setText(mOtherInfo.getHosName());
        tv_department.setText(mOtherInfo.getDepart());
        tv_duty.setText(mOtherInfo.getDuty());
        tv_goodat.setText(mOtherInfo.getSpeciality());
        CacheManager.inflateHeadFront(mOtherInfo.getPhoto(), iv_head, R.drawable.personal_head);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_send_message:
                if (mOtherInfo != null) {
                    Intent intent = new Intent(this, ChattingUI.class);
                    // ChattingUI receives the VoIP id as the recipient, plus phone and name, with
                    // the unread count starting at zero.
                    intent.putExtra("recipients", mOtherInfo.getVoipId());
                    intent.putExtra("user_mobile", mOtherInfo.getPhone());
                    intent.putExtra("contact_user", mOtherInfo.getName());
                    intent.putExtra("unread_num", 0);
                    startActivity(intent);
                }
                break;
            case R.id.bt_attention:
                // Nothing happens without a signed-in user. A tap before the profile lookup has
                // returned a profile is ignored.
                ConsultInfo info = Global.consultUserInfo();
                if (mOtherInfo != null && info != null && !TextUtil.isEmpty(info.getUserId())) {
                    // state and connectionState always get the same value, the opposite of the
                    // current follow state: a followed user sends "0" and an unfollowed one "1".
                    // connectionState is set before the request so the reply handler knows which
                    // value and toast to apply.
                    String state;
                    showLoadingDialog();
                    if (isAttention) {
                        connectionState = "0";
                        state = "0";
                    } else {
                        connectionState = "1";
                        state = "1";
                    }
                    SLDService.getInstance().updateConnectionState(info.getUserId(),
                            mOtherInfo.getUserId(), state, this);
                }
                break;
            case R.id.ll_detail:
                Site site = SiteUtil.getInstance().getDoctorDetail();
                // Needs both a loaded profile and a site that WebUtil accepts; the page is opened
                // with the scanned user's id and the site's own params.
                if (mOtherInfo != null && WebUtil.isValidUrl(site)) {
                    WebUtil.openWebPage(mOtherInfo.getUserId(), site.getUrl(), site.getParams(), "示例诊所");
                }
                break;

            default:
                break;
        }
    }
}
