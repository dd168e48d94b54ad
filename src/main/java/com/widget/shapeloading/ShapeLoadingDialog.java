/*
 * Wraps a Dialog in the custom_dialog style whose content is the layout_dialog layout. Loading
 * text is forwarded to the LoadingView found there under the id loadView. Everything is built in
 * the constructor, so text and outside-touch cancelling can be set before show.
 */
package com.widget.shapeloading;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenranex.ssswynr.google.R;

public class ShapeLoadingDialog {

    private LoadingView loadingView;
    private View contentView;
    private Context context;
    private Dialog dialog;

    public ShapeLoadingDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        dialog = new Dialog(context, R.style.custom_dialog);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null);
        // The cast requires the loadView element in the layout to be a LoadingView.
        loadingView = (LoadingView) contentView.findViewById(R.id.loadView);
        dialog.setContentView(contentView);
    }

    public void setLoadingText(CharSequence text){
        loadingView.setLoadingText(text);
    }

    public void show() {

        dialog.show();
    }

    /**
     * Dismisses only while showing, so calling it before show, or twice, does nothing.
     */
    public void dismissIfShowing() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    
    public void setCancelableOnTouchOutside(boolean b) {
        dialog.setCanceledOnTouchOutside(b);
    }
    
}
