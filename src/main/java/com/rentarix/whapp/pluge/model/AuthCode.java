/*
 * Result of a verification-code request: a notice number and a type on top of the common Document
 * fields.
 */
package com.rentarix.whapp.pluge.model;

/**
 * 获取短信验证码(101010)返回的信息
 */
public class AuthCode extends Document {

	private static final long serialVersionUID = 1L;

	private String smsNoticeNum;
	private int type;

	public String getSmsNoticeNum() {
		return smsNoticeNum;
	}

	public void setSmsNoticeNum(String smsNoticeNum) {
		this.smsNoticeNum = smsNoticeNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
