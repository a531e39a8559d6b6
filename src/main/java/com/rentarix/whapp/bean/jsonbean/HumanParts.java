/*
 * Wraps a list of HumanPart entries so the whole list travels as one JsonEntity.
 */
package com.rentarix.whapp.bean.jsonbean;

import java.util.List;

public class HumanParts extends JsonEntity {

	private static final long serialVersionUID = -506566856922493826L;

	private List<HumanPart> list;

	public List<HumanPart> getList() {
		return list;
	}
	public void setList(List<HumanPart> list) {
		this.list = list;
	}
}
