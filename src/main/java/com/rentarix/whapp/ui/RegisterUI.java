/*
 * Collects a phone number and password for a new account, checks them locally, asks the server
 * whether the number is already registered, and for a free number moves on to SetPasswordUI with
 * both values. Text watchers keep the submit button enabled only while both fields hold non-blank
 * text, and they show a clear icon; a tap on the field's right edge empties it. doCommit is
 * reached from the button or the keyboard's Done action; it runs the checks in order and then
 * calls isRegister. The reply goes to mSLDUICallback, which turns it into a Handler message, so
 * handleMessage closes the loading dialog and either navigates or shows a toast.
 */
package com.rentarix.whapp.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rentarix.whapp.R;
import com.rentarix.whapp.callback.SLDUICallback;
import com.rentarix.whapp.pluge.dialog.CCPAlertBuilder;
import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.pluge.ui.CASActivity;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.bars.BarCenterTitle;
import com.rentarix.whapp.util.BindView;
import com.rentarix.whapp.util.CheckUtil;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.LogUtil;
import com.rentarix.whapp.util.SCParser;
import com.rentarix.whapp.util.ToastUtil;
import com.rentarix.whapp.util.WebUtil;

/**
 * 注册界面
 */
public class RegisterUI extends CASActivity implements TextView.OnEditorActionListener {

    public static final String TAG = LogUtil.getLogUtilsTag(RegisterUI.class);

    @BindView(id = R.id.tv_prot)
    private TextView mTvPro;

    private BarCenterTitle mBar;
    /**
     * Horizontal padding in pixels from the dp_15 dimension; applied to both fields once they hold
     * text.
     */
    private int mP15;

    private EditText mAccountEdt;
    /**
     * These drawables are static and are loaded in initView after the watchers are added; the
     * watchers only read them when text changes.
     */
    private static Drawable mIconSearchClear;
    private static Drawable mPassword;
    private static Drawable mIconPhone;
    private EditText mPasswordEdt;

    private Button mMakeSure;
    private String mStrPwd;
    private String mStrAccount;

    /**
     * The server answer "1" means the number is already registered; every other value, including
     * null, lets registration go on. An exception toasts its message and sends WHAT_ERROR so the
     * loading dialog still closes.
     */
    private SLDUICallback mSLDUICallback = new SLDUICallback() {
        @Override
        public void onResponse(SLDResponse response) {
            if (response == null || response.getData() == null) {
                return;
            }
            String content = (String) response.getData();
            String isRegister = SCParser.parseBodyResult(content);
            if ("1".equals(isRegister)) {
                mHandler.sendEmptyMessage(WHAT_CANOT_REGISTER);
            } else {
                mHandler.sendEmptyMessage(WHAT_CAN_REGISTER);
            }
        }

        @Override
        public void onException(String error) {
            mHandler.sendEmptyMessage(WHAT_ERROR);
            ToastUtil.showMessage(error.toString());
        }
    };

    private final int WHAT_CAN_REGISTER = 0;

    private final int WHAT_CANOT_REGISTER = 1;

    private final int WHAT_ERROR = 2;

