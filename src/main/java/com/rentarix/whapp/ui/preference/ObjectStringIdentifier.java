/*
 * Contract for objects that expose a string identifier through getId.
 */
package com.rentarix.whapp.ui.preference;

/**
 * 用于枚举识别<p />
 * 
 */
public interface ObjectStringIdentifier {
	
	public String getId();
}
