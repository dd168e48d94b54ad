/*
 * Uploads two image files on a background thread. It first posts to the image server's
 * /dir/assign?count=2 to get a file id and public host. It then sends the small image to
 * publicUrl/fid and the big one to publicUrl/fid_1, each as a multipart POST. Failures are never
 * thrown; they post a MsgBean "upload_head_error" on EventBus, and only a successful small-image
 * upload calls Register3rdActivity.uploadCover with the fid. The account, token and one signature
 * are read once and reused for every request.
 */
package com.activity.register;

import android.text.TextUtils;

import com.app.MyApplication;
import com.bean.MsgBean;
import com.utils.Helper;
import com.utils.LogUtil;
import com.utils.ResponseInfo;
import com.utils.UploadInfo;
import com.utils.Util;

import de.greenrobot.event.EventBus;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HeadUploadThread extends Thread {
  final Register3rdActivity activity;

  HeadUploadThread(Register3rdActivity register3rdActivity) {
    activity = register3rdActivity;
  }

  @Override
  public void run() {
    String id =
        MyApplication.getInstance().preferences.getString("Account", "");
    String token =
        MyApplication.getInstance().preferences.getString("Token", "");
    String sig = Util.createSign();
    // Host and port come from the ImageSrv and ImageSrv_Port preferences, which default to an
    // empty host and port 0.
    String address =
        "http://"
            + MyApplication.getInstance().preferences.getString("ImageSrv", "")
            + ":"
            + MyApplication.getInstance().preferences.getInt(
                "ImageSrv_Port", 0) + "/dir/assign?count=2";

    // ts and r make each assign URL different; r is 1 + floor(random * 1000), so it always lies in
    // 1..1000.
    address +=
        "&ts="
            + System.currentTimeMillis()
            + "&r="
            + (int) (1 + Math.random() * (1000 - 1 + 1));

    String uploadInfoStr = null;

    try {
      // Any exception from the assign call ends the thread after a single error event, so no file
      // is sent.
      uploadInfoStr = Helper.post(address, id, sig, token);
      LogUtil.logDebug("json:" + uploadInfoStr);
    } catch (Exception e) {
      e.printStackTrace();
      MsgBean msg = new MsgBean("upload_head_error");
      EventBus.getDefault().post(msg);
      return;
    }

    // A null or empty assign reply also produces exactly one error event, posted by the else
    // branch at the end.
    if (uploadInfoStr != null && uploadInfoStr.length() > 0) {
      UploadInfo uploadInfo =
          activity.app.gson.fromJson(uploadInfoStr, UploadInfo.class);
      LogUtil.logDebug("uploadInfo:" + uploadInfo.toString());

      // Pass 0 sends ImgFilePathSmall to the bare fid and pass 1 sends ImgFilePathBig to fid +
      // "_1". Both passes share the fid from the one assign call that asked for count=2.
      for (int i = 0; i < 2; i++) {
        String oldfile = "";
        // newFile is only the filename advertised in Content-Disposition: an MD5 of the account
        // plus the current millis, with .jpg appended.
        String newFile =
            Util.md5(id + "-" + System.currentTimeMillis()) + ".jpg";

        String postUrl = "";

        if (i == 0) {
          oldfile =
              MyApplication.getInstance().preferences.getString(
                  "ImgFilePathSmall", "");
          postUrl =
              "http://" + uploadInfo.getPublicUrl() + "/" + uploadInfo.getFid();
        } else if (i == 1) {
          oldfile =
              MyApplication.getInstance().preferences.getString(
                  "ImgFilePathBig", "");

          postUrl =
              "http://" + uploadInfo.getPublicUrl() + "/" + uploadInfo.getFid()
                  + "_1";
        }

        // An empty path stops the whole thread. If the small path is empty nothing is uploaded; if
        // only the big one is empty, the small upload has already completed.
        if (oldfile.length() <= 0) {
          MsgBean msg = new MsgBean("upload_head_error");
          EventBus.getDefault().post(msg);
          return;
        }

        LogUtil.logDebug("newname:" + newFile);
        LogUtil.logDebug("path:" + oldfile);
        URL url;
        DataOutputStream dos;
        int res;

        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        InputStream is = null;

        try {
          url = new URL(postUrl);

          HttpURLConnection connection = (HttpURLConnection) url.openConnection();

          connection.setConnectTimeout(5000);
          connection.setDoInput(true);// 允许输入流
          connection.setDoOutput(true);// 允许输出流
          connection.setUseCaches(false); // 不允许使用缓存
          connection.setRequestMethod("POST"); // 请求方式
          connection.setRequestProperty("Connection", "Keep-Alive"); // 保持状态
          connection.setRequestProperty("Charset", "UTF-8");
          connection.setRequestProperty("Content-Type",
              "multipart/form-data;" + "boundary=" + boundary); // 设置边界
          connection.setRequestProperty("WWW-Authenticate", "Authorization");
          connection.setRequestProperty("Id",
              MyApplication.getInstance().getAccount("+86" + id));
          connection.setRequestProperty("Sig", sig);
          connection.setRequestProperty("Token", token);
          connection.connect();

          // The body is a single part: --*****, the Content-Disposition line, a blank line, the
          // raw file bytes, CRLF, then the closing --*****--.
          dos = new DataOutputStream(connection.getOutputStream());
          dos.writeBytes(twoHyphens + boundary + end);

          if ("image".equals("voice")) {
            dos.writeBytes("Content-Disposition: form-data; name=\"audio\";"
                + "filename=\"" + newFile + "\"" + end);

          } else {
            dos.writeBytes("Content-Disposition: form-data; name=\"uploadfile\";"
                + "filename=\"" + newFile + "\"" + end);
          }

          dos.writeBytes(end);
          File file = new File(oldfile);
          LogUtil.logDebug("文件大小：" + file.length());

          // The file is streamed in 1024-byte chunks. A missing file throws, and the catch below
          // turns that into an error event that ends the thread.
          FileInputStream fis = new FileInputStream(file);
          byte[] buffer = new byte[1024];
          int length = -1;

          while ((length = fis.read(buffer)) != -1) {
            dos.write(buffer, 0, length);
          }

          dos.writeBytes(end);
          dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
          fis.close();
          dos.flush();
          dos.close();

          // Only 200 and 201 are accepted. Any other status posts an error but, through continue,
          // still lets the next pass run; the finally block sees no stream to close.
          res = connection.getResponseCode();
          System.out.println("res:" + res);

          if (res == 200 || res == 201) {
            is = connection.getInputStream();
          } else {
            MsgBean msg = new MsgBean("upload_head_error");
            EventBus.getDefault().post(msg);
            continue;
          }

          StringBuffer sb1 = new StringBuffer();
          int ss;
          // The reply is read one byte at a time, and each byte becomes one char before the JSON
          // is parsed.
          while ((ss = is.read()) != -1) {
            sb1.append((char) ss);
          }

          System.out.println("uploadfile response:" + sb1.toString());
          ResponseInfo responseInfo =
              activity.app.gson.fromJson(sb1.toString(), ResponseInfo.class);

          // Success needs errcode "0" and a positive size. Only pass 0 then calls uploadCover,
          // passing the fid rather than a full URL; a successful big-image upload triggers no
          // callback.
          if (TextUtils.equals(responseInfo.errcode, "0")
              && responseInfo.getSize() > 0) {
            String url1 = uploadInfo.getFid();
            LogUtil.logDebug("img url :" + url1);

            if (i == 0) {
              activity.uploadCover(url1);
            }
          } else {
            MsgBean msg = new MsgBean("upload_head_error");
            EventBus.getDefault().post(msg);
          }

        } catch (Exception e) {
          e.toString();
          e.printStackTrace();
          MsgBean msg = new MsgBean("upload_head_error");
          EventBus.getDefault().post(msg);
          return;
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    } else {
      MsgBean msg = new MsgBean("upload_head_error");
      EventBus.getDefault().post(msg);
    }
  }
}