    /**
     * Every message first closes the loading dialog opened in isRegister, so WHAT_ERROR, which
     * falls into default, needs no case of its own.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closedLoadingDialog();
            switch (msg.what) {
                case WHAT_CAN_REGISTER:
                    handleAuthCodeReceiver();
                    break;
                case WHAT_CANOT_REGISTER:
                    ToastUtil.showMessage("用户已注册,如忘记密码请通过登陆界面的\"忘记密码\"方式找回");
                    break;
                default:
                    break;
            }
        }
    };

    private void addTextChangeListener() {
        mAccountEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both enabling methods run, and setRegistBtnEnabled runs last and trims, so it
                // decides. For example, an account of three spaces and password "abc" is enabled
                // by handleRegEnable and then disabled again.
                handleRegEnable();
                setRegistBtnEnabled();
                if (TextUtils.isEmpty(s)) {
                    mAccountEdt.setCompoundDrawablesWithIntrinsicBounds(mIconPhone, null, null, null);
                } else {
                    // The clear icon on the right appears only while the field has text, which is
                    // also the only time the touch listener below clears it.
                    mAccountEdt.setCompoundDrawablesWithIntrinsicBounds(mIconPhone, null, mIconSearchClear, null);
                    mAccountEdt.setPadding(mP15, 0, mP15, 0);
                }
            }
        });

        mPasswordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handleRegEnable();
                setRegistBtnEnabled();
                if (TextUtils.isEmpty(s)) {
                    mPasswordEdt.setCompoundDrawablesWithIntrinsicBounds(mPassword, null, null, null);
                } else {
                    mPasswordEdt.setCompoundDrawablesWithIntrinsicBounds(mPassword, null, mIconSearchClear, null);
                    mPasswordEdt.setPadding(mP15, 0, mP15, 0);
                }
            }
        });

        // 点击右侧清除图标区域时清空输入
        mAccountEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        int curX = (int) event.getX();
                        // The hit zone is the right-most 38 pixels of the view: with a width of
                        // 600, delta is 562, so a release at x 570 clears the field and one at x
                        // 500 does not.
                        int delta = v.getWidth() - 38;
                        if (curX > delta) {
                            if (!TextUtils.isEmpty(mAccountEdt.getText())) {
                                mAccountEdt.setText("");
                                // The release is still forwarded to the field, but with input type
                                // TYPE_NULL, and the saved type is restored right after; the
                                // password listener only clears.
                                int type = mAccountEdt.getInputType();
                                mAccountEdt.setInputType(InputType.TYPE_NULL);
                                mAccountEdt.onTouchEvent(event);
                                mAccountEdt.setInputType(type);
                                // Returning true consumes the release; in every other case false
                                // lets the EditText handle the touch as usual.
                                result = true;
                            }
                        }
                        break;
                }
                return result;
            }
        });

        mPasswordEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        int curX = (int) event.getX();
                        int delta = v.getWidth() - 38;
                        if (curX > delta) {
                            if (!TextUtils.isEmpty(mPasswordEdt.getText())) {
                                mPasswordEdt.setText("");
                                result = true;
                            }
                        }
                        break;
                }
                return result;
            }
        });
        // Pressing Done on the password keyboard reaches onEditorAction.
        mPasswordEdt.setOnEditorActionListener(this);
        // Lets another screen close this one by broadcasting the activity-closed action, which
        // handleReceiver acts on.
        registerReceiver(new String[]{"com.hisun.rentarix.action_activity_closed"});
    }

    @Override
    public void handleReceiver(Intent intent) {
        if ("com.hisun.rentarix.action_activity_closed".equals(intent.getAction())) {
            finish();
        }
    }

    protected void handleRegEnable() {
        // Counts raw length, so whitespace counts as input here, unlike checkInput.
        if (mAccountEdt.getText().length() > 0 && mPasswordEdt.getText().length() > 0) {
            mMakeSure.setEnabled(true);
            mMakeSure.setTextColor(getResources().getColor(R.color.white));
        } else {
            mMakeSure.setEnabled(false);
            mMakeSure.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected View setCustomeActionbar() {
        return mBar.getBarView();
    }

    @Override
    protected int setLayoutResourseID() {
        return R.layout.register_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getDimension returns pixels for the current density; the cast drops the fraction.
        mP15 = (int) getResources().getDimension(R.dimen.dp_15);

        // The bar is created before showActionbar; setCustomeActionbar returns its view.
        mBar = new BarCenterTitle();
        mBar.setClose(true);
        mBar.setTitle(R.string.register_num);
        showActionbar(true);

        initView();
    }

    @Override
    protected void onActionbarBack(View v) {
        super.onActionbarBack(v);
        finish();
    }

    private void initView() {
        mAccountEdt = (EditText) findViewById(R.id.phoneText);
        mPasswordEdt = (EditText) findViewById(R.id.passwordText);
        mMakeSure = (Button) findViewById(R.id.make_sure);
        mAccountEdt.requestFocus();
        // Starts disabled until both watchers see text; the second setEnabled(false) below has the
        // same effect.
        mMakeSure.setEnabled(false);
        addTextChangeListener();
        Resources res = getResources();
        mIconSearchClear = res.getDrawable(R.drawable.search_clear);
        mIconPhone = res.getDrawable(R.drawable.login_phone);
        mPassword = res.getDrawable(R.drawable.login_password);

        mMakeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCommit();
            }
        });
        mMakeSure.setEnabled(false);
        mTvPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms page under the configured web server with no extra parameters.
                WebUtil.openWebPage(Global.getWebServer() + "whbm/terms/terms.html", "", "服务与协议");
            }
        });
    }

    /**
     * 执行提交注册申请
     */
    private void doCommit() {

        // Values are saved in fields so checkPhonePwd and the dialog can use them.
        mStrAccount = mAccountEdt.getText().toString();
        mStrPwd = mPasswordEdt.getText().toString();
        int len = mPasswordEdt.getText().length();

        // Accepted password lengths are 6 to 16 inclusive: 5 characters shows the tip, 16 passes.
        if (len < 6 || len > 16) {
            Toast.makeText(this, getString(R.string.verify_password_tip), Toast.LENGTH_SHORT).show();
        } else {// 密码长度合法
            // Checks run in order: password length, phone format, password similarity, then the
            // network query. The early returns skip hideSoftKeyboard, so the keyboard stays up for
            // the toast or dialog.
            String phone = mAccountEdt.getText().toString().trim();
            // The number is normalised before validation, but only this local copy is sent to
            // isRegister. handleAuthCodeReceiver later normalises the field text the same way.
            phone = CheckUtil.formatMobileNumber(phone);
            boolean flag = CheckUtil.checkMDN(phone, true);

            if (!flag) {
                Toast.makeText(this, "你输入的不是一个有效的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Blocks the password when it equals the last six digits of the account.
            if (checkPhonePwd()) {// 密码与手机号码匹配
                showDialog();
                return;
            }

            isRegister(phone);
        }
        hideSoftKeyboard();
    }

    /**
     * 展示对话框
     */
    private void showDialog() {
        CCPAlertBuilder build = new CCPAlertBuilder(this);
        build.setMessage("请不要设置与手机号相似的内容作为密码！");
        build.setPositiveButton(R.string.app_verify, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears both the saved password and the field; through the watcher, the empty
                // field then disables the submit button.
                mStrPwd = "";
                mPasswordEdt.setText(null);
                dialog.dismiss();
            }
        });
        build.create().show();
    }

