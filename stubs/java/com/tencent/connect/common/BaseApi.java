// Stand-in for the QQ SDK's com.tencent.connect.common.BaseApi (SDK not served; not rebuilt).
package com.tencent.connect.common;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

/**
 * Base of the QQ API classes: each works on the session of a QQToken.
 */
public abstract class BaseApi {
    protected final QQToken mToken;

    public BaseApi(QQToken token) {
        this.mToken = token;
    }

    public BaseApi(QQAuth auth, QQToken token) {
        // The QQAuth argument is ignored in this stub, whereas the QQ SDK's BaseApi keeps it
        // alongside the token.
        this.mToken = token;
    }
}
