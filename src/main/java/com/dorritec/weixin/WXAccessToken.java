/*
 * Parses a token endpoint's JSON reply into a WXAccessToken, which is Serializable so it can
 * travel inside an event bean. An error reply fills only errcode and errmsg, a success reply fills
 * the six token fields, and unreadable input yields null.
 */
package com.dorritec.weixin;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WXAccessToken implements Serializable {
	/*
	* {
	* 	"access_token":"ACCESS_TOKEN", 
	* 	"expires_in":7200, 
	*	"refresh_token":"REFRESH_TOKEN",
	* 	"openid":"OPENID", 
	* 	"scope":"SCOPE",
	* 	"unionid": "UNIONID"
	* }
	*/
	
	public String access_token = "";
	public String expires_in = "";
	public String refresh_token = "";
	public String openid = "";
	public String scope = "";
	public String unionid = "";
	/**
	 * Empty after a successful parse; set together with errmsg when the reply reports an error.
	 */
	public String errcode = "";
	public String errmsg = "";
	
	public WXAccessToken() {
		
	}
	
	public static WXAccessToken parse(String content){
		if(!TextUtils.isEmpty(content)){
			WXAccessToken token = new WXAccessToken();
			JSONObject json;
			try {
				json = new JSONObject(content);
				// 非正常返回负责json返回为{"errcode":40030,"errmsg":"invalid refresh_token"}
				if(json.has("errcode")){
					token.errcode = json.getString("errcode");
					token.errmsg = json.getString("errmsg");
					return token;
				}
				
				token.access_token = json.getString("access_token");
				// getString returns numbers as text, so an expires_in of 7200 is stored as "7200".
				token.expires_in = json.getString("expires_in");
				token.refresh_token = json.getString("refresh_token");
				token.openid = json.getString("openid");
				token.scope = json.getString("scope");
				token.unionid = json.getString("unionid");
				return token;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "WXAccessToken [access_token=" + access_token + ", expires_in=" + expires_in + ", refresh_token="
				+ refresh_token + ", openid=" + openid + ", scope=" + scope + ", unionid=" + unionid + ", errcode="
				+ errcode + ", errmsg=" + errmsg + "]";
	}


}
