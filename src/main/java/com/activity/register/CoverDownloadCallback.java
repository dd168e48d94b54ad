/*
 * Receives the result of an avatar download for the third-party registration screen. On success,
 * both image paths are committed to shared preferences and a HeadUploadThread is started for the
 * activity; on failure, the activity shows an error toast.
 */
package com.activity.register;

import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;
import com.dorritec.HeadDownloadListener;

class CoverDownloadCallback implements HeadDownloadListener {
	final Register3rdActivity activity;

	CoverDownloadCallback(Register3rdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String smallPath, String bigPath) {
		MyApplication.getInstance().preferencesEditor.putString(
				"ImgFilePathSmall", smallPath);
		MyApplication.getInstance().preferencesEditor.putString(
				"ImgFilePathBig", bigPath);
		MyApplication.getInstance().preferencesEditor.commit();
		new HeadUploadThread(activity).start();
	}

	@Override
	public void onFailure(int code, String message) {
		activity.showToast(activity.getResources().getString(
				R.string.request_cover_err));
	}
}
