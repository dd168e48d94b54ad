/*
 * Runs an image upload on a background thread and hands the server's file id back to the activity.
 * First it posts to /dir/assign on the activity's imageSrvAddress and imageSrvPort and turns the
 * JSON reply into UploadInfo. Then it sends the local file as a multipart POST to publicUrl/fid
 * from that reply. The upload reply must carry code 0, errcode "0" and a positive size before
 * activity.uploadCover receives its fid. Both requests carry the same signature, account id and
 * token.
 */
package com.activity.personal;

import android.text.TextUtils;

import com.app.MyApplication;
import com.utils.ResponseInfo;
import com.utils.UploadInfo;
import com.utils.Helper;
import com.utils.JsonUtils;
import com.utils.Util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads the photo path stored under AlbumPhotoSmall. It asks the image server for a file id,
 * posts the file there, then hands the returned fid to uploadCover. Every failure sends message 50
 * to uiHandler and stops.
 */
class AvatarUploadThread extends Thread {
    /**
     * Supplies the server address, port, account, token, uiHandler, Gson instance and uploadCover
     * callback; run reads all of them off the UI thread.
     */
    final PersonalInfoActivity activity;

    AvatarUploadThread(PersonalInfoActivity personalInfoActivity) {
        this.activity = personalInfoActivity;
    }

    @Override
    public void run() {
        // Computed once and reused as the Sig header of the upload, so both requests carry the
        // same signature.
        String signature = Util.createSign();
        long time = System.currentTimeMillis();
        // ts and a random r in 1..1000 make each assign URL distinct: Math.random() is in [0,1),
        // so times 1000 plus 1 truncates to 1..1000, e.g. 0.4567 gives 457.
        String queryURL = "http://" + this.activity.imageSrvAddress + ":" + this.activity.imageSrvPort + "/dir/assign?count=2&ts=" + time + "&r=" + String.valueOf((int) ((Math.random() * 1000.0d) + 1.0d));
        String upAddrStr;
        try {
            upAddrStr = Helper.post(queryURL, MyApplication.getInstance().getAccount("+86" + this.activity.account), signature, this.activity.token);
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.uiHandler.sendEmptyMessage(50);
            return;
        }

        // A null or empty body ends the thread here; a non-empty body must also pass
        // JsonUtils.isValid, or the final else branch reports failure.
        if (upAddrStr == null || upAddrStr.length() <= 0) {
            this.activity.uiHandler.sendEmptyMessage(50);
            return;
        } else if (JsonUtils.getInstance().isValid(upAddrStr)) {

            // A Gson parse failure is reported the same way as a network failure.
            UploadInfo entityinfo;
            try {
                entityinfo = (UploadInfo) this.activity.app.gson.fromJson(upAddrStr, UploadInfo.class);
            } catch (Exception e2) {
                this.activity.uiHandler.sendEmptyMessage(50);
                e2.printStackTrace();
                return;
            }
            for (int x = 0; x < 1; x++) {
                // Remote file name only: the MD5 of account, a dash and the current millis, plus
                // .jpg. It fills the filename field of the form part, while photoName is the local
                // file actually read.
                String photoPath = Util.md5(this.activity.account + "-" + System.currentTimeMillis()) + ".jpg";
                String photoName = "";
                String upUrlStr = "";
                if (x == 0) {
                    // The local path comes from the AlbumPhotoSmall preference; an empty value
                    // aborts before any connection is opened.
                    photoName = MyApplication.getInstance().preferences.getString("AlbumPhotoSmall", "");
                    upUrlStr = "http://" + entityinfo.getPublicUrl() + "/" + entityinfo.getFid();
                } else if (x == 1) {
                    photoName = MyApplication.getInstance().preferences.getString("AlbumPhotoBig", "");
                    upUrlStr = "http://" + entityinfo.getPublicUrl() + "/" + entityinfo.getFid() + "_1";
                }
                if (photoName.length() <= 0) {
                    this.activity.uiHandler.sendEmptyMessage(50);
                    return;
                }
                InputStream is = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(upUrlStr).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", "UTF-8");
                    // The boundary declared here must match the ***** delimiters written into the
                    // body below, or the server cannot split the parts.
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
                    conn.setRequestProperty("WWW-Authenticate", "Authorization");
                    // Same identity as the assign request: the +86-prefixed account from
                    // getAccount, the signature from the start of run, and the activity token.
                    conn.setRequestProperty("Id", MyApplication.getInstance().getAccount("+86" + this.activity.account));
                    conn.setRequestProperty("Sig", signature);
                    conn.setRequestProperty("Token", this.activity.token);
                    conn.connect();
                    DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
                    // Body layout: opening boundary, one part named uploadfile with its filename,
                    // a blank line, the raw file bytes, CRLF, then the closing boundary ending in
                    // --.
                    ds.writeBytes("--" + "*****" + "\r\n");
                    ds.writeBytes("Content-Disposition: form-data; name=\"uploadfile\";filename=\"" + photoPath + "\"\r\n");
                    ds.writeBytes("\r\n");
                    File file = new File(photoName);
                    file.length();
                    FileInputStream fis = new FileInputStream(file);
                    byte[] buffer = new byte[1024];
                    // Copies the file in 1024-byte chunks, writing only the count each read
                    // returned, so a short final chunk is not padded.
                    while (true) {
                        int length = fis.read(buffer);
                        if (length == -1) {
                            break;
                        }
                        ds.write(buffer, 0, length);
                    }
                    ds.writeBytes("\r\n");
                    ds.writeBytes("--" + "*****" + "--" + "\r\n");
                    fis.close();
                    ds.flush();
                    ds.close();
                    // Reading the status completes the request; both 200 and 201 count as
                    // accepted.
                    int res = conn.getResponseCode();
                    System.out.println("res:" + res);
                    if (res == 200 || res == 201) {
                        is = conn.getInputStream();
                        StringBuffer sa = new StringBuffer();
                        while (true) {
                            int ch = is.read();
                            if (ch == -1) {
                                break;
                            }
                            sa.append((char) ch);
                        }
                        String retUpStr = sa.toString();
                        // The reply's code must be 0 before it is parsed into ResponseInfo; a
                        // non-zero code reports failure and returns.
                        int codeval = JsonUtils.getInstance().getCode(retUpStr);
                        ResponseInfo bean;
                        if (codeval == 0) {
                            bean = (ResponseInfo) this.activity.app.gson.fromJson(retUpStr, ResponseInfo.class);
                            // uploadCover is called on this worker thread, not the UI thread.
                            if (!TextUtils.equals(bean.errcode, "0") || bean.getSize() <= 0) {
                                this.activity.uiHandler.sendEmptyMessage(50);
                            } else {
                                this.activity.uploadCover(bean.getFid());
                            }
                        } else {
                            this.activity.uiHandler.sendEmptyMessage(50);
                            return;
                        }
                    } else {
                        this.activity.uiHandler.sendEmptyMessage(50);
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                    this.activity.uiHandler.sendEmptyMessage(50);
                    return;
                } finally {
                    // is is assigned only on a 200/201 reply; this close also runs when the try
                    // block returns early.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e4) {
                            e4.printStackTrace();
                        }
                    }
                }
            }
            return;
        } else {
            this.activity.uiHandler.sendEmptyMessage(50);
        }
    }
}
