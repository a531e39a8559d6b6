/*
 * Plain Serializable holder for one plan row. Every field is a String stored exactly as set, and
 * no getter parses or checks anything. The packed formats described above must therefore be split
 * and joined by the code that reads or writes them, and null passes through unchanged.
 */
package com.rentarix.whapp.sqlite;

import java.io.Serializable;

/**
 * 用药计划(medications_plan表的一行)。
 * timeInMillis为 "第一次提醒的毫秒数,闹铃id,剩余天数"；medicineName为 "药名(以#连接),选中的行号(以#连接)"；
 * startDate/endDate为 "年-月-日"，time为 "时:分"，openClose为 "on"/"off"，serialNumber关联医嘱(medications_list)
 */
public class MedicationsPlanInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after changes that leave the
	 * fields compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String serialNumber;
	private String medicineName;
	private String startDate;
	private String endDate;
	private String time;
	private String openClose;
	/**
	 * Three values joined by commas, for example "60000,5,3": first reminder at 60000 ms, alarm id
	 * 5, 3 days left.
	 */
	private String timeInMillis;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getMedicineName() {
		return medicineName;
	}

	public void setMedicineName(String medicineName) {
		this.medicineName = medicineName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOpenClose() {
		return openClose;
	}

	public void setOpenClose(String openClose) {
		this.openClose = openClose;
	}

	public String getTimeInMillis() {
		return timeInMillis;
	}

	public void setTimeInMillis(String timeInMillis) {
		this.timeInMillis = timeInMillis;
	}
}
