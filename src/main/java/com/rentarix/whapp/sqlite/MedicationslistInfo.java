/*
 * Holds one order row as plain strings that are stored and returned as set, with no checks or
 * parsing.
 */
package com.rentarix.whapp.sqlite;

/**
 * 医生开出的一条医嘱(medications_list表的一行)：id为医嘱单号(serial_number列)，药名与用法
 */
public class MedicationslistInfo {

	/**
	 * This holds the order number, the value a plan's serialNumber points to according to both
	 * classes' comments.
	 */
	private String id;
	private String medicineName;
	private String medicalAdvice;
	private String serialNumber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMedicineName() {
		return medicineName;
	}

	public void setMedicineName(String medicineName) {
		this.medicineName = medicineName;
	}

	public String getMedicalAdvice() {
		return medicalAdvice;
	}

	public void setMedicalAdvice(String medicalAdvice) {
		this.medicalAdvice = medicalAdvice;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
}
