package com.rentarix.whapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.cache.CacheManager;
import com.rentarix.whapp.fragment.base.SLDBaseFragment;
import com.rentarix.whapp.pluge.menu.ActionMenu.OnActionMenuItemSelectedListener;
import com.rentarix.whapp.pluge.menu.CCPSubMenuHelper;
import com.rentarix.whapp.pluge.model.IMConversation;
import com.rentarix.whapp.pluge.ui.ChattingConversationHelper;
import de.hdodenhof.circleimageview.CircleImageView;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.sqlite.UserSettingInfoStorage;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.ChattingUI;
import com.rentarix.whapp.ui.HospitalMainUI;
import com.rentarix.whapp.ui.SystemMessageActivity;
import com.rentarix.whapp.ui.im.UserSetting;
import com.rentarix.whapp.util.DateUtil;
import com.rentarix.whapp.util.IMessageHelper;
import com.rentarix.whapp.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天会话列表页面
 *
 */
public class CommunicationUI extends SLDBaseFragment implements OnClickListener, OnItemClickListener, OnActionMenuItemSelectedListener {

    //子菜单帮助类
    private CCPSubMenuHelper mSubMenuHelper;
    //会话列表视图
    private ListView mListView;
    //空数据视图
    private View mCallEmptyView;
    //列表数据适配器
    private ConversationAdapter mAdapter;
    //界面标识
    private String TAG = "CommunicationUI";

    private HashMap<String, UserSetting> mUserSettings;

