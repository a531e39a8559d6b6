/*
 * Turns an SLDSeed response stream into an SLDResponse whose data is the whole body as one string;
 * no JSON parsing happens here.
 */
package com.rentarix.whapp.http.parser;

import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.util.NetworkUtil;

import java.io.InputStream;

/**
 * SLDSeed请求的解析器：把响应体整体作为SLDResponse的数据，交给界面再用SCParser解析
 */
public class SLDParser {

	public SLDResponse doParser(InputStream is) throws Exception {
		SLDResponse response = new SLDResponse();
		response.setData(NetworkUtil.convertStreamToString(is));
		return response;
	}
}
