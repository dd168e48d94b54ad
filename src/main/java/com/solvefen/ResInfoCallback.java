/*
 * Handles the server's JSON reply about resource files. When the reply reports success, gives a
 * path and names a version different from UpdateChecker.getResVersion(), it starts
 * UpdateResService with the version, path and md5 packed into an UpdateInfo. Every other case,
 * including malformed JSON, only writes a debug log. Network errors are only printed.
 */
package com.solvefen;

import android.content.Intent;
import android.text.TextUtils;

import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class ResInfoCallback extends StringCallback {
    final UpdateChecker owner;

    ResInfoCallback(UpdateChecker updateChecker) {
        owner = updateChecker;
    }

    @Override
    public void onError(Call call, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(String s) {
        LogUtil.logDebug("app res response:" + s);
        try {
            JSONObject obj = new JSONObject(s);
            // getBoolean throws if success is missing or cannot be read as a boolean, which ends
            // in the JSONException branch.
            boolean success = obj.getBoolean("success");
            if (success) {
                // isNull is true for both a missing key and a JSON null, so either case skips the
                // update.
                if (!obj.isNull("path")) {
                    String path = obj.getString("path");
                    UpdateInfo updateInfo = new UpdateInfo();
                    updateInfo.version = obj.getString("version");
                    updateInfo.path = obj.getString("path");
                    updateInfo.md5 = obj.getString("md5");
                    // TextUtils.equals treats two nulls as equal. An exact match such as "3" and
                    // "3" skips the download, and any difference, older or newer, starts it.
                    if (!TextUtils.equals(updateInfo.version, UpdateChecker.getResVersion())){
                        Intent getResDataIntent = new Intent(MyApplication.getInstance (), UpdateResService.class);
                        getResDataIntent.putExtra("data", updateInfo);
                        MyApplication.getInstance().startService(getResDataIntent);
                    } else {
                        LogUtil.logDebug(MyApplication.getInstance().getAppContext().getString(R.string.getResVersion));
                    }
                } else {
                    LogUtil.logDebug(MyApplication.getInstance().getAppContext().getString(R.string.getResVersion));
                }
            } else {
                LogUtil.logDebug(MyApplication.getInstance().getAppContext().getString(R.string.getResVersion));
            }
        } catch (JSONException e) {
            LogUtil.logDebug(e.toString());
        }
    }
}
