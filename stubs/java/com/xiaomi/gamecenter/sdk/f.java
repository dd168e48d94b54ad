// Stand-in for the Xiaomi game-center SDK's payment listener (OnPayProcessListener), under the name the callers use: com.xiaomi.gamecenter.sdk.f (SDK not served; not rebuilt).
package com.xiaomi.gamecenter.sdk;

/**
 * Told the end of a Xiaomi payment: code (MiErrorCode; 0 = paid).
 */
public interface f {
    void c(int code);
}
