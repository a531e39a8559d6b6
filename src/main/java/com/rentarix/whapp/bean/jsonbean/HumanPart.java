/*
 * Guide dictionary entry for a body part, filled from server JSON by field name. isDelete is a
 * plain int flag, and updateTime is a nullable Long, so a missing time stays null while missing
 * int fields become 0.
 */
package com.rentarix.whapp.bean.jsonbean;

/**
 * 人体部位(智能导诊字典)，字段名即服务器JSON中的名称
 */
public class HumanPart extends JsonEntity {

	private static final long serialVersionUID = 1L;

	private int id;
	private int isDelete;
	private String partName;
	private String gender;
	private String partFlag;
	private Long updateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPartFlag() {
		return partFlag;
	}

	public void setPartFlag(String partFlag) {
		this.partFlag = partFlag;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}
}
