package com.rentarix.whapp.ui.im;

import com.rentarix.whapp.pluge.model.Document;

/**图片消息信息Entry
 */
public class ImageMsgInfoEntry extends Document{

	/**
	 * Document is serialized, so this version id has to change whenever the layout of the fields
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	/** id*/
	private String id;
	/**图片URL*/
	private String picurl;
	/**缩略图url*/
	private String thumbnailurl;
	/**
	 * Every field is kept as a String, including the size and MD5, so callers have to parse them
	 * before using them as numbers.
	 */
	private String pictype;
	private String picmd5;
	private String picsize;
	/**url*/
	private String midurl;
	

	/** @return id*/
	public String getId() {
		return id;
	}

	/** @param id 要设置的 id*/
	public void setId(String id) {
		this.id = id;
	}

	/**@return picurl */
	public String getPicurl() {
		return picurl;
	}

	/**@param picurl 要设置的 picurl*/
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	/**@return thumbnailurl */
	public String getThumbnailurl() {
		return thumbnailurl;
	}

	/**@param thumbnailurl 要设置的 thumbnailurl*/
	public void setThumbnailurl(String thumbnailurl) {
		this.thumbnailurl = thumbnailurl;
	}

	/**@return pictype*/
	public String getPictype() {
		return pictype;
	}

	/**@param pictype 要设置的 pictype*/
	public void setPictype(String pictype) {
		this.pictype = pictype;
	}

	/**@return picmd5*/
	public String getPicmd5() {
		return picmd5;
	}

	/**@param picmd5 要设置的 picmd5*/
	public void setPicmd5(String picmd5) {
		this.picmd5 = picmd5;
	}

	/**@return picsize*/
	public String getPicsize() {
		return picsize;
	}

	/**@param picsize 要设置的 picsize*/
	public void setPicsize(String picsize) {
		this.picsize = picsize;
	}

	/**@return midurl */
	public String getMidurl() {
		return midurl;
	}

	/**@param midurl 要设置的 midurl*/
	public void setMidurl(String midurl) {
		this.midurl = midurl;
	}

	/**
	 * Arguments are taken in field order: id, picurl, thumbnailurl, pictype, picmd5, picsize,
	 * midurl.
	 */
	public ImageMsgInfoEntry(  String id ,  String picurl ,  String thumbnailurl ,  String pictype ,  String picmd5 ,  String picsize ,  String midurl){
		this.id = id;
		this.picurl = picurl;
		this.thumbnailurl = thumbnailurl;
		this.pictype = pictype;
		this.picmd5 = picmd5;
		this.picsize = picsize;
		this.midurl = midurl;
	}

}
