/*
 * Second step of a password reset: it receives a phone number and SMS code from the previous
 * screen, lets the user type a new password twice and submits it. Submission comes either from the
 * bar's right-hand action or from the Done key on the confirm field, and both paths go through
 * handleUpdatePassword. When the reply keyed "201036" arrives, the phone is stored, a close
 * broadcast is sent and the login screen opens.
 */
package com.rentarix.whapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.pluge.service.ContactService;
import com.rentarix.whapp.pluge.ui.CASActivity;
import com.rentarix.whapp.ui.bars.BarCenterTitle;
import com.rentarix.whapp.ui.im.DialogManager;
import com.rentarix.whapp.util.GenerateUtils;
import com.rentarix.whapp.util.LoginStateUtil;
import com.rentarix.whapp.util.ToastUtil;

public class SetPassWordTwoUI extends CASActivity implements TextView.OnEditorActionListener {

    private BarCenterTitle mBar;
    private String mConfirmPassword;
    private String mPassword;
    private String mMobile;
    private String mAuthSmsCode;
    private EditText mAgainPasswordText;
    private EditText mPasswordText;

    @Override
    protected int setLayoutResourseID() {
        return R.layout.setpassword_activity;
    }

    @Override
    protected void onActionbarBack(View v) {
        super.onActionbarBack(v);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMobile = getIntent().getExtras().getString("extra_phone");
        mAuthSmsCode = getIntent().getExtras().getString("extra_verify_code");
        // Without both the phone and the code the reset request cannot be built, so the screen
        // closes before any view setup.
        if (TextUtils.isEmpty(mAuthSmsCode) || TextUtils.isEmpty(mMobile)) {
            finish();
        } else {
            initview();
        }
    }

    @Override
    protected View setCustomeActionbar() {
        return mBar.getBarView();
    }

    private void initview() {
        mBar = new BarCenterTitle();
        mBar.setClose(true);
        mBar.setTitle(R.string.set_a_password);
        mBar.setRightTxt(getString(R.string.app_finish));
        showActionbar(true);
        mPasswordText = (EditText) findViewById(R.id.passwordText);
        mAgainPasswordText = (EditText) findViewById(R.id.againPasswordText);
        mBar.setOnClickLis(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (R.id.tv_right == v.getId()) handleUpdatePassword();
            }
        });
        mAgainPasswordText.setOnEditorActionListener(this);
    }

    private void handleUpdatePassword() {
        mPassword = mPasswordText.getText().toString();
        mConfirmPassword = mAgainPasswordText.getText().toString();

        // Checks run in order and stop at the first failure: the two entries must match, the
        // length must be 6 to 16 inclusive, then GenerateUtils.checkChar must not flag it. For
        // example "abc12" entered twice fails on length with 5 characters.
        if (!mPassword.equals(mConfirmPassword)) {
            DialogManager.showDialog(SetPassWordTwoUI.this,
                    R.string.regbymobile_reg_setpwd_alert_title,
                    R.string.regbymobile_reg_setpwd_alert_diff, false);
        } else if (mPassword.length() < 6 || mPassword.length() > 16) {
            DialogManager.showDialog(SetPassWordTwoUI.this,
                    R.string.regbymobile_reg_setpwd_alert_title, R.string.verify_password_tip,
                    false);
        } else if (GenerateUtils.checkChar(mPassword)) {
            DialogManager.showDialog(SetPassWordTwoUI.this,
                    R.string.regbymobile_reg_setpwd_alert_title,
                    R.string.verify_password_using_chinese, false);
        } else {
            // Reached only when every check passes; the reply comes back through onUpdateUI.
            ContactService.getInstance().doUpdatePwd(SetPassWordTwoUI.this, mMobile, mAuthSmsCode,
                    mPassword, 0);
        }
    }

    @Override
    protected void onUpdateUI(Document document) throws Exception {
        // Replies with any other request key are ignored and leave the screen open.
        if ("201036".equals(document.getRequestKey())) {
            ToastUtil.showMessage("重置密码成功");
            LoginStateUtil.writePhone(mMobile);
            sendBroadcast(new Intent("com.hisun.rentarix.action_activity_closed"));
            Intent intent = new Intent(this, LoginUI.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                handleUpdatePassword();
                break;
            default:

        }

        // Returns true for every action, so the editor event is consumed even when it is not Done.
        return true;
    }
}
