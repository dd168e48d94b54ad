// Stands in for okhttputils' com.zhy.http.okhttp.callback.FileCallBack.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Writes the body to destFileDir/destFileName (the folder is made if missing), reporting progress
 * on the main thread as a fraction of the length the server gave, then hands over the File.
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        long total = response.body().contentLength();
        long sum = 0;
        int lastPercent = -1;
        byte[] buf = new byte[2048];
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                int percent = total > 0 ? (int) (sum * 100 / total) : -1;
                if (percent >= 0 && percent != lastPercent) {
                    // one report for each whole percent, not one for each read
                    lastPercent = percent;
                    final float progress = sum * 1.0f / total;
                    OkHttpUtils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            inProgress(progress);
                        }
                    });
                }
            }
            fos.flush();
        } finally {
            fos.close();
            is.close();
        }
        return file;
    }
}
