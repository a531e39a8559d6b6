/*
 * Serializable bean for one user record, patient or doctor, holding only strings, each with a
 * plain getter and setter. Its only logic is isDoctor, which tests identity against Doctor.VALUE.
 * Because it is Serializable it can be put whole into an Intent or other serialized form. Nothing
 * here checks or converts values, so callers that fill it decide what each string contains.
 */
package com.rentarix.whapp.bean;

import java.io.Serializable;

/**
 * 用户(患者或医生)信息：当前登录帐号、关注的人、扫码查到的人
 */
public class ConsultInfo implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable after fields are added; renaming a field
	 * or changing its type still breaks them.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field is a String, including birthday, phone and status, so parsing dates or numbers
	 * is left to the code that reads them.
	 */
	private String address;
	private String as_id;
	private String birthday;
	private String chargeType;
	private String connection;
	private String depart;
	private String duty;
	private String hosName;
	private String idCard;
	/**
	 * identity is the value isDoctor tests; any other value, including null, means not a doctor.
	 */
	private String identity;
	private String letter;
	private String name;
	private String nation;
	private String patientID;
	private String phone;
	private String photo;
	private String pinyin;
	private String role;
	private String sex;
	private String speciality;
	private String status;
	private String userId;
	private String voipId;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAs_id() {
		return as_id;
	}

	public void setAs_id(String as_id) {
		this.as_id = as_id;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getChargeType() {
		return chargeType;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public String getConnection() {
		return connection;
	}

	public void setConnection(String connection) {
		this.connection = connection;
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getHosName() {
		return hosName;
	}

	public void setHosName(String hosName) {
		this.hosName = hosName;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getPatientID() {
		return patientID;
	}

	public void setPatientID(String patientID) {
		this.patientID = patientID;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getVoipId() {
		return voipId;
	}

	public void setVoipId(String voipId) {
		this.voipId = voipId;
	}

	/**
	 * 身份为Doctor.VALUE("doctor")的是医生
	 */
	public boolean isDoctor() {
		// equals is called on the constant, not on identity, so a null identity gives false
		// instead of throwing.
		return Doctor.VALUE.equals(identity);
	}
}
