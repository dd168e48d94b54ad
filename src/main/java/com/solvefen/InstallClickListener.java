/*
 * Click handler for the install button on the update tip screen. It reuses an already downloaded
 * package when that package's MD5 matches the expected one. Otherwise it hides the content, shows
 * the progress dialog and starts a TipDownloadTask.
 */
package com.solvefen;

import android.text.TextUtils;
import android.view.View;

import com.common.Constant;
import com.utils.Util;

import java.io.File;

class InstallClickListener implements View.OnClickListener {
    final UpdateTipActivity activity;

    InstallClickListener(UpdateTipActivity updateTipActivity) {
        activity = updateTipActivity;
    }

    @Override
    public void onClick(View v) {
        File file;
        boolean needDownload = true;
        String md5 = null;
        file = new File(Constant.APK_FILE_PATH);
        // A missing file, an empty digest or a mismatch (compared ignoring case) all leave
        // needDownload true.
        if (file.exists()) {
            md5 = Util.getFileMd5(file);
            if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(activity.updateInfo.md5)) {
                needDownload = false;
            }
        }
        if (needDownload) {
            activity.contentLayout.setVisibility(View.INVISIBLE);
            activity.progressDialog.show();
            new TipDownloadTask(activity).execute(activity.updateInfo);
        } else {
            // loading is set before the installer starts, the same way TipDownloadTask sets it
            // after its own download.
            activity.loading = true;
            Util.installApk(activity, file);
        }
    }
}
