/*
 * Carries one disease record as a plain bean: its name and numeric id, several descriptive texts,
 * the department it belongs to, and an update time. Every field has a matching getter and setter
 * with no checks, so unset strings stay null and unset numbers stay zero.
 */
package com.rentarix.whapp.bean.jsonbean;

public class DiagnosisResult extends JsonEntity {

	/**
	 * Fixed serial version, so serialized instances stay readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -3581332163400321874L;

	private String diseaseName;
	private int id;
	private String diseaseDesc;
	/**
	 * departName and departId describe the same department but are set separately, and nothing
	 * keeps the two consistent.
	 */
	private String departName;
	private int departId;
	/**
	 * Held as a long with no unit or epoch fixed here, so producers and readers must agree on one.
	 */
	private long updateTime;
	private String diseaseCourse;
	private String symptomDesc;
	private String checks;
	private String diagnosisIdentify;
	private String complication;
	private String preventionTreatment;
	
	public String getDiseaseName() {
		return diseaseName;
	}
	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDiseaseDesc() {
		return diseaseDesc;
	}
	public void setDiseaseDesc(String diseaseDesc) {
		this.diseaseDesc = diseaseDesc;
	}
	public String getDepartName() {
		return departName;
	}
	public void setDepartName(String departName) {
		this.departName = departName;
	}
	public int getDepartId() {
		return departId;
	}
	public void setDepartId(int departId) {
		this.departId = departId;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public String getDiseaseCourse() {
		return diseaseCourse;
	}
	public void setDiseaseCourse(String diseaseCourse) {
		this.diseaseCourse = diseaseCourse;
	}
	public String getSymptomDesc() {
		return symptomDesc;
	}
	public void setSymptomDesc(String symptomDesc) {
		this.symptomDesc = symptomDesc;
	}
	public String getChecks() {
		return checks;
	}
	public void setChecks(String checks) {
		this.checks = checks;
	}
	public String getDiagnosisIdentify() {
		return diagnosisIdentify;
	}
	public void setDiagnosisIdentify(String diagnosisIdentify) {
		this.diagnosisIdentify = diagnosisIdentify;
	}
	public String getComplication() {
		return complication;
	}
	public void setComplication(String complication) {
		this.complication = complication;
	}
	public String getPreventionTreatment() {
		return preventionTreatment;
	}
	public void setPreventionTreatment(String preventionTreatment) {
		this.preventionTreatment = preventionTreatment;
	}
	
}
