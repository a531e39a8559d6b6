/*
 * Wraps a list of HumanSymptom entries as one JsonEntity; the list stays null until setList is
 * called.
 */
package com.rentarix.whapp.bean.jsonbean;

import java.util.List;

public class HumanSymptoms extends JsonEntity {

	private static final long serialVersionUID = 2955013735997784153L;
	private List<HumanSymptom> list;
	
	public List<HumanSymptom> getList() {
		return list;
	}
	public void setList(List<HumanSymptom> list) {
		this.list = list;
	}

}
