/*
 * Base fragment that routes broadcasts for its subclasses through one receiver to handleReceiver.
 * It also turns SLDUICallback results into messages so that onUpdateUI and onUpdateException run
 * on the handler's Looper thread. Subclasses must implement onUpdateUI and may override
 * handleReceiver, onUpdateException and onClick.
 */
package com.rentarix.whapp.fragment.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;

import com.rentarix.whapp.callback.SLDUICallback;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.util.AnnotateUtil;
import com.rentarix.whapp.util.ToastUtil;

public abstract class SLDBaseFragment extends Fragment implements SLDUICallback,View.OnClickListener{

	private InternalReceiver internalReceiver;

	/**
	 * A null array does nothing. Each call registers the same receiver instance with a new filter
	 * holding the given actions.
	 */
	protected final void registerReceiver(String ...actionArray){
		if(actionArray == null){
			return;
		}
		IntentFilter intentfilter = new IntentFilter();
		for(String action : actionArray){
			intentfilter.addAction(action);
		}
		if(internalReceiver == null){
			internalReceiver = new InternalReceiver();
		}
		getActivity().registerReceiver(internalReceiver, intentfilter);
	}
	
	protected final void unRegisterReceiver(){
		if(internalReceiver != null){
			getActivity().unregisterReceiver(internalReceiver);
		}
	}
	
	protected void handleReceiver(Context context, Intent intent){
		
	}
	
	private class InternalReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			handleReceiver(context, intent);
		}
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//手动修改density
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Making scaledDensity equal density makes sp behave like dp, so the system font-size
		// setting no longer scales text.
		displayMetrics.scaledDensity = displayMetrics.density;
		
		try {
			// Binding failures are printed, not rethrown, so the fragment still starts.
			AnnotateUtil.initBindView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Any exception from unregistering is swallowed, for example when nothing was
			// registered.
			getActivity().unregisterReceiver(internalReceiver);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onResponse(SLDResponse response) {
		sendTargetMessage(WHAT_UPDATE_UI,response);
	}
	
	@Override
	public void onException(String e) {
		sendTargetMessage(WHAT_UPDATE_ERROR,e);
	}
	
	private final int WHAT_UPDATE_UI 		= 0;
	private final int WHAT_UPDATE_ERROR 		= 1;
	private final int WHAT_UPDATE_PROGRESS 	= 2;
	
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler(){

		// The casts rely on sendTargetMessage pairing WHAT_UPDATE_UI with an SLDResponse and
		// WHAT_UPDATE_ERROR with a String; any other what value is ignored.
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			switch (msg.what) {
			case WHAT_UPDATE_UI:
				onUpdateUI((SLDResponse)obj);
				break;
			case WHAT_UPDATE_ERROR:
				onUpdateException((String)obj);
				break;
			}
		};
	};
	
	private void sendTargetMessage(int what,Object obj){
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mUIHandler.sendMessage(msg);
	}
	
	public abstract void onUpdateUI(SLDResponse response);
	
	/**
	 * By default the error text is shown as a toast.
	 */
	public void onUpdateException(String exception){
		ToastUtil.showMessage(exception);
	}

	@Override
	public void onClick(View v) {
		
	}

}
