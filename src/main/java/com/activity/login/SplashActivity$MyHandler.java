package com.activity.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.app.MyApplication;
import com.book.BookPreRead;
import com.common.MiConstant;
import com.zenranex.ssswynr.google.R;
import com.utils.SharedManager;
import com.utils.Util;

import java.lang.ref.WeakReference;

class SplashActivity$MyHandler extends Handler {
	private final WeakReference<SplashActivity> activityRef;

	public SplashActivity$MyHandler(SplashActivity act) {
		activityRef = new WeakReference<SplashActivity>(act);
	}
	
	@Override
	public void handleMessage(Message msg) {
		SplashActivity act = activityRef.get();
		if (act != null) {
			switch (msg.what) {
			case SplashActivity.COMMAND_AUTO_LOGIN:
				act.autoLogin();
				break;
			case SplashActivity.COMMAND_TO_LOGIN:
				act.openActivity(SingleBookActivity.class);
				act.finish();
				break;
			case SplashActivity.COMMAND_DISPLAY:
				act.shoufaView.setVisibility(View.GONE);
				act.bgImage.setVisibility(View.GONE);
				act.bgLayout.setBackgroundResource(R.drawable.single_book_bg);
				act.iconView.setVisibility(View.GONE);
				act.websiteText.setVisibility(View.GONE);
				act.firstLineText.setVisibility(View.GONE);
				act.secondLineText.setVisibility(View.GONE);
				act.readText.setVisibility(View.VISIBLE);
				break;
			case SplashActivity.COMMAND_TO_MAIN:
				act.bgImage.setVisibility(View.GONE);
				act.iconView.setVisibility(View.GONE);
				act.websiteText.setVisibility(View.GONE);
				act.firstLineText.setVisibility(View.GONE);
				act.secondLineText.setVisibility(View.GONE);
				if (TextUtils.equals(MyApplication.getInstance().preferences.getString("IS_SINGLE_OR_PLATFORM", BookPreRead.getInstance().cloudConfig.isSingle), "0")) {
					act.navigationRoot.setVisibility(View.VISIBLE);
					act.navigationCover.setVisibility(View.VISIBLE);
					act.readText.setVisibility(View.VISIBLE);
				} else {
					if (SplashActivity.openTimes == 0 || SplashActivity.openTimes == 1) {
						act.navigationRoot.setVisibility(View.VISIBLE);
						act.navigationCover.setVisibility(View.VISIBLE);
						act.readText.setVisibility(View.VISIBLE);
					} else {
						act.bgLayout.setBackgroundResource(R.drawable.navigate_cover_book);
						act.readText.setVisibility(View.GONE);
						if (Util.isMiLoginChannel()) {
							com.xiaomi.gamecenter.sdk.c.a().a(act, act);
						} else if (Util.isDirectLoginChannel()) {
							act.autoLogin();
						}
					}
				}
				break;
			case SplashActivity.COMMAND_ERROR_MESSAGE:
				act.showToast(act.getResources().getString(R.string.network_err_login_unsuccess));
				break;
			case SplashActivity.COMMAND_XIAOMI_SUCCESS:
				if (MyApplication.getInstance().backService != null) {
					MyApplication.getInstance().backService.stopConnection();
					MyApplication.getInstance().unbindBackService();
				}
				MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_ID", "" + MiConstant.startTime);
				MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_TOKEN", MiConstant.payToken);
				MyApplication.getInstance().preferencesEditor.commit();
				MyApplication.getInstance().preferencesEditor.putInt("logint_type_from", 3);
				MyApplication.getInstance().preferencesEditor.commit();
				int login_type = Integer.parseInt(act.getResources().getString(R.string.LOGIN_TYPE_XIAOMI));
				SharedManager.getInstance().setLoginType(login_type);
				act.sendLogin((byte) login_type, "" + MiConstant.startTime, MiConstant.payToken, "");
				break;
			case SplashActivity.COMMAND_XIAOMI_LOGIN_FAILED:
				MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_TOKEN", "");
				MyApplication.getInstance().preferencesEditor.commit();
				act.progressHud.dismiss();
				act.showToast(act.getResources().getString(R.string.MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL));
				break;
			case SplashActivity.COMMAND_XIAOMI_CANCEL:
				MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_TOKEN", "");
				MyApplication.getInstance().preferencesEditor.commit();
				act.progressHud.dismiss();
				act.showToast(act.getResources().getString(R.string.MI_XIAOMI_GAMECENTER_ERROR_CANCEL));
				break;
			case SplashActivity.COMMAND_XIAOMI_LOGIN_PROCESS:
				MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_TOKEN", "");
				MyApplication.getInstance().preferencesEditor.commit();
				act.progressHud.dismiss();
				act.showToast("登录操作正在进行中");
				break;
			default:
				break;
			}
		}
	}
}
