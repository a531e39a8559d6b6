/*
 * Keeps the app's local SQLite data behind one lazily created manager. The data covers the
 * registration row, the signed-in user's profile, a cached site response, the table of followed
 * people, message threads and messages, and medication plans and lists. Each method gets a
 * database from sqliteDB(), maps cursor columns to bean setters or bean getters to ContentValues,
 * then closes the cursor or clears the values in a finally block. Several tables are held to one
 * row by deleting every row before the insert. Most errors are logged and swallowed, so callers
 * get 0, "", null, -1 or empty lists instead of exceptions. Looking up a userId by voip runs on a
 * pool thread and asks the server when the local table has no match.
 */
package com.rentarix.whapp.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.bean.HisInfo;
import com.rentarix.whapp.callback.IOnCallBack;
import com.rentarix.whapp.callback.SLDUICallback;
import com.rentarix.whapp.pluge.model.ClientAuthInfo;
import com.rentarix.whapp.pluge.model.IMConversation;
import com.rentarix.whapp.ui.im.IMessageDetailFactory;
import com.rentarix.whapp.pluge.parser.thread.ThreadPoolManager;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.util.BroadCastUtil;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.LogUtil;
import com.rentarix.whapp.util.SCParser;
import com.rentarix.whapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：数据库操作
 */
public class SQLManager extends AbstractSQL {

    /**
     * Created on the first getInstance() call and returned to every later caller.
     */
    private static SQLManager instance = null;
    private final String TAG = "SQLManager";

    /**
     * 消息箱类型
     */
    //全部
    public static final int IMESSENGER_BOX_TYPE_ALL = 0;
    //收件箱
    public static final int IMESSENGER_BOX_TYPE_INBOX = 1;
    //已发送
    public static final int IMESSENGER_BOX_TYPE_SENT = 2;
    //草稿
    public static final int IMESSENGER_BOX_TYPE_DRAFT = 3;
    //发件箱
    public static final int IMESSENGER_BOX_TYPE_OUTBOX = 4;
    //发送失败
    public static final int IMESSENGER_BOX_TYPE_FAILED = 5;
    //排队中
    public static final int IMESSENGER_BOX_TYPE_QUEUED = 6;

    /**
     * 已读未读
     */
    //未读
    public static final int IMESSENGER_TYPE_UNREAD = 0;
    //已读
    public static final int IMESSENGER_TYPE_READ = 1;

     /**
     * 卡片类型
     */
    //消息文本
    public static final int IMESSENGER_TYPE_MSG_TEXT = 1;
    //消息文件
    public static final int IMESSENGER_TYPE_MSG_FILE = 2;
    //消息语音
    public static final int IMESSENGER_TYPE_MSG_VOICE = 3;
    //消息图片
    public static final int IMESSENGER_TYPE_MSG_IMAGE = 4;
    //消息时间卡片
    public static final int IMESSENGER_TYPE_MSG_TIME = 5;
    //系统通知
    public static final int IMESSENGER_TYPE_MSG_SYSTEM = 6;
    //企业号通知卡片
    public static final int IMESSENGER_TYPE_ENTERPRISE_NOTICE = 7;
    //消息VoIP语音通话
    public static final int IMESSENGER_TYPE_VOIP_VOICE_CALL = 8;
    //消息VoIP视频通话
    public static final int IMESSENGER_TYPE_VOIP_CALL = 9;
    //点对点视频会议
    public static final int IMESSENGER_TYPE_PHONE_CONFERENCE = 10;
    //消息VoIP点对点视频会议未读卡片
    public static final int IMESSENGER_TYPE_PHONE_CONFERENCE_UNREAD = 3;
    //消息VoIP点对点语音未读卡片
    public static final int IMESSENGER_TYPE_VOICE_UNREAD = 2;
    //呼后评价卡片消息
    public static final int IMESSENGER_TYPE_CALL_EVALUE = 11;
    //系统消息(vip邀请卡片)
    public static final int IMESSENGER_TYPE_VIP_INVITE = 12;


    /**
     * 单发多发
     */
    //单发
    public static final int IMESSENGER_SEND_TYPE_SINGLE = 0;
    //群发
    public static final int IMESSENGER_SEND_TYPE_MULTI = 1;


    /**
     * 消息本地状态
     */
    //失败
    public static final int IMESSENGER_STATUS_FAIL = 0x00;
    //成功已读
    public static final int IMESSENGER_STATUS_SUCCEED = 0x01;
    //正在发送
    public static final int IMESSENGER_STATUS_SENDING = 0x02;
    //已发送
    public static final int IMESSENGER_STATUS_SENT = 0x03;
    //未下载
    public static final int IMESSENGER_STATUS_UNDOWN = -0x01;
	


    /**
     * Builds the instance only when none exists yet, so every caller after the first shares the
     * same manager object.
     */
    public static SQLManager getInstance() {
        if (instance == null) {
            instance = new SQLManager();
        }
        return instance;
    }

    /**
     * Private, so getInstance() is the only way to obtain a manager.
     */
    private SQLManager() {

    }


    /**
     * 数据等级确定时可以快速插入数据的方式
     *
     * @param consultInfo
     * @throws SQLException
     */
    public void insterTableAfterAuth(ConsultInfo consultInfo) throws SQLException {
        // The keys must match the consultInfo column names exactly, including the INDENTIFY
        // spelling that queryConsultUserInfo reads back.
        ContentValues values = new ContentValues();
        try {
            values.put("USERID", consultInfo.getUserId());
            values.put("DISPLAY_NAME", consultInfo.getName());
            values.put("INDENTIFY", consultInfo.getIdentity());
            values.put("MOBILE_NUM", consultInfo.getPhone());
            values.put("VOIP_ACCOUNT", consultInfo.getVoipId());
            values.put("ID_CARD", consultInfo.getIdCard());
            values.put("PHOTO", consultInfo.getPhoto());
            values.put("STATUS", consultInfo.getStatus());
            values.put("SEX", consultInfo.getSex());
            values.put("BIRTHDATE", consultInfo.getBirthday());
            values.put("NATION", consultInfo.getNation());
            values.put("ADDRESS", consultInfo.getAddress());
            values.put("PATIENTID", consultInfo.getPatientID());
            values.put("AS_ID", consultInfo.getAs_id());
            values.put("CHARGETYPE", consultInfo.getChargeType());
            // Deleting before inserting keeps consultInfo at a single row, which the table-wide
            // updates and the single-profile read rely on. If the insert then throws, the delete
            // has already run and the table is left empty.
            sqliteDB().delete("consultInfo", null, null);
            sqliteDB().insertOrThrow("consultInfo", null, values);
        } catch (SQLException ex) {
            // The caller receives a new SQLException without the original message or cause, so it
            // only learns that the write failed.
            throw new SQLException();
        } finally {
            if (values != null) {
                values.clear();
            }
        }
    }


