/*
 * Shows the bundled useragreement.html asset in a WebView, under a header titled from the
 * user_agreement string; the back area only finishes the screen. onCreate sets the layout and
 * calls loadAgreement, which wires up the header through initViews before loading the page.
 */
package com.activity.register;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.zenranex.ssswynr.google.R;

public class UserAgreementActivity extends BaseActivity implements
        View.OnClickListener {
    public TextView titleView = null;
    public RelativeLayout backLayout = null;
    public RelativeLayout headerLayout = null;
    public TextView rightText = null;
    public WebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);

        loadAgreement();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        rightText = (TextView) findViewById(R.id.right_tv);
        backLayout = (RelativeLayout) findViewById(R.id.back_rl);
        backLayout.setOnClickListener(this);
        titleView.setText(getResources().getString(R.string.user_agreement));
    }

    public void loadAgreement() {
        initViews();
        webView = (WebView) findViewById(R.id.webview);
        // The page itself comes from the APK's assets rather than from a server.
        webView.loadUrl("file:///android_asset/useragreement.html");
        webView.setWebViewClient(new UserAgreementWebViewClient(this));
    }

    /**
     * The network callbacks inherited from BaseActivity are overridden to ignore every message,
     * since this screen sends no requests.
     */
    @Override
    public void onDataReceived(byte[] bytes, int msgId) {
    }

    @Override
    public void onMessageReceived(int msgId) {
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            finish();
        }
    }

}
