/*
 * Turns the JSON text of a WeChat user-info reply into a serializable holder. parse returns null
 * for empty text or malformed JSON. For an error reply it returns an object with only errcode and
 * errmsg set; otherwise it returns one with the four profile fields set.
 */
package com.dorritec.weixin;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信用户个人信息（sns/userinfo 的返回）
 */
public class WXUserInfo implements Serializable {
	/*
	* {
	* 	"openid":"OPENID",
	* 	"nickname":"NICKNAME",
	* 	"sex":1,
	* 	"headimgurl":"http://...",
	* 	...
	* }
	*/

	public String openid = "";
	public String nickname = "";
	public String sex = "";
	public String headimgurl = "";
	public String errcode = "";
	public String errmsg = "";

	public WXUserInfo() {

	}

	public static WXUserInfo parse(String content) {
		if (!TextUtils.isEmpty(content)) {
			WXUserInfo info = new WXUserInfo();
			JSONObject json;
			try {
				json = new JSONObject(content);
				// 非正常返回json为{"errcode":40003,"errmsg":"invalid openid"}
				if (json.has("errcode")) {
					// getString turns a numeric code into text, so a code of 40003 is stored as
					// "40003"; optString gives "" when errmsg is missing.
					info.errcode = json.getString("errcode");
					info.errmsg = json.optString("errmsg");
					return info;
				}

				// sex 为数字（1 男，2 女，0 未知），按文字保存，如 1 变为 "1"
				info.openid = json.getString("openid");
				info.nickname = json.getString("nickname");
				info.sex = json.getString("sex");
				info.headimgurl = json.getString("headimgurl");
				return info;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "WXUserInfo [openid=" + openid + ", nickname=" + nickname + ", sex=" + sex + ", headimgurl="
				+ headimgurl + ", errcode=" + errcode + ", errmsg=" + errmsg + "]";
	}

}
