/*
 * Serializable base for the root object of a server JSON reply; it declares no fields itself.
 */
package com.rentarix.whapp.bean;

import java.io.Serializable;

/**
 * 服务器JSON的根对象(SCParser.parseRoot)
 */
public class Root implements Serializable {

	private static final long serialVersionUID = 1L;
}
