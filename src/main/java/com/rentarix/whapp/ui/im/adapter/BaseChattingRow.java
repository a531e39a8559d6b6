/*
 * Base for chat message rows: it fills the parts every row shares and hands the type-specific
 * content to the subclass through buildChattingData. buildChattingBaseData shows the sender name
 * only in group chats with on-screen names enabled, loads the avatar, calls the subclass and then
 * makes the avatar clickable. getMsgStateResId is a static helper that sets the send-state icon
 * and the progress bar for direction-4 messages.
 */
package com.rentarix.whapp.ui.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.cache.CacheManager;
import com.rentarix.whapp.sqlite.UserSettingInfoStorage;
import com.rentarix.whapp.ui.ChattingUI;
import com.rentarix.whapp.ui.im.IMessageDetail;
import com.rentarix.whapp.ui.im.UserSetting;
import com.rentarix.whapp.ui.im.ViewHolderTag;
import com.rentarix.whapp.ui.im.holder.BaseHolder;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.LogUtil;
import com.rentarix.whapp.util.ToastUtil;
import com.rentarix.whapp.util.UserData;

public abstract class BaseChattingRow implements IChattingRow {

    public static final String TAG = LogUtil.getLogUtilsTag(BaseChattingRow.class);

    int mRowType;

    boolean mChattingAvatarClickable = false;

    public BaseChattingRow(int type) {
        mRowType = type;
    }

    /**
     * Looks up the conversation's setting by the adapter's username and returns its onScreenName
     * flag; a null setting from storage would throw here.
     */
    protected boolean displayChattingName(ChattingUI context) {
        String username = context.getAdapterForce(false).getUsername();
        UserSetting userSetting = UserSettingInfoStorage.getInstance().getUserSetting(username);
        return userSetting.onScreenName;
    }

    protected boolean isGroupChatrom(ChattingUI activity) {
        return activity.isGropChatroom();
    }

