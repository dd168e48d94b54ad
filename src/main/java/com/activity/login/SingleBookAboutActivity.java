/*
 * About screen with a fixed layout and the title 关于. Its only action is the back button, which
 * closes it. Both network callbacks are left empty, so replies and message flags have no effect
 * here.
 */
package com.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zenranex.ssswynr.google.R;
import com.widget.shapeloading.ShapeLoadingDialog;

/**
 * 关于页面
 */

public class SingleBookAboutActivity extends BaseActivity implements View.OnClickListener
{

    private BridgeWebView webView = null;
    private RelativeLayout backRl = null;
    private TextView titleTv = null;
    private ShapeLoadingDialog loadingDialog = null;

    private String pageUrl = "";
    private int pageIndex = 0;
    private String pageTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_local);
        initViews();


    }

    public void initViews()
    {

        // Only the back button and title are looked up, and the title text is set in code rather
        // than from a string resource.
        backRl = (RelativeLayout) findViewById(R.id.back_rl);
        titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText("关于");
        backRl.setOnClickListener(this);
    }

    @Override
    public void onDataReceived(byte[] data, int cmdId)
    {
    }

    @Override
    public void onMessageReceived(int flag)
    {
    }

    @Override
    public void onClick(View v)
    {
        // Taps on any other view fall through without effect.
        if (v == backRl)
        {
            finish();
        }
    }
}
