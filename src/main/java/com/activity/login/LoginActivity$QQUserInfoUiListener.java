package com.activity.login;

import com.dorritec.qq.QQUserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Receives the QQ profile requested by requestQqUserInfo.
 */
public class LoginActivity$QQUserInfoUiListener implements IUiListener {
	final LoginActivity activity;

	public LoginActivity$QQUserInfoUiListener(LoginActivity loginactivity) {
		activity = loginactivity;
	}

	@Override
	public void onCancel() {
		activity.hideLoadingDialog();
		activity.showToast("用户取消");
	}

	@Override
	public void onComplete(Object response) {
		activity.hideLoadingDialog();
		QQUserInfo qqUserInfo = QQUserInfo.parse(response.toString());
		if (qqUserInfo == null) {
			activity.showToast("获取QQ用户信息失败");
			activity.hideLoadingDialog();
		} else {
			// Builds the binding JSON from the current session first, then ends the QQ session.
			activity.bindQqUser(qqUserInfo);
			activity.logoutQq();
		}
	}

	@Override
	public void onError(UiError uierror) {
		activity.hideLoadingDialog();
		activity.showToast((new StringBuilder("获取用户信息错误:")).append(
				uierror.errorMessage).toString());
		// On error, the client-clock dialog is also shown.
		activity.showLoginErrorDialog();
	}
}
