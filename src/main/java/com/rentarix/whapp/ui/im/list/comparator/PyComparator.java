/*
 * Sorts contacts in ascending order by their pinyin data. Contacts with no pinyin go last.
 * Otherwise the first letter of the first pinyin syllable decides, and ties are broken by whether
 * each display name starts with a Latin letter, then by the full first syllable, then by the first
 * character's code, then by the whole pinyin string. The private string comparison ignores case
 * and uses a remapped order where letters come before spaces, digits and the symbols ' ' to '@'.
 */
package com.rentarix.whapp.ui.im.list.comparator;

import com.rentarix.whapp.ui.im.list.SimpleContact;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 
 * 类说明：比较器.对联系人按拼音的首字母进行排序（升序）
 */
public class PyComparator implements Comparator<SimpleContact>, Serializable {

	private static final long serialVersionUID = 4812257326087439258L;

	@Override
	/*
	* 0：两者的拼音名字都为空
	  1：只有第一个的拼音名字为空，或拼音首字母相同时只有第二个名字以字母开头
	  -1：只有第二个的拼音名字为空，或拼音首字母相同时只有第一个名字以字母开头
	*/
	public int compare(SimpleContact sim1, SimpleContact sim2) {
		// Starts at -1, so when only the second pinyin string is empty that branch leaves it
		// unchanged and the first contact sorts ahead.
		int tag = -1;
		String qpn1 = sim1.getQpNameStr();
		String qpn2 = sim2.getQpNameStr();
		
		if((qpn1 == null || qpn1.length() == 0) 
				&& (qpn2 == null || qpn2.length() == 0)){
			tag = 0;
		} else if(qpn1 == null || qpn1.length() == 0){
			tag = 1;
		} else if(qpn2 == null || qpn2.length() == 0){
		} else if(compare(sim1.getQpName()[0].substring(0, 1), sim2.getQpName()[0].substring(0, 1)) != 0){
			tag = compare(sim1.getQpName()[0].substring(0, 1), sim2.getQpName()[0].substring(0, 1));
		} else{
			boolean isChar1 = false;
			boolean isChar2 = false;
			if(('a' <= sim1.getName().charAt(0) && sim1.getName().charAt(0) <= 'z') 
					|| ('A' <= sim1.getName().charAt(0) && sim1.getName().charAt(0) <= 'Z')){
				isChar1 = true;
			}
			if(('a' <= sim2.getName().charAt(0) && sim2.getName().charAt(0) <= 'z') 
					|| ('A' <= sim2.getName().charAt(0) && sim2.getName().charAt(0) <= 'Z')){
				isChar2 = true;
			}
			if(isChar1 && isChar2){
				tag = compare(qpn1, qpn2);
			} else if(isChar1 && !isChar2){
				tag = -1;
			} else if(!isChar1 && isChar2){
				tag = 1;
			} else if(compare(sim1.getQpName()[0], sim2.getQpName()[0]) == 0){
				// Both names start with non-letters and share a first syllable, so the hex text of
				// each first character breaks the tie before the full pinyin is used.
				if(compare(Integer.toHexString(sim1.getName().charAt(0)), Integer.toHexString(sim2.getName().charAt(0))) == 0){
					tag = compare(qpn1, qpn2);
				} else {
					tag = compare(Integer.toHexString(sim1.getName().charAt(0)), Integer.toHexString(sim2.getName().charAt(0)));
				}
			} else{
				tag = compare(sim1.getQpName()[0], sim2.getQpName()[0]);
				
			}
		}
		return tag;
	}
	
	// 自定义比较方法，忽略大小写，字符按位相减
	private int compare(String aStr, String bStr) {
        char[] a = aStr.toCharArray();
		char[] b = bStr.toCharArray();
		int ao = 0;

		int alen = a.length;
		int blen = b.length;
		int bo = 0;
		int lim = Math.min(alen, blen);

		if (ao == bo) {
			int k = ao;
			int lim1 = lim + ao;	
			while (k < lim1) {
				char c1 = changeASCII(a[k]);
				char c2 = changeASCII(b[k]);
				if (c1 != c2) {
					return c1 - c2;
				}
				k++;
			}
		} else {

			while (lim-- != 0) {
				char c1 = changeASCII(a[ao++]);
				char c2 = changeASCII(b[bo++]);
				if (c1 != c2) {
					return c1 - c2;
				}

			}
		}
		// When one string is a prefix of the other, the shorter sorts first, e.g. "zh" before
		// "zhang".
		return alen - blen;

	}	
	
	/*
	 * 重新映射字符顺序：字母（不分大小写）排在空格、数字和 ' ' 到 '@' 之间的符号之前
	 */
	private char changeASCII(char a) {
		// Example: 'A' (65) minus 33 and 'a' (97) minus 65 both give 32, so case is ignored and
		// letters fall on 32..57; ' ' to '@' shift to 58..90, behind every letter.
		if('A'<=a && a<='Z'){
			a-=33;
		} else if('a'<=a && a<='z') {
			a-=65;
		} else if(' '<=a && a<='@') {
			a+=26;
		}
		return a;
	}
}
