// Stand-in for the QQ SDK's com.tencent.tauth.Tencent (SDK not served; not rebuilt).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

/**
 * QQ sign-in. There is no QQ on this host: login() reports onCancel on the main thread, unless a
 * test's own call (setNextLoginResult) gave the answer for the next login, which then completes
 * with it and opens the session (open id and access token taken from the answer).
 */
public class Tencent {

    private static Tencent instance;
    private static JSONObject nextLoginResult;

    private final String appId;
    private final QQToken token;

    private Tencent(String appId) {
        this.appId = appId;
        this.token = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new Tencent(appId);
        }
        return instance;
    }

    /**
     * For tests: the answer QQ gives to the next login, as the SDK hands it to onComplete (keys
     * ret, openid, access_token, expires_in, pay_token, pf, pfkey, msg). Null: the next login is
     * cancelled.
     */
    public static synchronized void setNextLoginResult(JSONObject response) {
        nextLoginResult = response;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject response;
        synchronized (Tencent.class) {
            response = nextLoginResult;
            nextLoginResult = null;
        }
        if (response != null) {
            token.setOpenId(response.optString("openid", null));
            token.setAccessToken(response.optString("access_token", null),
                    response.optString("expires_in", "0"));
        }
        // No QQ sign-in screen is shown; with no answer set, the listener gets onCancel, whereas
        // the QQ SDK starts QQ or its web login.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    listener.onComplete(response);
                } else {
                    listener.onCancel();
                }
            }
        });
        return 0;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public QQToken getQQToken() {
        return token;
    }
}
