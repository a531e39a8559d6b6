/*
 * Groups DiagnosisResult records under one department name; DRet holds a list of these groups.
 */
package com.rentarix.whapp.bean.jsonbean;

import java.util.List;

public class DiagnosisResults extends JsonEntity {

	private static final long serialVersionUID = 3101930274249901190L;

	/**
	 * Group label, kept apart from each contained record's own departName and never checked
	 * against it.
	 */
	private String departName;
	private List<DiagnosisResult> list;
	public String getDepartName() {
		return departName;
	}
	public void setDepartName(String departName) {
		this.departName = departName;
	}
	public List<DiagnosisResult> getList() {
		return list;
	}
	public void setList(List<DiagnosisResult> list) {
		this.list = list;
	}
}
