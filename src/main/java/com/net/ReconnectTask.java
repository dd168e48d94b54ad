/*
 * Retries the BackService connection in a loop. Each pass cancels the pending heartbeat, releases
 * the read thread, closes the socket and calls connect, then sleeps five seconds if the connect
 * failed.
 */
package com.net;

import com.app.MyApplication;
import com.utils.LogUtil;

class ReconnectTask implements Runnable {

    final BackService service;
    int attempts;
    int lastAttempt;
    boolean running;
    int failures;

    ReconnectTask(BackService service) {
        this.service = service;
        this.attempts = 0;
        this.lastAttempt = 0;
        this.running = true;
        this.failures = 0;
    }

    @Override
    public void run() {
        while (running) {
            // Skip if a connection succeeded within the last second
            if (MyApplication.getInstance().preferences.getBoolean("connect_issuccess", false)) {
                long now = System.currentTimeMillis();
                long connectTime = MyApplication.getInstance().preferences.getLong("connect_time", 0);
                // Example: a connect_time 400 ms ago gives 400, which is inside (0, 1000), so the
                // loop exits without touching the socket. A timestamp equal to now or in the
                // future does not count.
                if (now - connectTime > 0 && now - connectTime < 1000) {
                    break;
                }
            }
            LogUtil.logDebug("reconnetting=====================");
            // The heartbeat is cancelled first so it cannot send on the socket being torn down and
            // start another reconnect.
            service.handler.removeCallbacks(service.heartbeatTask);

            if (service.readThread != null) {
                service.readThread.release();
            }

            service.closeSocket(service.socketRef);

            if (service.connect()) {
                break;
            }

            // Five-second pause before the next pass; an interrupt only cuts the pause short, and
            // the loop continues.
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                // ignore
            }
        }
    }
}
