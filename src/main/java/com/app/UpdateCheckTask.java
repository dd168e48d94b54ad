/*
 * Calls UpdateChecker's checkUpdate with false, then posts itself again on the application's
 * handler after 3 × 60 × 1000 = 180000 ms, so it repeats until it is removed.
 */
package com.app;

import com.solvefen.UpdateChecker;

public class UpdateCheckTask implements Runnable {
    final MyApplication application;

    public UpdateCheckTask(MyApplication application) {

        this.application = application;
    }

    @Override
    public void run() {
        UpdateChecker.getInstance().checkUpdate(application,false);
        application.handler.postDelayed(this, 3 * 60 * 1000); //3分钟执行一次
    }
}
