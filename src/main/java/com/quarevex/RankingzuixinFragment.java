/*
 * Lazily loaded fragment that shows a server-hosted page in a BridgeWebView, with JS bridge
 * handlers for book and ad taps, a pull-to-refresh frame and a progress bar. onCreateView inflates
 * the layout and calls initViews, which configures the WebView, registers the handlers, marks the
 * view ready and only then calls loadData. loadData loads the page only when the view is ready,
 * the fragment is visible and no load has completed. ZuixinChromeClient sets loadOk when progress
 * reaches 100, and ZuixinRetryTask reads loadOk and timedOut and updates the counters. loadPage
 * builds the URL from the server host and port stored in shared preferences.
 */
package com.quarevex;

import android.app.Activity;
import android.content.SharedPreferences;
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

public class RankingzuixinFragment extends LazyFragment implements View.OnClickListener {
	public View rootView = null;
	public BridgeWebView webView = null;
	private ImageView categoryIcon = null;
	private RelativeLayout categoryLayout = null;
	private RelativeLayout refreshLayout = null;
	private ArrayList<String> items = new ArrayList<String>();
	private PopupWindow popupWindow = null;
	  RelativeLayout errorLayout = null;
	private TextView errorText = null;
	 public PtrFrameLayout pullRefresh = null;
   
    MainActivity activity;
    public ProgressBar progressBar = null;
	
	boolean blockNetworkImage = false;
	private LayoutInflater inflater = null;
	private View overlayView = null;

