// Stand-in for the cloud-communication SDK's ordered set of request parameters (outside SDK).
package com.hisun.phone.core.voice.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class CCPParameters {
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public void add(String key, Object value) {
		params.put(key, value);
	}

	public Map<String, Object> getParams() {
		return params;
	}
}
