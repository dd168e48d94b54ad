/*
 * Does the crash reporting work for CrashHandler on a separate thread. It shows a Toast when the
 * app is in the foreground, then collects device info, saves the report and uploads pending
 * reports, in that order.
 */
package com.app;

import android.os.Looper;
import android.widget.Toast;

/*
* CrashReportThread本地存储crash记录并上传crash信息
 */

class CrashReportThread  extends Thread {
    final CrashHandler crashHandler;
    final Throwable throwable;

    CrashReportThread(CrashHandler crashHandler, Throwable throwable) {
        this.crashHandler = crashHandler;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        // 子线程里面申明了Loop
        Looper.prepare();
        if (MyApplication.getInstance().isAppForeground())
            Toast.makeText(crashHandler.context, "很抱歉,程序出现异常,即将退出.",
                    Toast.LENGTH_LONG).show();
        crashHandler.collectDeviceInfo(crashHandler.context);
        crashHandler.saveCrashReport(throwable);
        crashHandler.uploadCrashReports(crashHandler.context);
        // loop() keeps this thread's Looper running so the queued Toast can be shown; the thread
        // stays here until the process is killed.
        Looper.loop();
    }
}
