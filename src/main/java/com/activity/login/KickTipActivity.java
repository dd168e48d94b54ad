/*
 * Shows a modal notice, right after creation, that the account was signed in on another device;
 * network callbacks are ignored.
 */
package com.activity.login;

import android.os.Bundle;

import com.activity.BaseActivity;
import com.zenranex.ssswynr.google.R;
import com.widget.iosdialog.AlertDialog;

public class KickTipActivity  extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kick_tip);
        showKickDialog();
    }

    public void showKickDialog() {
        // Cancel and outside-touch are off, so only the positive button, handled by
        // KickTipClickListener with this activity, can dismiss the dialog.
        new AlertDialog(this).builder()
                .setMsg("您的账号在其他设备上登录,请重新登录")
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("我知道了", new KickTipClickListener(this)).show();
    }

    @Override
    public void onDataReceived(byte[] data, int cmdId)
    {
    }

    @Override
    public void onMessageReceived(int flag)
    {
    }


}
