/*
 * Click handler that either installs a matching package already on disk or passes the update info
 * to UpdateService, which downloads it in the background. In both cases the tip activity is
 * finished first.
 */
package com.solvefen;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.app.MyApplication;
import com.common.Constant;
import com.utils.Util;

import java.io.File;

class InstallOrUpdateClickListener implements View.OnClickListener {
    final UpdateTipActivity activity;

    InstallOrUpdateClickListener(UpdateTipActivity updateTipActivity) {
        activity = updateTipActivity;
    }

    @Override
    public void onClick(View v) {
        boolean needUpdate = true;

        File file = new File(Constant.APK_FILE_PATH);
        if (file.exists()) {
            String md5 = Util.getFileMd5(file);
            if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(activity.updateInfo.md5)) {
                needUpdate = false;
                // finish is called before installApk, and the finishing activity is still passed
                // as the context.
                activity.finish();
                Util.installApk(activity, file);
            }
        }

        if (needUpdate) {
            activity.finish();
            // The update info goes to the service as the "data" extra, so UpdateInfo must be a
            // type an Intent extra can carry.
            Intent updateApkIntent = new Intent(MyApplication.getInstance(), UpdateService.class);
            updateApkIntent.putExtra("data", activity.updateInfo);
            activity.startService(updateApkIntent);
        }
    }
}
