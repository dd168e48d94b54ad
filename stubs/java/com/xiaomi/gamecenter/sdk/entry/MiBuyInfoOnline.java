// Stand-in for the Xiaomi game-center SDK's com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline (SDK not served; not rebuilt).
package com.xiaomi.gamecenter.sdk.entry;

/**
 * A purchase paid in Xiaomi coins (MiBi) for the app's own order id.
 */
public class MiBuyInfoOnline {
    private String cpOrderId;
    private String cpUserInfo;
    private int miBi;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpUserInfo() {
        return cpUserInfo;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public int getMiBi() {
        return miBi;
    }

    public void setMiBi(int miBi) {
        this.miBi = miBi;
    }
}
