/*
 * Wraps a list of HisInfo entries under result as one serializable object; result is null until
 * setResult is called.
 */
package com.rentarix.whapp.bean;

import java.io.Serializable;
import java.util.List;

public class HisInfoList implements Serializable {
	private static final long serialVersionUID = 6599237017573459489L;
	private List<HisInfo> result;

	public List<HisInfo> getResult() {
		return result;
	}

	/**
	 * Stores the given reference directly, so later changes to that list show through getResult.
	 */
	public void setResult(List<HisInfo> result) {
		this.result = result;
	}
	
	

}
