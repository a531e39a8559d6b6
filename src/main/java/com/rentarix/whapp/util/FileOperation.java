/*
 * Builds storage paths in a two-level directory under a root, derived from a file name, and reads
 * or writes raw bytes at those paths. getFileUrlByFileName relies on getMD5FileDir, so both give
 * null for an empty root or a name shorter than four characters.
 */
package com.rentarix.whapp.util;

import android.text.TextUtils;

import com.rentarix.whapp.io.FileAccessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * 按MD5文件名分级目录存取文件
 */
public class FileOperation {

	/**
	 * 文件所在目录：根目录/文件名前两位/文件名第三四位
	 */
	public static String getMD5FileDir(String root, String fileName) {
		// Names under four characters are rejected before the sub-directory part is derived from
		// them.
		if (TextUtils.isEmpty(root) || TextUtils.isEmpty(fileName) || fileName.length() < 4) {
			return null;
		}
		return root + File.separator + FileAccessor.getSecondLevelDirectory(fileName);
	}

	/**
	 * 文件的完整路径，文件名不可用时返回null
	 */
	public static String getFileUrlByFileName(String root, String fileName) {
		String dir = getMD5FileDir(root, fileName);
		return dir == null ? null : dir + File.separator + fileName;
	}

	public static boolean checkFile(String filePath) {
		return !TextUtils.isEmpty(filePath) && new File(filePath).isFile();
	}

	/**
	 * 文件长度(字节)，文件不存在时为0
	 */
	public static int decodeFileLength(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return 0;
		}
		return (int) new File(filePath).length();
	}

	/**
	 * 从offset开始读取len个字节
	 */
	public static byte[] readFlieToByte(String filePath, int offset, int len) {
		RandomAccessFile in = null;
		try {
			in = new RandomAccessFile(filePath, "r");
			byte[] data = new byte[len];
			in.seek(offset);
			// readFully throws if fewer than len bytes remain after offset; that, a missing file
			// or a negative length all end in null.
			in.readFully(data);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closing is attempted in every case, and its own failure is ignored so it cannot
			// replace the return value.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 把数据写入 dir/name+ext
	 */
	public static boolean copyFile(String dir, String name, String ext, byte[] data) {
		if (data == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File d = new File(dir);
			if (!d.exists()) {
				// Missing parent directories are created; the mkdirs result is not checked, so a
				// failure shows up when the stream opens and is caught below.
				d.mkdirs();
			}
			// An existing file with the same name is overwritten.
			out = new FileOutputStream(new File(d, name + ext));
			out.write(data);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
