/*
 * Holds a contact-status result as a Document: a total count and a server update time, both kept
 * as strings, and a list of Entry objects, one per contact. The list is created on the first
 * addEntryList and dropped by released, so getEntryList returns null before any entry is added and
 * after a release. Entry carries one contact's identity, photo and presence fields, with online
 * compared against ONLINE.
 */
package com.rentarix.whapp.ui.im;

import com.rentarix.whapp.pluge.model.Document;

import java.util.ArrayList;

public class ContactState extends Document {

	private static final long serialVersionUID = -9043345395894857089L;

    /**
     * Kept as received and not checked against the number of entries in the list.
     */
    private String totalnum;
    
    private ArrayList<Entry> entryList;
    private String serverupdatetime;

    /**
     * Creates the list on first use, so adding after released starts a fresh list.
     */
    public void addEntryList(Entry entry){
        if(entryList == null){
            entryList = new ArrayList<Entry>();
        }
        entryList.add(entry);
    }

	public String getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(String totalnum) {
		this.totalnum = totalnum;
	}

	public ArrayList<Entry> getEntryList() {
		return entryList;
	}

	/**
	 * Releases the superclass state first, then empties the list and drops the reference.
	 */
	public void released() {
		super.released();
        if(entryList != null){
            entryList.clear();
            entryList = null;
        }
	}

	public String getServerupdatetime() {
		return serverupdatetime;
	}

	public void setServerupdatetime(String serverupdatetime) {
		this.serverupdatetime = serverupdatetime;
	}

	public static class Entry extends Document {
	    public static final String ONLINE = "1";    //1 在线，0 离线
        private static final long serialVersionUID = -2841782782516706785L;
        private String userId;
        private String mobile;
        private String status;
        private String photoUrl;
        private String updatetime;
        private String signature;
        /**
         * Defaults to "0", so an entry whose presence was never set does not equal ONLINE.
         */
        private String online = "0";
        private String sipaccount;
        private String phoneBookName;
        private String realName;
        private int sipSource;
        private String displayName;
        private String photoMD5;
        
		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getPhotoUrl() {
			return photoUrl;
		}
		public void setPhotoUrl(String photoUrl) {
			this.photoUrl = photoUrl;
		}
		public String getUpdatetime() {
			return updatetime;
		}
		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}
		public String getSignature() {
			return signature;
		}
		public void setSignature(String signature) {
			this.signature = signature;
		}
		public String getOnline() {
			return online;
		}
		public void setOnline(String online) {
			this.online = online;
		}
		public String getSipaccount() {
			return sipaccount;
		}
		public void setSipaccount(String sipaccount) {
			this.sipaccount = sipaccount;
		}
		public String getPhoneBookName() {
			return phoneBookName;
		}
		public void setPhoneBookName(String phoneBookName) {
			this.phoneBookName = phoneBookName;
		}
		public String getRealName() {
			return realName;
		}
		public void setRealName(String realName) {
			this.realName = realName;
		}
		public int getSipSource() {
			return sipSource;
		}
		public void setSipSource(int sipSource) {
			this.sipSource = sipSource;
		}
		public String getDisplayName() {
			return displayName;
		}
		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}
        public String getPhotoMD5() {
            return photoMD5;
        }
        public void setPhotoMD5(String photoMD5) {
            this.photoMD5 = photoMD5;
        }
		@Override
		public void released() {
			mobile = null;
			status = null;
			photoUrl = null;
			updatetime = null;
			signature = null;
			online = null;
			sipaccount = null;
		}
	}
	
}
