/*
 * Screen that takes an ID card number, confirms it through a dialog and looks it up on the server
 * before returning it to the caller. After confirmation, CheckUtil validates the number and
 * queryHisInfo sends a patient lookup. onUpdateUI receives both that reply and a follow-up
 * existence check, and tells them apart by the response method. A single match with a stored phone
 * is saved locally, submitted for binding and returned under "IDCard", while several matches open
 * PatientIdCardUI instead. mIDCard and mHisObj carry state between the two requests.
 */
package com.rentarix.whapp.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.bean.HisInfo;
import com.rentarix.whapp.pluge.dialog.CCPAlertBuilder;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.base.SLDBaseActivity;
import com.rentarix.whapp.util.CheckUtil;
import com.rentarix.whapp.util.SCParser;
import com.rentarix.whapp.util.ToastUtil;

import java.io.Serializable;
import java.util.List;

/**
 * set idcard
 */
public class SetIDCardUI extends SLDBaseActivity {

    private TextView mSaveIv;
    private LinearLayout mBackLl;
    private EditText mInputEt;
    private String mIDCard;
    /**
     * Loaded once in onCreate from the local database; its phone is needed when a single match is
     * bound.
     */
    private ConsultInfo mConsultInfoObj;//用户信息
    /**
     * Matches parsed from the lookup reply; set before the existence check is sent and read when
     * that reply arrives.
     */
    private List<HisInfo> mHisObj;//用户信息返回集合

    @Override
    protected int setLayoutResourseID() {
        return R.layout.activity_change_information_base;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInputEt = (EditText) findViewById(R.id.change_information_edit);
        mSaveIv = (TextView) findViewById(R.id.iv_save);
        mBackLl = (LinearLayout) findViewById(R.id.change_information_back);

        mConsultInfoObj = SQLManager.getInstance().queryConsultUserInfo();
        mSaveIv.setEnabled(false);

        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                finish();
            }
        });
        mSaveIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CCPAlertBuilder alertBuilder = new CCPAlertBuilder(SetIDCardUI.this);
                alertBuilder.setTitle(R.string.app_tip);
                alertBuilder.setMessage(R.string.whether_the_binding);
                alertBuilder.setNegativeButton(R.string.app_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertBuilder.setPositiveButton(R.string.app_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                hideSoftKeyboard();
                                mIDCard = mInputEt.getText().toString();
                                // The number is accepted only when the checker returns "YES"; any
                                // other return is shown as a toast and no request is sent.
                                String tip = CheckUtil.checkIDCard(mIDCard);
                                if ("YES".equals(tip)) {
                                    queryHisInfo();
                                    dialog.dismiss();
                                } else {
                                    ToastUtil.showMessage(tip);
                                }

                            }
                        });
                alertBuilder.create().show();

            }
        });

        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    mSaveIv.setEnabled(false);
                } else {
                    mSaveIv.setEnabled(true);
                }
                // Keeps mIDCard in step with the field, though the confirm handler reads the field
                // again before validating.
                mIDCard = mInputEt.getText().toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    final String temp = s.toString();
                    // Takes the last character; on empty text this throws and the catch below
                    // absorbs it, so deleting everything has no effect here.
                    String tem = temp.substring(temp.length() - 1, temp.length());
                    int mid = (int) tem.toCharArray()[0];
                    //小写字母
                    if (mid >= 0x61 && mid <= 0x7A) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            @SuppressLint("DefaultLocale")
                            public void run() {
                                mInputEt.setText(temp.toUpperCase());
                                mInputEt.setSelection(temp.length());

                            }

                        }, 300);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void queryHisInfo() {
        showLoadingDialog();
        // Passes this activity as the callback, so the reply arrives in onUpdateUI carrying the
        // lookup method name.
        SLDService.getInstance().doQueryHisMe(mIDCard, this);
    }

    /**
     * An empty or null number yields RESULT_CANCELED with no data; otherwise the number goes back
     * under "IDCard". Either way the screen closes.
     */
    private void setResultToIntent(String idcard) {
        if (TextUtils.isEmpty(idcard)) {
            setResult(RESULT_CANCELED, null);
        } else {
            Intent in = new Intent();
            in.putExtra("IDCard", idcard);
            setResult(RESULT_OK, in);
        }
        finish();
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        if (response != null && response.getData() != null) {
            // A non-empty error code takes priority over both method branches: the loading dialog
            // closes and the error is shown.
            String error = SCParser.parseErrorCode((String) response.getData());
            String result = SCParser.parseBodyResult((String) response.getData());
            if (!TextUtils.isEmpty(error)) {
                closedLoadingDialog();
                ToastUtil.showMessage("" + error);
            } else if ("icallserver/app/whApi/queryHisPatientByCard".equals(response.getMethod())) {
                closedLoadingDialog();
                if (response.getData() != null) {
                    // A null parse returns the number as it stands; otherwise the existence check
                    // is sent and the flow continues in the next branch.
                    mHisObj = SCParser.parseHisInfo((String) response.getData());
                    if (mHisObj != null) {
                        SLDService.getInstance().doCardExist(mIDCard, this);
                    } else {
                        setResultToIntent(mIDCard);
                    }
                } else {
                    setResultToIntent(mIDCard);
                }

            } else if ("icallserver/app/whApi/isExistPatientInfo".equals(response.getMethod())) {

                showLoadingDialog();
                String phone = mConsultInfoObj.getPhone();
                // A result of "0" leads to binding or selection, "1" returns the number with a
                // failure message, and any other value just closes the screen.
                if (!TextUtils.isEmpty(result) && result.equals("0")) {

                    // Exactly one match is bound directly when the stored user has a phone; with
                    // an empty phone nothing is saved and the screen simply closes.
                    if (mHisObj.size() == 1) {
                        if (!TextUtils.isEmpty(phone)) {
                            //保存数据库
                            SQLManager.getInstance().updateConsultInfoByHis(mHisObj.get(0));
                            //提交服务端绑定
                            commitServer(mHisObj.get(0), phone);
                            setResultToIntent(mIDCard);
                            ToastUtil.showMessage(R.string.img_save_success);
                        }
                    } else {
                        // With several matches the whole list is passed on so the user can choose
                        // among them.
                        Intent intent = new Intent(SetIDCardUI.this, PatientIdCardUI.class);
                        intent.putExtra("hisInfo", (Serializable) mHisObj);
                        startActivity(intent);
                        finish();
                    }

                } else if (!TextUtils.isEmpty(result) && result.equals("1")) {
                    setResultToIntent(mIDCard);
                    ToastUtil.showMessage(R.string.card_unbound_failure);
                }

                finish();
            }

        } else {
            // A missing response or payload cancels the result and closes the screen.
            closedLoadingDialog();
            setResultToIntent(null);
            ToastUtil.showMessage("请求数据返回异常");
        }

    }

    /**
     * 提交服务端就诊人
     *
     * @param his
     * @param phone
     */
    private void commitServer(final HisInfo his, final String phone) {
        // Sends the match's fields plus the stored phone, with this activity again passed as the
        // callback.
        SLDService.getInstance().doSavedHisMe(his.getId(), his.getAsSfzh(), his.getXm(),
                his.getXb(), his.getRq(), his.getMz(), his.getXxzz(), phone, his.getGflb(), this);

    }

}
