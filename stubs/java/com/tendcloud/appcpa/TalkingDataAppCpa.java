// Stand-in for TalkingData's com.tendcloud.appcpa.TalkingDataAppCpa ad-tracking SDK (not served; not rebuilt): every call does nothing.
package com.tendcloud.appcpa;

import android.content.Context;

/**
 * Install, register and login tracking. Nothing is reported from this host.
 */
public final class TalkingDataAppCpa {

    private TalkingDataAppCpa() {
    }

    public static void init(Context context, String appId, String channelId) {
    }

    public static void setVerboseLogDisable() {
    }

    public static void onRegister(String account) {
    }

    public static void onLogin(String account) {
    }
}
