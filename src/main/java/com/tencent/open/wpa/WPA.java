/*
 * A BaseApi subclass whose constructors only pass the QQToken, or the QQAuth and the token, to the
 * superclass; the Context argument is accepted and ignored.
 */
package com.tencent.open.wpa;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.common.BaseApi;

public class WPA extends BaseApi {
    public WPA(Context context, QQToken token) {
        super(token);
    }
    public WPA(QQToken token) {
        super(token);
    }
    public WPA(Context context, QQAuth listener, QQToken token){
        super(listener, token);
    }
}
