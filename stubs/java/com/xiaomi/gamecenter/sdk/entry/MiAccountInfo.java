// Stand-in for the Xiaomi game-center SDK's com.xiaomi.gamecenter.sdk.entry.MiAccountInfo (SDK not served; not rebuilt).
package com.xiaomi.gamecenter.sdk.entry;

/**
 * The Xiaomi account a successful login hands to the login listener: user id and session id.
 */
public class MiAccountInfo {
    private final long uid;
    private final String sessionId;

    public MiAccountInfo(long uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public long getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }
}
