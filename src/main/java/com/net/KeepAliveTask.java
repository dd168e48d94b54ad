/*
 * Shares BackService state: it stores the send time in lastTime, writes it as a long payload,
 * sends it with command 0x4002, and reschedules itself on service.handler only while sends
 * succeed.
 */
package com.net;

import com.bean.LoginMsgBean;

import de.greenrobot.event.EventBus;

// Sends a heartbeat carrying the current time; reconnects on failure, otherwise repeats every five minutes.
class KeepAliveTask implements Runnable {

    final BackService service;

    KeepAliveTask(BackService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BytesWriter writer = new BytesWriter();
        service.lastTime = System.currentTimeMillis();
        writer.writeLong(service.lastTime);

        byte[] payload = writer.toByteArray();
        boolean ok = service.sendPacket(payload, 0x4002);
        // Posted before the result is checked, so listeners see it on every heartbeat, whether the
        // send failed or not.
        EventBus.getDefault().post(new LoginMsgBean(10000));

        if (!ok) {
            service.reconnect();
        } else {
            service.handler.postDelayed(this, 300000L);
        }
    }
}
