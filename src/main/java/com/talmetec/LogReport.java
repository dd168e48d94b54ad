/*
 * Builds a JSON analytics record of device, app and user details and posts it to a log server
 * whose host and port come from shared preferences. Two entry points split the work by package
 * type: the platform report runs only for the PLATFORM build and the client report only for the
 * others, so a caller can invoke both and exactly one sends. Both share one lazily created
 * instance and gather their fields through AnalyticsUtil. They send asynchronously and hand the
 * results to callbacks that only log them.
 */
package com.talmetec;

import android.content.Context;
import android.text.TextUtils;

import com.app.MyApplication;
import com.common.BookInfoConstant;
import com.common.Constant;
import com.utils.LogUtil;
import com.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;

public class LogReport {
    private static LogReport instance = null;

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static LogReport getInstance() {
        if (instance == null) {
            instance = new LogReport();
        }

        return instance;
    }

    public void reportPlatformLog(final String type, final String tag_step, String cur_tag, long bookId) {
        if (Constant.packageType != Constant.PackageType.PLATFORM) {
            return;
        }

        long curTimeL = System.currentTimeMillis();
        // Milliseconds are divided down to whole seconds and narrowed to int, so 5999 ms becomes
        // 5.
        int curTime = (int) (curTimeL / 1000);
        LogData logData = new LogData();

        Context context = MyApplication.getInstance().getApplicationContext();
        String appVerTmp = AnalyticsUtil.getAppVersion(context);

        // Dots are stripped from the version name, so "2.3.1" becomes "231". An empty version is
        // sent as is.
        if (appVerTmp.length() > 0) {
            appVerTmp = appVerTmp.replaceAll("\\.", "");
        }

        logData.setAppversion(appVerTmp);
        logData.setDevcode(AnalyticsUtil.getDeviceId2(context));
        logData.setIp(AnalyticsUtil.getLocalIp());
        logData.setNettype(AnalyticsUtil.getNetworkType(context));
        logData.setOstype((byte) 1);
        logData.setOsversion(AnalyticsUtil.getOsVersion(context));
        logData.setPhonetype(AnalyticsUtil.getPhoneModel());
        logData.setTime(curTime);

        // Only "action" reports carry the saved account, gender and nickname of the current user.
        if (type.equals("action")) {
            logData.setAccount(MyApplication.getInstance().getSavedAccount());
            logData.setGender(MyApplication.getInstance().user.gender);
            logData.setNickname(MyApplication.getInstance().user.nickName);
        }

        // Every type except "action" carries the step tag in this variant.
        if (!type.equals("action")) {
            logData.setStep(tag_step);
        }
        logData.setTag(cur_tag);
        logData.setPid(Constant.testChannelName);

        logData.bookid = bookId;
        logData.single = "";
        logData.adId = "";
        // visitor is 0 when logged out, and otherwise the stored ACCOUNT_TYPE preference, which
        // also defaults to 0.
        if (!Util.isLogin()) {
            // 未登录状态
            logData.visitor = 0;
        } else {
            // 已登录状态
            logData.visitor = MyApplication.getInstance().preferences.getInt("ACCOUNT_TYPE", 0);
        }

        String logJson = MyApplication.getInstance().gson.toJson(logData);
        String clientLogSrv = MyApplication.getInstance().preferences.getString("ClientLogSrv", "");
        int clientLogSrvPort = MyApplication.getInstance().preferences.getInt("ClientLogSrv_Port", 0);
        String servUrl = null;

        // Without both a non-empty host and a non-zero port from preferences, the report is
        // dropped after a debug log. Nothing is queued for later.
        if (!TextUtils.isEmpty(clientLogSrv) && (clientLogSrvPort != 0)) {
            servUrl = "http://" + clientLogSrv + ":" + clientLogSrvPort + "/analysislog";
        } else {
            LogUtil.logDebug("ClientLogSrv is error");
            return;
        }

        // Sends the type and the JSON as form parameters with 5000 ms read, write and connect
        // timeouts. The callback only logs the outcome, so a failed report is not retried.
        OkHttpUtils.post()
                .url(servUrl)
                .addParams("type", type)
                .addParams("data", logJson)
                .build()
                .readTimeOut(5000)
                .writeTimeOut(5000)
                .connTimeOut(5000)
                .execute(new LogReportCallbackA(this, cur_tag, type));
    }

