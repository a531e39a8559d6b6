/*
 * Lets the user pick a new avatar from the gallery or the camera, uploads it, and then refreshes
 * the local copies of that avatar. onCreate shows a choice dialog, and each choice starts another
 * activity with its own request code. onActivityResult sends the result to chooseFromAlbum or
 * photoGraph, which start the upload through ConsultImageUtil. On success, afterUpload swaps the
 * cached avatar files, stores the new URL and broadcasts a refresh. All dialog and toast work goes
 * through the post handler: a loading dialog first, then a success or fail toast, then dismissal
 * and finish.
 */
package com.rentarix.whapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.cache.CacheFactory;
import com.rentarix.whapp.cache.IFileCache;
import com.rentarix.whapp.cache.MemoryCache;
import com.rentarix.whapp.pluge.dialog.CCPAlertBuilder;
import com.rentarix.whapp.pluge.dialog.CCPAlertDialog;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.util.ConsultImageUtil;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.ToastUtil;
import com.rentarix.whapp.view.CustomProgressDialog;

import java.lang.ref.WeakReference;

public class UploadImageActivity extends Activity {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide how
     * the returned Intent is read.
     */
    private final int FROMALBUM = 1;
    private final int PHOTO = 2;
    CCPAlertDialog create = null;
    /**
     * Message codes for the post handler, separate from the request codes above even where the
     * values match.
     */
    private final int WHAT_LOADING_SHOW = 0;
    private final int WHAT_LOADING_DISS = 1;
    private final int WHAT_UPLOAD_SUCCESS = 2;
    private final int WHAT_UPLOAD_FAIL = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.consult_upload_headimg_actdia);
        // The activity's only job is the avatar choice, so the dialog opens at once.
        showUploadHeadChoice();
    }

    private void showUploadHeadChoice() {
        // 弹出消息提示框
        CCPAlertBuilder alertBuilder = new CCPAlertBuilder(this);
        alertBuilder.setCancleble(false).setTitle(R.string.settings_person_avatar)
                .setNegativeButton(R.string.app_cancel, null);
        
        View customView=View.inflate(this, R.layout.ccp_alert_switch, null);
        LinearLayout switchContainer=(LinearLayout)customView.findViewById(R.id.switcher_container);
        TextView tips_tv=(TextView)customView.findViewById(R.id.tips_tv);
        tips_tv.setVisibility(View.GONE);
        
        // Gallery row: ACTION_GET_CONTENT with an image MIME type returns a content Uri in the
        // result, which chooseFromAlbum reads.
        setDialogItemView(switchContainer, R.string.app_panel_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, FROMALBUM);
            }
        });
        
        setDialogItemView(switchContainer, R.string.app_panel_tackpic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // No EXTRA_OUTPUT is given, so the camera returns only a small thumbnail Bitmap in
                // the "data" extra, and photoGraph relies on that.
                intent = new Intent("android.media.action.IMAGE_CAPTURE");
                startActivityForResult(intent, PHOTO);
            }
        });
        
        alertBuilder.setCustomView(customView);
        create = alertBuilder.create();
        switchContainer.setTag(create);
        create.show();
        // The positive button is hidden, so the dialog offers just the two rows plus cancel.
        create.showButton(DialogInterface.BUTTON_POSITIVE,false);
        // A cancelled dialog also closes the activity, so no empty screen is left behind.
        create.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                UploadImageActivity.this.finish();
            }
        });
    }
    
    /**
     * The inflated layout's root must be a TextView, because of the cast. Rows are appended in
     * call order, so the gallery row sits above the camera row.
     */
    private TextView setDialogItemView(LinearLayout rootView,int text){
        TextView textView = (TextView) View.inflate(this, R.layout.radio_btn_item, null);
        textView.setText(text);
        textView.setTag(text);
        rootView.addView(textView);
        return textView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides this activity's window for any returned result, so during an upload only the
        // loading dialog is seen.
        setVisible(false);
        switch (requestCode) {
        case FROMALBUM:// 本地相册
            chooseFromAlbum(resultCode, data);
            break;
        case PHOTO:// 用相机拍摄的照片
            photoGraph(resultCode, data);
            break;
        }
    }

    /**
     * Runs from the upload's success callback, before WHAT_UPLOAD_SUCCESS is posted. The steps run
     * in order: delete the old avatar file, cache the new bitmap under the new URL, save that URL,
     * then broadcast.
     */
    private void afterUpload(String fileUrl, ConsultImageUtil iu) {
        //删除
        deleteMyPreHead();

        //缓存到磁盘
        Bitmap tmp = iu.getBitmap();
        if (tmp != null) {
            IFileCache ic = CacheFactory.getICache(fileUrl, 2);
            // The disk and memory caches are filled only when no file yet exists for this URL, so
            // a repeat URL keeps its old cached image.
            if (ic != null && !ic.isExists()) {
                ic.put(tmp);
                MemoryCache.getInstance().put(fileUrl, tmp);
            }
        }

        // 更新头像
        SQLManager.getInstance().updateConsultUserInfo(fileUrl);
        // 通知刷新
        Intent intent = new Intent("com.hisun.rentarix.action_intent_after_upload_img");
        // Listeners registered for this action reload the avatar shown elsewhere.
        sendBroadcast(intent);
    }
    
    /**
     * 删除已设置头像
     */
    private void deleteMyPreHead(){
        // The empty default means nothing is deleted when there is no user info or no stored photo
        // URL.
        String url = "";
        // 我头像
        ConsultInfo m = Global.consultUserInfo();
        if (m != null) {
            url = m.getPhoto();
        }
        if (!TextUtils.isEmpty(url)) {
            IFileCache ic = CacheFactory.getICache(url, 2);
            if (ic != null && ic.isExists()) {
                ic.delete();
            }
        }
    }

    /**
     * 拍照上传
     */
    private void photoGraph(int resultCode, Intent data) {
        // A non-OK result, such as the user backing out of the camera, leads to no upload and no
        // finish.
        if (resultCode == Activity.RESULT_OK) {
            // If external storage is not mounted, the method only logs; no dialog or toast is
            // shown.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                try {
                    // The loading message is queued before the upload starts, so the dialog comes
                    // before any result message.
                    post.sendEmptyMessage(WHAT_LOADING_SHOW);
                    final ConsultImageUtil iu = new ConsultImageUtil(bitmap);
                    iu.uploadHeadPhoto(new ConsultImageUtil.SubmitImgable() {
                        @Override
                        public void onSuccess(String imgId, String fileUrl) {
                            afterUpload(fileUrl, iu);
                            post.sendEmptyMessage(WHAT_UPLOAD_SUCCESS);
                        }
                        @Override
                        public void onFail(String reson, String imgId) {
                            post.sendEmptyMessage(WHAT_UPLOAD_FAIL);
                        }
                    });
                } catch (Exception e) {
                    post.sendEmptyMessage(WHAT_UPLOAD_FAIL);
                    Log.e("error", e.getMessage());
                }
            } else {
                Log.i("TestFile", "SD card is not avaiable/writeable right now.");
                return;
            }
        }
    }

    /**
     * 相册选择图片上传
     */
    private void chooseFromAlbum(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The Uri points at the picked image, and ConsultImageUtil reads it through the
            // ContentResolver.
            Uri uri = data.getData();
            Log.e("uri", uri.toString());
            final ContentResolver cr = getContentResolver();
            try {
                post.sendEmptyMessage(WHAT_LOADING_SHOW);
                final ConsultImageUtil iu = new ConsultImageUtil(uri, cr);
                iu.uploadHeadPhoto(new ConsultImageUtil.SubmitImgable() {
                    @Override
                    public void onSuccess(String imgId, String fileUrl) {
                        afterUpload(fileUrl, iu);
                        post.sendEmptyMessage(WHAT_UPLOAD_SUCCESS);
                    }
                    @Override
                    public void onFail(String reson, String imgId) {
                        post.sendEmptyMessage(WHAT_UPLOAD_FAIL);
                    }
                });
            } catch (Exception e) {
                Log.e("Exception", e.getMessage(), e);
                post.sendEmptyMessage(WHAT_UPLOAD_FAIL);
            }
        }
    }
    
    /**
     * Created on WHAT_LOADING_SHOW and dismissed either on WHAT_LOADING_DISS or in onDestroy.
     */
    public CustomProgressDialog mLoadingDialog;
    
    /**
     * 持有Activity弱引用的Handler，处理加载框和上传结果
     */
    @SuppressLint("HandlerLeak")
    private MyHandler post = new MyHandler(this) {

        @Override
        public void handleMyMessage(Message msg) {
            switch (msg.what) {
            case WHAT_LOADING_SHOW:
                // Each show message creates a new dialog and replaces the reference, so only the
                // latest one can be dismissed here.
                mLoadingDialog = CustomProgressDialog.createDialog(UploadImageActivity.this, true);
                mLoadingDialog.show();
                break;
            case WHAT_LOADING_DISS:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                UploadImageActivity.this.finish();
                break;
            case WHAT_UPLOAD_SUCCESS:
                ToastUtil.showMessage("上传成功");
                // Success and fail both end by posting WHAT_LOADING_DISS, so each finished upload
                // closes the dialog and the activity once.
                if (post != null) {
                    post.sendEmptyMessage(WHAT_LOADING_DISS);
                }
                break;
            case WHAT_UPLOAD_FAIL:
                ToastUtil.showMessage("上传失败");
                if (post != null) {
                    post.sendEmptyMessage(WHAT_LOADING_DISS);
                }
                break;
            default:
                break;
            }
        }

    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed here so neither outlives the destroyed activity's window.
        if (create != null) {
            create.dismiss();
            create = null;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
    
    /**
     * Keeps the activity only through a WeakReference and passes messages to handleMyMessage,
     * which the anonymous subclass above overrides.
     */
    class MyHandler extends Handler {
        
        private WeakReference<Activity> mActivity;

        public  MyHandler(Activity act) {
            mActivity = new WeakReference<Activity>(act);
        }

         @Override
        public void handleMessage(Message msg) {
            // Once the activity has been garbage-collected, incoming messages are dropped without
            // being handled.
            if (mActivity.get() != null) {
                handleMyMessage(msg);
            }
        }

        /**
         * Does nothing by default, so a handler that does not override this ignores every message.
         */
        public void handleMyMessage(Message msg) {
        }
    }
}
