package com.activity;

import android.os.Handler;
import android.os.Message;

import com.app.MyApplication;
import com.net.SrvUtil;

import java.lang.ref.WeakReference;

import net.RSAHelper;

/**
 * Messages that arrive after the activity is collected are dropped silently.
 */
public class BaseActivity$BaseMyHandler extends Handler {
    public final WeakReference<BaseActivity> activityRef;

    public BaseActivity$BaseMyHandler(BaseActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void handleMessage(Message msg) {
        BaseActivity activity = (BaseActivity) this.activityRef.get();
        if (activity != null) {
            activity.isLoading = false;
            activity.hasResponded = true;
            // arg1 from -5 to -1 means an error. Any other value, including 0, counts as success,
            // and obj is read as a byte array.
            if (msg.arg1 < -5 || msg.arg1 > -1) {
                activity.onDataReceived((byte[]) msg.obj, msg.what);
            } else {
                // 该请求不提示错误
                if (msg.what != 4112) {
                    if (RSAHelper.isprint) {
                        // Appends the message ID in hex. For example, 8964 shows as "(0x2304)".
                        activity.showToast(new StringBuilder(String.valueOf(MyApplication.getInstance().getErrorMessage(msg.arg1))).append("(0x").append(Integer.toHexString(msg.what)).append(")").toString());
                    } else {
                        activity.showToast(MyApplication.getInstance().getErrorMessage(msg.arg1));
                    }
                }
                activity.onMessageReceived(msg.what);
                if (msg.arg1 == -1 || msg.arg1 == -2) {
                    SrvUtil.getServerType(msg.arg1);
                    // For arg1 -1 or -2, the count goes 1, 2, then resets to 0 on the third such
                    // error.
                    BaseActivity.errorCount++;
                    if (BaseActivity.errorCount > 2) {
                        BaseActivity.errorCount = 0;
                    }
                }
            }
        }
    }
}
