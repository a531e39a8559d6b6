/*
 * Static entry points that build an AbstractTransfered job for an upload or a download and queue
 * it on the shared ThreadPoolManager. Each call returns once the job is queued. The listener is
 * then called from the queued task rather than during the call.
 */
package com.rentarix.whapp.util.file_transfered;

import com.rentarix.whapp.pluge.parser.thread.ITask;
import com.rentarix.whapp.pluge.parser.thread.ThreadPoolManager;

import java.io.File;

/**
 * 附件传输 工具类
 */
public class TransferUtil {
	
	/**
	 * 上传 附件
	 * @param params
	 * @param listener
	 */
	public static  void uploadAnnex(final ParamsUpload params, final ProgressListener listener) {
		File check = params.file;
		// A missing file is reported straight to the listener on the caller's thread, with success
		// false and an empty reason, and no task is queued.
		if(!check.exists()){
			listener.onRespone(false, "", new Exception("lllegal"));
			return;
		}
		final AbstractTransfered upload = new UploadGet(params);
		exe(upload, listener);
	}

	/**
	 * 下载 附件 
	 * @param downUrl
	 * @param dirPath
	 * @param listener
	 */
	public static void downloadAnnex(final String downUrl, final String dirPath, final ProgressListener listener) {
		File dir = new File(dirPath);
		if(!dir.exists()){
			// Creates the target directory and any missing parents before the download is queued.
			dir.mkdirs();
		}
		// Download is given a directory here and a file path in downloadFile; in each call the
		// other argument is null.
		final AbstractTransfered download = new Download(downUrl, dirPath , null);
		exe(download, listener);
	}
	
	/**
	 * 下载 文件
	 * @param downUrl
	 * @param filePath
	 * @param listener
	 */
	public static void downloadFile(final String downUrl, final String filePath, final ProgressListener listener) {
		final AbstractTransfered download = new Download(downUrl, null, filePath);
		exe(download, listener);
	}
	
	/**
	 * Wraps the job in an ITask. Only run does work; cancel and released do nothing, getState
	 * returns 0 and getName returns null.
	 */
	private static void exe(final AbstractTransfered transfered, final ProgressListener listener){
		ThreadPoolManager.getInstance().addTask(new ITask() {
			@Override
			public void run() {
				transfered.exe(listener);
			}
			@Override
			public void cancel() {
			}
			@Override
			public int getState() {
				return 0;
			}
			@Override
			public String getName() {
				return null;
			}
			@Override
			public void released() {
				
			}
		});
	}
}
