/*
 * Static helpers that start three screens from a given Context. The first opens the avatar upload
 * screen with no extras. The second opens QR generation, passing the consult record as a
 * Serializable under "mConsultData" through SCIntent. The third opens the patient ID photo screen,
 * passing the card string as the "patientCard" extra.
 */
package com.rentarix.whapp.util.personal_ui_util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.ui.PatientIdCardUI;
import com.rentarix.whapp.ui.QRGenerationUI;
import com.rentarix.whapp.ui.UploadImageActivity;
import com.rentarix.whapp.util.SCIntent;

public class GoToActivityUtil {

	/**上传头像*/
	public static void upLoadHead(Context context){
		Intent intent = new Intent(context, UploadImageActivity.class);
		context.startActivity(intent);
	}
	
	/** 生成二维码 */
	public static void generationQrCode(Context context, ConsultInfo consultInfo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("mConsultData", consultInfo);
		SCIntent.stratActivity(context, QRGenerationUI.class, bundle);
	}
	/**患者证件照片 */
	public static void doPatientIdCardUI(Context context, String patientCard) {
		Intent it = new Intent(context,PatientIdCardUI.class);
		it.putExtra("patientCard", patientCard);
		context.startActivity(it);
	}
}
