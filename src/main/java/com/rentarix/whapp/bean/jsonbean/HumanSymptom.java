/*
 * Symptom entry of the guide dictionary; partId holds the id of the owning body part. Missing int
 * fields from JSON become 0, and a missing updateTime stays null, since it is a Long.
 */
package com.rentarix.whapp.bean.jsonbean;

/**
 * 部位下的症状(智能导诊字典)，字段名即服务器JSON中的名称
 */
public class HumanSymptom extends JsonEntity {

	private static final long serialVersionUID = 1L;

	private int id;
	private int isDelete;
	private int partId;
	private String hospitalName;
	private String symptomName;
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

	public int getPartId() {
		return partId;
	}

	public void setPartId(int partId) {
		this.partId = partId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getSymptomName() {
		return symptomName;
	}

	public void setSymptomName(String symptomName) {
		this.symptomName = symptomName;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}
}
