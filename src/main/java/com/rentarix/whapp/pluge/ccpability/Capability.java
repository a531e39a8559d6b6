/*
 * Plain holder for one panel entry.
 */
package com.rentarix.whapp.pluge.ccpability;

/**
 * 聊天“更多”面板里的一项功能：名称、图标和用作 id 的 R.string 值。
 */
public class Capability {
	/**
	 * Stays 0 until setId is called, because the constructor sets only the name and the icon.
	 */
	private int id;
	private String capabilityName;
	private int icon;

	public Capability(String capabilityName, int icon) {
		this.capabilityName = capabilityName;
		this.icon = icon;
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getCapabilityName() { return capabilityName; }
	public int getIcon() { return icon; }
}
