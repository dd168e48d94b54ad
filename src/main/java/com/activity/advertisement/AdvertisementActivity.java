/*
 * Shows an advertisement or recommendation page in a bridge WebView, choosing the title and
 * sometimes the address from the launching intent's ad type. initView reads the extras, sets up
 * the WebView with AdProgressChromeClient and AdDownloadListener, and starts loading. For type 4
 * in the editor build, the first window focus for a logged-in user who is not yet authenticated
 * shows a full-screen popup. The popup's buttons are handled by PopupDismissListener and
 * PopupBindPhoneListener, which reach the popup through the package-visible popupWindow field.
 */
package com.activity.advertisement;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.app.MyApplication;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zenranex.ssswynr.google.R;
import com.utils.Util;
import com.widget.shapeloading.ShapeLoadingDialog;

public class AdvertisementActivity extends BaseActivity implements View.OnClickListener
{
    private BridgeWebView webView = null;

    private RelativeLayout backLayout = null;

    private TextView titleView = null;

    private ShapeLoadingDialog loadingDialog = null;

    private String url = "";

    /**
     * Defaults to -1 when the intent carries no type, which falls to the switch default and leaves
     * the title blank.
     */
    private int adType = 0;

    private String title = "";

    /**
     * Set before showPopup runs, so repeated focus gains show the popup at most once per activity
     * instance.
     */
    boolean popupShown = false;

    private LayoutInflater inflater = null;

    private View popupView = null;
    /**
     * Package-visible so the popup's click listeners can check and dismiss it.
     */
    PopupWindow popupWindow = null;
    private TextView buyButton = null; // 创建前往购买按钮
    private LinearLayout closeButton = null; // 创建关闭按钮

    /**
     * {@inheritDoc}
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        initView();
    }

    /***
     * 初始化
     */
    public void initView()
    {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        url = getIntent().getStringExtra("adUrl");
        adType = getIntent().getIntExtra("adType", -1);
        title = getIntent().getStringExtra("adTitle");
        if (TextUtils.isEmpty(title))
        {
            // A missing or empty title falls back to fixed text; only types 1 and 2 display it.
            title = "推荐";
        }
        backLayout = (RelativeLayout) findViewById(R.id.back_rl);
        titleView = (TextView) findViewById(R.id.title);
        backLayout.setOnClickListener(this);
        String titleString = "";
        // Types 1 and 2 show the passed title, while 3 and 4 use fixed titles, and type 4 also
        // replaces the intent URL with a fixed page. Any other type leaves the title empty.
        switch (adType)
        {
            case 1:
                titleString = title;
                break;
            case 2:
                titleString = title;
                break;
            case 3:
                titleString = "书籍推荐";
                break;
            case 4:
                titleString = "我要当作者";
                url = "http://www.novelsite.example/intro/";
                break;
            default:
                break;
        }
        titleView.setText(titleString);
        webView = (BridgeWebView) findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        // Zoom gestures are enabled, while the on-screen zoom buttons are hidden a few settings
        // further down.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(false); // 关闭或者开启缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // DOM storage is on and the app cache is off; LOAD_DEFAULT still lets the normal HTTP
        // cache apply.
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        // The chrome client drives the progress bar found at the top of initView.
        webView.setWebChromeClient(new AdProgressChromeClient(AdvertisementActivity.this, progressBar));
        webView.setDownloadListener(new AdDownloadListener(AdvertisementActivity.this));
        webView.loadUrl(url);
        // Runs after the switch, so the editor build overrides the type 4 title set there.
        if (Util.isEditorVersion() && adType == 4)
        {
            titleView.setText("我要做游戏");
        }
    }

    @Override
    public void onDataReceived(byte[] bytes, int labelId)
    {
    }

    @Override
    public void onMessageReceived(int msgId)
    {
    }

    @Override
    public void onClick(View view)
    {
        if (view == backLayout)
        {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The popup waits for window focus rather than onCreate, because showAtLocation needs the
        // anchor view attached to a window. Every condition must hold: logged in, editor build,
        // type 4, not yet shown, and the current user not yet authenticated (BindPhoneActivity
        // sets authed on success).
        if (hasFocus && Util.isLogin() && Util.isEditorVersion() && adType == 4 && !popupShown && !MyApplication.getInstance().user.authed)
        {
            popupShown = true;
            showPopup();
        }
    }

    public void showPopup()
    {
        // Builds a new popup on each call; the content view is made focusable so it receives key
        // and touch input.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载布局
        popupView = inflater.inflate(R.layout.popup_chengweizuozhe, null);
        // 设置可获取焦点
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        // 实例化必要控件
        //注意：弹窗实例化中的控件，只能在弹窗的布局中寻找，如closeButton只能在popup_chengweizuozhe布局中寻找,其余ID有效
        closeButton = (LinearLayout) popupView.findViewById(R.id.close_btn);
        // Close only dismisses the popup and leaves the page open, while the other button
        // dismisses it, finishes this activity and opens BindPhoneActivity.
        closeButton.setOnClickListener(new PopupDismissListener(this));
        buyButton = (TextView) popupView.findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(new PopupBindPhoneListener(this));
        // 创建PopupWindow对象
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置PopuWindow可点击获取焦点
        popupWindow.setFocusable(true);
        // 显示PopupWindow
        popupWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.LEFT | Gravity.TOP, 0, 0);
    }
}
