/*
 * Shows one short toast at a time: show replaces any toast already visible, and update or cancel
 * hides it. Every step runs on the main thread, posted there through the handler when called from
 * another thread.
 */
package com.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 屏幕上的短提示（MyApplication.showHint）：show 显示当前文字，update 收起，
 * MyApplication 在 show 之后 1 秒调用 update。
 */
public class OnScreenHint {
    private final Context context;
    private CharSequence text;
    private Toast toast;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnScreenHint(Context context, CharSequence text) {
        // Keeps the application context when there is one, so the hint does not hold on to a
        // passed-in activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.text = text;
    }

    /**
     * duration 不用：提示由 update 收起
     */
    public static OnScreenHint makeText(Context context, CharSequence text, int duration) {
        return new OnScreenHint(context, text);
    }

    public void setText2(String text) {
        // Affects only the next show; a toast already on screen keeps its old text.
        this.text = text;
    }

    public void show() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                hide();
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public void update() {
        cancel();
    }

    public void cancel() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    private void hide() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private void runOnMain(Runnable task) {
        // toast is read and written only inside these tasks, so all access to it happens on the
        // main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
