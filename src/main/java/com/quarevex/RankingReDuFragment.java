/*
 * A heat-ranking page: a BridgeWebView inside a pull-to-refresh frame loads the server's bookhot
 * page, and JavaScript bridge handlers open book details or ad info. LazyFragment drives loading
 * through loadData, which only proceeds once initViews has finished and the page is visible.
 * initViews calls loadData at its end, so a page that is already visible loads at once.
 * Pull-to-refresh, the refresh button and a tap on the error text all reload through loadHotList,
 * which builds the URL from the host and port stored in the application preferences.
 */
package com.quarevex;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.MainActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.common.Constant;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.zenranex.ssswynr.google.R;
import com.net.SrvUtil;
import com.widget.popupmenu.RecommendPopupMenu;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import android.os.Handler;
import android.os.Message;

public class RankingReDuFragment extends LazyFragment implements View.OnClickListener {
    public View rootView = null;

    public BridgeWebView webView = null;
    private ImageView leibieIcon = null;
    private RelativeLayout leibieLayout = null;
    private RelativeLayout refreshLayout = null;
    private ArrayList<String> items = new ArrayList<>();
    MainActivity activity;
    RelativeLayout errorView = null;
    private TextView errorText = null;
    public PtrFrameLayout ptrFrame = null;
    public ProgressBar progressBar = null;
    boolean networkImageBlocked = false;
    private LayoutInflater layoutInflater = null;
    private View popupAnchor = null;
    private PopupWindow popupWindow = null;

    public boolean loading = false;
    public boolean hasLoaded = false;
    public int pageIndex = 0;
    public int pageSize = 0;


    public final UIHandler uiHandler = new UIHandler(this);
    private Runnable refreshTask = new LoadTimeoutRunnable(this);
    private boolean initialized;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ranking_redu, null);
        initViews();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host is MainActivity. The activity must be set
        // before initViews, which hands it to the pull header.
        this.activity = (MainActivity) activity;
    }

    public void initViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.myProgressBar);

        refreshLayout = (RelativeLayout) rootView.findViewById(R.id.refresh_rl);
        leibieLayout = (RelativeLayout) rootView.findViewById(R.id.leibie_rl);
        leibieIcon = (ImageView) rootView.findViewById(R.id.leibie);
        leibieLayout.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);

        refreshLayout.setVisibility(View.GONE);
        leibieLayout.setVisibility(View.GONE);


        errorView = (RelativeLayout) rootView.findViewById(R.id.errorview);
        errorText = (TextView) rootView.findViewById(R.id.error_tv);
        errorText.setOnClickListener(this);

        webView = (BridgeWebView) rootView.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);

        // DefaultHandler answers bridge calls whose name has no registered handler. The two names
        // below must match the names the page's script calls.
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebProgressClient(this));
        webView.setWebViewClient(new ReDuWebViewClient(errorView, webView));
        webView.registerHandler("gotoBookDetails",new BookJsHandler(this));
        webView.registerHandler("gotoAdInfo",new AdvertisementJsHandler(this));

        ptrFrame = (PtrFrameLayout) rootView.findViewById(R.id.store_house_ptr_frame);
        // The header is set as the header view and is also registered as a UI handler, so it
        // receives pull-state callbacks. The header takes 1000 ms to close.
        CustomPtrHeader header = new CustomPtrHeader(activity);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(new PullRefreshHandler(this));

        // This is set only after every view is wired, so a loadData call from LazyFragment that
        // arrives earlier returns without touching null views.
        initialized = true;
        loadData();
    }

    @Override
    public void onClick(View v) {
        if (v == leibieLayout) {
            LogReport.getInstance().reportPlatformLog("action", null,"btn_more", -1L);

            RecommendPopupMenu recommendPopupMenu = new RecommendPopupMenu(activity);
            recommendPopupMenu.showAsDropDownAt(R.id.leibie_rl);
            recommendPopupMenu.setListener(new RankingReDuMenuListener(this));

        } else if (v == refreshLayout) {
            loadHotList(0);
        }else if(v == errorText){
            // The WebView is hidden before the reload and the error panel after it, so neither the
            // old page nor the error stays on screen during the new load.
            webView.setVisibility(View.INVISIBLE);
            loadHotList(0);

            errorView.setVisibility(View.GONE);
        }
    }

    public void loadHotList(int page) {
        // An empty host or a port of 0 means no server is known yet. In that case the user sees
        // website_error, SrvUtil is asked to fetch the server list and nothing loads, so a later
        // tap or pull has to retry.
        String host = MyApplication.getInstance().preferences.getString("WebSrv", "");
        int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        if (TextUtils.isEmpty(host) || port == 0) {
            activity.showToast(getResources().getString(R.string.website_error));

            SrvUtil.getInstance().fetchServerList();
        } else {
            String url = "http://" + host + ":" + port + "/bookhot?ostype=1&pid="+ Constant.testChannelName;
            webView.loadUrl(url);
        }
    }



    @Override
    protected void loadData() {
        // visibleToUser comes from LazyFragment. The loading flag stops a second request while one
        // is marked as in progress.
        if (!initialized || !visibleToUser)
            return;
        if (loading)
            return;
        loadHotList(0);
    }

    /**
     * Static, so it reaches the fragment only through its field. It binds to the Looper of the
     * thread that constructs the fragment, and that thread must have one.
     */
    public static class UIHandler extends Handler {
        final RankingReDuFragment fragment;
       public UIHandler(RankingReDuFragment fragment) {
           this.fragment = fragment;
       }

       @Override
       public void handleMessage(Message msg) {
           switch (msg.what){
               default:
                   break;
           }
       }
    }
}
