/*
 * Serializable base for beans built from server JSON; it adds nothing but the version id.
 */
package com.rentarix.whapp.bean.jsonbean;

import java.io.Serializable;

/**
 * 由Gson从服务器JSON生成的数据对象的基类
 */
public class JsonEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}
