// Stand-in for the QQ SDK's com.tencent.tauth.IUiListener (SDK not served; not rebuilt).
package com.tencent.tauth;

/**
 * Result of a QQ call: the answer as a JSONObject, an error, or cancelled by the user.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