    private ArrayList<IMConversation> sessions;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = (View)inflater.inflate(R.layout.tab_communication, null);
        mListView = (ListView)v.findViewById(R.id.main_chatting_lv);
        mCallEmptyView = (View)v.findViewById(R.id.empty_conversation_tv);
        setEmptyHeight();
        return v;
    }
    
    public void setEmptyHeight(){
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, HospitalMainUI.CONTENTHEIGHT);
        mCallEmptyView.setLayoutParams(lp);
        mListView.setEmptyView(mCallEmptyView);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSubMenuHelper = new CCPSubMenuHelper(this.getActivity());

        mListView.setDrawingCacheEnabled(false);
        mListView.setScrollingCacheEnabled(false);

        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(mViewItemLongClickListener);

        mAdapter = new ConversationAdapter(this.getActivity());
        mListView.setAdapter(mAdapter);

        registerReceiver("com.hisun.rentarix.intent.CASIntent.INTENT_IM_RECIVE",
                "com.hisun.rentarix.intent.CASIntent.INTENT_DISCONNECT_CCP",
                "com.hisun.rentarix.intent.CASIntent.INTENT_CONNECT_CCP", "com.rentarix.whApp.ACTION_UPDATE_INFO");

        SLDService.getInstance().loadIMessageSessions(this);
    }

    @Override
    public void onClick(View v) {
    }

    

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);

        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals("com.hisun.rentarix.intent.CASIntent.INTENT_IM_RECIVE")) {
            SLDService.getInstance().loadIMessageSessions(this);
        }
        else if("com.hisun.rentarix.intent.CASIntent.INTENT_DISCONNECT_CCP".equals(intent.getAction()) 
                || "com.hisun.rentarix.intent.CASIntent.INTENT_CONNECT_CCP".equals(intent.getAction())){
            // 连接状态变化不刷新列表
        }else if("com.rentarix.whApp.ACTION_UPDATE_INFO".equals(intent.getAction())){
            SLDService.getInstance().loadIMessageSessions(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null == mListView ) {
            return;
        }

        int headerCount = mListView.getHeaderViewsCount();
        if (position < headerCount) {
            // 头部视图不处理
        } else {
            // 会话item处理
            int _position = position - headerCount;
            IMConversation conversation = mAdapter.getItem(_position);
            if (conversation == null) {
                LogUtil.e(TAG, "null user at position = " + _position);
                return;
            }
            
            if(IMessageHelper.isAdmin(conversation.getContactId())){
                Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
                getActivity().startActivity(intent);
            }else{
                Intent intent = new Intent(getActivity(), ChattingUI.class);
                intent.putExtra("recipients", conversation.getContactId());
                intent.putExtra("user_mobile", conversation.getMobileNum());
                intent.putExtra("contact_user", TextUtils.isEmpty(conversation.getUserName())?conversation.getContactId():conversation.getUserName());
                intent.putExtra("unread_num", conversation.getUnreadCount());
                getActivity().startActivity(intent);
            }
            
        }
        
    }

    private final OnItemLongClickListener mViewItemLongClickListener = new OnItemLongClickListener() {
        
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            int count = mListView.getHeaderViewsCount();
            if (position < count) {
                LogUtil.d(TAG, "on long click header view");
                return true;
            }
            int _position = position - count;
            IMConversation conversation = mAdapter.getItem(_position);
            if (!TextUtils.isEmpty(conversation.getTag())) {
                LogUtil.e(TAG, "null user at position = " + position);
                return true;
            }
            mSubMenuHelper.registerForContextMenu(view, position, id, CommunicationUI.this, CommunicationUI.this);
            return true;
        }
    };
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        try {
            AdapterContextMenuInfo menuInfoIn = (AdapterContextMenuInfo) menuInfo;
            
            int actionCount = mListView.getHeaderViewsCount();
            if (menuInfoIn.position < actionCount) {
                return;
            }
            int position = menuInfoIn.position - actionCount;
            IMConversation conversation = mAdapter.getItem(position);
            if (conversation == null) {
                return;
            }
            menu.setHeaderTitle(conversation.getUserName());
            menu.add(menuInfoIn.position, R.id.item_del_record, 0, R.string.main_delete);
            
            
            if (conversation.getUnreadCount() > 0) {
                menu.add(menuInfoIn.position, R.id.longclick_markRead, 0, R.string.main_conversation_longclick_markRead);
            }else {
                menu.add(menuInfoIn.position, R.id.longclick_setUnRead, 0, R.string.main_conversation_longclick_setUnRead);
            }
        } catch (ClassCastException e) {
            Log.e("bad menuInfoIn--->", e.getMessage());
            return;
        }
        
    }
    
    @Override
    public void OnActionMenuSelected(MenuItem menu, int position) {
        AdapterContextMenuInfo menuInfo = null;
        try {
            menuInfo = (AdapterContextMenuInfo) menu.getMenuInfo();
        } catch (ClassCastException e) {
            Log.e("bad menuInfoIn--->", e.getMessage());
            return;
        }
        int actionCount = mListView.getHeaderViewsCount();
        if (menuInfo.position < actionCount) {
            return;
        }
        int _position = menuInfo.position - actionCount;
        IMConversation conversation = mAdapter.getItem(_position);
        if (conversation == null) {
            return;
        }
        switch (menu.getItemId()) {
        case R.id.item_del_record:
            SLDService.getInstance().deleteIMessageByContactId(this, conversation.getContactId());
            break;
        case R.id.longclick_markRead:
            SQLManager.getInstance().setIMessageTextThreadRead(conversation.getContactId());
            conversation.setUnreadCount(0);
            this.getActivity().sendBroadcast(new Intent("com.hisun.rentarix.intent.CASIntent.INTENT_IM_RECIVE"));
            break;
        case R.id.longclick_setUnRead:
            int count = SQLManager.getInstance().setIMSessionUnread(conversation.getContactId());
            conversation.setUnreadCount(count);
            this.getActivity().sendBroadcast(new Intent("com.hisun.rentarix.intent.CASIntent.INTENT_IM_RECIVE"));
            break;
        }
    }
   
    private void refreshUsetSettingStickyTop(boolean isStickyTop, String userName, int position) {
       
        UserSetting userSetting = UserSettingInfoStorage.getInstance().getUserSetting(userName);
        if (userSetting.username != null) {
            userSetting.stickyTop = isStickyTop;
            UserSettingInfoStorage.getInstance().updateUserSettingInfo(userSetting);

        } else {
            userSetting = UserSettingInfoStorage.getInstance().getNewUserSetting();
            userSetting.username = userName;
            userSetting.stickyTop = isStickyTop;
            UserSettingInfoStorage.getInstance().insertUserSettingInfo(userSetting);
        }
        mUserSettings.put(userName, userSetting);
        SLDService.getInstance().loadIMessageSessions(this);
    }

    /**
     * 会话列表数据适配器
     *
     */
    public static class ConversationAdapter extends ArrayAdapter<IMConversation> {

        private static final String TAG = "ConversationAdapter";
        private final LayoutInflater mInflater;
        ViewHolder mViewHolder = null;
        Bitmap mHeadImgBitm;
        private ColorStateList[] colorStateLists;

        public ConversationAdapter(Context context) {
            super(context, 0);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            colorStateLists = new ColorStateList[] { context.getResources().getColorStateList(R.color.normal_text_color),
                    context.getResources().getColorStateList(R.color.normal_text_color) };
        }
        
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    mViewHolder.user_avatar.setImageBitmap(mHeadImgBitm);
                    notifyDataSetChanged();
                    break;

                default:
                    break;
                }
            }
        };
        public void setData(List<IMConversation> data) {

            setNotifyOnChange(false);
            clear();
            setNotifyOnChange(true);

            if (data != null) {
                for (IMConversation appEntry : data) {
                    add(appEntry);
                }
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public long getItemId(int position) {
            IMConversation entry = getItem(position);
            return entry.getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            View view;
            ViewHolder mViewHolder;
            if (convertView == null) {
                view = mInflater.inflate(R.layout.conversation_item, parent, false);
                mViewHolder = new ViewHolder();
                mViewHolder.user_avatar = (CircleImageView) view.findViewById(R.id.avatar_iv);
                mViewHolder.nickname_tv = (TextView) view.findViewById(R.id.nickname_tv);
                mViewHolder.tipcnt_tv = (TextView) view.findViewById(R.id.tipcnt_tv);
                mViewHolder.tipcnt_tv_s = (TextView) view.findViewById(R.id.tipcnt_tv_s);
                mViewHolder.update_time_tv = (TextView) view.findViewById(R.id.update_time_tv);
                mViewHolder.last_msg_from = (TextView) view.findViewById(R.id.last_msg_from);
                mViewHolder.last_msg_tv = (TextView) view.findViewById(R.id.last_msg_tv);
                mViewHolder.image_input_text = (ImageView) view.findViewById(R.id.image_input_text);
                mViewHolder.conversation_item_bg = (LinearLayout) view.findViewById(R.id.conversation_item_bg);
                mViewHolder.image_inquiry = (ImageView) view.findViewById(R.id.image_inquiry);
                mViewHolder.iv_line = (View) view.findViewById(R.id.iv_line);
                view.setTag(mViewHolder);
            } else {
                view = convertView;
                mViewHolder = (ViewHolder) view.getTag();
            }
            
            mViewHolder.nickname_tv.setTextColor(getContext().getResources().getColorStateList(R.color.normal_text_color));
            mViewHolder.last_msg_from.setText("");
            
            IMConversation conversation = getItem(position);
            if (conversation == null) {
                return view;
            }
            //背景
            mViewHolder.conversation_item_bg.setBackgroundResource(R.color.white);
            //问诊状态
            mViewHolder.image_inquiry.setVisibility(View.INVISIBLE);
            //线
            mViewHolder.iv_line.setBackgroundResource(R.drawable.paitent_not_line);
            //姓名
            String name = conversation.getUserName();
            if(TextUtils.isEmpty(name)){
                name = SQLManager.getInstance().queryNameByVoip(conversation.getContactId());
            }
            if(TextUtils.isEmpty(name)){
                name = conversation.getContactId();
            }
            mViewHolder.nickname_tv.setText(name);
            //时间
            mViewHolder.update_time_tv.setText(DateUtil.getDateString(conversation.getDate(), 1).trim());
            
            if(!TextUtils.isEmpty(conversation.getMobileNum())){
                mViewHolder.tipcnt_tv_s.setVisibility(View.GONE);
                mViewHolder.tipcnt_tv.setText(conversation.getUnreadCount() + "");
                mViewHolder.tipcnt_tv.setVisibility(conversation.getUnreadCount() == 0 ? View.GONE : View.VISIBLE);
            }else{
                mViewHolder.tipcnt_tv_s.setVisibility(View.GONE);
                mViewHolder.tipcnt_tv.setText(conversation.getUnreadCount() + "");
                mViewHolder.tipcnt_tv.setVisibility(conversation.getUnreadCount() == 0 ? View.GONE : View.VISIBLE);
            }
            //聊天内容
            mViewHolder.last_msg_tv.setText(ChattingConversationHelper.getChattingSnippent(
                    getContext(), conversation, (int) mViewHolder.last_msg_tv.getTextSize()));
            mViewHolder.last_msg_tv.setCompoundDrawables(
                    ChattingConversationHelper.getChattingSnippentCompoundDrawables(getContext(), conversation), null, null, null);
            //草稿
            mViewHolder.image_input_text.setVisibility(conversation.getBoxType() == 3 ? View.VISIBLE : View.GONE);
            //头像
            if(IMessageHelper.isAdmin(conversation.getContactId())){
                mViewHolder.user_avatar.setImageResource(R.drawable.icon_system_msg);
            }else{
                CacheManager.inflateHeadByPhone(mViewHolder.user_avatar, conversation.getMobileNum(), R.drawable.personal_head, true);
            }
            return view;
        }

        class ViewHolder {
            LinearLayout conversation_item_bg;
            ImageView image_inquiry;
            CircleImageView user_avatar;
            TextView nickname_tv;
            TextView tipcnt_tv;
            TextView tipcnt_tv_s;
            TextView update_time_tv;
            TextView last_msg_from;
            TextView last_msg_tv;
            ImageView image_input_text;
            View iv_line;
        }
    }
   
    private void filterUserSettings(ArrayList<IMConversation> tempSessions) {
        if(sessions == null){
            sessions = new ArrayList<IMConversation>();
        }
        sessions.clear();
        if(mUserSettings == null || mUserSettings.isEmpty()){
            sessions.addAll(tempSessions);
            return;
        }
        for (IMConversation session : tempSessions) {
            String userName = session.getContactId();
            if(mUserSettings.containsKey(userName) && mUserSettings.get(userName).stickyTop){
                session.setStickyTop(true);
                sessions.add(0,session);
            }else{
                sessions.add(session);
            }
        }
    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        ArrayList<IMConversation> tempSessions;
        if(response.getMethodKey() == "101023"){
            tempSessions = (ArrayList<IMConversation>) response.getData();
            filterUserSettings(tempSessions);
            mAdapter.setData(sessions);
            mAdapter.notifyDataSetChanged();
        }else if(response.getMethodKey() == "201018"){
            SLDService.getInstance().loadIMessageSessions(this);
        }
        
    }

}
