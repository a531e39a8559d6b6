/*
 * Base activity that turns network callbacks, which may arrive on any thread, into messages for
 * one Handler. The Handler shows, updates and closes a progress dialog, passes successful server
 * documents to the subclass's onUpdateUI, and toasts error text for failed ones. Callback methods
 * such as onProcess, onError and the progress methods only build a Message with a code and post
 * it, so all UI work happens in handleMessage. It also keeps shared device helpers: a wake lock
 * and keyguard lock paired by lockScreen and releaseLockScreen, a lazily built vibrator, a tone
 * generator guarded by one lock, a dialog list, and soft keyboard helpers. onCreate must run
 * before lockScreen or playTone, since it sets up the wake lock and the audio manager.
 */
package com.rentarix.whapp.ui.im;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.hisun.phone.core.voice.util.Log4Util;
import com.rentarix.whapp.R;
import com.rentarix.whapp.pluge.callback.UICallback;
import com.rentarix.whapp.pluge.dialog.CCPProgressDialog;
import com.rentarix.whapp.pluge.exception.HandlerException;
import com.rentarix.whapp.pluge.exception.ServerException;
import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.pluge.model.SysPacket;
import com.rentarix.whapp.ui.base.SLDBaseActivity;
import com.rentarix.whapp.util.ErrorMessage;
import com.rentarix.whapp.util.LogUtil;
import com.rentarix.whapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must supply onUpdateUI, which receives only documents whose response code is
 * "000000", and setLayoutResourseID; the remaining callback methods are empty hooks they may
 * override.
 */
