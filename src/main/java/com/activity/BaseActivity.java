/*
 * Base for screens that share display metrics, request sending and response handling. onCreate
 * reads the screen size, registers with the application's state holder and EventBus, and creates
 * the progress HUD; onDestroy undoes this and strips drawables from the content view. sendRequest
 * builds a Packet, with user info bytes put in front for most message ids, and hands it to the
 * application's ShortConnection with this activity as listener. The onComplete and onError
 * callbacks post to BaseMyHandler, which sends each message to onDataReceived or to the error path
 * with onMessageReceived.
 */
package com.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.app.MyApplication;
import com.bean.CloseMsgBean;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.eguan.monitor.EguanMonitorAgent;
import com.zenranex.ssswynr.google.R;
import com.net.BytesWriter;
import com.net.SrvUtil;
import com.utils.Util;
import com.widget.iosdialog.AlertDialog;

import de.greenrobot.event.EventBus;

import net.Packet;
import net.ShortConnection;
import net.SocketListener;
import android.os.Handler;
import java.lang.ref.WeakReference;
import net.RSAHelper;

public abstract class BaseActivity extends FragmentActivity implements
        SocketListener {
    /**
     * Set from the default display's metrics in onCreate and not updated afterwards.
     */
    public float density;
    public SVProgressHUD progressHud;
    public MyApplication app;
    public int screenWidth;
    public int screenHeight;
    protected int densityDpi;
    protected Context context = null;
    private View contentView = null;
    private View decorView = null;
    /**
     * Reset in onCreate and set back to false by the handler whenever a message arrives.
     */
    public boolean isLoading = false;// 是否在加载中
    public boolean hasResponded = false;// 是否收到响应
    /**
     * Holds the activity only weakly, so queued responses don't keep a destroyed activity in
     * memory.
     */
    public final BaseMyHandler handler = new BaseMyHandler(this);

    /**
     * Static, so every activity shares it. It counts -1 and -2 errors and goes from 3 back to 0,
     * so it stays between 0 and 2.
     */
    public static int errorCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decorView = getWindow().getDecorView();
        context = this;
        // Must come before addActivity below, which reaches the state holder through app.
        app = (MyApplication) getApplication();
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        screenWidth = display.widthPixels;
        screenHeight = display.heightPixels;
        density = display.density;
        densityDpi = display.densityDpi;
        app.getStateHolder().addActivity(this);
        isLoading = false;
        hasResponded = false;
        progressHud = new SVProgressHUD(this);
        // Must be paired with the unregister in onDestroy. This class declares onEventMainThread,
        // which EventBus needs in order to register it.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EguanMonitorAgent.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EguanMonitorAgent.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping queued messages keeps onDataReceived and onMessageReceived from running after
        // destruction.
        handler.removeCallbacksAndMessages(null);// 删除handler里的所有信息
        EventBus.getDefault().unregister(this);
        app.getStateHolder().removeActivity(this);
        // contentView is only set through the setContentView overrides below; otherwise it is null
        // and this step is skipped.
        if (getContentView() != null) {
            unbindDrawables(getContentView());
        }

        getWindow().setBackgroundDrawable(null);
        System.gc();
    }

    public abstract void onMessageReceived(int requestType);

    public abstract void onDataReceived(byte[] data, int requestType);

    @Override
    public void setContentView(int resId) {
        // Inflated with no parent, so the root's layout_ attributes are not applied.
        contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(resId, null);
        super.setContentView(contentView);
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentView = view;
        super.setContentView(view, params);
    }

    public View getContentView() {
        return contentView;
    }


    /*
     * 递归清除view及其子view的图片，并移除窗口中的所有view
     */
    public void unbindDrawables(View view) {
        // Recurses depth-first: it clears the view's background and image, then visits each child.
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.setBackgroundDrawable(null);
        }
        // ImageButton extends ImageView, so this cast holds for both.
        if ((view instanceof ImageView) || (view instanceof ImageButton)) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
        }

        // This sits inside the method, so it runs on every recursive call; any exception is
        // printed and cleanup goes on.
        try {
            ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showToast(String message) {
        // The message is dropped if it is null or the app is not in the foreground.
        if (MyApplication.getInstance().isAppForeground() && message != null) {
            app.showHint(message);
        }
    }

    public void openActivity(Class<?> cls) {
        openActivityWithExtras(cls, null);
    }

    public void openActivityNoHistory(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        // REORDER_TO_FRONT brings an existing instance of cls in this task to the front instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        overridePendingTransition(R.anim.new_push_left_in,
                R.anim.new_push_left_out);
    }

    public void openActivityWithExtras(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.new_push_left_in,
                R.anim.new_push_left_out);
    }

    public void openActivityForResult(Class<?> cls, int typeValue, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivityForResult(intent, typeValue);
        overridePendingTransition(R.anim.new_push_left_in,
                R.anim.new_push_left_out);
    }


    public void sendRequest(byte[] datas, int messageId) {
        // With no network, nothing is sent: arg1 -4 goes through the handler's error path, which
        // shows a hint and calls onMessageReceived.
        if (!Util.isNetworkAvailable(context)) {
            Message message = Message.obtain();
            message.obj = null;
            message.what = messageId;
            message.arg1 = -4;// 没有网络
            handler.sendMessage(message);
            return;
        }
        byte[] bytes;
        // These ids are sent as given; every other id gets the user info bytes added in front.
        if (messageId == 4096
                || messageId == 4098
                || messageId == 4100
                || messageId == 4102
                || messageId == 4113
                || messageId == 4114) {
            bytes = datas;
        } else {
            byte[] userinfo = Util.getUserInfoBytes();
            // Example: 10 user info bytes plus 5 data bytes give 15 bytes, with the data starting
            // at offset 10. Null or empty data sends only the user info.
            if (datas != null && datas.length != 0) {
                bytes = new byte[userinfo.length + datas.length];
                System.arraycopy(userinfo, 0, bytes, 0, userinfo.length);
                System.arraycopy(datas, 0, bytes, userinfo.length, datas.length);
            } else {
                bytes = userinfo;
            }
        }

        // 根据请求ID,服务器Address
        String ip = SrvUtil.getServerAddress(messageId);
        int port = SrvUtil.getServerPort(messageId);
        Packet packet = new Packet();
        packet.setMsgId(messageId);
        packet.setSendData(bytes);
        packet.setSocketListener(this);
        packet.setIp(ip);
        packet.setPort(port);
        if (messageId == 8514) {
            packet.waitTime = 30000;
        } else {
            packet.waitTime = 30000;
        }
        // The shared connection is created if missing and restarted if its thread was interrupted
        // before the packet is queued.
        if (MyApplication.getInstance().shortConnection == null || MyApplication.getInstance().shortConnection.getThread().isInterrupted()) {
            if (MyApplication.getInstance().shortConnection == null) {
                MyApplication.getInstance().shortConnection = new ShortConnection();
            }
            MyApplication.getInstance().shortConnection.startThread();// 重新启动
            app.shortConnection.send(packet);
        } else {
            app.shortConnection.send(packet);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onComplete(Message message) {
        // 请求成功后
        handler.sendMessage(message);
    }

    @Override
    public void onError(Message message) {
        // 请求错误
        handler.sendMessage(message);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After a restore, this clears all notifications and binds the app's service again, saving
        // the result in isServiceBound.
        MyApplication.getInstance().getNotificationManager().cancelAll();
        app.isServiceBound = app.bindService(app.backServiceIntent, app.serviceConnection, BIND_AUTO_CREATE);
    }

    public void showExitDialog() {
        new AlertDialog(this).builder()
                .setMsg(getResources().getString(R.string.exit_app) + getResources().getString(R.string.app_name) + "?")
                .setPositiveButton(getString(R.string.Confirm), new UserInfoHolder(this)).setNegativeButton(getString(R.string.cancel), new ExitCancelListener(this)).show();
    }

    public void sendEmptyRequest() {
        // 8962 is not in sendRequest's pass-through list, and the data is null, so the payload is
        // only the user info bytes.
        sendRequest(null, 8962);
    }

    public void sendLoadRequest(int moudleId, long extraRoleId, long extraServerId) {
        // The HUD is shown here, but this class never hides it.
        progressHud.showWithStatus(getString(R.string.In_the_load));
        BytesWriter bw = new BytesWriter();
        // The cast keeps the low 8 bits only, so for example 200 is written as -56.
        bw.writeByte((byte) moudleId);
        bw.writeLong(extraRoleId);
        bw.writeLong(extraServerId);
        BaseActivity.this.sendRequest(bw.toByteArray(),
                8964);
    }

    public void onEventMainThread(CloseMsgBean event) {
        // All registered activities get the event, so posting type 1000 closes every live one;
        // other types are ignored.
        switch (event.getType()) {
            case 1000:
                finish();
                break;
        }
    }

    public static class BaseMyHandler extends Handler {
        public final WeakReference<BaseActivity> activityRef;

        public BaseMyHandler(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            BaseActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.isLoading = false;
                activity.hasResponded = true;
                // arg1 from -5 to -1 is the error range; any other value, for example 0, is passed
                // on as a data response with msg.what as the request type.
                if (msg.arg1 < -5 || msg.arg1 > -1) {
                    activity.onDataReceived((byte[]) msg.obj, msg.what);
                } else {
                    // 该请求不提示错误
                    if (msg.what != 4112) {
                        if (RSAHelper.isprint) {
                            // When isprint is set, the hex message id is added, so 8964 shows as
                            // "(0x2304)".
                            activity.showToast(new StringBuilder(String.valueOf(MyApplication.getInstance().getErrorMessage(msg.arg1))).append("(0x").append(Integer.toHexString(msg.what)).append(")").toString());
                        } else {
                            activity.showToast(MyApplication.getInstance().getErrorMessage(msg.arg1));
                        }
                    }
                    activity.onMessageReceived(msg.what);
                    if (msg.arg1 == -1 || msg.arg1 == -2) {
                        // The return value is not used; only the call and the counter update
                        // happen.
                        SrvUtil.getServerType(msg.arg1);
                        BaseActivity.errorCount++;
                        if (BaseActivity.errorCount > 2) {
                            BaseActivity.errorCount = 0;
                        }
                    }
                }
            }
        }
    }
}
