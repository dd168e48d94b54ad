/*
 * ServiceConnection that gives the bound BackService to the application. On connection it unwraps
 * the binder, stores the service in application.backService and starts its reconnect; on
 * disconnection it only logs.
 */
package com.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.net.BackService;
import com.utils.LogUtil;

class BackServiceConnection implements ServiceConnection {
    final MyApplication application;

    BackServiceConnection(MyApplication application) {

        this.application = application;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtil.logDebug("connect failed ~");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        //onServiceConnected()意味着可以通过IBinder 与Service 通信
        application.backService = ( (com.net.BackService.XXBinder) service ).getService();
        application.backService.reconnect();// 在线程池里连接推送服务器（失败每5秒重试）
    }
}
