/*
 * Shows the signed-in user's contacts as a pull-to-refresh list, sorted by spelling and grouped
 * under letter headers. onActivityCreated attaches a CAdapter and calls requestDatas, which shows
 * the spinner and asks SLDService for the user's connections with this fragment as the callback.
 * onUpdateUI rewrites the local attention table from the response and then calls updateListView.
 * updateListView reloads the rows from SQLManager, derives spelling and letter, sorts them and
 * gives the list to the adapter. A broadcast reloads from the database without going to the
 * network, and tapping a row opens PersonDetailUI for that contact.
 */
package com.rentarix.whapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rentarix.whapp.R;
import com.rentarix.whapp.adapter.AdapterBase;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.cache.CacheManager;
import com.rentarix.whapp.fragment.base.SLDBaseFragment;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.PersonDetailUI;
import com.rentarix.whapp.util.CharactorParse;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.LogUtil;
import com.rentarix.whapp.util.SCParser;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactsListUI extends SLDBaseFragment{

	public static final String TAGINTENT = "mConsultData";
	
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mLv;
	private CAdapter mAdapter;
	
	/**
	 * Replaced on each updateListView; the adapter's process, checkLetterIndex and the click
	 * handler all index into it, so it must be the same list that was given to the adapter.
	 */
	private List<ConsultInfo> mDatas = null;
	/**
	 * Orders by the upper-cased spelling set in fillAndSort, so "LI" sorts before "ZHANG"; entries
	 * with no spelling carry "#", which sorts ahead of letters because '#' is below 'A' in ASCII.
	 */
	Comparator mComparator = new Comparator<ConsultInfo>() {

		@Override
		public int compare(ConsultInfo lhs, ConsultInfo rhs) {
			String pinyinL = lhs.getPinyin();
			String pinyinR = rhs.getPinyin();
			return pinyinL.compareToIgnoreCase(pinyinR);
		}
	};
	
	public ContactsListUI() {
		super();
	}

	/**
	 * Stops the spinner first. Parsed contacts replace the stored ones. With a null response or
	 * null data the table is left untouched, but the list is still redrawn from it.
	 */
	@Override
	public void onUpdateUI(SLDResponse response) {
		if(mPullToRefreshListView != null){
			mPullToRefreshListView.onRefreshComplete();
		}
		if(response != null && response.getData() != null){
			// Clearing before inserting makes contacts missing from the response disappear locally
			// instead of lingering.
			SQLManager.getInstance().deleteAttentionTable();
			List<ConsultInfo> tmp = SCParser.parseConnections((String)response.getData());
			for(ConsultInfo c:tmp){
				SQLManager.getInstance().insertOrUpdateAttentionPerson(c);
			}
		}
		updateListView();
	}

	@Override
	public void onUpdateException(String exception) {
		LogUtil.d("ContactsListUI","error:"+exception);
		if(mPullToRefreshListView != null){
			mPullToRefreshListView.onRefreshComplete();
		}
	}
	
	/**
	 * fillAndSort sorts the queried list in place, and that same list object becomes both mDatas
	 * and the adapter's data.
	 */
	private void updateListView(){
		mDatas = SQLManager.getInstance().queryAttentionPeople();
		fillAndSort(mDatas);
		mAdapter.setDatas(mDatas);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.contacts_listview, container, false);
		mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.contact_listview);	
		 
		 mLv = mPullToRefreshListView.getRefreshableView();
		
		 mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The pull-to-refresh list adds header views that count in position; with one
					// header, tapping position 3 selects mDatas index 2.
					int headerSize = mLv.getHeaderViewsCount();
					int i = position - headerSize;
					if(mDatas != null && mDatas.size() > i){
						Intent intent = new Intent(getActivity(), PersonDetailUI.class);
						
						Bundle bundle = new Bundle();
						// The cast to Serializable is checked at runtime, so ConsultInfo must
						// implement Serializable for this to succeed.
						bundle.putSerializable("com.hisun.rentarix.intent.CASIntent.ACTION_CONSULT_INFO", (Serializable)mDatas.get(i));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
		 });
		
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Formats the current time as an abbreviated date and time, shown as the
				// last-updated label while the request runs.
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				requestDatas();
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter survives view recreation; a new mLv from onCreateView has no adapter, so the
		// existing one is reattached.
		if(mAdapter == null){
			mAdapter = new CAdapter();
		}
		if(mLv.getAdapter() == null){
			mLv.setAdapter(mAdapter);	
		}
		// Loads from the network first, then listens for the broadcast that triggers a local
		// reload through handleReceiver.
		requestDatas();
		registerReceiver("com.hisun.rentarix.action_update_doctor_list");
	}

	private void requestDatas(){
		// The guard avoids restarting the refresh state when this is called from onRefresh, where
		// the list is already refreshing.
		if(!mPullToRefreshListView.isRefreshing()){
			mPullToRefreshListView.setRefreshing();
		}
		ConsultInfo consult = Global.consultUserInfo();
		if(consult != null && !TextUtils.isEmpty(consult.getUserId())){
			SLDService.getInstance().doGetMyConnections(consult.getUserId(),this);
		}else{
			// Without a user id no request is sent, so the spinner is stopped here or it would
			// never end.
			Log.e("ContactsListUI", "download my connections fail, userid is null");
			if(mPullToRefreshListView != null){
				mPullToRefreshListView.onRefreshComplete();
			}
		}
	}
	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		if("com.hisun.rentarix.action_update_doctor_list".equals(intent.getAction())){
			updateListView();
		}
	}
	
	/**
	 * Each contact gets an upper-cased spelling and its first character as the letter; for example
	 * "wangwei" gives "WANGWEI" and "W", and an empty spelling gives "#" for both.
	 */
	private void fillAndSort(List<ConsultInfo> cs){
		if(cs != null){
			for(ConsultInfo c:cs){
				String name = c.getName();
				String pinyin = CharactorParse.getSpell(name);
				if(TextUtils.isEmpty(pinyin)){
					pinyin = "#";
				}
				c.setPinyin(pinyin.toUpperCase());
				c.setLetter(pinyin.substring(0, 1).toUpperCase());
			}
			Collections.sort(cs, mComparator);
		}
	}
	
	public class CAdapter extends AdapterBase<ConsultInfo, CAdapter.Holder>{

		@Override
		protected int getItemLayout() {
			return R.layout.contact_listview_item;
		}

		@Override
		protected Holder init(int position, View v) {
			Holder h = new Holder();
			h.panel = (LinearLayout) v.findViewById(R.id.contact_list_item_panel);
			h.icon = (ImageView) v.findViewById(R.id.contact_list_item_icon);
			h.letter = (TextView) v.findViewById(R.id.contact_list_item_letter);
			h.name = (TextView) v.findViewById(R.id.contact_list_item_name);
			h.myPrivateDoctorIcon = (ImageView)v.findViewById(R.id.my_private_doctor);
			return h;
		}

		@Override
		protected void process(int position, Holder h) {
			// Reads from mDatas by position, relying on the adapter having been given that same
			// list.
			ConsultInfo c = mDatas.get(position);
			h.letter.setText(c.getLetter());
			h.name.setText(c.getName());
			checkLetterIndex(h.letter, c, position);
			CacheManager.inflateHeadFront(c.getPhoto(), h.icon, R.drawable.personal_head);
			
			// 判断是否设置为我的私人医生
			if(c.getRole()!=null && c.getRole().equals("1")){
				// Only role "1" shows the icon. Every other role hides it with GONE, so recycled
				// rows don't keep a stale icon.
				h.myPrivateDoctorIcon.setVisibility(View.VISIBLE);
			}else{
				h.myPrivateDoctorIcon.setVisibility(View.GONE);
			}
		}
		/**
		 * 判断当前位置是否显示字母索引
		 */
		private void checkLetterIndex(TextView letter, ConsultInfo data, int position) {
			// Finds the first row carrying the same letter, ignoring case; because the list is
			// sorted, equal letters are contiguous, so with letters A, A, B the header shows at
			// positions 0 and 2 and is hidden at 1.
			if (data != null) {
				String key = data.getLetter();
				int letterPosition = -1;
				int size = mDatas.size();
				for (int i = 0; i < size; i++) {
					ConsultInfo tmp = mDatas.get(i);
					if (tmp != null && tmp.getLetter().equalsIgnoreCase(key)) {
						letterPosition = i;
						break;
					}
				}
				letter.setText(key);
				if(letterPosition != position){
					letter.setVisibility(View.GONE);
				}else{
					letter.setVisibility(View.VISIBLE);
				}
			} else {
				letter.setVisibility(View.GONE);
			}
		}
		class Holder{
			LinearLayout panel;
			ImageView icon;
			TextView name;
			TextView letter;
			ImageView myPrivateDoctorIcon;
		}
	}
}
