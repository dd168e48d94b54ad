/*
 * Downloads a resource archive for UpdateResService, checks its MD5, unpacks it and then records
 * the new resource version. The download, the checksum and the unzip all happen in
 * downloadResource on the background thread and reduce to one boolean. handleResult, on the main
 * thread, stores the version under RES_VERSION_KEY only when that boolean is true, and stops the
 * service either way. No progress is reported and nothing is shown to the user; the outcome
 * reaches only the debug log.
 */
package com.solvefen;

import android.os.AsyncTask;

import com.app.MyApplication;
import com.common.Constant;
import com.utils.LogUtil;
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

class ResDownloadTask extends AsyncTask<UpdateInfo, Integer, Boolean> {
    /**
     * The owning service, used only to stop it when the task ends.
     */
    final UpdateResService service;

    private File resFile;
    /**
     * Filled by the background step before handleResult reads its version.
     */
    private UpdateInfo info;

    ResDownloadTask(UpdateResService updateResService) {
        service = updateResService;
    }

    @Override
    protected Boolean doInBackground(UpdateInfo... info) {
        return downloadResource(info);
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
    }

    protected void updateProgress(Integer... values) {
    }

    protected Boolean downloadResource(UpdateInfo... params) {
        info = params[0];
        HttpClient client = new DefaultHttpClient();
        // A random tick query value gives each request a different URL.
        HttpGet get = new HttpGet(info.path + "?tick="
                + Util.randomInt(Integer.MAX_VALUE, Integer.MIN_VALUE));
        try {
            File filePath = new File(Constant.DOWNLOAD_DIR);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }

            resFile = new File(Constant.RES_FILE_PATH);
            if (resFile.exists()) {
                resFile.delete();
            }

            // Opening the stream empties the file before the request, so a non-200 answer or a
            // missing entity leaves an empty file behind.
            FileOutputStream fos = new FileOutputStream(resFile);
            HttpResponse resp = client.execute(get);
            int statusCode = resp.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                LogUtil.logDebug("status code :" + HttpStatus.SC_OK);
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
                    }
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }

                    LogUtil.logDebug("下载完毕");

                    LogUtil.logDebug("mUpdateInfo.md5：" + info.md5);
                    // The digest is computed again on the next line for the comparison. A mismatch
                    // returns false without unzipping anything.
                    LogUtil.logDebug("resFile:" + Util.getFileMd5(resFile));
                    // 校验资源文件完整性
                    if (Util.getFileMd5(resFile).equalsIgnoreCase(info.md5)) {
                        // Unzip runs only after a matching checksum. An exception from it is
                        // caught below and reported as false, so the stored version is not
                        // changed.
                        Util.unzip(Constant.RES_FILE_PATH, Constant.RES_TARGET_PATH);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    LogUtil.logDebug("entity null");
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

    protected void handleResult(Boolean result) {
        if (result) {
            // The version is stored only after a verified download and unzip; a failed run leaves
            // the stored value as it was.
            MyApplication.getInstance().preferencesEditor.putString("RES_VERSION_KEY", info.version);
            // commit writes the preference synchronously on the main thread.
            MyApplication.getInstance().preferencesEditor.commit();
            LogUtil.logDebug("资源文件下载更新成功");
        } else {
            LogUtil.logDebug("资源文件下载更新失败");
        }
        // The service is stopped on both outcomes.
        service.stopSelf();
    }

}
