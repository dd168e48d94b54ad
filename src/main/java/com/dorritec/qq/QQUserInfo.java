package com.dorritec.qq;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields default to empty strings, so a default-constructed instance never holds null.
 */
public class QQUserInfo {
	public String isYellowYearVip = "";
	/*
	 * `is_yellow_year_vip` 是否是黄钻年费 `ret` 返回码 `figureurl_qq_1`
	 * 大头像URL（100*100）,有头像的话，会返回该URL；无头像，返回 one-person.png 的URL；
	 * `figureurl_qq_2` 中头像URL（40*40）,有头像的话，会返回该URL；无头像，返回 two-person.png 的URL；
	 * openid 用户唯一标识 `nickname` QQ昵称 `yellow_vip_level`黄钻等级 `msg` 返回信息
	 * `figureurl_1` 大头像URL（50x50） `vip` 是否是 QQ 会员 `level` QQ 会员等级
	 * `figureurl_2` 中头像URL (30*30) `is_yellow_vip` 是否是黄钻会员
	 * `gender`性别，可能取值为"男"或"女" `figureurl` 头像URL(30x30)
	 */
	public String ret = "";
	public String figureurlQq1 = "";
	public String figureurlQq2 = "";
	public String nickname = "";
	public String yellowVipLevel = "";
	public String msg = "";
	public String figureurl1 = "";
	public String vip = "";
	public String level = "";
	public String figureurl2 = "";
	public String isYellowVip = "";
	public String gender = "";
	public String figureurl = "";

	public QQUserInfo() {
	}

	/**
	 * Returns null for empty content, malformed JSON, or any missing key among the fourteen read
	 * below. getString coerces non-string values, so numeric flags such as vip or level arrive as
	 * text, for example a JSON number 1 becomes the string "1"; compare them as strings.
	 */
	public static QQUserInfo parse(String content) {
		if (!TextUtils.isEmpty(content)) {
			QQUserInfo user = new QQUserInfo();
			JSONObject json;
			try {
				json = new JSONObject(content);
				/*
				 * `is_yellow_year_vip` 是否是黄钻年费 `ret` 返回码 `figureurl_qq_1`
				 * 大头像URL（100*100）,有头像的话，会返回该URL；无头像，返回 one-person.png 的URL ；
				 * `figureurl_qq_2` 中头像URL（40*40）,有头像的话，会返回该URL；无头像，返回 two-person.png
				 * 的URL； openid 用户唯一标识 `nickname` QQ昵称 `yellow_vip_level`黄钻等级
				 * `msg` 返回信息 `figureurl_1` 大头像URL（50x50） `vip` 是否是 QQ 会员 `level` QQ
				 * 会员等级 `figureurl_2` 中头像URL (30*30) `is_yellow_vip` 是否是黄钻会员
				 * `gender`性别，可能取值为"男"或"女" `figureurl` 头像URL(30x30)
				 */
				user.isYellowYearVip = json.getString("is_yellow_year_vip");
				user.ret = json.getString("ret");
				user.figureurlQq1 = json.getString("figureurl_qq_1");
				user.figureurlQq2 = json.getString("figureurl_qq_2");
				user.nickname = json.getString("nickname");
				user.yellowVipLevel = json.getString("yellow_vip_level");
				user.msg = json.getString("msg");
				user.figureurl1 = json.getString("figureurl_1");
				user.vip = json.getString("vip");
				user.level = json.getString("level");
				user.figureurl2 = json.getString("figureurl_2");
				user.isYellowVip = json.getString("is_yellow_vip");
				user.gender = json.getString("gender");
				user.figureurl = json.getString("figureurl");
				return user;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
