/*
 * Describes one SD card entry (name, path, folder flag, icon) that sorts by file name.
 */
package com.rentarix.whapp.ui.im;

import android.graphics.drawable.Drawable;

import com.rentarix.whapp.pluge.model.Document;

/**
 * 
 * 文件类型实体，用于描述文件名称和文件类型的描述
 * <p>
 */
public class SDCardFile extends Document implements Comparable<SDCardFile>{
	private static final long serialVersionUID = 1L;
	public String fileName;
	public String absolutePath;
	public boolean isDirectory;
	public Drawable drawable;

	public int compareTo(SDCardFile other) {
		// Plain `String` order is case-sensitive, so "B" sorts before "a"; a null `fileName`
		// throws.
		return fileName.compareTo(other.fileName);
	}

	public boolean isHidden() {
		// Dot-prefixed names count as hidden.
		return fileName.startsWith(".");
	}
	
	public boolean isDirectory(){
		return isDirectory;
	}
	
	public String getAbsolutePath(){
		return absolutePath;
	}
}
