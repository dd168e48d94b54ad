/*
 * Shows a bottom sheet with two share targets and a close control. init() inflates the view,
 * exposes the two target views as public fields and builds the Dialog. The caller must call init()
 * before touching those fields or calling show(), because both are null until then.
 */
package com.widget.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenranex.ssswynr.google.R;

/**
 * 底部弹出的分享框: 微信好友、朋友圈和取消。
 * 调用者在 init() 之后给 friendButton 和 momentsButton 设点击监听, 由监听自己关闭 dialog。
 */
public class ShareDialog {

    private final Context context;
    public Dialog dialog;
    /** 分享给微信好友 */
    public View friendButton;
    /** 分享到朋友圈 */
    public View momentsButton;

    public ShareDialog(Context context) {
        this.context = context;
    }

    /**
     * The close handler reads `dialog` lazily. It is assigned further down in this method, before
     * any click can happen.
     */
    public ShareDialog init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_sharedialog, null);
        friendButton = view.findViewById(R.id.share_to_friends);
        momentsButton = view.findViewById(R.id.share_to_timeline);
        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(view);
        // Tapping the dimmed area outside the sheet also closes it, as the close button does.
        dialog.setCanceledOnTouchOutside(true);
        // 贴底、占满屏宽
        Window window = dialog.getWindow();
        // Bottom gravity plus MATCH_PARENT width pins the sheet to the bottom edge across the full
        // screen width.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
