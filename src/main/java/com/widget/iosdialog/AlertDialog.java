/*
 * Builds an iOS-style alert in two phases. builder() inflates the layout, hides every part and
 * creates the Dialog. The setters then only store text, listeners and `show*` flags. show() runs
 * setLayout to reveal exactly the parts that were set before the dialog appears. Every setter
 * dereferences fields created in builder(), so calling one before builder() throws a
 * NullPointerException.
 */
package com.widget.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenranex.ssswynr.google.R;

/**
 * iOS 风格的提示框: 标题、内容和一到两个按钮。
 * 用法: new AlertDialog(context).builder().setMsg(..).setPositiveButton(..).show()
 */
public class AlertDialog {

    private final Context context;
    private Dialog dialog;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private ImageView lineImage;

    /**
     * Each flag is set by its setter and read only in setLayout, so the chosen parts become
     * visible together when show() runs.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * 创建对话框, 宽度为屏幕宽度的 85%。其余 set 方法都要在它之后调用。
     */
    public AlertDialog builder() {
        // A null root is passed, so the layout's own root params are not applied. The width is set
        // explicitly further down.
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);

        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        // Each part starts GONE, so a part that is never set does not appear.
        titleView.setVisibility(View.GONE);
        messageView = (TextView) view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);
        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        lineImage = (ImageView) view.findViewById(R.id.img_line);
        lineImage.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(view);

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // On a 1080px-wide screen the panel is 918px wide, and its height follows its content.
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (screenWidth * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        showTitle = true;
        titleView.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        showMsg = true;
        messageView.setText(msg);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 点击后先关闭对话框, 再回调 listener(可为 null)。
     */
    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        positiveButton.setText(text);
        // The wrapper closes the dialog before the caller's listener runs, so the listener does
        // not need to dismiss it.
        positiveButton.setOnClickListener(new DismissClickListener(listener));
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new DismissClickListener(listener));
        return this;
    }

    /**
     * 按已设置的内容摆放控件: 只有一个按钮时它占满整行, 两个按钮时中间加分隔线。
     */
    private void setLayout() {
        if (showTitle) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (showMsg) {
            messageView.setVisibility(View.VISIBLE);
        }

        // Exactly one of these three branches applies when at least one button was set. With no
        // buttons none applies, and the dialog can then be closed only by cancelling, if that is
        // allowed.
        if (showPosBtn && showNegBtn) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
            lineImage.setVisibility(View.VISIBLE);
        }
        // A lone button gets the single-button background and no divider, so it spans the full
        // row.
        if (showPosBtn && !showNegBtn) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        if (!showPosBtn && showNegBtn) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    public void show() {
        // Parts are only ever switched to VISIBLE and never back to GONE. A part shown once stays
        // shown on later show() calls.
        setLayout();
        dialog.show();
    }

    /** 关闭对话框后转给调用者的 listener */
    private class DismissClickListener implements View.OnClickListener {
        private final View.OnClickListener listener;

        DismissClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }
}