public abstract class CASActivity extends SLDBaseActivity implements UICallback, CoreServiceListener
        , DialogInterface.OnCancelListener {
    /**
     * 定义当前Activity的日志输出tag
     */
    private static final String TAG = LogUtil.getLogUtilsTag(CASActivity.class);

    /**
     * 进入的动画类型
     */
    public static final String ENTER_ANIMATION = "CCPActivity.OverrideEnterAnimation";
    /**
     * 退出的动画类型
     */
    public static final String EXIT_ANIMATION = "CCPActivity.OverrideExitAnimation";

    private static final int STREAM_TYPE = 3;

    /**
     * Cast to int 100 at creation, the top of ToneGenerator's 0 to 100 volume range.
     */
    private static final float TONE_RELATIVE_VOLUME = 100.0F;

    public static final int TONE_LENGTH_MS = 200;
    /**
     * Dialogs registered through addDialog; null until the first add and reset to null by
     * releaseDialogList.
     */
    private List<Dialog> mAppDialogCache;
    private PowerManager mPowerManager;
    private android.os.PowerManager.WakeLock mWakeLock;
    private WindowManager mWindowManager;
    private Vibrator mVibrator;
    private ToneGenerator mToneGenerator;
    /**
     * Guards creation, use and release of mToneGenerator across playTone and onDestroy.
     */
    private Object mToneGeneratorLock = new Object();

    private CCPProgressDialog mProgressDialog;
    /**
     * Built without a Looper argument, so it binds to the looper of the thread that constructs the
     * activity; every callback below is funneled here so dialogs and toasts run on that thread.
     * Returns inside the branches skip the shared toast at the end.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                String errorStr = "";
                if (msg.what == 4123) {
                    // show progress dialog
                    int progressStyle = msg.arg1;
                    String progressText = (String) msg.obj;
                    mProgressDialog = CCPProgressDialog.showCCPProgressDialog(
                            CASActivity.this, getString(R.string.progress_text_2), true,
                            progressStyle, CASActivity.this);
                } else if (msg.what == 259) {
                    // dismiss progress dialog
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                } else if (msg.what == 4124) {
                    // update progress dialog
                    String p = (String) msg.obj;
                    // A value of -1 means a text-only update that leaves the progress bar
                    // unchanged; a null text likewise leaves the message as it is.
                    int value = msg.arg1;
                    if (p != null) {
                        mProgressDialog.setMessage(p);
                    }
                    if (value != -1) {
                        mProgressDialog.setProgress(value);
                    }
                } else if (msg.what == 256) {
                    // server response document
                    Document doc = null;
                    // The finally block runs on every exit from this try, including the early
                    // returns, so the document is always handed to releaseUIUpdated, even when it
                    // is null.
                    try {
                        doc = (Document) msg.obj;
                        if (doc == null) {
                            return;
                        }
                        // Any code other than "000000" is a failure. Example: code "100" with an
                        // empty description gets the fallback text; if ErrorMessage has text for
                        // 100, that text is toasted instead, otherwise the toast reads the
                        // fallback followed by "[100]". A non-numeric code skips the lookup.
                        if (!doc.getRespCode().equals("000000")) {
                            if (doc.getRespDesc() == null || doc.getRespDesc().length() == 0) {
                                errorStr = "无法连接服务器，请稍后重试!";
                            } else {
                                errorStr = doc.getRespDesc();
                            }
                            try {
                                //获取错误码
                                String errorMsg = ErrorMessage.getErrorMessage(Integer.parseInt(doc.getRespCode()));
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    ToastUtil.showMessage(errorMsg);
                                    return;
                                }
                            } catch (NumberFormatException e) {
                            }
                            Toast.makeText(CASActivity.this, errorStr + "[" + doc.getRespCode() + "]", Toast.LENGTH_SHORT).show();
                            // Returning here skips the shared toast below, so only one toast
                            // appears.
                            return;
                        }
                        onUpdateUI(doc);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Set so the shared toast below reports a failure when onUpdateUI or the
                        // checks above throw.
                        errorStr = "无法连接服务器，请稍后重试!";
                    } finally {
                        releaseUIUpdated(doc);
                    }
                } else if(4171 == msg.what){
                    // onError posts this code for a HandlerException.
                    errorStr = "无法连接到服务器，请检查你的网络或稍后重试";
                } else if (4170 == msg.what|| 4173 == msg.what) {
                    errorStr = "无法连接服务器，请稍后重试!";
                } else if(4174 == msg.what) {
                    // For this code the caller supplies the text itself in msg.obj.
                    errorStr = (String)msg.obj;
                } else if(4175 == msg.what) {
                    // server exception, arg1 holds the server code
                    if(msg.obj instanceof ServerException) {
                        ServerException exception = (ServerException) msg.obj;
                        errorStr = exception.getMessage();
                    }
                    // arg1 comes from onError, and a table entry for it overrides the exception
                    // message. Example: server code "112" gives arg1 112, and a non-empty entry
                    // for 112 replaces the exception text.
                    String errorMsg = ErrorMessage.getErrorMessage(msg.arg1);//获取错误码
                    if(!TextUtils.isEmpty(errorMsg)){
                        errorStr = errorMsg;
                    }
                }

                // Codes with no branch here, such as 4172 from onError, leave errorStr empty and
                // show no toast.
                if (!TextUtils.isEmpty(errorStr)) {
                    Toast.makeText(CASActivity.this, errorStr,
                            Toast.LENGTH_SHORT).show();
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                // Any failure while handling a message is logged and dropped, so it cannot escape
                // the handler.
                LogUtil.e(e.getMessage());
            }
            }

    };
    private KeyguardManager.KeyguardLock kl = null;
    private AudioManager mAudioManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreenStates();
        // Calls the base class registration with an empty action array.
        registerReceiver(new String[0]);
    }

    @Override
    protected void onDestroy() {
        // Released under the same lock as playTone, so a concurrent tone request cannot start on a
        // released generator; nulling it lets a later playTone rebuild it.
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator != null) {
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 释放当前的UI消息
     *
     * @param doc ui消息的document
     */
    protected void releaseUIUpdated(Document doc) {
        // Null is ignored, since handleMessage calls this from its finally block even when the
        // message held no document.
        if (doc != null) {
            doc.released();
        }
    }

    protected abstract void onUpdateUI(Document doc) throws Exception;

    @Override
    public final void onProcess(Document document) {
        Message msg = Message.obtain();
        msg.obj = document;
        msg.what = 256;
        handler.sendMessage(msg);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onUpdateVersion(SysPacket sys) {
    }

    @Override
    public void onContactsStateChanged(ArrayList<ContactState.Entry> entryList) {

    }

    @Override
    public void showConnectionProgress(int progressStyle, String asynTaskName) {
        // progressStyle travels in arg1 and the task name in obj for the 4123 branch.
        Message msg = Message.obtain();
        msg.arg1 = progressStyle;
        msg.obj = asynTaskName;
        msg.what = 4123;
        handler.sendMessage(msg);
    }

    @Override
    public void closeConnectionProgress() {
        handler.sendEmptyMessage(259);
    }

    @Override
    public void notifyProgress(String value, int type) {
        // Pass -1 as type to change only the text, or a null value to change only the progress.
        Message msg = Message.obtain();
        msg.arg1 = type;
        msg.obj = value;
        msg.what = 4124;
        handler.sendMessage(msg);
    }

    @Override
    public void onError(String act, Exception e) {
        Message msg = Message.obtain();
        msg.obj = e;
        // Maps the exception to a handler code: HandlerException to 4171, ServerException to 4175
        // with its numeric code in arg1, and anything else to 4172. The exception itself rides in
        // obj.
        if (e instanceof HandlerException) {
            msg.what = 4171;
        }else if(e instanceof ServerException) {
            // A non-numeric or null server code leaves arg1 at 0, so the exception text is shown.
            try {
                msg.arg1 = Integer.parseInt(((ServerException) e).getServerCode());
            } catch (NumberFormatException ex) {
            }
            msg.what = 4175;
        }else {
            msg.what = 4172;
        }

        handler.sendMessage(msg);
    }

    @Override
    public void onShowToast(CharSequence sequence) {

    }

    @Override
    public void onTriggerAction(int triggerAction) {

    }


    @Override
    public void onRequestError(int errorCode, String errorMsg) {

    }

    protected String getLogUtilsTag(Class<? extends Activity> clazz) {
        // Example: CASActivity gives "LogUtil.CASActivity".
        return "LogUtil." + clazz.getSimpleName();
    }

    public void onActivityInit() {
    }




    private void initScreenStates() {
        // Each service is fetched once. The power manager is tied to the window manager check, so
        // both are set together.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        }
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
            mPowerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        }
        // A new wake lock is created on every call; FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP
        // turns the screen on when the lock is acquired.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager
                .ACQUIRE_CAUSES_WAKEUP, "LogUtil");
    }

    public void lockScreen() {
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // The keyguard is disabled only when it is currently showing, so kl stays null otherwise
        // and releaseLockScreen has nothing to re-enable.
        if (km.inKeyguardRestrictedInputMode()) {
            kl = km.newKeyguardLock("LogUtil");
            kl.disableKeyguard();
        }
        // Each call acquires once more, so pair every call with releaseLockScreen.
        mWakeLock.acquire();
    }

    public void releaseLockScreen() {
        if (kl != null) {
            kl.reenableKeyguard();
        }
        if (mWakeLock != null) {
            try {
                // Releasing a lock that is not held throws; the exception is caught here, so a
                // repeated release only prints a note.
                mWakeLock.release();
            } catch (Exception e) {
                System.out.println("mWakeLock may already release");
            }
        }
    }

    public synchronized void vibrate(long milliSeconds) {
        // synchronized makes the lazy lookup happen once even when callers race.
        if (mVibrator == null) {
            mVibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(milliSeconds);
    }

    public void playTone(int _toneType, int _milliSeconds) {
        int sysRingerMode = mAudioManager.getRingerMode();
        // Silent and vibrate ringer modes suppress the tone entirely.
        if (sysRingerMode == AudioManager.RINGER_MODE_SILENT || sysRingerMode == AudioManager
                .RINGER_MODE_VIBRATE) {
            return;
        }

        // mToneGenerator is created here on first use; if creation fails, the call logs and
        // returns without sound.
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator == null) {
                try {
                    mToneGenerator = new ToneGenerator(STREAM_TYPE, (int) TONE_RELATIVE_VOLUME);
                } catch (RuntimeException e) {
                    Log4Util.d("playTone: " + e.getMessage());
                }
            }
            if (mToneGenerator == null) {
                Log4Util.d("playTone: mToneGenerator == null, tone: " + _toneType);
                return;
            }
            // Plays for _milliSeconds unless stopTone cuts it short.
            mToneGenerator.startTone(_toneType, _milliSeconds);
        }
    }

    public void stopTone() {
        if (mToneGenerator != null) {
            mToneGenerator.stopTone();
        }
    }

    private void releaseDialogList() {
        // Dismisses only the dialogs still showing, then drops the list so the next addDialog
        // starts a fresh one.
        if (mAppDialogCache != null) {
            for (Dialog d : mAppDialogCache) {
                if (d != null) {
                    if (d.isShowing()) {
                        d.dismiss();
                    }
                }
            }
            mAppDialogCache.clear();
            mAppDialogCache = null;
        }
    }

    public void addDialog(Dialog _pDialog) {
        // Null dialogs are ignored, and the same dialog can be added more than once.
        if (_pDialog != null) {
            if (mAppDialogCache == null) {
                mAppDialogCache = new ArrayList<Dialog>();
            }
            mAppDialogCache.add(_pDialog);
        }
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            View currentFocused = getCurrentFocus();
            // Without a focused view there is no window token to hide from, so nothing happens.
            if (currentFocused == null) return;
            IBinder windowToken = currentFocused.getWindowToken();
            if (windowToken != null) {
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    /**
     * Same behaviour as displaySoftKeyboard.
     */
    public void showSoftKeyboard() {
        displaySoftKeyboard();
    }

    public void displaySoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            View currentFocused = getCurrentFocus();
            if (currentFocused == null) return;
            IBinder windowToken = currentFocused.getWindowToken();
            if (windowToken != null) {
                // The token is only checked, not passed. toggleSoftInput shows the keyboard if it
                // is hidden and hides it if it is shown, so calling this while the keyboard is
                // visible closes it.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Redeclared abstract so each concrete subclass must return its layout resource id.
     */
    @Override
    protected abstract int setLayoutResourseID();

}
