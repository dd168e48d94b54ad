// Stand-in for the Xiaomi game-center SDK's com.xiaomi.gamecenter.sdk.entry.MiAppInfo (SDK not served; not rebuilt).
package com.xiaomi.gamecenter.sdk.entry;

/**
 * The app's id, key and type that the SDK is initialised with (com.xiaomi.gamecenter.sdk.c.a(Context, MiAppInfo)).
 */
public class MiAppInfo {
    private String appId;
    private String appKey;
    private MiAppType appType = MiAppType.offline;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppType(MiAppType appType) {
        this.appType = appType;
    }
}
