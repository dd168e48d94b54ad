/*
 * Sends a form POST to the host and port stored in the app preferences, with the relative path and
 * parameters the caller supplies, and hands the response to BookCallback together with this
 * request. The three-argument constructor fires the request at once.
 */
package com.utils;

import android.text.TextUtils;

import com.app.MyApplication;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

public class BookRequest {

    ResponseListener listener = null;
    private String url = "";
    private Map<String, String> params= new HashMap<String, String>();

    public BookRequest() { }

    /**
     * The no-argument constructor leaves listener null, so it must be set before execute, whose
     * failure branch calls it directly.
     */
    public BookRequest(String url, Map<String, String> params, ResponseListener listener) {
        this.listener = listener;
        this.url = url;
        this.params = params;
        execute();
    }

    // Posts the parameters to the configured web server, or reports a failure when none is set
    public void execute() {

        String WebSrv = MyApplication.getInstance().preferences.getString("WebSrv", "");
        int WebSrv_Port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        String account = MyApplication.getInstance().preferences.getString("Account", "");
        String token = MyApplication.getInstance().preferences.getString("Token", "");

        if (!TextUtils.isEmpty(WebSrv) && WebSrv_Port!=0) {

            PostFormBuilder builder = com.zhy.http.okhttp.OkHttpUtils.post().url("http://" + WebSrv + ":" + WebSrv_Port + url);

            // A null params map sends a POST with no fields rather than failing.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    builder.addParams(key, value);
                }
            }
            builder.build()
                    .readTimeOut(5000L)
                    .writeTimeOut(5000L)
                    .connTimeOut(5000L)
                    .execute(new BookCallback(this));
        }else{
            listener.onFailure(1, "url错误");
        }
    }
}
