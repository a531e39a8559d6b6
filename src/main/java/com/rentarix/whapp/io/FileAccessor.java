/*
 * Static paths under whapp on external storage for the voice, image, file, heads and clamp
 * folders, plus helpers for MD5 file names, two-level directories and renaming, and the server
 * address read from SLDApplication. The directory constants are computed once when the class
 * loads, so they keep the storage path of that moment.
 */
package com.rentarix.whapp.io;

import android.content.Context;
import android.os.Environment;

import com.rentarix.whapp.SLDApplication;

import java.io.File;
import java.security.MessageDigest;

/**
 * 应用在存储卡上的目录，文件命名规则，以及服务器地址
 */
public class FileAccessor {

	/**
	 * Built at class load whether or not storage is mounted; check isExistExternalStore separately
	 * before writing.
	 */
	public static final String APPS_ROOT_DIR = getExternalStorePath() + "/whapp";
	public static final String IMESSAGE_VOICE = APPS_ROOT_DIR + "/voice";
	public static final String IMESSAGE_IMAGE = APPS_ROOT_DIR + "/image";
	public static final String IMESSAGE_FILE = APPS_ROOT_DIR + "/file";
	public static final String IMAGE_HEADS = APPS_ROOT_DIR + "/heads";
	public static final String IMAGE_CLAMP = APPS_ROOT_DIR + "/clamp";

	public static boolean isExistExternalStore() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getExternalStorePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 服务器(icall)地址，来自设置，设置为空时用字符串资源中的默认值；
	 * withoutEndSlash为true时去掉末尾的"/"，以便拼接以"/"开头的路径
	 */
	public static String getServerAddress(boolean withoutEndSlash) {
		String server = SLDApplication.getInstance().getIcallServer();
		// Only one trailing slash is removed, so a value ending in "//" keeps one slash.
		if (withoutEndSlash && server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server;
	}

	/**
	 * 新消息提示音文件
	 */
	public static String getOGGFilePath() {
		return IMESSAGE_VOICE + "/notification.ogg";
	}

	public static boolean isAudioExist(Context context) {
		return new File(getOGGFilePath()).exists();
	}

	/**
	 * 文件名的MD5值(32位小写十六进制)
	 */
	public static String getFileNameMD5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff turns the signed byte into 0 to 255; for example byte -1 becomes 255 and
				// prints "ff", and 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Returns null if MD5 is unavailable, so callers building paths from the result must
			// handle null.
			return null;
		}
	}

	/**
	 * 用文件名的前四个字符分成两级目录，如 "ab12..." 为 "ab/12"
	 */
	public static String getSecondLevelDirectory(String fileName) {
		// Needs at least four characters, otherwise substring throws
		// StringIndexOutOfBoundsException.
		return fileName.substring(0, 2) + File.separator + fileName.substring(2, 4);
	}

	public static boolean renameTo(String dir, String oldName, String newName) {
		// dir is joined to the names directly, so it must end with a separator; the result is
		// File.renameTo's, false when the rename did not happen.
		return new File(dir + oldName).renameTo(new File(dir + newName));
	}
}
