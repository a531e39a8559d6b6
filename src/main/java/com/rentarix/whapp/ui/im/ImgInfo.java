/*
 * Holds one image-message record and converts it to and from a database row: a storage class can
 * insert it with buildContentValues and rebuild it with setCursor.
 */
package com.rentarix.whapp.ui.im;

import android.content.ContentValues;
import android.database.Cursor;

import com.rentarix.whapp.sqlite.ImgInfoStorage.ImgInfoColumn;

/**
 * imginfo 表的一行：图片消息的大图与缩略图文件名（位于 FileAccessor.IMESSAGE_IMAGE 下）。
 */
public class ImgInfo {
	private int id;
	private String msgSvrId;
	private long totalLen;
	private String bigImgPath;
	private String thumbImgPath;
	/**
	 * Creation time is kept as an int in both directions, matching getInt in setCursor.
	 */
	private int createtime;
	private String msglocalid;
	private int status;

	/**
	 * Writes all eight fields under the same column names setCursor reads, so an object saved and
	 * read back keeps every value; the id column is named by the literal "ID" rather than an
	 * ImgInfoColumn constant.
	 */
	public ContentValues buildContentValues() {
		ContentValues values = new ContentValues();
		values.put("ID", id);
		values.put(ImgInfoColumn.MSGSVR_ID, msgSvrId);
		values.put(ImgInfoColumn.TOTALLEN, totalLen);
		values.put(ImgInfoColumn.BIG_IMGPATH, bigImgPath);
		values.put(ImgInfoColumn.THUMBIMG_PATH, thumbImgPath);
		values.put(ImgInfoColumn.CREATE_TIME, createtime);
		values.put(ImgInfoColumn.MSG_LOCAL_ID, msglocalid);
		values.put(ImgInfoColumn.STATUS, status);
		return values;
	}

	/**
	 * Reads the current cursor row by column name, so the query must select all eight columns;
	 * their order in the cursor does not matter.
	 */
	public void setCursor(Cursor c) {
		id = c.getInt(c.getColumnIndex("ID"));
		msgSvrId = c.getString(c.getColumnIndex(ImgInfoColumn.MSGSVR_ID));
		totalLen = c.getLong(c.getColumnIndex(ImgInfoColumn.TOTALLEN));
		bigImgPath = c.getString(c.getColumnIndex(ImgInfoColumn.BIG_IMGPATH));
		thumbImgPath = c.getString(c.getColumnIndex(ImgInfoColumn.THUMBIMG_PATH));
		createtime = c.getInt(c.getColumnIndex(ImgInfoColumn.CREATE_TIME));
		msglocalid = c.getString(c.getColumnIndex(ImgInfoColumn.MSG_LOCAL_ID));
		status = c.getInt(c.getColumnIndex(ImgInfoColumn.STATUS));
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public long getTotalLen() { return totalLen; }
	public void setTotalLen(long totalLen) { this.totalLen = totalLen; }
	public String getBigImgPath() { return bigImgPath; }
	public void setBigImgPath(String bigImgPath) { this.bigImgPath = bigImgPath; }
	public String getThumbImgPath() { return thumbImgPath; }
	public void setThumbImgPath(String thumbImgPath) { this.thumbImgPath = thumbImgPath; }
	public void setCreatetime(int createtime) { this.createtime = createtime; }
	public void setMsglocalid(String msglocalid) { this.msglocalid = msglocalid; }
}
