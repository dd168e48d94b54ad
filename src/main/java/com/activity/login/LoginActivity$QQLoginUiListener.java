package com.activity.login;

import com.dorritec.qq.QQLogin;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.utils.LogUtil;

/**
 * Result of tencent.login started in startQqLogin.
 */
public class LoginActivity$QQLoginUiListener implements IUiListener {
	final LoginActivity activity;

	public LoginActivity$QQLoginUiListener(LoginActivity loginactivity) {
		activity = loginactivity;
	}

	@Override
	public void onCancel() {
		activity.hideLoadingDialog();
		activity.showToast("用户取消");
	}

	@Override
	public void onComplete(Object response) {
		// The open id and token are taken from the Tencent instance, not from the parsed response.
		// loginType is forced back to 2.
		activity.qqLogin = QQLogin.parse(response.toString());
		activity.loginType = 2;
		activity.openId = activity.tencent.getOpenId();
		activity.accessToken = activity.tencent.getAccessToken();
		activity.hideLoadingDialog();
		LogUtil.logDebug((new StringBuilder(
				"login_3rd :QQ获取oppenid token成功 发送sendReqDorritecGetSrv login_type:"))
				.append(activity.loginType).append("openid:")
				.append(activity.openId).append("opentoken:***")
				.toString());
		activity.sendThirdPartyLogin();
	}

	@Override
	public void onError(UiError uierror) {
		activity.hideLoadingDialog();
		activity.showToast((new StringBuilder("用户登录错误:")).append(
				uierror.errorMessage).toString());
	}
}
