/*
 * Runs in the background to download the APK described by the UpdateInfo in its start Intent,
 * using ApkDownloadTask, and then opens the system installer on the downloaded file. The
 * downloading flag stops a second download from starting while this service instance already
 * launched one. installApk stops the service whether or not the file exists.
 */
package com.solvefen;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.webkit.MimeTypeMap;

import com.app.MyApplication;
import com.common.Constant;
import com.zenranex.ssswynr.google.R;
import com.utils.LogUtil;

import java.io.File;

public class UpdateService extends Service {
	private final int notificationId = 99; // 通知ID

	NotificationCompat.Builder notification; // 通知

	private UpdateInfo updateInfo; // 与服务器端一致的升级数据描述对象
	boolean downloading = false; // 已经在下载中

	public UpdateService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// The Intent must carry the "data" extra; because of START_REDELIVER_INTENT, the same
		// Intent is passed in again after the system restarts the service.
		updateInfo = (UpdateInfo) intent.getSerializableExtra("data");
		startDownload();
		return START_REDELIVER_INTENT;// 服务被系统杀死后会重新创建，并重新传入最后的 Intent
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.logDebug("updateService destroy");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 开始下载
	 */
	private void startDownload() {
		// In this class the flag is only ever set, so later start commands on the same instance
		// only show the "downloading" hint.
		if (!downloading) {
			downloading = true;
			new ApkDownloadTask(this).execute(updateInfo);
		} else {
			MyApplication.getInstance().showHint(
					getString(R.string.In_the_download));
		}
	}

	/**
	 * 安装APK
	 */
	final void installApk() {
		// The file is read from the fixed Constant.APK_FILE_PATH, so the download must have
		// written it there.
		String fp = Constant.APK_FILE_PATH;
		File apk = new File(fp);
		if (!apk.exists()) {
			stopSelf();
			LogUtil.logDebug("升级文件不存在");
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The MIME type is looked up from the "apk" extension so the system routes the view
			// Intent to the package installer.
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					"apk");
			intent.setDataAndType(Uri.fromFile(apk), type);
			startActivity(intent);
			stopSelf();
		}
	}

}
