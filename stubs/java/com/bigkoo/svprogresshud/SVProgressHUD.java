// Stands in for bigkoo's com.bigkoo.svprogresshud.SVProgressHUD (a loading box with a message).
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a line of text in a dark box, centred over the activity's content. The callers
 * show it with showWithStatus(text) and hide it with dismiss(); both may be called from any thread.
 */
public class SVProgressHUD {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FrameLayout overlay;
    private TextView message;

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    /** Shows the box with this message (or changes the message of the box shown). */
    public void showWithStatus(final String text) {
        onMain(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = context instanceof Activity
                        ? (ViewGroup) ((Activity) context).findViewById(android.R.id.content) : null;
                if (parent == null) {
                    return;
                }
                if (overlay == null) {
                    build();
                }
                message.setText(text);
                message.setVisibility(text == null || text.length() == 0 ? TextView.GONE : TextView.VISIBLE);
                if (overlay.getParent() == null) {
                    parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // Appears at once, without the fade-in animation the bigkoo HUD plays when it
                // shows.
                overlay.bringToFront();
            }
        });
    }

    public void dismiss() {
        onMain(new Runnable() {
            @Override
            public void run() {
                // Removes the box at once, while the bigkoo HUD plays a fade-out before taking its
                // view off the screen.
                if (overlay != null && overlay.getParent() != null) {
                    ((ViewGroup) overlay.getParent()).removeView(overlay);
                }
            }
        });
    }

    public boolean isShowing() {
        return overlay != null && overlay.getParent() != null;
    }

    private void build() {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth((int) (100 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        box.setBackgroundDrawable(bg);
        box.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, pad / 2, 0, 0);
        box.addView(message);
        overlay = new FrameLayout(context);
        overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