    /**
     * 检查手机是否与密码匹配
     *
     * @return true - 手机号码与密码匹配
     */
    private boolean checkPhonePwd() {
        boolean flag = false;

        // An empty account or password never counts as a match.
        if (!TextUtils.isEmpty(mStrAccount) && !TextUtils.isEmpty(mStrPwd)) {
            int len = mStrAccount.length();
            // Last 6 digits, as in LoginUI; the number has passed checkMDN, so it has 11.
            String temp = mStrAccount.substring(len - 6, len);
            flag = temp.equals(mStrPwd);
        }

        return flag;
    }

    /**
     * 判断手机号码是否已经注册
     *
     * @param phone 手机号码
     */
    private void isRegister(String phone) {
        // The dialog stays up until mHandler handles the reply or the error.
        showLoadingDialog();
        SLDService.getInstance().isRegister(phone, mSLDUICallback);
    }

    protected void handleAuthCodeReceiver() {
        Intent intent = new Intent(this, SetPasswordUI.class);
        // Re-reads the fields instead of mStrAccount and mStrPwd, so it uses whatever they hold
        // when the reply arrives.
        String phone = CheckUtil.formatMobileNumber(mAccountEdt.getText().toString().trim());
        // The phone goes out twice, once with a "+86 " prefix and once bare, together with the raw
        // password and register type 0.
        intent.putExtra("extra_full_phone", "+86 " + phone);
        intent.putExtra("extra_phone", phone);
        intent.putExtra("extra_password", mPasswordEdt.getText().toString());
        intent.putExtra("extra_register_type", 0);
        startActivity(intent);
    }

    /**
     * 设置注册按钮的可用性
     */
    private void setRegistBtnEnabled() {
        // Enabled only when neither field is null or blank after trimming.
        boolean isEnabled = checkInput(new Editable[]{mAccountEdt.getText(), mPasswordEdt.getText()});
        mMakeSure.setEnabled(isEnabled);
        if (isEnabled) {
            mMakeSure.setTextColor(getResources().getColor(R.color.white));
        } else {
            mMakeSure.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 判断是否有输入空
     *
     * @return 全部不为空时返回true
     */
    private boolean checkInput(Editable[] editables) {
        for (int i = 0; i < editables.length; i++) {
            // A null entry counts as empty, so the result is false rather than an exception.
            if (editables[i] == null || editables[i].toString().trim().length() == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        switch (actionId) {

            // Done submits through the same checks as the button, whether or not the button is
            // enabled.
            case EditorInfo.IME_ACTION_DONE:

                doCommit();

                break;
        }

        // true is returned for every action, so the editor treats all of them as handled.
        return true;
    }

    /**
     * Service replies for this screen come through mSLDUICallback, so this hook has nothing to do.
     */
    @Override
    protected void onUpdateUI(Document doc) throws Exception {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is shown on every resume, not only on first start.
        displaySoftKeyboard();
    }
}