	 /**
	  * Set by ZuixinChromeClient at 100 percent progress; after that, loadData and ZuixinRetryTask
	  * do not load the page again.
	  */
	 public boolean loadOk = false;
	 /**
	  * Set by ZuixinRetryTask when tryCount passes 2, which ends its retries.
	  */
	 public boolean timedOut = false;
	 /**
	  * Counts two-second retry ticks within one round; ZuixinRetryTask resets it to 0 once it
	  * passes 2.
	  */
	 public  int timeCount = 0;
	 /**
	  * Counts completed retry rounds; the third round sets timedOut.
	  */
	 public  int tryCount = 0;
	 /**
	  * ZuixinRetryTask reposts itself on this handler and removes itself from it.
	  */
	 public final UIHandler uiHandler = new UIHandler(this);
	 private Runnable retryTask = new ZuixinRetryTask(this);
	  /**
	   * Stays false until initViews has found and configured every view, so loadData cannot reach
	   * webView before it exists.
	   */
	  private boolean viewReady;
	 
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_ranking_zuixin, null);
		
		initViews();
		return rootView;
	}
	
	/**
	 * The cast fails with ClassCastException if the host is not a MainActivity. onAttach runs
	 * before onCreateView, so initViews can rely on activity being set.
	 */
	@Override
	public void onAttach(Activity localActivity) {
		super.onAttach(localActivity);
		activity = (MainActivity) localActivity;}

	public void initViews()
	{
		progressBar= (ProgressBar) rootView.findViewById(R.id.myProgressBar);
		refreshLayout = (RelativeLayout) rootView.findViewById(R.id.refresh_rl);
		categoryLayout = (RelativeLayout) rootView.findViewById(R.id.leibie_rl);
		categoryIcon = (ImageView) rootView.findViewById(R.id.leibie);
		categoryLayout.setOnClickListener(this);
		refreshLayout.setOnClickListener(this);
		// The refresh and category buttons start hidden; their listeners are attached but cannot
		// fire while the buttons are GONE.
		refreshLayout.setVisibility(View.GONE);
		categoryLayout.setVisibility(View.GONE);

		errorLayout = (RelativeLayout) rootView.findViewById(R.id.errorview);
		errorText = (TextView) rootView.findViewById(R.id.error_tv);
		errorText.setOnClickListener(this);

		webView = (BridgeWebView) rootView.findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		// With app cache off and LOAD_DEFAULT, ordinary HTTP cache rules decide reuse; DOM storage
		// lets the page use localStorage.
		settings.setAppCacheEnabled(false);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);

		webView.setDefaultHandler(new DefaultHandler());
		webView.setWebChromeClient(new ZuixinChromeClient(RankingzuixinFragment.this));
		// The client gets the same errorLayout that the error-text click hides again on retry.
		webView.setWebViewClient(new ReDuWebViewClient(errorLayout, webView));

		// These names are what the page's JavaScript calls: gotoBookDetails goes to
		// ZuixinBookHandler and gotoAdInfo goes to RankingBridgeHandler.
		webView.registerHandler("gotoBookDetails", new ZuixinBookHandler(RankingzuixinFragment.this));
		webView.registerHandler("gotoAdInfo", new RankingBridgeHandler(RankingzuixinFragment.this));
		// 加载刷新控件
		pullRefresh = (PtrFrameLayout) rootView.findViewById(R.id.store_house_ptr_frame);
		// The header is built with the activity, which onAttach has already stored.
		CustomPtrHeader header = new CustomPtrHeader(activity);
		pullRefresh.setDurationToCloseHeader(1000);
		pullRefresh.setHeaderView(header);
		pullRefresh.addPtrUIHandler(header);
		pullRefresh.setPtrHandler(new RankingRefreshHandler(RankingzuixinFragment.this));

		// Set only after all views are wired; loadData on the next line checks it.
		viewReady = true;
		loadData();
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields found in initViews.
		if (v == categoryLayout)
		{
			
			LogReport.getInstance().reportPlatformLog("action", null, "btn_more", -1L);
			
			// Each tap builds a new popup; RankingMenuListener receives the chosen item.
			RecommendPopupMenu recommendPopupMenu = new RecommendPopupMenu(activity);
			recommendPopupMenu.showAsDropDownAt(R.id.leibie_rl);
			recommendPopupMenu.setListener(new RankingMenuListener(RankingzuixinFragment.this));
		}
		
		else if (v == refreshLayout)
		{
			loadPage(0);
		}
		else if ( v == errorText )
		{
			// On retry the web view is made invisible before the reload, and the error layout is
			// hidden after loadPage returns.
			webView.setVisibility(View.INVISIBLE);
			loadPage(0);
			errorLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Loads the page only when both the WebSrv host and the WebSrv_Port preference are set.
	 * Otherwise it shows a toast and asks SrvUtil to fetch the server list.
	 */
	public void loadPage(int bookType) {
		SharedPreferences prefs = MyApplication.getInstance().preferences;

		String webSrv = prefs.getString("WebSrv",
				"");
		int webSrvPort = prefs.getInt("WebSrv_Port", 0);
		// The defaults, an empty host and port 0, mean the server has not been stored yet; either
		// one alone blocks the load.
		if (TextUtils.isEmpty(webSrv) || webSrvPort == 0) {
			activity.showToast(getResources().getString(R.string.website_error));
			SrvUtil.getInstance().fetchServerList();
		} else {
			StringBuffer urlStringBuffer = new StringBuffer();
			urlStringBuffer.append("http://").append(webSrv).append(":").append(webSrvPort)
			.append("/booknew?").append("&ostype=1&pid=")
			.append(Constant.testChannelName);
			webView.loadUrl(urlStringBuffer.toString());
		}
	}
	@Override
	protected void loadData() {
		// visibleToUser comes from LazyFragment; once loadOk is true, calling this again does
		// nothing.
		if (viewReady && visibleToUser && !loadOk) {
			loadPage(0);
		}
	}

	/**
	 * Nested Handler that keeps a direct reference to its fragment; Handler's no-argument
	 * constructor binds it to the looper of the thread that creates the fragment.
	 */
	public static class UIHandler extends Handler{
		final RankingzuixinFragment fragment;

		public UIHandler(RankingzuixinFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message paramMessage) {
			int what = paramMessage.what;
		}

	}
}
