package com.rentarix.whapp.ui.im.util;

import android.webkit.MimeTypeMap;

import com.rentarix.whapp.util.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 存放文件类型的 ICON 和 格式类型
 *
 */
public class MimeTypes {
	private Map<String, String> mMimeTypes ;
	private Map<String, Integer> mIcons ;
	
	public MimeTypes(){
		mMimeTypes = new HashMap<String, String>();
		mIcons = new HashMap<String, Integer>();
	}
	
	/**
	 * 存放类型和图标对应关系
	 * @param mime 文件格式类型
	 * @param mimeName 文件后缀名格式类型
	 * @param icon 文件图标的 ID
	 */
	public void put(String mime, String mimeName, int icon){
		put(mime, mimeName);
		mIcons.put(mimeName, icon);
	}
	
	public void put(String mime, String mimeName) {
		String type = mimeName;
		// Only the stored value is lowercased; the key is kept exactly as given, so getMimeType's
		// lowercased extension must match it exactly.
		type = mimeName.toLowerCase(); 
		mMimeTypes.put(mime, type);
	}
	
	/** 根据文件获取对应的类型 */
	public String getMimeType(String path){
        String mimeType = null;
        String extension = FileUtils.getExtension(path);

        // The first character of the extension is dropped before the platform lookup, so the
        // platform table gets the text after the separator.
        if (extension.length() > 0) {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            mimeType = mimeTypeMap.getMimeTypeFromExtension(extension.substring(1));
            if(mimeType!=null){
                return mimeType;
            }
        }

        // The fallback lookup uses the lowercased extension with its first character still
        // present, unlike the platform lookup above.
        extension = extension.toLowerCase();
        mimeType = mMimeTypes.get(extension);

        if (mimeType == null) mimeType = "*/*";

        return mimeType;
    }
	
	/** 根据格式获取对应的图标 ID */
	public int getIcon(String mimeType) {
        // A type with no registered icon gives 0.
        Integer value = mIcons.get(mimeType);
        if (value == null) {
            return 0;
        }
        return value.intValue();
    }
	
	
}
