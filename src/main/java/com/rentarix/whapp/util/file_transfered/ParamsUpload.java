/*
 * Holds the inputs for one upload as public mutable fields. The constructor sets only the doctor
 * flag, so the object fields stay null and the byte array stays null until the caller assigns
 * them.
 */
package com.rentarix.whapp.util.file_transfered;

import java.io.File;

/**
 *	文件上传参数
 */
public class ParamsUpload {
	public File file; 
	public String url;
	public String documentId;
	public String sickPhone; // 患者手机号
	public String doctorPhone; // 医生手机号
	public byte[] fileImg; // 头像上传
	public boolean isDoctor; // 是否为医生身份上传
	
	public ParamsUpload(boolean isDoctor){
		this.isDoctor = isDoctor;
	}
}
