/*
 * Holds a patient's card and identity details plus a UI callback, and turns the non-empty text
 * fields into a request parameter map. Both constructors hand the shared fields to initParams, and
 * only the first also sets patientCard. getParams reads each field through its getter and adds a
 * fixed key only when the value is neither null nor empty, so absent fields are left out rather
 * than sent blank.
 */
package com.rentarix.whapp.bean;

import com.rentarix.whapp.callback.SLDUICallback;

import java.util.HashMap;

import org.apache.http.util.TextUtils;

public class CardParms {
	String patientCard;
	String IdCard;
	String name;
	String sex;
	String birthday; 
	String nation;	
	String address; 
	String phone; 
	SLDUICallback uicallback;
	public CardParms(String patientCard, String idCard, String name,
			String sex, String birthday, String nation, String address,
			String phone, SLDUICallback uicallback) {
		this.patientCard = patientCard;
		this.initParams(idCard, name, sex, birthday, nation, address, phone, uicallback);
	}
	/**
	 * Leaves patientCard null, so getParams never adds an asPatid entry for objects built this
	 * way.
	 */
	public CardParms(String idCard, String name, String sex, String birthday,
			String nation, String address, String phone, SLDUICallback uicallback) {
		this.initParams(idCard, name, sex, birthday, nation, address, phone, uicallback);
	}
	private void initParams(String idCard, String name,
			String sex, String birthday, String nation, String address,
			String phone, SLDUICallback uicallback) {
		IdCard = idCard;
		this.name = name;
		this.sex = sex;
		this.birthday = birthday;
		this.nation = nation;
		this.address = address;
		this.phone = phone;
		this.uicallback = uicallback;
	}

	
	
	/**
	 * Builds a new map on each call; for example, with only idCard and name set it holds just
	 * asSfzh and asXm. The callback is never placed in the map.
	 */
	public HashMap<String, String> getParams () {
		HashMap<String, String> params = new HashMap<String, String>();
		if(!isNotNull(getPatientCard())) {
			params.put("asPatid", getPatientCard());
		}
		if(!isNotNull(getIdCard())) {
			params.put("asSfzh", getIdCard());
		}
		if(!isNotNull(getName())) {
			params.put("asXm", getName());
		}
		if(!isNotNull(getSex())) {
			params.put("asXb", getSex());
		}
		
		if(!isNotNull(getBirthday())) {
			params.put("asCsrq", getBirthday());
		}
		if(!isNotNull(getNation())) {
			params.put("asMz", getNation());
		}
		if(!isNotNull(getAddress())) {
			params.put("asXxzz", getAddress());
		}
		if(!isNotNull(getPhone())) {
			params.put("asLxdh", getPhone());
		}
		return params;
	}
	
	
	/**
	 * 为空时返回true
	 */
	public boolean isNotNull(String params) {
		// Apache TextUtils.isEmpty is true for null or zero-length text, so a string of only
		// spaces still counts as present and gets sent.
		return TextUtils.isEmpty(params);
	}
	public String getPatientCard() {
		return patientCard;
	}
	public String getIdCard() {
		return IdCard;
	}
	public String getName() {
		return name;
	}
	public String getSex() {
		return sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getNation() {
		return nation;
	}
	public String getAddress() {
		return address;
	}
	public String getPhone() {
		return phone;
	}
	public SLDUICallback getUicallback() {
		return uicallback;
	}
}