    /**
     * Only direction 4 is handled. Status 0 shows the resend icon, 1 hides the icon, and 2 hides
     * the icon and shows the progress bar. Statuses -1 and 3 only hide the progress bar and leave
     * the icon unchanged; any other value is logged. The progress bar may be absent from a holder,
     * but the state icon is used without a null check.
     */
    protected static void getMsgStateResId(int position, BaseHolder holder,IMessageDetail detail, View.OnClickListener listener) {
        if (detail.getDirection() == 4) {
            switch (detail.getSendStatus()){
                case -1:
                    if (holder.getUploadProgressBar() != null) {
                        holder.getUploadProgressBar().setVisibility(View.GONE);
                    }
                    break;
                case 0://失败-可重发
                    holder.getUploadState().setImageResource(R.drawable.msg_state_failed_resend);
                    holder.getUploadState().setVisibility(View.VISIBLE);
                    if (holder.getUploadProgressBar() != null) {
                        holder.getUploadProgressBar().setVisibility(View.GONE);
                    }
                    break;
                case 1://已发送
                    holder.getUploadState().setImageResource(0);
                    holder.getUploadState().setVisibility(View.GONE);
                    if (holder.getUploadProgressBar() != null) {
                        holder.getUploadProgressBar().setVisibility(View.GONE);
                    }
                    break;
                case 2://发送中
                    holder.getUploadState().setImageResource(0);
                    holder.getUploadState().setVisibility(View.GONE);
                    if (holder.getUploadProgressBar() != null) {
                        holder.getUploadProgressBar().setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    if (holder.getUploadProgressBar() != null) {
                        holder.getUploadProgressBar().setVisibility(View.GONE);
                    }
                    break;
                default:
                    LogUtil.d(TAG, "getMsgStateResId: not found this state");
                    break;
            }
            // The icon is tagged with the message, tag type 4 and the position, so the shared
            // click listener receives them with the tap.
            ViewHolderTag holderTag = ViewHolderTag.createTag(detail, 4, position);
            holder.getUploadState().setTag(holderTag);
            holder.getUploadState().setOnClickListener(listener);
        }

    }

    public void setChattingDisplayName(ChattingUI activity, BaseHolder baseHolder,IMessageDetail detail) {
        if (baseHolder.getChattingUser() == null || detail == null) {
            return;
        }
        // conRemark stays empty, so the sip_account value from the message's user data becomes the
        // name when present. When that value is missing, a warning toast with the mobile number is
        // shown and the empty name hides the name view.
        String conRemark = "";
        String sourcePhone =UserData.getInstance().getResultByKey(detail.getUserData(), "sip_account");
        if (TextUtils.isEmpty(sourcePhone)) {
            ToastUtil.showMessage(activity.getString(R.string.chatting_warming,detail.getMobileNum()));
        }else if (TextUtils.isEmpty(conRemark)){
            conRemark = sourcePhone;
        }
        setDisplayName(baseHolder, conRemark);
    }

    /**
     * A null holder or name view is ignored; an empty or null name hides the view instead of
     * showing a blank label.
     */
    public static void setDisplayName(BaseHolder baseHolder, String displayName) {
        if (baseHolder == null || baseHolder.getChattingUser() == null) {
            return;
        }

        if (TextUtils.isEmpty(displayName)) {
            baseHolder.getChattingUser().setVisibility(View.GONE);
        } else {
            baseHolder.getChattingUser().setText(displayName);
            baseHolder.getChattingUser().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 公用的设置信息，用户头像，用户备注，
     *
     * @param context
     * @param baseHolder
     * @param detail
     * @param position
     */
    @Override
    public void buildChattingBaseData(Context context, final BaseHolder baseHolder, final IMessageDetail detail,int position) {
        // The context must be a ChattingUI, because every cast in this method relies on it.
        boolean isGroupChatrom = isGroupChatrom((ChattingUI) context);
        if (isGroupChatrom && displayChattingName((ChattingUI) context)) {
            setChattingDisplayName((ChattingUI) context, baseHolder,detail);
        } else if (baseHolder.getChattingUser() != null) {
            baseHolder.getChattingUser().setVisibility(View.GONE);
        }
        setChattingPhoto((ChattingUI) context, baseHolder, detail);
        buildChattingData(context, baseHolder, detail,position);

        // Runs after the subclass has built its data; the listener reads the sender's sip_account
        // value from the message's user data.
        if (baseHolder.getChattingAvatar() != null) {
            baseHolder.getChattingAvatar().setClickable(true);
            baseHolder.getChattingAvatar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phoneNumber = UserData.getInstance().getResultByKey(detail.getUserData(), "sip_account");
                }
            });
        }
    }

    public void setChattingPhoto(ChattingUI activity, BaseHolder baseHolder,IMessageDetail detail) {
        if (baseHolder.getChattingAvatar() == null || detail == null) {
            return;
        }
        // Direction 4 rows use the signed-in user's id as the key, other rows use the sender's
        // mobile number. The image URL passed on is always empty.
        String phoneNumber = detail.getDirection() == 4 ? Global.clientInfo().getUserid() : detail.getMobileNum();
        String imageUrl="";
        setPhoto(activity, baseHolder.getChattingAvatar(), phoneNumber, imageUrl);
    }

    public void setPhoto(ChattingUI activity, ImageView imageView, String phone, String image) {
       // When the key equals the consult user's phone, that user's stored photo is loaded;
       // otherwise the head is looked up by phone. Both paths fall back to the gray person
       // drawable.
       ConsultInfo consule=Global.consultUserInfo();
        if(consule!=null&&consule.getPhone().equals(phone)){
            CacheManager.inflateHead(consule.getPhoto(), imageView, R.drawable.icon_touxiang_persion_gray);
        }else {
            CacheManager.inflateHeadByPhone(imageView, phone,R.drawable.icon_touxiang_persion_gray);
        }
    }

    /**
     * Subclass hook for the message-specific views, called by buildChattingBaseData after the name
     * and avatar are set.
     */
    protected abstract void buildChattingData(Context context, BaseHolder viewHolder,IMessageDetail detail,int position);

    public abstract boolean onCreateRowContextMenu(ContextMenu menu, View view, IMessageDetail msg);

}
