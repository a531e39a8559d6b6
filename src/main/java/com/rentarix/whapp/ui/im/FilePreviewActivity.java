/*
 * Shows one chat attachment and lets the user download or open it, using the name, size, message
 * id and local path passed in as intent extras. `init` asks `IMAttachMentManager` for the
 * attachment's state and sets the bottom button's image and enabled flag to match. It then
 * registers this screen for progress of that message. A click asks for the state again and either
 * opens the file through `CCPAppManager` or starts a download. Progress updates the bar on the UI
 * thread, and the end result comes back through `mHandler` to switch the button to open or
 * re-download.
 */
package com.rentarix.whapp.ui.im;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.base.SLDBaseActivity;
import com.rentarix.whapp.util.IMAttachMentManager;
import com.rentarix.whapp.util.file_transfered.ProgressListener;

public class FilePreviewActivity extends SLDBaseActivity implements ProgressListener{
	/**
	 * 附件页面 文件 得文件名字
	 */
	public static final String FILE_NAME = "im_attachment_file_name";
	/**
	 * 附件页面 文件 消息Id
	 */
	public static final String MSG_ID = "im_attachment_msg_id";
	/**
	 * 附件页面 文件 文件大小
	 */
	public static final String FILE_SIZE = "im_attachment_file_size";
	/**
	 * 附件页面 文件源文件地址
	 */
	public static final String FILE_PATH = "im_attachment_file_path";
	
	private TextView mTvFileName;
	private TextView mTvFileSize;
	private ProgressBar mProgressBar;
	private ImageView mIvBottom;
	private ImageView mIvRetrans;
	/**
	 * Four background drawables for the bottom button, one for each look: download, downloading,
	 * re-download and open.
	 */
	private int mIvFileDown = R.drawable.file_down;
	private int mIvFileDowning = R.drawable.file_downloading;
	private int mIvFileRedown = R.drawable.file_redown;
	private int mIvFileOpen = R.drawable.file_open;
	
	
	/**
	 * Stays -1 until `init` reads the real state from the attachment manager.
	 */
	private int mFileState = -1;
	private String mFileName;
	private String mFileSize;
	private String mMsgId;
	private String mFilePath;
	
	@Override
	protected void onActionbarBack(View v) {
		finish();
	}

