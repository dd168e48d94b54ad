/*
 * Downloads an update package in the background for UpdateService and reports its progress through
 * one status-bar notification. onPreExecute builds a new notification builder and stores it on the
 * service, and both the download loop and handleResult rebuild and re-post that same builder.
 * downloadApk runs off the main thread, streams the response to Constant.APK_FILE_PATH and returns
 * only true or false. handleResult then runs on the main thread: it either checks the file's MD5
 * and asks the service to install it, or shows a retry message and stops the service.
 */
package com.solvefen;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.app.MyApplication;
import com.common.Constant;
import com.zenranex.ssswynr.google.R;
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
import org.apache.http.params.CoreConnectionPNames;

class ApkDownloadTask extends AsyncTask<UpdateInfo, Integer, Boolean> {
    /**
     * The owning service. Its notification field is written in onPreExecute and used by every
     * later step, which relies on AsyncTask running onPreExecute first.
     */
    final UpdateService service;

    private File apkFile;
    /**
     * Set from the first task argument in downloadApk and read in handleResult for the expected
     * MD5. It stays null until the background step runs.
     */
    private UpdateInfo info;

    ApkDownloadTask(UpdateService updateService) {
        service = updateService;
    }

    @Override
    protected Boolean doInBackground(UpdateInfo... info) {
        return downloadApk(info);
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
        // A new builder is made for each run, so the title, icon and progress from an earlier
        // download do not carry over.
        service.notification = new NotificationCompat.Builder(service);
        service.notification.setWhen(System.currentTimeMillis());
        service.notification.setSmallIcon(R.mipmap.ic_launcher);
        Bitmap bitmap = BitmapFactory.decodeResource(service.getResources(),
                R.mipmap.ic_launcher);
        service.notification.setLargeIcon(bitmap);
        service.notification.setContentTitle("隔壁大书");
        // The maximum of 100 with a determinate bar at 0 matches the whole-number percent computed
        // in the download loop.
        service.notification.setProgress(100, 0, false);
        service.notification.setTicker(service.getString(R.string.Download_the_update));
        // Id 99 is shared with the progress updates and with handleResult, so each notify replaces
        // this same entry and cancel(99) removes it.
        MyApplication.getInstance().getNotificationManager().notify(99, service.notification.build());
    }

    /**
     * Empty because this task never calls publishProgress; progress goes straight to the
     * notification from the download loop.
     */
    protected void updateProgress(Integer... values) {
    }

    /**
     * Needs at least one UpdateInfo. params[0] is read before the try block, so calling with no
     * arguments throws instead of returning false.
     */
    protected Boolean downloadApk(UpdateInfo... params) {
        info = params[0];
        HttpClient client = new DefaultHttpClient();
        // A random tick query value is appended so repeated requests use different URLs. This
        // assumes info.path has no query string of its own.
        HttpGet get = new HttpGet(info.path + "?tick="
                + Util.randomInt(Integer.MAX_VALUE, Integer.MIN_VALUE));
        // Connect and read timeouts are both 20000 ms. A stalled server makes execute or read
        // throw, and the catch turns that into false.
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

            apkFile = new File(Constant.APK_FILE_PATH);
            if (apkFile.exists()) {
                apkFile.delete();
            }

            // The output file is opened and emptied before the request is sent, so a non-200
            // answer or an exception leaves an empty or partial file at APK_FILE_PATH.
            FileOutputStream fos = new FileOutputStream(apkFile);
            HttpResponse resp = client.execute(get);
            int statusCode = resp.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = resp.getEntity();
                if (entity != null) {
                    long length = entity.getContentLength();
                    InputStream is = entity.getContent();
                    // 1 MB read buffer. A read may fill less than that, so only count bytes are
                    // written each time.
                    byte[] data = new byte[1024 * 1024];
                    int count = 0;
                    long total = 0;
                    while ((count = is.read(data)) != -1) {
                        total += count;
                        fos.write(data, 0, count);
                        // Float division of bytes so far by the declared length. For example,
                        // 524288 of 2097152 bytes gives 0.25 * 100 = 25.
                        int percent=  (int) (total / (float) length * 100);
                        service.notification.setContentText(service.getString(R.string.Download_progress) + percent + "%");
                        service.notification.setProgress(100, percent, false);
                        Notification notification = service.notification.build();
                        // FLAG_NO_CLEAR stops the user from swiping the notification away while
                        // the download is running.
                        notification.flags = Notification.FLAG_NO_CLEAR;
                        MyApplication.getInstance().getNotificationManager().notify(99, notification);
                    }
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                    // True only means the body was saved; the checksum is checked later in
                    // handleResult.
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            // Network, file and timeout errors all end here as false, which handleResult turns
            // into the retry notification.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs on the main thread after downloadApk. The service's downloading flag is cleared on both
     * outcomes.
     */
    protected void handleResult(Boolean result) {
        service.downloading = false;
        if (result) {
            // The progress notification is removed before the checksum is known, so a mismatch
            // shows up only in the debug log.
            MyApplication.getInstance().getNotificationManager().cancel(99);
            LogUtil.logDebug("mUpdateInfo.md5：" + info.md5);
            // The file is opened by path again rather than through apkFile. Its MD5 is compared
            // with info.md5, ignoring case.
            File downloadFile = new File(Constant.APK_FILE_PATH);
            LogUtil.logDebug("apkFile:" + Util.getFileMd5(downloadFile));
            // 校验安装包完整性
            if (Util.getFileMd5(downloadFile).equalsIgnoreCase(info.md5)) {
                // 安装
                service.installApk();
            } else {
                LogUtil.logDebug("下载的apk md5与服务器上传回的不一致");
            }
        } else {
            // setProgress(0, 0, false) hides the bar, and auto-cancel lets a tap dismiss the retry
            // text. Reusing id 99 replaces the progress entry.
            service.notification.setProgress(0, 0, false);
            String errorString = service.getString(R.string.Please_try_again_later1);
            service.notification.setContentText(errorString);
            service.notification.setAutoCancel(true);
            Notification notification = service.notification.build();
            MyApplication.getInstance().getNotificationManager().notify(99, notification);
            // The service is stopped only on the failure path.
            service.stopSelf();
        }
    }

}
