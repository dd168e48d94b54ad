// Stand-in for the Xiaomi game-center SDK's com.xiaomi.gamecenter.sdk.MiErrorCode (SDK not served; not rebuilt).
package com.xiaomi.gamecenter.sdk;

/**
 * Result codes handed to the login (e) and payment (f) listeners; the callers switch on these values.
 */
public final class MiErrorCode {
    public static final int MI_XIAOMI_GAMECENTER_SUCCESS = 0;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_CANCEL = -12;
    public static final int MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL = -102;
    public static final int MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE = -18003;
    public static final int MI_XIAOMI_PAYMENT_ERROR_PAY_CANCEL = -18004;
    public static final int MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED = -18006;

    private MiErrorCode() {
    }
}