	@Override
	protected int setLayoutResourseID() {
		return R.layout.layout_file_preview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showActionbar(true);
		setActionbarTitle(R.string.file_preview_title);
		mTvFileName = (TextView)findViewById(R.id.tv_file_name);
		mTvFileSize = (TextView)findViewById(R.id.tv_file_size);
		mProgressBar = (ProgressBar)findViewById(R.id.progress);
		mIvBottom = (ImageView)findViewById(R.id.iv_bottom);
		mIvBottom.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBottomClick();
			}
		});
		init();
	}

	private void init() {
		mFileName = getParams(FILE_NAME);
		mFileSize = getParams(FILE_SIZE);
		mMsgId = getParams(MSG_ID);
		mFilePath = getParams(FILE_PATH);
		mTvFileName.setText(mFileName);
		mTvFileSize.setText(IMAttachMentManager.getInstance().getFileSize(mFileSize));
		mFileState = IMAttachMentManager.getInstance().obtainAttachState(mMsgId);
		// The button is disabled before the switch, so any state not listed below leaves it
		// unclickable.
		mIvBottom.setEnabled(false);
		switch (mFileState) {
		/**
		 * 未下载
		 */
		case 0:
			mProgressBar.setProgress(0);
			mIvBottom.setBackgroundResource(mIvFileDown);
			mIvBottom.setEnabled(true);
			break;
		/**
		 * 可以打开
		 */
		case 1:
		case 4:	
		case 5:	
			setCanOpen(true);
			break;
		/**
		 * 不可以打开，需要重新下载
		 */
		case 2:
			// Unlike the open case, the progress bar stays visible here.
			setCanOpen(false);
			break;	
		/**
		 * 正在下载
		 */
		case 3:
			mIvBottom.setEnabled(false);
			mIvBottom.setBackgroundResource(mIvFileDowning);
			break;				
		}
		/**
		 * 注册进度管理
		 */
		IMAttachMentManager.getInstance().registProgresser(mMsgId, FilePreviewActivity.this);
	}
	
	private void onBottomClick() {
		// The state is read again on each click because a download may have changed it since
		// `init`.
		mFileState = IMAttachMentManager.getInstance().obtainAttachState(mMsgId);
		switch (mFileState) {
		case 1:// 未打开 需要去启动一个第三方打开文件
		case 4:// 压缩文件 直接启动打开
		case 5:
			CCPAppManager.doViewFilePrevieIntent(this, mFilePath);
			break;	
		case 0: // 需要去下载
		case 2://需要去重新下载
			mIvBottom.setEnabled(false);
			mIvBottom.setBackgroundResource(mIvFileDowning);
			IMAttachMentManager.getInstance().downloadAttachment(mMsgId);
			break;
		// A download is already running (state 3), so a click does nothing, as it does for any
		// unknown state.
		case 3:
			break;
		default:
			break;
		}
	}
	
	private String getParams(String key){
		return getIntent().getStringExtra(key);
	}
	
	/**
	 * `true` hides the progress bar and shows the open image; `false` shows the re-download image;
	 * both leave the button enabled.
	 */
	private void setCanOpen(boolean isOk){
		if (isOk) {
			mProgressBar.setVisibility(View.GONE);
			mIvBottom.setBackgroundResource(mIvFileOpen);
			mIvBottom.setEnabled(true);
		}else {
			mIvBottom.setBackgroundResource(mIvFileRedown);
			mIvBottom.setEnabled(true);
		}
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		// do nothing
	}

	/**
	 * 根据百分比去计算出来已经下载好的 实际的文件大小
	 * @param i 下载百分比
	 * @return 已下载大小的显示文本
	 */
	private String getRealDownLen(int i){
		// The size extra must be a decimal byte count, or `parseLong` throws
		// `NumberFormatException`.
		long real = Long.parseLong(mFileSize);
		// Multiplying before dividing keeps precision: `i`=50 with a size of 2048 gives 102400/100
		// = 1024, and 33% of 10 gives 330/100 = 3.
		long downlen = i * real / 100;
		return IMAttachMentManager.getInstance().getFileSize(downlen);
	}
	
	/**
	 * 进度回调接口更新进度
	 */
	@Override
	public void transferred(long percent) {
		// Progress may arrive off the main thread, so the view changes are posted to the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int per = (int)percent;
				mProgressBar.setProgress(per);
				String format = getString(R.string.file_preview_download);
				// The progress text shows the downloaded size followed by the full size.
				mTvFileSize.setText(String.format(format, getRealDownLen(per), IMAttachMentManager.getInstance().getFileSize(mFileSize)));
			}
		});
	}

	
	private final int ON_DOWN_SUCCESS = 1;
	private final int ON_DOWN_FAILED = 2;
	/**
	 * 下载附件的回调
	 */
	@Override
	public void onRespone(boolean isOk, String responseContent, Exception exceptionEx) {
		// The result is passed to `mHandler` as a message code instead of touching views directly
		// in this callback.
		if (isOk) {
			mHandler.sendEmptyMessage(ON_DOWN_SUCCESS);
		}else{
			mHandler.sendEmptyMessage(ON_DOWN_FAILED);
		}
	}
	
	
	/**
	 * A `Handler` built without a `Looper` is bound to the thread that creates the activity, so
	 * `handleMessage` runs where views may be changed.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ON_DOWN_SUCCESS:
				setCanOpen(true);
				mTvFileSize.setText(IMAttachMentManager.getInstance().getFileSize(mFileSize));
				break;
			case ON_DOWN_FAILED:
				setCanOpen(false);
				break;
			}
		};
	}; 
}
