/*
 * Contract for turning one SLDSeed into an SLDResponse, with shared request method names and
 * connect and read timeouts in milliseconds.
 */
package com.rentarix.whapp.http;

import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.thread.task.SLDSeed;

public interface IProtocolHandler {
    
	public static final String HTTP_GET = "GET";
	public static final String HTTP_POST = "POST";
	
	/* 连接超时时间 */
	public static final int CONNECTTION_TIMEOUT = 10000;

	/* 读取超时时间 */
	public static final int READ_TIMEOUT = 30000;
	
    /**
     * 根据传入的seed请求，返回对应的结果
     * @param request  请求任务
     */
    public SLDResponse handle(SLDSeed request) throws Exception;
}
