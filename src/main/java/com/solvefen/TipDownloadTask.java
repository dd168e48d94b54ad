/*
 * Downloads the update package for UpdateTipActivity while the activity's progress dialog is
 * showing, then checks and installs it. downloadApk runs on the background thread and writes
 * percentages straight into that dialog. handleResult runs on the main thread and either launches
 * the installer after an MD5 match, or finishes the activity with a failure toast. The activity's
 * progressDialog must exist before execute, because onPreExecute and the download loop both use
 * it.
 */
package com.solvefen;

import android.os.AsyncTask;

import com.common.Constant;
import com.zenranex.ssswynr.google.R;
import com.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 更新提示界面使用的安装包下载任务
 */
class TipDownloadTask extends AsyncTask<UpdateInfo, Integer, Boolean> {
    private File apkFile;
    private UpdateInfo info;
 /**
  * The activity whose dialog shows progress and whose loading flag is set before installing.
  */
 final UpdateTipActivity activity;

    TipDownloadTask(UpdateTipActivity updateTipActivity) {
        activity = updateTipActivity;
    }

    @Override
    protected Boolean doInBackground(UpdateInfo... params) {
        return downloadApk(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    @Override
    protected void onPreExecute() {
        // A maximum of 100 matches the whole-number percent set in the download loop.
        activity.progressDialog.setMax(100);
    }

    protected void updateProgress(Integer... values) {
    }

    protected Boolean downloadApk(UpdateInfo... params) {
        info = params[0];
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(info.path + "?tick="
                + Util.randomInt(Integer.MAX_VALUE, Integer.MIN_VALUE));
        client.getParams()
                .setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                        20000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                20000);
        try {
            File filePath = new File(Constant.DOWNLOAD_DIR);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }

            // The old file is not deleted first, but opening the stream still truncates it to zero
            // length.
            apkFile = new File(Constant.APK_FILE_PATH);
            FileOutputStream fos = new FileOutputStream(apkFile);
            HttpResponse resp = client.execute(get);
            int statusCode = resp.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = resp.getEntity();
                if (entity != null) {
                    long length = entity.getContentLength();
                    InputStream is = entity.getContent();
                    byte[] data = new byte[1024 * 1024];
                    int count = 0;
                    long total = 0;
                    while ((count = is.read(data)) != -1) {
                        total += count;
                        fos.write(data, 0, count);
                        // For example, 1048576 of 4194304 bytes gives 0.25 * 100, which sets
                        // progress to 25.
                        activity.progressDialog.setProgress((int) (total / (float) length * 100));
                    }
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                    // True only means the body was written; the checksum is checked in
                    // handleResult.
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A download that succeeded but whose file is missing or fails the checksum is handled like a
     * failed one: the activity is finished with the same toast.
     */
    protected void handleResult(Boolean result) {
        if (result) {
            File file = new File(Constant.APK_FILE_PATH);
            if (!file.exists() || !matchesExpectedMd5(file)) {
                activity.finish();
                activity.showToast(activity.getString(R.string.Download_failed));
                return;
            }
            // loading is set before the installer starts, matching the reuse path in
            // InstallClickListener.
            activity.loading = true;
            Util.installApk(activity, file);
        } else {
            // On this path the dialog is cancelled before the activity is finished.
            activity.progressDialog.cancel();
            activity.finish();
            activity.showToast(activity.getString(R.string.Download_failed));
            return;
        }
    }

    /**
     * A null or empty digest, or a null info, never matches. Otherwise the hex strings are
     * compared ignoring case.
     */
    private boolean matchesExpectedMd5(File file) {
        String md5 = Util.getFileMd5(file);
        return md5 != null && md5.length() > 0 && info != null && md5.equalsIgnoreCase(info.md5);
    }
}
