/*
 * Handles the outcome of a platform log post by writing it to the debug log. Errors also print a
 * stack trace, and nothing is retried.
 */
package com.talmetec;

import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

class LogReportCallbackA extends StringCallback {
    final LogReport report;
    final String tag;
    final String type;
    
    /**
     * Tag and type are kept only to label the log lines.
     */
    LogReportCallbackA(LogReport instance, String tag, String type) {
        this.report = instance;
        this.tag = tag;
        this.type = type;
    }
    
    @Override
    public void onError(Call call, Exception e) {
        e.printStackTrace();
        LogUtil.logDebug("logReport tag=" + tag + " error=" + e.toString());
    }
    
    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("logReport type = " + type + " & tag=" + tag + " & response=" + response);
    }
}
