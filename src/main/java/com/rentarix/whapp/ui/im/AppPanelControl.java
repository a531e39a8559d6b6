/*
 * Builds the list of entries for the chat's extra-functions panel, each with a label and an icon.
 * getCapability walks cap in order, skips ids whose plugin flag is off, and creates one Capability
 * per remaining id, using that id as its identifier. The four flags start true and can be changed
 * with the setters at any time. The list is rebuilt on every call, so it reflects the flag values
 * at that moment.
 */
package com.rentarix.whapp.ui.im;

import android.content.Context;

import com.rentarix.whapp.R;
import com.rentarix.whapp.SLDApplication;
import com.rentarix.whapp.pluge.ccpability.Capability;
import com.rentarix.whapp.pluge.ui.CCPAppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * AppPanelControl(更多功能管理类)
 */
public class AppPanelControl {
    
    /**
     * 视频对讲插件开关
     */
    private boolean isVideoPluginEnable = true;
    /**
     * VoIP插件开关
     */
    private boolean isVoIPCallPluginEnable = true;
    /**
     * 对讲机插件开关
     */
    private boolean isTalkPluginEnable = true;
    /**
     * 会议插件开关
     */
    private boolean isMeetPluginEnable = true;
    
    /**
     * 只需要在cap字段里面添加插件所对应的 R.string 即可把插件显示到 咱不菜单里面 
     * 每个插件的应用描述 都需要在strings.xml定义  每个字段名字为对应的R.string
     */
    public int[] cap = new int[] {
                    R.string.app_panel_pic,
                    R.string.app_panel_tackpic,
                    R.string.app_panel_file,
                    R.string.app_panel_video,
                    R.string.app_panel_interphone, 
                    R.string.app_panel_chatroom, 
                    R.string.voip_btn_voip_text, 
                    R.string.app_panel_followup};
    /**
     * Taken from CCPAppManager when the object is built. If that is null, getContext falls back to
     * the application context.
     */
    private Context mContext = CCPAppManager.getContext();
    
    public AppPanelControl() {
    }
    
    public List<Capability> getCapability() {
        List<Capability> capabilities = new ArrayList<Capability>();
        // With all flags true the list has eight entries in cap order. After
        // setVideoPluginEnable(false) it has seven, and the video entry is missing.
        for (int i = 0; i < cap.length; i++) {
            if(!checkPlugEnabled(cap[i])) {
                continue;
            }
            
            Capability capability = getCapability(cap[i]);
            // Inserting at size() appends, so the panel order matches cap.
            capabilities.add(capabilities.size(), capability);
        }
        return capabilities;
    }
    
    /***
     * 检查对应插件是否开通
     * 
     * @param plug
     * @return
     */
    public boolean checkPlugEnabled(int plug) {
        
        // Only video, VoIP, interphone and chatroom have switches. Picture, photo, file and
        // follow-up ids reach the default branch and are always shown.
        switch (plug) {
            case R.string.app_panel_video:
                return isVideoPluginEnable;
    
            case R.string.voip_btn_voip_text:
                return isVoIPCallPluginEnable;
            case R.string.app_panel_interphone:
                return isTalkPluginEnable;
            case R.string.app_panel_chatroom:
                return isMeetPluginEnable;
            default:
                return true;
        }
    }
    
    
    /**
     * getCapability 需要添加 下面的switch 中添加一个case 来定义每一个功能的 
     * 名字 和 icon 设置完上面后 就可以在按下加号的时候 显示对应的功能
     * 
     * @param resid
     * @return
     */
    private Capability getCapability(int resid) {
        Capability capability = null;
        // Each case pairs the string id with its label text and icon drawable. An id added to cap
        // needs its own case here.
        switch (resid) {
             case R.string.app_panel_pic: // 相册
                capability = new Capability(getContext().getString(R.string.app_panel_pic), R.drawable.image_icon);
                break;
             case R.string.app_panel_tackpic: // 拍照
                 capability = new Capability(getContext().getString(R.string.app_panel_tackpic), R.drawable.photograph_icon);
                 break;
            case R.string.app_panel_file:  // 文件
                capability = new Capability(getContext().getString(R.string.app_panel_file), R.drawable.capability_file_icon);
                break;
            case R.string.app_panel_video: // 视频
                capability = new Capability(getContext().getString(R.string.app_panel_video), R.drawable.video_icon);
                break;
            case R.string.app_panel_interphone:// 语音通话
                capability = new Capability(getContext().getString(R.string.app_panel_interphone), R.drawable.talkback_icon);
                break;
            case R.string.app_panel_chatroom: // 语音会议
                capability = new Capability(getContext().getString(R.string.app_panel_chatroom), R.drawable.voice_conferencing_icon);
                break;
            case R.string.voip_btn_voip_text:// VoIP
                capability = new Capability(getContext().getString(R.string.voip_btn_voip_text), R.drawable.voip_call);
                break;
            case R.string.app_panel_followup:// 随访 
                capability = new Capability(getContext().getString(R.string.app_panel_followup), R.drawable.follow_up_icon);
                break;
            default:
                break;
        }
        // The entry's id is the string resource id itself, so callers can tell entries apart by
        // the same R.string values used in cap.
        capability.setId(resid);
        return capability;
    }
    
    private Context getContext() {
        if (mContext == null) {
            mContext = SLDApplication.getInstance().getApplicationContext();
        }
        return mContext;
    }
    
    public void setVideoPluginEnable(boolean isEnable) {
        this.isVideoPluginEnable = isEnable;
    }

    public boolean isVideoPluginEnable() {
        return isVideoPluginEnable;
    }
    
    public void setVoIPCallPluginEnable(boolean isEnable) {
        this.isVoIPCallPluginEnable = isEnable;
    }

    public boolean isVoIPCallPluginEnable() {
        return isVoIPCallPluginEnable;
    }
    
    public void setTalkPluginEnable(boolean isEnable) {
        this.isTalkPluginEnable = isEnable;
    }

    public boolean isTalkPluginEnable() {
        return isTalkPluginEnable;
    }
    
    public void setMeetPluginEnable(boolean isEnable) {
        this.isMeetPluginEnable = isEnable;
    }

    public boolean isMeetPluginEnable() {
        return isMeetPluginEnable;
    }
    
}
