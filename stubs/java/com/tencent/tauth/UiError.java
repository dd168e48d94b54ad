// Stand-in for the QQ SDK's com.tencent.tauth.UiError (SDK not served; not rebuilt).
package com.tencent.tauth;

/**
 * An error a QQ call reports to IUiListener.onError.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
