// Stand-in for Eguan's com.eguan.monitor.EguanMonitorAgent usage-statistics SDK (not served; not rebuilt): every call does nothing.
package com.eguan.monitor;

import android.content.Context;

/**
 * Usage statistics (start, pages shown, process end). Nothing is reported from this host.
 */
public final class EguanMonitorAgent {

    private static final EguanMonitorAgent instance = new EguanMonitorAgent();

    private EguanMonitorAgent() {
    }

    public static EguanMonitorAgent getInstance() {
        return instance;
    }

    public void initEguan(Context context, String appKey, String channel) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onKillProcess(Context context) {
    }
}
