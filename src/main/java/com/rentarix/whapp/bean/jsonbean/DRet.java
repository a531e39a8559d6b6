/*
 * Wraps a list of DiagnosisResults groups so several department groups travel together as one
 * JsonEntity.
 */
package com.rentarix.whapp.bean.jsonbean;

import java.util.List;

public class DRet extends JsonEntity {

	private static final long serialVersionUID = 5609001596451820883L;
	private List<DiagnosisResults> list;
	
	public List<DiagnosisResults> getList() {
		return list;
	}
	public void setList(List<DiagnosisResults> list) {
		this.list = list;
	}

}
