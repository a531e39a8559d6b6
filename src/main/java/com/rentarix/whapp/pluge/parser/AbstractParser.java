/*
 * Supplies what the concrete parsers share: default doParser overloads that only log an error and
 * return null, case-insensitive checks for the Request and Response root tags, and a factory that
 * picks which Document subtype to fill from a request key. Subclasses override the overloads they
 * support, call getModel once the root element is accepted, and then populate the object it
 * returns.
 */
package com.rentarix.whapp.pluge.parser;

import com.rentarix.whapp.pluge.model.AuthCode;
import com.rentarix.whapp.pluge.model.ClientAuthInfo;
import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.pluge.parser.thread.Resource;
import com.rentarix.whapp.util.LogUtil;

import java.io.InputStream;

/**
 * 抽象解析器
 */
public abstract class AbstractParser implements Parser {
	
	public static final String ROOT_REQUEST = "Request";
    public static final String ROOT_RESPONSE = "Response";

	@Override
	public Document doParser(Resource resource, InputStream is)
			throws Exception {
		// Reached only when a subclass does not override this overload, so the caller gets null
		// rather than an exception.
		LogUtil.e("[AbstractParserImpl] doParser errors.");
		return null;
	}

	@Override
	public Document doParser(InputStream is) throws Exception {
		LogUtil.e("[AbstractParserImpl] doParser errors.");
		return null;
	}

	@Override
	public Document doParser(String requestKey, boolean autoRelease,
			InputStream remoteInputStream) throws Exception {
		LogUtil.e("[AbstractParserImpl] doParser errors.");
		return null;
	}
	
	/**
     * 判断该服务请求是否跳过解析，目前不跳过任何请求
     */
    protected final boolean isSkipParser(String reqKey) {
    	// Always false, so both XML parsers go on to parse every request.
    	return false;
    }
    
    protected final boolean isRequestRootNode(String tag) {
        // Case is ignored, so "request" or "REQUEST" also match, and a null tag gives false.
        return tag != null && ROOT_REQUEST.equalsIgnoreCase(tag);
    }
    
    protected final boolean isResponseRootNode(String tag) {
        return tag != null && ROOT_RESPONSE.equalsIgnoreCase(tag);
    }
    
    protected final Document getModel(String requestKey) {
        Document model = null;
        
        if (requestKey == null) {
            return null;
        }
        
        // Keys listed here get a plain Document, "101010" gets an AuthCode and "101011" a
        // ClientAuthInfo. Any other key leaves model null, so for example "999999" returns null.
        if(requestKey.equals("101013")
           || requestKey.equals("101017")
           || requestKey.equals("201010")
           || requestKey.equals("201015")
           || requestKey.equals("201014")
           || requestKey.equals("201016")
           || requestKey.equals("201038")
           || requestKey.equals("201017")
           || requestKey.equals("201020")
           || requestKey.equals("201019")
           || requestKey.equals("201023")
           || requestKey.equals("201024")
           || requestKey.equals("201025")
           || requestKey.equals("101015")
           || requestKey.equals("2010211")
           || requestKey.equals("201030")
           || requestKey.equals("201035")
           || requestKey.equals("201036")){
            model = new Document();
        }else if(requestKey.equals("101013")) {
            model = new Document();
        }else if (requestKey.equals("101010")) {
            model = new AuthCode();
        } else if (requestKey.equals("101011")) {
            model = new ClientAuthInfo(); 
        }

        return model;
    }
}
