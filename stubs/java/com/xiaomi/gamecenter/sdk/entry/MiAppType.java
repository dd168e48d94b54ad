// Stand-in for the Xiaomi game-center SDK's com.xiaomi.gamecenter.sdk.entry.MiAppType (SDK not served; not rebuilt).
package com.xiaomi.gamecenter.sdk.entry;

/**
 * Whether the app sells with Xiaomi's online coins (MiBuyInfoOnline) or offline product codes.
 */
public enum MiAppType {
    offline, online
}
