// Stand-in for the QQ SDK's com.tencent.connect.UserInfo (SDK not served; not rebuilt).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.BaseApi;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

/**
 * The signed-in QQ user's profile. There is no QQ on this host: getUserInfo reports onCancel on the
 * main thread, unless the session is open and a test's own call (setNextUserInfo) gave the profile
 * for the next request.
 */
public class UserInfo extends BaseApi {

    private static JSONObject nextUserInfo;

    public UserInfo(Context context, QQToken token) {
        super(token);
    }

    /**
     * For tests: the profile QQ answers the next getUserInfo with (keys ret, msg, nickname, gender,
     * figureurl..., vip, level, is_yellow_vip...). Null: the next request is cancelled.
     */
    public static synchronized void setNextUserInfo(JSONObject response) {
        nextUserInfo = response;
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject response;
        synchronized (UserInfo.class) {
            response = mToken != null && mToken.isSessionValid() ? nextUserInfo : null;
            nextUserInfo = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    listener.onComplete(response);
                } else {
                    // Without a set profile or an open session, this stub reports onCancel,
                    // whereas the QQ SDK fetches the profile over the network and reports
                    // onComplete or onError.
                    listener.onCancel();
                }
            }
        });
    }
}
