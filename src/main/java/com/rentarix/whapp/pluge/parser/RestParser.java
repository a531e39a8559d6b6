/*
 * Parses a REST-style XML reply whose root is Request or Response into the Document from getModel.
 * The status fields sit directly under the root as statusCode and statusMsg, spelled in camel case
 * unlike the lowercase head children in ContactParserImpl. Every other child goes to parseBody,
 * which reads it as text and discards it. Stream closing, cancellation and error wrapping follow
 * the same pattern as ContactParserImpl.
 */
package com.rentarix.whapp.pluge.parser;

import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.pluge.parser.thread.Resource;
import com.rentarix.whapp.pluge.xml.KXmlParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class RestParser extends AbstractParser {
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
            parser.nextTag(); // 进入根节点
            String ROOT_NODE = parser.getName();

            if (!isResponseRootNode(ROOT_NODE) && !isRequestRootNode(ROOT_NODE)) {
                throw new IllegalArgumentException("xml root node is invalid.");
            }

            // 根据服务请求key，从内部实例化一个Document对象
            model = getModel(reqKey);

            parser.require(XmlPullParser.START_TAG, null, ROOT_NODE);
            
            while (parser.nextTag() != XmlPullParser.END_TAG) {
            	//判断是否已经取消该解析
            	if(resource.isCancelled()){
            		break;
            	}
            	
                String tagName = parser.getName();
                if (tagName != null && tagName.equals("statusCode")) {
                    String code = parser.nextText();
                    // The model must be non-null here, so the request key has to be one that
                    // getModel maps to an object.
                    model.setRespCode(code);
                } else if (tagName != null && tagName.equals("statusMsg")) {
                    String desc = parser.nextText();
                    model.setRespDesc(desc);
                } else {
                    // Any other child, a body element included, is passed on as a whole to
                    // parseBody.
                    parseBody(resource.getRequestKey(), parser, model);
                }
			}
            
            // Accepts one root element followed only by the end of the document, and otherwise
            // throws.
            parser.require(XmlPullParser.END_TAG, null, ROOT_NODE);
            parser.next();
            parser.require(XmlPullParser.END_DOCUMENT, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (model != null) {
                model.released();
            }
            // Every failure, a cancelled parse included, surfaces as this generic exception
            // carrying the request key. The original cause is only printed.
            throw new Exception("parse xml occur errors:" + resource.getRequestKey());
        } finally {
            if (is != null) {
                is.close();
            }
        }

        return model;
    }
    
    private void parseBody(String reqKey, KXmlParser parser, Document model) throws Exception {
        int type = parser.getEventType();
        
        // 已到结束标签时不再读取文本
        if(type == XmlPullParser.END_TAG){
            return;
        }
        
        // nextText consumes the child's text and stops on its end tag, which lets the caller's
        // nextTag advance to the next sibling. A child with nested elements makes it throw.
        parser.nextText();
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
