/*
 * Holds a contact's name and per-character pinyin; getQpNameStr joins the parts with no separator,
 * so zhang and san give zhangsan.
 */
package com.rentarix.whapp.ui.im.list;

/**
 * 联系人列表项：名字及其拼音（每个字一段），供 PyComparator 排序。
 */
public class SimpleContact {
	private String name;
	private String[] qpName;

	public String getName() { return name; }

	public String[] getQpName() { return qpName; }

	/** 全拼连成的字符串，没有拼音时为 null */
	public String getQpNameStr() {
		if (qpName == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String s : qpName) {
			sb.append(s);
		}
		return sb.toString();
	}
}