    /**
     * Returns true when consultInfo has a row whose VOIP_ACCOUNT equals the bean's voip id. A null
     * bean, an empty voip id or any query exception all give false.
     */
    private boolean isExitConsultTable(ConsultInfo consultInfo) {
        if (consultInfo != null && !TextUtils.isEmpty(consultInfo.getVoipId())) {
            Cursor cursor = null;
            try {
                cursor = sqliteDB().query("consultInfo", null, "VOIP_ACCOUNT=?", new String[]{consultInfo.getVoipId()}, null, null, null);
                if (cursor != null) {
                    int count = cursor.getCount();
                    // A count of 1 or more means a match. Zero rows means no match.
                    return count > 0 ? true : false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
        }
        return false;
    }

    /**
     * 查询所有会话的未读消息总数
     *
     * @return
     */
    public int queryUnreadCount() {
        // The count stays 0 if the query throws or returns no row.
        int count = 0;
        // Every thread row is joined to the attention rows with the same MOBILE_NUM, or kept once
        // when none match, and then UNREAD_COUNT is summed. The ORDER BY has no effect on a single
        // aggregate row.
        String sql = "select sum(UNREAD_COUNT) from im_thread A left join attention B on A.MOBILE_NUM=B.MOBILE_NUM  order by DATE desc";
        Cursor cursor = null;
        try {
            cursor = sqliteDB().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 查询会话列表，按时间倒序
     *
     * @return
     */
    public ArrayList<IMConversation> querySessionForPage(int num, String lastTime) {
        // Stays null unless the query returns a cursor, and the method returns whatever this holds
        // when it finishes.
        ArrayList<IMConversation> fl = null;
        Cursor cursor = null;
        // Thread columns and attention columns come back in one row. Newest DATE comes first, so
        // the list is in reverse time order.
        String sql = "select * from im_thread A left join attention B on A.MOBILE_NUM=B.MOBILE_NUM  order by DATE desc";
        try {
            cursor = sqliteDB().rawQuery(sql, null);
            if (cursor != null) {
                fl = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // getColumnIndexOrThrow throws when a column is missing. The catch below logs
                    // it, and the rows already added are still returned.
                    String phoneNum = cursor.getString(cursor.getColumnIndexOrThrow("MOBILE_NUM"));
                    String msgSummary = cursor.getString(cursor.getColumnIndexOrThrow("SNIPPET"));
                    String contactId = cursor.getString(cursor.getColumnIndexOrThrow("CONTACT_ID"));
                    String contactUser = cursor.getString(cursor.getColumnIndexOrThrow("USER_NAME"));
                    // NAME comes from the attention side of the join, so it is null when no
                    // followed person shares the thread's MOBILE_NUM.
                    String attentionName = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                    //会话中无用户名时使用关注表中的名字
                    if (TextUtils.isEmpty(contactUser) && !TextUtils.isEmpty(attentionName)) {
                        contactUser = attentionName;
                    }
                    String sendName = cursor.getString(cursor.getColumnIndexOrThrow("SENDER_NAME"));
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow("ID"));
                    long date = cursor.getLong(cursor.getColumnIndexOrThrow("DATE"));
                    int msgCount = cursor.getInt(cursor.getColumnIndexOrThrow("MESSAGE_COUNT"));
                    int unreadCount = cursor.getInt(cursor.getColumnIndexOrThrow("UNREAD_COUNT"));
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow("MESSAGE_TYPE"));
                    int sendType = cursor.getInt(cursor.getColumnIndexOrThrow("SEND_STATUS"));
                    int boxType = cursor.getInt(cursor.getColumnIndexOrThrow("BOX_TYPE"));
                    String userdata = cursor.getString(cursor.getColumnIndexOrThrow("USER_DATA"));
                    // Built from the factory with this row's values. The sender name is set
                    // separately on the next line because the factory call takes no sender.
                    IMConversation iConversation = IMessageDetailFactory.newIMConversationInstance(id,
                            id, phoneNum, contactId, contactUser, unreadCount, msgSummary,
                            date, boxType, sendType, type, msgCount, userdata);
                    iConversation.setSender_name(sendName);
                    fl.add(iConversation);
                }
            }
            //系统账号的会话显示为系统通知
            for (IMConversation conversation : fl) {
                // A contact id such as "abc000000" matches this suffix test, and its display name
                // is replaced with the system-notice label. The check after it does the same for
                // ids ending in "@system.com".
                if (conversation.getContactId().endsWith("000000")) {
                    conversation.setUserName("系统通知 ");
                }
                if (conversation.getContactId().endsWith("@system.com")) {
                    conversation.setUserName("系统通知 ");
                }
            }
        } catch (Exception e) {
            LogUtil.e("SQLManager " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fl;
    }

    /**
     * Writes USER_DATA on every im_message row with this MSG_ID. There is no try/catch here, so a
     * SQLException reaches the caller.
     */
    public void updateIMessageUserData(String msg_id, String userData) {
        ContentValues c = new ContentValues();
        c.put("USER_DATA", userData);
        sqliteDB().update("im_message", c, "MSG_ID=?", new String[]{msg_id});
    }

    /**
     * 查询联系人非文本消息的文件路径
     *
     * @param contactId
     * @return
     */
    public ArrayList<String> queryCanDeleteFileByContactId(String contactId) {
        // Stays null, not an empty list, when the contact has no matching rows or the query fails,
        // so callers must check for null.
        ArrayList<String> mPathList = null;
        Cursor cursor = null;
        try {
            // MSG_TYPE 1 is IMESSENGER_TYPE_MSG_TEXT, so only file, voice, image and other
            // non-text rows give a path. String.valueOf turns a null contactId into the literal
            // text "null".
            cursor = sqliteDB().query("im_message", new String[]{"FILE_PATH"}, "CONTACT_ID=? and MSG_TYPE !=1",
                    new String[]{String.valueOf(contactId)}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                mPathList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // A row with no stored path adds null to the list.
                    String url = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
                    mPathList.add(url);
                }
            }
        } catch (Exception e) {
            LogUtil.e("SQLManager " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mPathList;
    }

    /**
     * Removes every im_message row for the contact and leaves its im_thread row alone. Call
     * queryCanDeleteFileByContactId first, because the file paths can only be read while these
     * rows still exist.
     */
    public void deleteIMessageByContactId(String contactId) {
        try {
            String sql = "delete from im_message where CONTACT_ID=?";
            sqliteDB().execSQL(sql, new Object[]{String.valueOf(contactId)});
        } catch (Exception e) {
            LogUtil.e("SQLManager " + e.toString());
        }
    }

    /**
     * 将已读的会话标记为未读
     *
     * @param contactId
     * @return 更新的行数
     */
    public int setIMSessionUnread(String contactId) {
        // Only threads whose UNREAD_COUNT is 0 change, and they change to 1. A thread already
        // showing 3 unread keeps 3, and the returned row count for it is 0.
        int row = 0;
        ContentValues values = new ContentValues();
        try {
            // The contact id is bound as text through String.valueOf, the same way as in the other
            // thread updates.
            String where = "CONTACT_ID = ? and UNREAD_COUNT==0";
            values.put("UNREAD_COUNT", Integer.valueOf(1));
            row = sqliteDB().update("im_thread", values, where, new String[]{String.valueOf(contactId)});
        } catch (Exception e) {
            LogUtil.e("SQLManager " + e.toString());
            e.getStackTrace();
        } finally {
            if (values != null) {
                values.clear();
            }
        }
        return row;
    }

    /**
     * 将联系人的未读消息（语音除外）标记为已读，并清除会话未读数
     *
     * @param contactId
     * @return 更新的行数
     */
    public int setIMessageTextThreadRead(String contactId) {
        // Returns the number of message rows marked read, not thread rows, and 0 if the update
        // throws.
        int row = 0;
        ContentValues values = new ContentValues();
        try {
            // MSG_TYPE 3 is IMESSENGER_TYPE_MSG_VOICE, so voice messages keep READ_STATUS 0 while
            // text, image and other rows become 1.
            String where = "CONTACT_ID = ? and READ_STATUS = 0 and MSG_TYPE!=3";
            values.put("READ_STATUS", Integer.valueOf(1));
            row = sqliteDB().update("im_message", values, where, new String[]{String.valueOf(contactId)});
            // Runs only when the message update did not throw. It clears the thread counter even
            // when voice messages remain unread.
            setIMSessionRead(contactId);
        } catch (Exception e) {
            LogUtil.e("SQLManager " + e.toString());
            e.getStackTrace();
        } finally {
            if (values != null) {
                values.clear();
            }
        }
        return row;
    }

    /**
     * 清除会话未读数
     *
     * @param contactId
     */
    public void setIMSessionRead(String contactId) {
        // Returns nothing, and errors are only logged.
        ContentValues values = new ContentValues();
        try {
            // The UNREAD_COUNT!=0 condition means threads already at zero are not rewritten.
            String where = "CONTACT_ID = ? and UNREAD_COUNT!=0";
            values.put("UNREAD_COUNT", Integer.valueOf(0));
            sqliteDB().update("im_thread", values, where, new String[]{String.valueOf(contactId)});
        } catch (Exception e) {
            LogUtil.e("SQLManager " + e.toString());
            e.getStackTrace();
        } finally {
            if (values != null) {
                values.clear();
            }
        }
    }

    /**
     * 保存认证信息，只保留一行
     *
     * @param clientAuth
     * @throws SQLException
     */
    public void saveTableAfterAuth(ClientAuthInfo clientAuth) throws SQLException {
        // Writes the registration reply into user_reg_table. The delete-then-insert pair keeps one
        // row, and that row is the one queryClientAuthInfo reads.
        ContentValues values = new ContentValues();
        try {
            values.put("APPID", clientAuth.getAppid());
            values.put("CLIENTPWD", clientAuth.getClientPwd());
            values.put("CLIENTUPDATETAG", clientAuth.getClientUpdateTag());
            values.put("CLIENTVERDESC", clientAuth.getClientVerdesc());
            values.put("CLIENTVERSION", clientAuth.getClientVersion());
            values.put("COMPANYID", clientAuth.getCompanyId());
            values.put("COMPANYINVITE", clientAuth.getCompanyInvite());
            values.put("COMPANYNAME", clientAuth.getCompanyName());
            values.put("DOWNLOADADDR", clientAuth.getDownloadAddr());
            values.put("REGTIME", clientAuth.getRegTime());
            values.put("RESTHOST", clientAuth.getRestHost());
            values.put("SUBACCOUNT", clientAuth.getSubAccount());
            values.put("SUBTOKEN", clientAuth.getSubToken());
            values.put("USERID", clientAuth.getUserid());
            values.put("VOIPACCOUNT", clientAuth.getVoipAccount());
            values.put("VOIPPASSWD", clientAuth.getVoipPasswd());
            values.put("NEWVERSION", clientAuth.getNewVersion());
            sqliteDB().delete("user_reg_table", null, null);
            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing. A failed
            // insert after the delete therefore leaves the table empty without reaching the catch.
            sqliteDB().insert("user_reg_table", null, values);
        } catch (SQLException ex) {
            LogUtil.e("after active to update table error!");
            throw new SQLException();
        } finally {
            if (values != null) {
                values.clear();
            }
        }
    }

    /**
     * 查询认证信息
     *
     * @return 无数据或出错时返回null
     */
    public ClientAuthInfo queryClientAuthInfo() {
        // Returns null in three cases: the table is empty, the cursor cannot move to its first
        // row, or any exception occurs. Otherwise it returns the first row.
        Cursor cursor = null;
        ClientAuthInfo info;
        try {
            cursor = sqliteDB().query("user_reg_table",
                    new String[]{"USERID", "APPID", "CLIENTPWD", "CLIENTUPDATETAG", "CLIENTVERDESC", "CLIENTVERSION",
                            "COMPANYID", "COMPANYINVITE", "COMPANYNAME", "DOWNLOADADDR", "REGTIME", "NEWVERSION", "RESTHOST",
                            "SUBACCOUNT", "SUBTOKEN", "VOIPACCOUNT", "VOIPPASSWD"}, null, null, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            info = new ClientAuthInfo();
            if (!cursor.moveToNext()) {
                return null;
            }
            info.setUserid(cursor.getString(cursor.getColumnIndexOrThrow("USERID")));
            info.setAppid(cursor.getString(cursor.getColumnIndexOrThrow("APPID")));
            // REGTIME is read as a long. All other columns are read as strings.
            info.setRegTime(cursor.getLong(cursor.getColumnIndexOrThrow("REGTIME")));
            info.setClientPwd(cursor.getString(cursor.getColumnIndexOrThrow("CLIENTPWD")));
            info.setClientVersion(cursor.getString(cursor.getColumnIndexOrThrow("CLIENTVERSION")));
            info.setClientVerdesc(cursor.getString(cursor.getColumnIndexOrThrow("CLIENTVERDESC")));
            info.setClientUpdateTag(cursor.getString(cursor.getColumnIndexOrThrow("CLIENTUPDATETAG")));
            info.setNewVersion(cursor.getString(cursor.getColumnIndexOrThrow("NEWVERSION")));
            info.setDownloadAddr(cursor.getString(cursor.getColumnIndexOrThrow("DOWNLOADADDR")));
            info.setCompanyId(cursor.getString(cursor.getColumnIndexOrThrow("COMPANYID")));
            info.setCompanyInvite(cursor.getString(cursor.getColumnIndexOrThrow("COMPANYINVITE")));
            info.setCompanyName(cursor.getString(cursor.getColumnIndexOrThrow("COMPANYNAME")));
            info.setRestHost(cursor.getString(cursor.getColumnIndexOrThrow("RESTHOST")));
            info.setSubAccount(cursor.getString(cursor.getColumnIndexOrThrow("SUBACCOUNT")));
            info.setSubToken(cursor.getString(cursor.getColumnIndexOrThrow("SUBTOKEN")));
            info.setVoipAccount(cursor.getString(cursor.getColumnIndexOrThrow("VOIPACCOUNT")));
            info.setVoipPasswd(cursor.getString(cursor.getColumnIndexOrThrow("VOIPPASSWD")));
        } catch (Exception e) {
            LogUtil.e("SQLManager " + e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * 查询在线咨询表中的当前登录账号信息
     *
     * @return
     */
    public ConsultInfo queryConsultUserInfo() {
        // Always returns this object, never null. With no row, or after an error partway through,
        // the fields not yet set keep the bean's defaults.
        ConsultInfo consultInfo = new ConsultInfo();

        Cursor cursor = null;
        try {
            cursor = sqliteDB().query("consultInfo", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Each row overwrites the same bean, so the last row's values are returned.
                // saveTableAfterAuth's sibling insterTableAfterAuth keeps the table at one row.
                while (cursor.moveToNext()) {

                    // getColumnIndex returns -1 for a missing column, and the getString call on it
                    // throws into the catch below, leaving later fields unset.
                    int nameColumnIndex = cursor.getColumnIndex("DISPLAY_NAME");
                    String name = cursor.getString(nameColumnIndex);
                    consultInfo.setName(name);

                    int phoneNumColumnIndex = cursor.getColumnIndex("MOBILE_NUM");
                    String mobile_num = cursor.getString(phoneNumColumnIndex);
                    consultInfo.setPhone(mobile_num);

                    int idColumnIndex = cursor.getColumnIndex("USERID");
                    String userId = cursor.getString(idColumnIndex);
                    consultInfo.setUserId(userId);

                    int cardColumnIndex = cursor.getColumnIndex("ID_CARD");
                    String id_card = cursor.getString(cardColumnIndex);
                    consultInfo.setIdCard(id_card);

                    int photoColumnIndex = cursor.getColumnIndex("PHOTO");
                    String photo = cursor.getString(photoColumnIndex);
                    consultInfo.setPhoto(photo);

                    int stateColumnIndex = cursor.getColumnIndex("STATUS");
                    String status = cursor.getString(stateColumnIndex);
                    consultInfo.setStatus(status);

                    int voiptColumnIndex = cursor.getColumnIndex("VOIP_ACCOUNT");
                    String voip_accont = cursor.getString(voiptColumnIndex);
                    consultInfo.setVoipId(voip_accont);

                    int sexColumnIndex = cursor.getColumnIndex("SEX");
                    String sex = cursor.getString(sexColumnIndex);
                    consultInfo.setSex(sex);

                    int birthColumnIndex = cursor.getColumnIndex("BIRTHDATE");
                    String birthdate = cursor.getString(birthColumnIndex);
                    consultInfo.setBirthday(birthdate);

                    int nationColumnIndex = cursor.getColumnIndex("NATION");
                    String nation = cursor.getString(nationColumnIndex);
                    consultInfo.setNation(nation);

                    int addressColumnIndex = cursor.getColumnIndex("ADDRESS");
                    String address = cursor.getString(addressColumnIndex);
                    consultInfo.setAddress(address);

                    int patientIDColumnIndex = cursor.getColumnIndex("PATIENTID");
                    String patientId = cursor.getString(patientIDColumnIndex);
                    consultInfo.setPatientID(patientId);

                    int asIDColumnIndex = cursor.getColumnIndex("AS_ID");
                    String as_id = cursor.getString(asIDColumnIndex);
                    consultInfo.setAs_id(as_id);

                    int identityColumnIndex = cursor.getColumnIndex("INDENTIFY");
                    String indentity = cursor.getString(identityColumnIndex);
                    consultInfo.setIdentity(indentity);

                    int chargeTypeColumnIndex = cursor.getColumnIndex("CHARGETYPE");
                    String chargeType = cursor.getString(chargeTypeColumnIndex);
                    consultInfo.setChargeType(chargeType);
                }
            }
        } catch (Exception e) {
            LogUtil.e("SQLManager " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return consultInfo;
    }


    /**
     * 根据His信息来更新咨询表
     *
     * @param his
     */
    public void updateConsultInfoByHis(HisInfo his) {
        // Does nothing for a null HisInfo. The update has no where clause, so it rewrites every
        // consultInfo row and writes nothing when the table is empty.
        if (his != null) {
            ContentValues values = new ContentValues();
            try {
                // Maps HisInfo fields to consultInfo columns. Xm goes to DISPLAY_NAME, Id to
                // AS_ID, Rq to BIRTHDATE, Xb to SEX, Mz to NATION, Xxzz to ADDRESS, AsSfzh to
                // ID_CARD and Gflb to CHARGETYPE.
                values.put("DISPLAY_NAME", his.getXm() );
                values.put("AS_ID", his.getId());
                //birthdate
                values.put("BIRTHDATE", his.getRq());
                //sex
                values.put("SEX", his.getXb());
                //nation
                values.put("NATION" ,his.getMz());
                //address
                values.put("ADDRESS" ,his.getXxzz());
                //card
                values.put("ID_CARD" ,his.getAsSfzh());
                //chargetype
                values.put("CHARGETYPE" ,his.getGflb());
                sqliteDB().update("consultInfo",values,null,null);
            } catch (SQLException e) {
                LogUtil.e("updateConsultInfoByHis error!");
            }finally {
                if (values!=null){
                    values.clear();
                }
            }
        }
    }


    /**
     * 根据传入的信息来更新咨询表
     * 慎用
     * @param value
     */
    public void updateConsultInfo(ContentValues value) {
        // Applies the caller's values to every consultInfo row, then clears the caller's
        // ContentValues in finally, so the caller cannot reuse that object afterward.
        if (value != null) {
            try {
                sqliteDB().update("consultInfo",value,null,null);
            } catch (SQLException e) {
                LogUtil.e("updateConsultInfo error!");
            }finally {
                if (value!=null){
                    value.clear();
                }
            }
        }
    }

    /**
     * description:删除之前存的站点信息，只保留最新的一行数据。
     *
     * @param json
     */
    public void updateSiteResponse(String json) {
        // Only a non-empty response containing the substring "success" is stored. Any other
        // response leaves the previously cached row in place.
        if (!TextUtils.isEmpty(json) && json.contains("success")) {

            String delSql = "delete from site";
            ContentValues cv = new ContentValues();
            cv.put("RESPONSE", json);
            try {
                // The delete runs before the insert, so the table holds at most one row. An insert
                // failure after the delete leaves it empty and is only printed.
                sqliteDB().execSQL(delSql);
                sqliteDB().insertOrThrow("site", null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 更新当前账号的头像
     *
     * @param fileUrl
     */
    public void updateConsultUserInfo(String fileUrl) {
        // The phone from Global.consultUserInfo() only gates the write. Nothing is stored when the
        // phone is empty.
        try {
            ContentValues values = new ContentValues();
            values.put("PHOTO", fileUrl);
            String phoneNum = Global.consultUserInfo().getPhone();
            if (!TextUtils.isEmpty(phoneNum)) {
                updateConsultUserInfo(phoneNum, values);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtil.e(e.toString());
        }
    }

    /**
     * 用于更新头像 consultInfo，表中有数据时更新，否则插入
     *
     * @param phone
     * @param values
     */
    public void updateConsultUserInfo(String phone, ContentValues values) {
        // The phone is checked only for emptiness and does not select a row. When any row exists,
        // every row is updated; when none exists, the values are inserted as a new row.
        String tableName = "consultInfo";
        Cursor c = null;
        try {
            if (TextUtils.isEmpty(phone)) {
                LogUtil.e("updateConsultUserInfo error,phone is null");
            } else {
                c = sqliteDB().rawQuery("select * from " + tableName, null);
                // The cursor is opened only to count rows. It is closed in finally together with
                // clearing the caller's values.
                if (c != null && c.getCount() > 0) {
                    sqliteDB().update(tableName, values, null, null);
                } else {
                    sqliteDB().insert(tableName, null, values);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtil.e(e.toString());
        } finally {
            if (values != null) {
                values.clear();
            }
            if (c != null) {
                c.close();
            }
        }
    }


    /**
     * 查询站点服务信息
     *
     * @return
     */
    public String querySite() {
        // Returns the RESPONSE of the first row, or "" when the table is empty or the query fails.
        // The finally block still closes the cursor after the early return.
        Cursor cursor = null;
        try {
            cursor = sqliteDB().query("site", new String[]{"RESPONSE"}, null, null, null,
                    null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // The loop body returns on its first pass, so at most one row is read.
                while (cursor.moveToNext()) {

                    int url_column_index = cursor.getColumnIndex("RESPONSE");
                    return cursor.getString(url_column_index);
                }
            }
        } catch (Exception e) {
            LogUtil.e("SQLManager " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";

    }

    /**
     * 根据VOIPaccount 判断关注表中数据是否已存在
     *
     * @param voipId
     * @return true : exist
     * false: no exist
     */
    public boolean isExists(String voipId) {
        // An empty voip id returns false without touching the database, and so does a query
        // exception. The first matching row is enough to return true.
        if (TextUtils.isEmpty(voipId)) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = sqliteDB().query("attention", new String[]{"VOIPACCOUNT"}, "VOIPACCOUNT =?", new String[]{voipId}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                boolean moveToFirst = cursor.moveToFirst();
                if (moveToFirst) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * 根据voip更新关注人的连接状态。
     *
     * @param voipId
     * @param connectStatus
     */
    public long updateAttentionInConnectStatus(String voipId, int connectStatus) {
        // Returns the number of rows updated, despite the variable name, or -1 when the update
        // throws.
        long id = -1;
        try {
            ContentValues v = new ContentValues();
            // Stored as text, so a connectStatus of 1 becomes "1", the value queryAttentionPeople
            // filters on.
            v.put("connect_status", connectStatus + "");
            id = sqliteDB().update("attention", v, "VOIPACCOUNT = ?", new String[]{String.valueOf(voipId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 根据userId更新关注人的连接状态。
     *
     * @param userId
     * @param connectStatus
     */
    public long updateAttentionStatusByUserId(String userId, String connectStatus) {
        // An empty userId returns -1 before any write or broadcast.
        if (TextUtils.isEmpty(userId)) {
            return -1;
        }
        long id = -1;
        try {
            ContentValues v = new ContentValues();
            v.put("connect_status", connectStatus);
            // Returns the updated row count, 0 when no row has this USERID.
            id = sqliteDB().update("attention", v, "USERID = ?", new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        }

        //通知更新关注信息
        BroadCastUtil.sendBroadCase("com.rentarix.whApp.ACTION_UPDATE_INFO");
        return id;
    }

    /**
     * 通过Voip 查询连接状态。
     *
     * @param voip
     * @return
     */
    public int obtainAttentionStateByVoip(String voip) {
        // Returns 0 when the voip is empty, no row matches, or the query fails. That is
        // indistinguishable from a stored status of 0.
        int state = 0;
        if (!TextUtils.isEmpty(voip)) {
            Cursor cursor = null;
            try {
                cursor = sqliteDB().query("attention", new String[]{"connect_status"}, "VOIPACCOUNT =?", new String[]{voip}, null, null, null);

                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    // connect_status is written as text, for example "1", and getInt reads it back
                    // as the number 1.
                    return cursor.getInt(cursor.getColumnIndex("connect_status"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return state;
    }

    /**
     * 根据voip查询userId
     * 数据库中有：返回
     * 无：从服务器查询并保存后返回
     *
     * @param voip
     */
    public void obtainAttentionUserIdByVoip(final String voip, final IOnCallBack cb) {
        // The whole lookup runs on a pool thread. cb is called on that thread for a local hit, and
        // later from the server-response path after a miss.
        ThreadPoolManager.getInstance().exeRunnable(new Runnable() {
            @Override
            public void run() {
                String userId = "";
                // With an empty voip and a non-null callback, it answers "" at once. Without a
                // callback, it falls through to the query.
                if (TextUtils.isEmpty(voip) && cb != null) {
                    cb.onBack(userId);
                    return;
                }
                Cursor cursor = null;
                try {
                    cursor = sqliteDB().query("attention", new String[]{"USERID"}, "VOIPACCOUNT =?", new String[]{voip}, null, null, null);
                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                        userId = cursor.getString(cursor.getColumnIndex("USERID"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // A missing or empty USERID triggers a server fetch, which also stores the fetched
                // person in attention before answering.
                if (TextUtils.isEmpty(userId)) {
                    obtainOtherInfoWithSave(voip, cb);
                } else {
                    if (cb != null) {
                        cb.onBack(userId);
                    }
                }
            }
        });
    }

    /**
     * 指定Voip 从服务器查询用户详情，并保存到关注表
     *
     * @param voip
     * @param cb
     */
    public void obtainOtherInfoWithSave(final String voip, final IOnCallBack cb) {
        // Asks the server for the user with this voip on behalf of the signed-in user. The reply
        // is XML text in response.getData().
        SLDService.getInstance().queryUserByVoip(Global.consultUserInfo().getUserId(),
                voip, false, new SLDUICallback() {
                    @Override
                    public void onResponse(SLDResponse response) {
                        try {
                            String xmlContent = (String) response.getData();
                            // An empty error code counts as success. Any other code is shown to
                            // the user in a toast, and the callback receives "".
                            String error = SCParser.parseErrorCode(xmlContent);
                            if (TextUtils.isEmpty(error)) {
                                //用于更新或者插入关注医生
                                ConsultInfo otherInfo = SCParser.parserOtherInfo(xmlContent);
                                // The parsed person is written to attention before the callback
                                // runs, so a later local lookup by this voip can find it.
                                insertOrUpdateAttentionPerson(otherInfo);
                                if (cb != null) {
                                    cb.onBack(otherInfo.getUserId());
                                }
                            } else {
                                ToastUtil.showMessage("查询错误，" + error);
                                if (cb != null) {
                                    cb.onBack("");
                                }
                            }
                        } catch (Exception e) {
                            // Parse or cast failures are caught here as well, so the callback
                            // still receives "" and is not left waiting.
                            e.printStackTrace();
                            if (cb != null) {
                                cb.onBack("");
                            }
                        }
                    }

                    @Override
                    public void onException(String e) {
                        // onResponse(null) follows and calls cb with ""
                    }
                });
    }

    /**
     * 查询已关注的人
     *
     * @return
     */
    public List<ConsultInfo> queryAttentionPeople() {
        // Returns an empty list, never null, when nothing matches or a SQLException is logged.
        List<ConsultInfo> cs = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only rows whose connect_status equals "1" count as followed. Rows stored with any
            // other status are left out.
            cursor = sqliteDB().query("attention", null, "connect_status=?", new String[]{"1"}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    ConsultInfo c = getAttentionContentValues(cursor);
                    cs.add(c);
                }
            }
        } catch (SQLException e) {
            LogUtil.e("SQLManager " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return cs;
    }

    /**
     * Reads the cursor's current row into a new ConsultInfo and does not move the cursor. GOOD_AT
     * maps to speciality and HOSPTIAL_NAME to hospital name, with the column spelling kept as
     * stored.
     */
    private ConsultInfo getAttentionContentValues(Cursor cursor) {
        ConsultInfo c = new ConsultInfo();
        int dc = cursor.getColumnIndex("DEPART");
        c.setDepart(cursor.getString(dc));
        int dt = cursor.getColumnIndex("DUTY");
        c.setDuty(cursor.getString(dt));

        int sp = cursor.getColumnIndex("GOOD_AT");
        c.setSpeciality(cursor.getString(sp));

        int hp = cursor.getColumnIndex("HOSPTIAL_NAME");
        c.setHosName(cursor.getString(hp));

        int mn = cursor.getColumnIndex("MOBILE_NUM");
        c.setPhone(cursor.getString(mn));

        int n = cursor.getColumnIndex("NAME");
        c.setName(cursor.getString(n));

        int ph = cursor.getColumnIndex("PHOTO");
        c.setPhoto(cursor.getString(ph));

        int va = cursor.getColumnIndex("VOIPACCOUNT");
        c.setVoipId(cursor.getString(va));

        int ui = cursor.getColumnIndex("USERID");
        c.setUserId(cursor.getString(ui));

        int iId = cursor.getColumnIndex("IDENTIFY");
        c.setIdentity(cursor.getString(iId));

        // ROLE is read only when the cursor has that column, because getColumnIndex returns -1
        // otherwise.
        if (cursor.getColumnIndex("ROLE") != -1) {
            int rId = cursor.getColumnIndex("ROLE");
            c.setRole(cursor.getString(rId));
        }

        int corId = cursor.getColumnIndex("connect_status");
        // The connection is read as a string, for example "1", matching how the status is written.
        c.setConnection(cursor.getString(corId));
        return c;
    }

    /**
     * Returns the NAME of the first attention row with this voip, or "" when none matches or a
     * SQLException is logged.
     */
    public String queryNameByVoip(String voip) {
        Cursor cursor = null;
        try {
            cursor = sqliteDB().query("attention", null, "VOIPACCOUNT = ?", new String[]{voip}, null,
                    null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("NAME"));
            }
        } catch (SQLException e) {
            LogUtil.e("SQLManager " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Same lookup as queryNameByVoip, keyed by USERID instead. Returns "" when no row matches.
     */
    public String getNameByUserId(String userId) {

        Cursor cursor = null;
        try {
            cursor = sqliteDB().query("attention", null, "USERID = ?", new String[]{userId}, null,
                    null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("NAME"));
            }
        } catch (SQLException e) {
            LogUtil.e("SQLManager " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * 判断VOIP是否存在
     * - 存在：更新
     * - 插入
     *
     * @param c
     */
    public void insertOrUpdateAttentionPerson(ConsultInfo c) {
        // A null bean or empty voip id does nothing, with no write and no broadcast.
        if (c != null && !TextUtils.isEmpty(c.getVoipId())) {
            ContentValues values = new ContentValues();
            try {
                values.put("IDENTIFY", c.getIdentity());
                values.put("DEPART", c.getDepart());
                values.put("DUTY", c.getDuty());
                values.put("GOOD_AT", c.getSpeciality());
                values.put("HOSPTIAL_NAME", c.getHosName());
                values.put("MOBILE_NUM", c.getPhone());
                values.put("NAME", c.getName());
                values.put("PHOTO", c.getPhoto());
                values.put("VOIPACCOUNT", c.getVoipId());
                values.put("USERID", c.getUserId());
                values.put("connect_status", c.getConnection());
                // ROLE is added only when the bean has one, so updating an existing row keeps its
                // stored ROLE. Every other column is overwritten, with null where the bean has
                // null.
                if (c.getRole() != null) {
                    values.put("ROLE", c.getRole());
                }
                // isExists decides between update and insert by VOIPACCOUNT, so this table is kept
                // to one row per voip through this path.
                if (isExists(c.getVoipId())) {
                    sqliteDB().update("attention", values, "VOIPACCOUNT = ?", new String[]{c.getVoipId()});
                } else {
                    sqliteDB().insert("attention", null, values);
                }

            } catch (SQLException ex) {
                LogUtil.e("after active to update table error!");
            } finally {
                if (values != null) {
                    values.clear();
                }

                //通知更新关注信息
                BroadCastUtil.sendBroadCase("com.rentarix.whApp.ACTION_UPDATE_INFO");
            }
        }
    }


    /**
     * Stores only a voip and a status. A newly inserted row has no name, photo or userId until
     * insertOrUpdateAttentionPerson fills them. No broadcast is sent.
     */
    public void insertOrUpdateAttentionPersonState(String voip, String state) {
        if (!TextUtils.isEmpty(voip)) {
            ContentValues values = new ContentValues();
            try {
                values.put("VOIPACCOUNT", voip);
                values.put("connect_status", state);

                if (isExists(voip)) {
                    sqliteDB().update("attention", values, "VOIPACCOUNT = ?", new String[]{voip});
                } else {
                    sqliteDB().insert("attention", null, values);
                }
            } catch (SQLException ex) {
                LogUtil.e("after active to update table error!");
            } finally {
                if (values != null) {
                    values.clear();
                }
            }
        }
    }

    /**
     * Clears the registration row and the profile row. Followed people, messages, threads and
     * medication data stay in place.
     */
    public void deleteUserDatas() {
        deleteClientInfo();
        deleteConsultInfo();
    }

    private void deleteConsultInfo() {
        try {
            sqliteDB().delete("consultInfo", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties user_reg_table, so queryClientAuthInfo returns null afterwards.
     */
    public void deleteClientInfo() {
        try {
            sqliteDB().delete("user_reg_table", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据手机号从关注表中查询头像地址
     *
     * @param phoneNum
     * @return
     */
    public String queryUrlByPhoneNumFromAttention(String phoneNum) {
        String url = "";
        String where = "MOBILE_NUM=?";
        Cursor cursor = null;

        try {
            cursor = sqliteDB().query("attention", null, where, new String[]{String.valueOf(phoneNum)}, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                int url_column_index = cursor.getColumnIndex("PHOTO");
                url = cursor.getString(url_column_index);
            }
        } catch (SQLException e) {
            LogUtil.e("SQLManager " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return url;

    }

    /**
     * Empties the whole attention table, the followed people and their connection states.
     */
    public void deleteAttentionTable() {
        deleteTable("attention");
    }

    /**
     * Empties seven tables one by one. deleteTable swallows its own errors, so one failure does
     * not stop the rest. The medication tables are not in this list.
     */
    public void deleteAllTables() {
        deleteTable("user_reg_table");
        deleteTable("consultInfo");
        deleteTable("site");
        deleteTable("imginfo");
        deleteTable("im_message");
        deleteTable("im_thread");
        deleteAttentionTable();
    }


    /**
     * The table name is inserted into the statement as given. Any error is printed and then
     * ignored.
     */
    public void deleteTable(String tableName) {
        try {
            sqliteDB().delete(tableName, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Left empty, so this class creates no tables through this hook.
     */
    @Override
    protected void onCreateTable(SQLiteDatabase db) {
    }

/**********************用药记录*************************/
    /**
     * 用药计划插入
     *
     * @param medicationsPlanInfo
     */
    public void insterMedicationsPlanTable(MedicationsPlanInfo medicationsPlanInfo) throws SQLException {
        // Declares SQLException but catches it internally and only prints it, so callers never see
        // a failed insert.
        ContentValues values = new ContentValues();
        try {
            values.put("id", medicationsPlanInfo.getId());
            values.put("time", medicationsPlanInfo.getTime());
            values.put("start_time", medicationsPlanInfo.getStartDate());
            values.put("end_time", medicationsPlanInfo.getEndDate());
            values.put("medical_name", medicationsPlanInfo.getMedicineName());
            // Holds "on" or "off", the two values updateMedicationsPlanTable writes.
            values.put("open_close", medicationsPlanInfo.getOpenClose());
            values.put("timeInMillis", medicationsPlanInfo.getTimeInMillis());
            // serial_number links a plan to the medication_list rows that share it.
            values.put("serial_number", medicationsPlanInfo.getSerialNumber());
            sqliteDB().insertOrThrow("medications_plan", null, values);
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (values != null) {
                values.clear();
            }
        }
    }

    /**
     * 用药清单插入
     *
     * @param medicationsListInfo
     */
    public void insterMedicationsList(MedicationslistInfo medicationsListInfo) throws SQLException {
        // Failures are printed and not rethrown, the same as for plan inserts.
        ContentValues values = new ContentValues();
        try {
            // The bean's id is stored as serial_number, the key queryMedicationsListInfo filters
            // on.
            values.put("serial_number", medicationsListInfo.getId());
            values.put("drug_name", medicationsListInfo.getMedicineName());
            values.put("Medical_advice", medicationsListInfo.getMedicalAdvice());
            sqliteDB().insertOrThrow("medication_list", null, values);
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (values != null) {
                values.clear();
            }
        }
    }


    /**
     * 查询用药计划数据
     *
     * @return
     */
    public List<MedicationsPlanInfo> queryMedicationsInfo() {
        // Returns every plan row in the order the database gives, as an empty list when there are
        // none or on error. All columns are read as strings, including timeInMillis.
        List<MedicationsPlanInfo> mMpList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqliteDB().query("medications_plan", null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    MedicationsPlanInfo info = new MedicationsPlanInfo();

                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    info.setId(id);

                    String serialNumber = cursor.getString(cursor.getColumnIndex("serial_number"));
                    info.setSerialNumber(serialNumber);

                    String medicineName = cursor.getString(cursor.getColumnIndex("medical_name"));
                    info.setMedicineName(medicineName);

                    String startTime = cursor.getString(cursor.getColumnIndex("start_time"));
                    info.setStartDate(startTime);

                    String timeInMillis = cursor.getString(cursor.getColumnIndex("timeInMillis"));
                    info.setTimeInMillis(timeInMillis);

                    String endTime = cursor.getString(cursor.getColumnIndex("end_time"));
                    info.setEndDate(endTime);

                    String time = cursor.getString(cursor.getColumnIndex("time"));
                    info.setTime(time);

                    String openClose = cursor.getString(cursor.getColumnIndex("open_close"));
                    info.setOpenClose(openClose);

                    mMpList.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mMpList;
    }

    /**
     * 查询用药处方数据
     *
     * @return
     */
    public List<MedicationslistInfo> queryMedicationsListInfo(String uniqueId) {
        // Returns the medication_list rows whose serial_number equals uniqueId. The list is empty
        // when none match or the query fails.
        List<MedicationslistInfo> mMedicationslistInfos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqliteDB().query("medication_list", null, "serial_number=?", new String[]{uniqueId}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    MedicationslistInfo info = new MedicationslistInfo();

                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    info.setId(id);

                    String serialNumber = cursor.getString(cursor.getColumnIndex("serial_number"));
                    info.setSerialNumber(serialNumber);

                    String medicineName = cursor.getString(cursor.getColumnIndex("drug_name"));
                    info.setMedicineName(medicineName);

                    String medicalAdvice = cursor.getString(cursor.getColumnIndex("Medical_advice"));
                    info.setMedicalAdvice(medicalAdvice);

                    mMedicationslistInfos.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mMedicationslistInfos;
    }

    /**
     * 根据id删除对应 用药计划信息
     *
     * @param id
     */
    public void deleteMedicationsPlanTable(String id) {
        // Deletes the plan rows with this id. medication_list rows that share its serial number
        // are not removed here.
        ContentValues values = new ContentValues();
        try {
            sqliteDB().delete("medications_plan", "id=?", new String[]{id});
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (values != null) {
                values.clear();
            }
        }
    }

    /**
     * 根据id更新对应 用药计划的开关状态
     *
     * @param id
     */
    public void updateMedicationsPlanTable(String id, boolean state) {
        // A true state stores "on" and false stores "off" for every plan row with this id.
        ContentValues values = new ContentValues();
        if (state) {
            values.put("open_close", "on");
        } else {
            values.put("open_close", "off");
        }
        try {
            sqliteDB().update("medications_plan", values, "id=?", new String[]{id});
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (values != null) {
                values.clear();
            }
        }
    }

    /**
     * Matches by the old timeInMillis text, not by id, so every plan sharing that exact value is
     * moved. For example, two plans at "1000" would both become newMillis.
     */
    public void updateMedicationsPlanTime(String oldMillis, String newMillis) {
        ContentValues values = new ContentValues();
            values.put("timeInMillis", newMillis);
        try {
            sqliteDB().update("medications_plan", values, "timeInMillis=?", new String[]{oldMillis});
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (values != null) {
                values.clear();
            }
        }
    }
}
