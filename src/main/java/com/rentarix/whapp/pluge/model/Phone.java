/*
 * Pairs a phone number fixed at construction with a friend-state string that is set later and
 * stays null until setxFriendNumState runs.
 */
package com.rentarix.whapp.pluge.model;

/**
 * 用作SQL查询条件的一个手机号，以及它的好友状态
 */
public class Phone {

	private String phoneNum;
	private String xFriendNumState;

	public Phone(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getxFriendNumState() {
		return xFriendNumState;
	}

	public void setxFriendNumState(String xFriendNumState) {
		this.xFriendNumState = xFriendNumState;
	}
}
