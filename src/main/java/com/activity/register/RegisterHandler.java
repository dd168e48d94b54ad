/*
 * Applies login results delivered to RegisterActivity on the main thread. Code 80000 stores
 * MiConstant.startTime and payToken under the XIAOMI_OPEN_ID and XIAOMI_OPEN_TOKEN preferences,
 * sets the login type and sends the login packet. Codes 80001 to 80003 blank the stored token and
 * show their matching failure text. Unknown codes, and messages that arrive after the activity is
 * gone, do nothing.
 */
package com.activity.register;

import android.os.Handler;
import android.os.Message;

import com.app.MyApplication;
import com.common.MiConstant;
import com.zenranex.ssswynr.google.R;
import com.utils.SharedManager;

import java.lang.ref.WeakReference;

/**
 * This handler turns the Xiaomi login result codes into preference writes, UI updates and the
 * third-party login packet.
 */
class RegisterHandler extends Handler {
    /**
     * The weak reference lets a destroyed activity be collected; messages that arrive after that
     * are dropped.
     */
    private final WeakReference<RegisterActivity> activityRef;

    public RegisterHandler(RegisterActivity onwer) {
        this.activityRef = new WeakReference<>(onwer);
    }

    @Override
    public void handleMessage(Message msg) {
        RegisterActivity activity = this.activityRef.get();
        if (activity != null) {
            // Every branch returns, so no case falls through into the next.
            switch (msg.what) {
                case 80000:
                    // The open ID is the decimal string of MiConstant.startTime, and the same
                    // string is passed as the packet's second argument, so the two must stay in
                    // step.
                    MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_ID", MiConstant.startTime + "");
                    MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_TOKEN", MiConstant.payToken);
                    // commit writes both values to storage synchronously on this thread before the
                    // login type is set and the packet goes out.
                    MyApplication.getInstance().preferencesEditor.commit();
                    // LOGIN_TYPE_XIAOMI must be a plain integer string that fits in a byte, since
                    // it is parsed and then cast for the packet.
                    int login = Integer.parseInt(activity.getResources().getString(R.string.LOGIN_TYPE_XIAOMI));
                    SharedManager.getInstance().setLoginType(login);
                    // Xiaomi sends no unionId. Its type is not a WeChat type, so the empty string
                    // is not written.
                    activity.sendDorritecPacket((byte) login, MiConstant.startTime + "", MiConstant.payToken, "");
                    return;
                case 80001:
                    // Each failure code clears the stored token before dismissing the loader and
                    // showing its own message.
                    MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_TOKEN", "");
                    MyApplication.getInstance().preferencesEditor.commit();
                    activity.progressHud.dismiss();
                    activity.showToast(activity.getString(R.string.MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL));
                    return;
                case 80002:
                    MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_TOKEN", "");
                    MyApplication.getInstance().preferencesEditor.commit();
                    activity.progressHud.dismiss();
                    activity.showToast(activity.getString(R.string.MI_XIAOMI_GAMECENTER_ERROR_CANCEL));
                    return;
                case 80003:
                    MyApplication.getInstance().preferencesEditor.putString("XIAOMI_OPEN_TOKEN", "");
                    MyApplication.getInstance().preferencesEditor.commit();
                    activity.progressHud.dismiss();
                    activity.showToast(activity.getString(R.string.MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED));
                    return;
                // Any other code is ignored, leaving the preferences and the HUD untouched.
                default:
                    return;
            }
        }
    }
}
