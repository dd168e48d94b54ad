/*
 * Started service that runs one resource-package download. Each start command reads an UpdateInfo
 * from the "data" extra and hands it to a ResDownloadTask, and the downloading flag keeps a
 * repeated start from launching a second task.
 */
package com.solvefen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.utils.LogUtil;

public class UpdateResService extends Service {

	private UpdateInfo updateInfo; // 服务器返回的资源包描述（路径、版本、md5）
	boolean downloading = false; // 已经在下载中

	public UpdateResService() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// A null intent leaves nothing to download, so the service stops at once and asks not to
		// be restarted.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		updateInfo = (UpdateInfo) intent.getSerializableExtra("data");
		startDownload();
		return START_REDELIVER_INTENT;// 服务被系统杀死后会重新创建，并重新传入最后的 Intent
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.logDebug("updateResService destroy");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 开始下载资源包，下载、校验、解压完成后ResDownloadTask结束本服务
	 */
	private void startDownload() {
		if (!downloading) {
			downloading = true;
			new ResDownloadTask(this).execute(updateInfo);
		} else {
			LogUtil.logDebug("资源文件已在下载中");
		}
	}

}
