/*
 * Parses an XML reply whose root is Request or Response into the Document that getModel picks for
 * the request key. doParser(Resource, ...) checks the root, then passes each head child to
 * parseHead and each body to parseBody, which calls parseAuthBody only for key "101010". When the
 * stream is non-null it is closed on every path. On failure the partly filled model is released
 * and a generic exception naming the request key is thrown.
 */
package com.rentarix.whapp.pluge.parser;

import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.pluge.parser.thread.Resource;
import com.rentarix.whapp.pluge.xml.KXmlParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class ContactParserImpl extends AbstractParser {

	@Override
    public Document doParser(Resource resource, InputStream is) throws Exception {
        if (resource == null) {
            throw new IllegalArgumentException("resource is null.");
        }

        Document model = null;
        
        String reqKey = resource.getRequestKey();
        if(isSkipParser(reqKey)){
            return model;
        }
        
        try {
            KXmlParser parser = new KXmlParser();
            
            parser.setInput(is, null);
            // nextTag skips whitespace and must land on a start or end tag. Anything else makes
            // the pull parser throw, and the catch block below handles it.
            parser.nextTag(); // 进入根节点
            String ROOT_NODE = parser.getName();

            if (!isResponseRootNode(ROOT_NODE) && !isRequestRootNode(ROOT_NODE)) {
                throw new IllegalArgumentException("xml root node is invalid.");
            }

            // 根据服务请求key，从内部实例化一个Document对象
            model = getModel(reqKey);

            parser.require(XmlPullParser.START_TAG, null, ROOT_NODE);
            
            // Each pass reads one child of the root, and the loop ends on the root's end tag.
            while (parser.nextTag() != XmlPullParser.END_TAG) {
            	//判断是否已经取消该解析
            	if(resource.isCancelled()){
            		// Breaking here leaves the parser inside the document. The require checks
            		// after the loop then throw, so a cancelled parse surfaces as the wrapped
            		// exception.
            		break;
            	}
            	
                String tagName = parser.getName();
                if (tagName != null && tagName.equals("head")) {
                    parser.require(XmlPullParser.START_TAG, null, "head");
                    parseHead(resource.getRequestKey(), parser, model);
                    // The helper has to leave the parser on the matching end tag, or this check
                    // throws.
                    parser.require(XmlPullParser.END_TAG, null, "head");
                } else if (tagName != null && tagName.equals("body")) {
                    parser.require(XmlPullParser.START_TAG, null, tagName);
                    parseBody(resource.getRequestKey(), parser, model);
                    parser.require(XmlPullParser.END_TAG, null, "body");
                }
			}
            
            // These three checks accept one root element followed only by the end of the document.
            parser.require(XmlPullParser.END_TAG, null, ROOT_NODE);
            parser.next();
            parser.require(XmlPullParser.END_DOCUMENT, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (model != null) {
                // The model is released only if getModel already ran, because a failure at the
                // root check leaves model null.
                model.released();
            }
            throw new Exception("parse xml occur errors:" + resource.getRequestKey());
        } finally {
            if (is != null) {
                is.close();
            }
        }

        return model;
    }

	/**
	 * Reads each head child until head's end tag. statuscode and statusmsg become the model's
	 * response code and description, and any other child is read as text and dropped. nextText
	 * needs a text-only element, so a nested element in head throws.
	 */
	private void parseHead(String reqKey, KXmlParser parser, Document retData) throws Exception {
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			String tagName = parser.getName();
			if (tagName != null && tagName.equals("statuscode")) {
				String code = parser.nextText();
				retData.setRespCode(code);
			} else if (tagName != null && tagName.equals("statusmsg")) {
				String desc = parser.nextText();
				retData.setRespDesc(desc);
			} else {
				parser.nextText();
			}
		}
	}
	
	/**
     * 解析body节点
     */
    private void parseBody(String reqKey, KXmlParser parser, Document model) throws Exception {
        int type = 0;
        // Moves to the first body child. If that is body's own end tag, the body is empty and
        // nothing is read.
        parser.nextTag();
        
        type = parser.getEventType();
        if (type == XmlPullParser.END_TAG) {
            return;
        }
        
        do {
            // Only key "101010" gets field handling. For other keys each child is read as text and
            // dropped, which leaves the parser on that child's end tag so the next nextTag moves
            // to the following sibling.
            if (reqKey != null && reqKey.equals("101010")) {
                parseAuthBody(parser, model);
            } else {
                parser.nextText();
            }
        } while (parser.nextTag() != XmlPullParser.END_TAG);
    }
    
    /**
     * 解析身份认证返回数据
     */
    private void parseAuthBody(KXmlParser parser, Document model) throws Exception {
        String tagName = null;
        
        /**
         * <body>
         *      <sms_notice_num>21</sms_notice_num>
         * </body>
         */
        
        tagName = parser.getName();
        
        // Only sms_notice_num is read. A non-empty value is stored as the model's object, and an
        // empty one leaves it unchanged.
        if (tagName != null && tagName.equals("sms_notice_num")) {
            String code = parser.nextText();
            
            if(code != null && !code.equals("")){
                model.setObject(code);
            }
        }
    }

	@Override
	public Document doParser(String requestKey, boolean autoRelease, InputStream remoteInputStream) throws Exception {
		// The resource is always created; it is released afterwards only when autoRelease is true.
		Resource res = new Resource(requestKey);
        try {
            return doParser(res, remoteInputStream);
        } finally {
            if (autoRelease) {
                res.released();
            }
        }
	}
}
