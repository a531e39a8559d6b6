/*
 * Message tab with two child fragments in one container, the session list and the attention list,
 * and only one of them shown at a time. The children are created once and found again by tag after
 * recreation, so restoring state adds no duplicates. The show methods swap visibility, and
 * onResume reloads sessions through SLDService.
 */
package com.rentarix.whapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentarix.whapp.R;
import com.rentarix.whapp.service.SLDService;

/**
 * 消息页: 会话列表(CommunicationUI)与关注列表(ContactsListUI)二选一显示, 默认会话列表
 */
public class MsgFragment extends Fragment {
	private static final String TAG_MSG = "msg";
	private static final String TAG_ATTENTION = "attention";

	private CommunicationUI mComUI;
	private ContactsListUI mContactsUI;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_layout_main_msg, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentManager fm = getChildFragmentManager();
		// After recreation the child FragmentManager restores both children, and the tag lookup
		// reuses them.
		mComUI = (CommunicationUI) fm.findFragmentByTag(TAG_MSG);
		mContactsUI = (ContactsListUI) fm.findFragmentByTag(TAG_ATTENTION);
		// Only mComUI is tested, because the two are always added together in one transaction.
		if (mComUI == null) {
			mComUI = new CommunicationUI();
			mContactsUI = new ContactsListUI();
			// Both are added up front with the attention list hidden, so switching later is a hide
			// and show without rebuilding views.
			fm.beginTransaction().add(R.id.msg_attention_container, mComUI, TAG_MSG)
					.add(R.id.msg_attention_container, mContactsUI, TAG_ATTENTION)
					.hide(mContactsUI).commit();
		}
	}

	/** 从聊天页回来时草稿、未读可能已变, 重读会话 */
	@Override
	public void onResume() {
		super.onResume();
		// Skips the reload while the session list has no view yet.
		if (mComUI != null && mComUI.getView() != null) {
			SLDService.getInstance().loadIMessageSessions(mComUI);
		}
	}

	public void showMsgFragment() {
		// Needs onActivityCreated to have run, so that both fields are set.
		getChildFragmentManager().beginTransaction().hide(mContactsUI).show(mComUI).commit();
	}

	public void showAttentionFragment() {
		getChildFragmentManager().beginTransaction().hide(mComUI).show(mContactsUI).commit();
	}

	/**
	 * 主页内容高度已知后, 让会话列表的空视图占满
	 */
	public void setComUiEmptyHeight() {
		// Ignored until the session list has a view.
		if (mComUI != null && mComUI.getView() != null) {
			mComUI.setEmptyHeight();
		}
	}
}
