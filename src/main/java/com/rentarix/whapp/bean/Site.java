/*
 * Serializable description of a web page to open: name, url and params are separate strings, and
 * the code that opens the page joins params to the url.
 */
package com.rentarix.whapp.bean;

import java.io.Serializable;

/**
 * 首页等处打开的一个网页：名称、地址，以及附加在地址后的参数
 */
public class Site implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String url;
	private String params;

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
