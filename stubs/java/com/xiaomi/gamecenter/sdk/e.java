// Stand-in for the Xiaomi game-center SDK's login listener (OnLoginProcessListener), under the name the callers use: com.xiaomi.gamecenter.sdk.e (SDK not served; not rebuilt).
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/**
 * Told the end of a Xiaomi login: code (MiErrorCode; 0 = signed in) and the account when signed in.
 */
public interface e {
    void a(int code, MiAccountInfo accountInfo);
}
