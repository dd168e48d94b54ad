/*
 * Handles the reply to the app-upgrade request. It parses the JSON, and when the server gives a
 * path and a version above the installed one, it opens UpdateTipActivity with an UpdateInfo, but
 * only while the app is in the foreground and that screen is not already on top. Every other
 * parsed outcome saves the installed version and may show a toast. Every parsed outcome posts
 * LoginMsgBean(10002) on the EventBus, while a JSON error is only logged and posts nothing.
 */
package com.solvefen;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.activity.BaseActivity;
import com.activity.MainActivity;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.zenranex.ssswynr.google.R;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateResponseCallback extends StringCallback {

	final boolean showDialog;
	final Context context;
	final UpdateChecker checker;

	UpdateResponseCallback(UpdateChecker checker, boolean showDialog,
			Context context) {
		this.checker = checker;
		this.showDialog = showDialog;
		this.context = context;
	}

	@Override
	public void onError(okhttp3.Call arg0, Exception arg1) {
		arg1.printStackTrace();
	}

	@Override
	public void onAfter() {
		super.onAfter();
		if (showDialog) {
			((MainActivity) context).progressHud.dismiss();
		}
	}

	@Override
	public void onResponse(String strResult) {
		LogUtil.logDebug("app update response:" + strResult);
		try {
			JSONObject result = new JSONObject(strResult);
			// 请求是否成功
			boolean isSuccess = result.getBoolean("success");
			if (isSuccess) {
				boolean isUpdate = false;
				// A non-null path marks an update offer. All the fields below are then required,
				// and a missing one throws JSONException, which drops the whole reply.
				if (!result.isNull("path")) {
					isUpdate = true;
					String path = result.getString("path");
					UpdateInfo info = new UpdateInfo();
					info.desc = result.getString("desc");
					info.forced = result.getBoolean("forced");
					info.md5 = result.getString("md5");
					info.path = result.getString("path");
					info.size = result.getLong("size");
					info.time = result.getLong("time");
					info.version = result.getString("version");

					// Stores the server's version before the comparison; when no update applies,
					// saveAppVersion later overwrites it with the installed version.
					MyApplication.getInstance().preferencesEditor.putString(
							"APP_VERSION", info.version);
					MyApplication.getInstance().preferencesEditor.commit();

					// For example, installed "1.2.0" gives 120 and server "1.3.0" gives 130, so
					// the tip is shown.
					int old = checker.versionToInt(checker.getAppVersionName());
					int current = checker.versionToInt(info.version);
					if (current > old) {
						if (MyApplication.getInstance().isAppForeground()) {
							if ((!TextUtils.equals(MyApplication.getInstance()
									.getTopActivityName(), UpdateTipActivity.class
									.getName()))) {// 当前处于 UpdateTipActivity 时，不弹出相同对话框
								Intent intent = new Intent(MyApplication.getInstance(),
										UpdateTipActivity.class);
								intent.putExtra("data", info);
								// NEW_TASK is required because the activity is started from the
								// application context, not from an activity.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								MyApplication.getInstance().startActivity(intent);
							}
						}
						EventBus.getDefault().post(new LoginMsgBean(10002));
					} else {
						isUpdate = false;
						if (showDialog) {
							((MainActivity) context).showToast(context.getString(R.string.isDisplayLoading));
						}

						checker.saveAppVersion(context);
						EventBus.getDefault().post(new LoginMsgBean(10002));
						// Returning here stops the !isUpdate block below from saving and posting a
						// second time.
						return;
					}
				}

				if (!isUpdate) {
					// This branch casts to BaseActivity while the others cast to MainActivity, so
					// when showDialog is true the context must satisfy whichever cast runs.
					if (showDialog) {
						((BaseActivity)context).showToast(context.getString(R.string.isDisplayLoading));
					}
					checker.saveAppVersion(context);
					EventBus.getDefault().post(new LoginMsgBean(10002));
				}
			} else {
				if (showDialog) {
					((MainActivity)context).showToast(context.getString(R.string.isDisplayLoading));
				}

				checker.saveAppVersion(context);
				EventBus.getDefault().post(new LoginMsgBean(10002));
			}
		} catch (JSONException e) {
			LogUtil.logDebug(e.toString());
		}

	}
}
