/*
 * Empty Serializable base that lets subclasses travel as Intent extras.
 */
package com.rentarix.whapp.bean;

import java.io.Serializable;

/**
 * 可序列化的数据对象的基类(可放入Intent传递)
 */
public class Entity implements Serializable {

	private static final long serialVersionUID = 1L;
}
