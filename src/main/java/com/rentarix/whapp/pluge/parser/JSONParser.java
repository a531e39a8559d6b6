/*
 * Reads a JSON reply with Gson's streaming JsonReader into the Document that getModel picks for
 * the request key. The top-level object is scanned for a "Response" or "response" member. Inside
 * it, "head" supplies the status code and message, and "body" is decoded member by member for keys
 * "101010" (AuthCode) and "101011" (ClientAuthInfo). Other members at both levels are skipped. The
 * stream is decoded as UTF-8 and closed through the reader after a successful parse.
 */
package com.rentarix.whapp.pluge.parser;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.rentarix.whapp.pluge.model.AuthCode;
import com.rentarix.whapp.pluge.model.ClientAuthInfo;
import com.rentarix.whapp.pluge.model.Document;
import com.rentarix.whapp.pluge.parser.thread.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JSONParser extends AbstractParser {
	@Override
	public Document doParser(Resource resource, InputStream is) throws Exception {
		if (resource == null) {
			throw new IllegalArgumentException("resource is null.");
		}

		// 根据服务请求key，从内部实例化一个Document对象
		String reqKey = resource.getRequestKey();
		// The model is created before any input is read, and it is null for a key that getModel
		// does not list.
		Document model = getModel(reqKey);

		JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
		// The input must start with a JSON object, or JsonReader throws.
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			// Only the exact spellings "Response" and "response" match, so a key such as
			// "RESPONSE" is skipped.
			if (ROOT_RESPONSE.equals(name) || ROOT_RESPONSE.toLowerCase().equals(name)) {
				reader.beginObject();
				while (reader.hasNext()) {
					name = reader.nextName();
					if ("body".equals(name)) {
						handleReadJSONBody(resource.getRequestKey(), reader, model);
					} else if ("head".equals(name)) {
						handleReadJSONHead(resource.getRequestKey(), reader, model);
					}else{
                        reader.skipValue();
                    }
				}
				reader.endObject();
			} else {
				// skipValue consumes the whole value, nested objects included, which keeps the
				// reader aligned on the next name.
				reader.skipValue();
			}
		}
		reader.endObject();
		// Closing the JsonReader also closes the InputStreamReader and the stream beneath it.
		reader.close();
		return model;
	}
	
	/**
	 * nextString accepts JSON strings and numbers (a number comes back as its text) but throws on
	 * objects or arrays. Unknown head members are skipped.
	 */
	private void handleReadJSONHead(String reqKey, JsonReader reader, Document model) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if("statuscode".equals(name)){
				model.setRespCode(reader.nextString());
			} else if("statusmsg".equals(name)){
				model.setRespDesc(reader.nextString());
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
	}

    private void handleReadJSONBody(String reqKey, JsonReader reader, Document model) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            // The cast relies on getModel having created an AuthCode for this key. The same holds
            // for ClientAuthInfo and key "101011" below.
            if (reqKey != null && reqKey.equals("101010")) {
                parseAuthBody(reader, (AuthCode) model);
            }else if(reqKey != null && reqKey.equals("101011")){
                parseClientRegAuthBody(reader, (ClientAuthInfo) model);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
    
    /**
     * Reads one body member and copies it into the matching ClientAuthInfo setter. A recognised
     * value must be a JSON string or number, and an unrecognised member's value is skipped.
     */
    private void parseClientRegAuthBody(JsonReader reader, ClientAuthInfo model) throws IOException {
        String proText = reader.nextName();
        if (proText.equals("appid")) {
            String data = reader.nextString();
            model.setAppid(data);
        } else if (proText.equals("subaccount")) {
            model.setSubAccount(reader.nextString());
        } else if (proText.equals("subtoken")) {
            model.setSubToken(reader.nextString());
        } else if (proText.equals("voipaccount")) {
            model.setVoipAccount(reader.nextString());
        } else if (proText.equals("voippasswd")) {
            model.setVoipPasswd(reader.nextString());
        } else if (proText.equals("clientpwd")) {
            model.setClientPwd(reader.nextString());
        }else if (proText.equals("companyInvite")) {
            model.setCompanyInvite(reader.nextString());
        }else if (proText.equals("companyid")) {
            model.setCompanyId(reader.nextString());
        }else if (proText.equals("companyname")) {
            model.setCompanyName(reader.nextString());
        }else if (proText.equals("restHost")) {
            model.setRestHost(reader.nextString());
        }else if (proText.equals("clientversion")) {
            model.setClientVersion(reader.nextString());
        }else if (proText.equals("clientverdesc")) {
            model.setClientVerdesc(reader.nextString());
        }else if (proText.equals("clientupdatetag")) {
            model.setClientUpdateTag(reader.nextString());
        }else if (proText.equals("downloadaddr")) {
            model.setDownloadAddr(reader.nextString());
        }else {
            reader.skipValue();
        }
    }

    /**
     * Reads one member. sms_notice_num is stored when non-empty, and type is stored as an int when
     * its text parses, so "2" sets 2 while "abc" is ignored. Any other member's value is skipped.
     */
    private void parseAuthBody(JsonReader reader, AuthCode model) throws IOException {
        String type = reader.nextName();
        if (type.equals("sms_notice_num")) {
            String code = reader.nextString();
            // TextUtils.isEmpty treats both null and "" as empty.
            if(!TextUtils.isEmpty(code)){
                model.setSmsNoticeNum(code);
            }
        }else if (type.equals("type")) {
            String code = reader.nextString();
            if(!TextUtils.isEmpty(code)){
                try {
                    int type2 = Integer.parseInt(code);
                    model.setType(type2);
                } catch (Exception e) {
                    //防止类型转换异常
                }
            }
        } else{
            reader.skipValue();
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
