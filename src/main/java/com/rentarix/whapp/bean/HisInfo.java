/*
 * Serializable record of one hospital patient file. Its field names must keep matching the
 * server's JSON keys, so renaming any field breaks parsing. All fields are strings, including the
 * birth date rq, so no format is checked here.
 */
package com.rentarix.whapp.bean;

import java.io.Serializable;

/**
 * 医院的病人档案(按身份证查到的一条)，字段名即服务器JSON中的名称：id就诊卡号，asSfzh身份证号，xm姓名，xb性别，rq出生日期，mz民族，xxzz详细地址，gflb费用类别
 */
public class HisInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String asSfzh;
	private String xm;
	private String xb;
	private String rq;
	private String mz;
	private String xxzz;
	private String gflb;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAsSfzh() {
		return asSfzh;
	}

	public void setAsSfzh(String asSfzh) {
		this.asSfzh = asSfzh;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getXb() {
		return xb;
	}

	public void setXb(String xb) {
		this.xb = xb;
	}

	public String getRq() {
		return rq;
	}

	public void setRq(String rq) {
		this.rq = rq;
	}

	public String getMz() {
		return mz;
	}

	public void setMz(String mz) {
		this.mz = mz;
	}

	public String getXxzz() {
		return xxzz;
	}

	public void setXxzz(String xxzz) {
		this.xxzz = xxzz;
	}

	/**
	 * gflb has a getter only, so code can read it after parsing but not set it.
	 */
	public String getGflb() {
		return gflb;
	}
}
