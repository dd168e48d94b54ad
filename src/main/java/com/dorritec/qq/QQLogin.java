/*
 * Turns a JSON login response into a QQLogin whose public string fields mirror its keys, or null
 * when the input is empty or unusable.
 */
package com.dorritec.qq;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLogin {
	/*
	 * ret msg access_token pay_token expires_in pf pfkey
	 */
	
	public String ret = "";
	public String payToken = "";
	public String pf = "";
	public String expiresIn = "";
	public String openid = "";
	public String pfkey = "";
	public String msg = "";
	public String accessToken = "";
	
	public QQLogin() {
	}
	
	public static QQLogin parse(String content) {
		// Null or empty content skips parsing entirely.
		if (!TextUtils.isEmpty(content)) {
			QQLogin login = new QQLogin();
			JSONObject json;
			try {
				json = new JSONObject(content);
				/*
				 * ret msg access_token pay_token expires_in pf pfkey
				 */
				login.ret = json.getString("ret");
				// getString throws when a key is absent, so every key read here must exist or
				// parse returns null.
				login.payToken = json.getString("pay_token");
				login.pf = json.getString("pf");
				login.expiresIn = json.getString("expires_in");
				login.openid = json.getString("openid");
				login.pfkey = json.getString("pfkey");
				login.msg = json.getString("msg");
				login.accessToken = json.getString("access_token");
				return login;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
