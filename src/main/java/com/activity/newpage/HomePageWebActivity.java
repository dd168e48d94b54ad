/*
 * Opens a special-topic web page inside a BridgeWebView. The page id and title come from the
 * intent extras, and the title fills the title bar. Zoom is enabled with the on-screen controls
 * hidden, app cache is off, and DOM storage is on. Load progress is reported to the progress bar
 * through WebProgressClient, and downloads are handed to WebDownloadListener. Nothing arrives over
 * the binary message channel, so both callbacks are empty.
 */
package com.activity.newpage;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.common.Constant;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zenranex.ssswynr.google.R;

public class HomePageWebActivity extends BaseActivity implements View.OnClickListener {

	private BridgeWebView webView = null;
	private RelativeLayout backLayout = null;
	private TextView titleView = null;

	private long pageId = 0L;
	private String title = "";
	private String pageUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement);
		initView();
	}

	public void initView() {

		ProgressBar mypPrgressBar = (ProgressBar) findViewById(R.id.myProgressBar);

		Bundle bundle = getIntent().getExtras();

		// A missing id defaults to 0, which still loads the page with specialid=0.
		pageId = bundle.getLong("id", 0L);
		title = bundle.getString("title", "");

		backLayout = (RelativeLayout) findViewById(R.id.back_rl);
		titleView = (TextView) findViewById(R.id.title);
		backLayout.setOnClickListener(this);

		titleView.setText(title);

		webView = (BridgeWebView) findViewById(R.id.webview);
		webView.setVisibility(View.VISIBLE);

		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		// 设置是否可缩放
		webSettings.setSupportZoom(true);
		webSettings.setAppCacheEnabled(false);
		// 设置load时缓存模式
		webSettings.setCacheMode(webSettings.LOAD_DEFAULT);
		// 设置是否存储数据
		webSettings.setDomStorageEnabled(true);
		// 设置是否显示缩放控件
		webSettings.setDisplayZoomControls(false);

		// 显示加载进度
		webView.setWebChromeClient(new WebProgressClient(this, mypPrgressBar));

		webView.setDownloadListener(new WebDownloadListener(this));

		webView.loadUrl("http://" + Constant.specialPageHost + "/module/modulespecial?specialid=" + pageId);
	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			finish();
		}
	}

	@Override
	public void onDataReceived(byte[] buffer, int messageid) {

	}

	@Override
	public void onMessageReceived(int msg) {

	}

}
