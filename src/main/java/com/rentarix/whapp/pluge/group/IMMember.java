/*
 * Read-only view of one group member row. Apart from belong, every field has only a getter, so no
 * method shown here can change those values.
 */
package com.rentarix.whapp.pluge.group;

/**
 * 群组成员：group_members 表的一行，belong 为所属群组 id。
 */
public class IMMember {
	/**
	 * The id of the owning group, and the only field with a setter.
	 */
	private String belong;
	private String birth;
	private String displayName;
	/**
	 * Like sex and rule, kept as a String, so any comparison on it is textual.
	 */
	private String isBan;
	private String mail;
	private String remark;
	private String rule;
	private String sex;
	private String sign;
	private String tel;
	private String voipAccount;

	public String getBelong() { return belong; }
	public void setBelong(String belong) { this.belong = belong; }
	public String getBirth() { return birth; }
	public String getDisplayName() { return displayName; }
	public String getIsBan() { return isBan; }
	public String getMail() { return mail; }
	public String getRemark() { return remark; }
	public String getRule() { return rule; }
	public String getSex() { return sex; }
	public String getSign() { return sign; }
	public String getTel() { return tel; }
	public String getVoipAccount() { return voipAccount; }
}
