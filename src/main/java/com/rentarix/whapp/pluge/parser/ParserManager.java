/*
 * Lazily creates one parser per wire format and hands it out by request type, so repeated calls
 * reuse the same instance. Types 0, 3 and 5 map to the JSON parser, 4 to the XML contact parser
 * and 7 to the REST XML parser. Any other type yields null.
 */
package com.rentarix.whapp.pluge.parser;

public class ParserManager {
	
	private static ParserManager instance;
	
	private Parser remoteXmlParser = null;
	
	private Parser remoteJSONParser = null;
	
	private Parser remoteRestParser = null;
	
	private ParserManager(){
		
	}
	public static ParserManager getInstance(){
		if(instance == null){
			instance  = new ParserManager();
		}
		return instance;
	}
	
	public Parser getAdapterParser(int requestType) {
        Parser pr = null;
        switch (requestType) {
            case 0:
            case 3:
            case 5:
                if (remoteJSONParser == null) {
                    remoteJSONParser = new JSONParser();
                }
                pr = remoteJSONParser;
                break;
            case 4:
            	if(remoteXmlParser == null){
            		remoteXmlParser = new ContactParserImpl();
            	}
            	pr = remoteXmlParser;
            	break;
            case 7: //rest协议接收返回数据
                if(remoteRestParser == null){
                    remoteRestParser = new RestParser();
                }
                pr = remoteRestParser;
                break;
            default:
                break;
        }
        return pr;
    }
}
