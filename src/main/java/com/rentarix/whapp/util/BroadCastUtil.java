/*
 * Forwards an action string to the application instance's sendBroadcast method.
 */
package com.rentarix.whapp.util;

import com.rentarix.whapp.SLDApplication;

public class BroadCastUtil {

	
	public static void sendBroadCase(String actionString) {
		SLDApplication.getInstance().sendBroadcast(actionString);
	}
	
}
