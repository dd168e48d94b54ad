/*
 * Drives a third-party login: requestAccessToken asks the app's web server to exchange an
 * authorization code for a token, and requestUserInfo fetches the profile with that token. Each
 * request runs in an HttpGetTask whose callback calls one of the post methods, which wrap the
 * result in a MsgBean named 3rd_login_receiver and send it on the default EventBus from the worker
 * thread. The from value passes through unchanged; 1 switches every post to a different
 * receiver_type.
 */
package com.dorritec.weixin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.app.MyApplication;
import com.bean.MsgBean;
import com.common.Constant;
import com.net.SrvUtil;
import com.utils.LogUtil;
import com.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.RSAHelper;

public class WeiXin {

	/**
	 * Created lazily on the first getInstance call and shared by all callers.
	 */
	public static WeiXin instance = null;

	public static WeiXin getInstance() {
		if (instance == null) {
			instance = new WeiXin();
		}
		return instance;
	}

	public void requestAccessToken(String code, int from) {

		String WebSrv = MyApplication.getInstance().preferences.getString("WebSrv", "");
		int WebSrv_Port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);

		// 先判断WEB服务地址
		if (TextUtils.isEmpty(WebSrv) || WebSrv_Port == 0) {
			// A missing host or a zero port ends the request with error -3 before any network
			// call.
			postErrorInfo(-3, "获取srv地址失败", from);
			return;
		}

		String webSrvAddr = SrvUtil.getInstance().buildServerUrl("WebSrv", "WebSrv_Port");
		String url_auth = webSrvAddr + "/weixin/access_token";

		String osType = "1";// AndroidOS 1

		String versionName = "";
		try {
			PackageInfo pi = MyApplication.getInstance().getPackageManager().getPackageInfo(MyApplication.getInstance().getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		short appver = 0;
		// Dots are stripped from the version name, so 1.2.3 becomes appver 123; with no version
		// name appver stays 0.
		if (versionName.length() > 0) {
			appver = Short.parseShort(versionName.replaceAll("\\.", ""));
		}

		String osver = MyApplication.osVersion;
		String pid = Constant.testChannelName;

		// Signs code, OS type, OS version, appver and pid joined by hyphens in that order, the
		// same values also sent as separate parameters.
		String signature = RSAHelper.getSession(code + "-" + osType + "-" + osver + "-" + appver + "-" + pid);

		// 获取请求微信的accesstoken

		Map<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		params.put("ostype", osType);
		params.put("osver", osver);
		params.put("appver", appver + "");
		params.put("pid", pid);
		params.put("signature", signature);
		if(Util.isSingleLoginMode()){
			// Only in single-login mode is logintype sent, read from preferences with -1 when
			// unset.
			params.put("logintype", MyApplication.getInstance().preferences.getInt(
					"WEIXIN_LOGIN_TYPE_SINGLE", -1)+"");
		}
		
		String newUrl = "";
		try {
			// 合并get的url参数
			for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
				// Each entry is appended as &key=value, then the first & becomes ?, so params a=1
				// and b=2 give url?a=1&b=2; HashMap iteration decides the order.
				Map.Entry<String, String> entry = it.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				String tmp = "&" + key + "=" + val;
				newUrl += tmp;
			}
			if (!newUrl.equals("")) {
				newUrl = url_auth + newUrl.replaceFirst("&", "?");
			} else
				newUrl = url_auth;

		} catch (Exception e) {
			e.printStackTrace();
			newUrl = url_auth;
		}

		// Only the base address is logged, not the query carrying the code and signature.
		LogUtil.logDebug("login_3rd :微信登录请求服务器token url :" + url_auth);

		HttpGetTask httpTask = new HttpGetTask(this);
		AccessTokenCallback callback = new AccessTokenCallback(this, from);
		httpTask.setCallback(callback);
		httpTask.execute(newUrl);
	}

	// 通过access_token调用接口获取用户个人信息
	public void requestUserInfo(String access_token, String openId, int from) {

		/*
		 * http请求方式: GET
		 * https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN
		 * &openid=OPENID 参数 描述 access_token 接口调用凭证 openid
		 * 普通用户的标识，对当前开发者帐号唯一
		 */

		if (TextUtils.isEmpty(access_token)) {
			// Empty inputs only log and return, so no event is posted for them.
			LogUtil.logDebug("accessTokenToUserInfo:获得accessToken失败");
		} else if (TextUtils.isEmpty(openId)) {
			LogUtil.logDebug("accessTokenToUserInfo:获得openid失败");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("access_token", access_token);
			params.put("openid", openId);
			String url = Constant.weixinApiHost + "/sns/userinfo";
			String newUrl = "";

			try {
				// 合并get的url参数
				for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, String> entry = it.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					String tmp = "&" + key + "=" + val;
					newUrl += tmp;
				}
				if (!newUrl.equals("")) {
					newUrl = url + newUrl.replaceFirst("&", "?");
				} else
					newUrl = url;

			} catch (Exception e) {
				e.printStackTrace();
				newUrl = url;
			}

			HttpGetTask httpTask = new HttpGetTask(this);
			UserInfoCallback callback = new UserInfoCallback(this, from);
			httpTask.setCallback(callback);
			httpTask.execute(newUrl);
		}
	}

	/**
	 * The token may be null when the reply could not be parsed; receiver_type is 6 when from is 1,
	 * else 1.
	 */
	public void postAccessToken(WXAccessToken token, int from) {

		LogUtil.logDebug("from:" + from);
		MsgBean bean = new MsgBean("3rd_login_receiver");
		if (from == 1)
			bean.put("receiver_type", 6);
		else
			bean.put("receiver_type", 1);
		bean.put("weixin_access_token", token);
		EventBus.getDefault().post(bean);
	}

	/**
	 * receiver_type is 8 when from is 1, else 3.
	 */
	public void postLoginError(int code, int from) {
		MsgBean bean = new MsgBean("3rd_login_receiver");
		if (from == 1)
			bean.put("receiver_type", 8);
		else
			bean.put("receiver_type", 3);
		bean.put("weixin_login_error_code", code);
		EventBus.getDefault().post(bean);
	}

	/**
	 * receiver_type is 7 when from is 1, else 2.
	 */
	public void postUserInfo(WXUserInfo info, int from) {
		MsgBean bean = new MsgBean("3rd_login_receiver");
		if (from == 1)
			bean.put("receiver_type", 7);
		else
			bean.put("receiver_type", 2);

		bean.put("weixin_user_info", info);
		EventBus.getDefault().post(bean);
	}

	/**
	 * receiver_type is 10 when from is 1, else 5; code is -1 for a non-200 reply, -2 for an
	 * exception and -3 for a missing server address.
	 */
	public void postErrorInfo(int code, String error, int from) {
		MsgBean bean = new MsgBean("3rd_login_receiver");
		if (from == 1)
			bean.put("receiver_type", 10);
		else
			bean.put("receiver_type", 5);
		bean.put("weixin_login_error_code", code);
		bean.put("weixin_login_error_info", error);
		EventBus.getDefault().post(bean);
	}

}