    /**
     * Client-build counterpart of reportPlatformLog with the same base fields. Here step is set
     * only for "install", bookid comes from BookInfoConstant.bookInfoCount and single from
     * Constant.extraChannelName. The "duration" and "progress" types add their own fields.
     */
    public void reportClientLog(final String type, final String tag_step, String cur_tag, long bookId) {
        if (Constant.packageType == Constant.PackageType.PLATFORM) {
            return;
        }

        long curTimeL = System.currentTimeMillis();
        int curTime = (int) (curTimeL / 1000);
        LogData logData = new LogData();

        Context context = MyApplication.getInstance().getApplicationContext();
        String appVerTmp = AnalyticsUtil.getAppVersion(context);

        if (appVerTmp.length() > 0) {
            appVerTmp = appVerTmp.replaceAll("\\.", "");
        }

        logData.setAppversion(appVerTmp);
        logData.setDevcode(AnalyticsUtil.getDeviceId2(context));
        logData.setIp(AnalyticsUtil.getLocalIp());
        logData.setNettype(AnalyticsUtil.getNetworkType(context));
        logData.setOstype((byte) 1);
        logData.setOsversion(AnalyticsUtil.getOsVersion(context));
        logData.setPhonetype(AnalyticsUtil.getPhoneModel());
        logData.setTime(curTime);

        if (type.equals("action")) {
            logData.setAccount(MyApplication.getInstance().getSavedAccount());
            logData.setGender(MyApplication.getInstance().user.gender);
            logData.setNickname(MyApplication.getInstance().user.nickName);
        }

        if (type.equals("install")) {
            logData.setStep(tag_step);
        }
        logData.setTag(cur_tag);
        logData.setPid(Constant.testChannelName);

        logData.bookid = BookInfoConstant.bookInfoCount;
        logData.single = Constant.extraChannelName;
        logData.adId = "";

        // Durations turn stored millisecond timestamps from preferences into whole seconds. For
        // example, open 1000000 and close 1095500 give 95, and a close earlier than the open is
        // clamped to 0. Any other tag leaves duration unset.
        if (type.equals("duration")) {
            if (cur_tag != null && cur_tag.equals("single_online_duration")) {
                long onlineOpenTime = MyApplication.getInstance().preferences.getLong("APP_OPEN", 0);
                long onlineCloseTime = MyApplication.getInstance().preferences.getLong("APP_CLOSE", 0);
                long onlineDuration = (onlineCloseTime - onlineOpenTime) / 1000;
                if (onlineDuration <= 0) {
                    onlineDuration = 0;
                }
                logData.duration = "" + onlineDuration;
            } else if (cur_tag != null && cur_tag.equals("single_read_duration")) {
                long readOpenTime = MyApplication.getInstance().preferences.getLong("READ_OPEN", 0);
                long readCloseTime = MyApplication.getInstance().preferences.getLong("READ_CLOSE", 0);
                long readDuration = (readCloseTime - readOpenTime) / 1000;
                if (readDuration <= 0) {
                    readDuration = 0;
                }
                logData.duration = "" + readDuration;
            }
        } else if (type.equals("progress")) {
            // Progress sends the TOTAL_ITEM and CURRENT_ITEM preferences as decimal strings in
            // maxitem and readitem, with "0" when they are absent.
            long finishTime = MyApplication.getInstance().preferences.getLong("TOTAL_ITEM", 0);
            long readTime = MyApplication.getInstance().preferences.getLong("CURRENT_ITEM", 0);
            logData.maxitem = "" + finishTime;
            logData.readitem = "" + readTime;
        }

        String logJson = MyApplication.getInstance().gson.toJson(logData);

        String clientLogSrv = MyApplication.getInstance().preferences.getString("ClientLogSrv", "");
        int clientLogSrvPort = MyApplication.getInstance().preferences.getInt("ClientLogSrv_Port", 0);
        String servUrl = null;

        if (!TextUtils.isEmpty(clientLogSrv) && (clientLogSrvPort != 0)) {
            servUrl = "http://" + clientLogSrv + ":" + clientLogSrvPort + "/analysislog";
        } else {
            LogUtil.logDebug("ClientLogSrv is error");
            return;
        }

        OkHttpUtils.post()
                .url(servUrl)
                .addParams("type", type)
                .addParams("data", logJson)
                .build()
                .readTimeOut(5000)
                .writeTimeOut(5000)
                .connTimeOut(5000)
                .execute(new LogReportCallbackB(this, cur_tag, type));
    }
}
