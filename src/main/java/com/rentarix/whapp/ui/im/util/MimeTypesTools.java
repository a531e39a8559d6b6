/*
 * Parses the mimetypes XML resource once into a static MimeTypes table on first use and answers
 * type and icon lookups from it.
 */
package com.rentarix.whapp.ui.im.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import com.rentarix.whapp.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * 由 res/xml/mimetypes.xml（type 元素：extension、mimetype、icon）建立的文件类型表。
 */
public class MimeTypesTools {
	private static MimeTypes mMimeTypes;

	private static MimeTypes getMimeTypes(Context context) {
		// The table is cached even if parsing stops on an exception, keeping the entries read so
		// far and never parsing again.
		if (mMimeTypes == null) {
			MimeTypes types = new MimeTypes();
			XmlResourceParser parser = context.getResources().getXml(R.xml.mimetypes);
			try {
				for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
					if (e == XmlPullParser.START_TAG && "type".equals(parser.getName())) {
						types.put(parser.getAttributeValue(null, "extension"), parser.getAttributeValue(null, "mimetype"),
								parser.getAttributeResourceValue(null, "icon", 0));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				parser.close();
			}
			mMimeTypes = types;
		}
		return mMimeTypes;
	}

	public static String getMimeType(Context context, String path) {
		return getMimeTypes(context).getMimeType(path);
	}

	/** 按文件名的类型取图标，未登记的类型返回 null */
	public static Drawable getDrawableForFileName(Context context, String fileName) {
		int icon = getMimeTypes(context).getIcon(getMimeType(context, fileName));
		// A resource id of 0 means no icon; 0 is also what an entry gets when its icon attribute
		// is missing.
		return icon == 0 ? null : context.getResources().getDrawable(icon);
	}
}
