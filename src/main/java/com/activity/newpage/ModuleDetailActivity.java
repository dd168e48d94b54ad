/*
 * Lists the entries of one home-page module. The module type, id and name come from the intent,
 * and the name becomes the title. initView builds an adapter over the empty moduleInfos list, then
 * requests page 0 of 20 items from getmoduleinfo by HTTP POST. The request sends the saved account
 * and token as form parameters, and ModuleDetailCallback handles the result. Taps on list items go
 * to ModuleItemClickListener. Back closes the screen, and the HUD is dismissed on any message.
 */
package com.activity.newpage;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.adapter.newpage.HomePageListViewAdapter2;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.common.Constant;
import com.quarevex.homepage.data.HomePageModule;
import com.quarevex.homepage.data.HomePageModuleInfo;
import com.zenranex.ssswynr.google.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class ModuleDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout backLayout = null;
	private TextView titleView = null;

	ListView listView = null;
	/**
	 * These -1 values hold only until initView, where missing extras become 0.
	 */
	private int moduleType = -1;
	private int moduleId = -1;
	private String moduleName = "";

	private HomePageModule module = null;
	ArrayList<HomePageModuleInfo> moduleInfos = null;
	HomePageListViewAdapter2 adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_ranking_exercise);
		initView();
	}

	public void initView() {

		moduleType = getIntent().getIntExtra("module_type", 0);
		moduleId = getIntent().getIntExtra("id", 0);
		moduleName = getIntent().getStringExtra("module_name");

		backLayout = (RelativeLayout) findViewById(R.id.back_rl);
		backLayout.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(moduleName);

		listView = (ListView) findViewById(R.id.listview);
		moduleInfos = new ArrayList<HomePageModuleInfo>();
		adapter = new HomePageListViewAdapter2(this, moduleInfos);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ModuleItemClickListener(this));

		loadModuleInfo(pageSize, "0", moduleId, moduleType);
	}

	private final String pageSize = "20";

	public void loadModuleInfo(String count, String page, int homeId,
			int moduleType) {

		// Unlike the reply list screen, the URL is built even when host or port is unset, so those
		// values end up empty or 0 in the address.
		String srv = MyApplication.getInstance().preferences.getString("WebSrv",
				"");

		int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port",
				0);

		MyApplication.getInstance().preferences.getString("Account",
				"");

		String token = MyApplication.getInstance().preferences.getString("Token",
				"");

		String reques_url = null;

		// The "h_home" channel sends no pid parameter; any other channel adds pid=<channel name>,
		// for example ...&ostype=1&pid=abc&page=0&count=20. ostype is always 1.
		if (Constant.testChannelName.equals("h_home")) {
			reques_url = "http://" + srv + ":" + port
					+ "/module/getmoduleinfo" + "?homeid=" + homeId
					+ "&moduletype=" + moduleType + "&ostype="
					+ "1" + "&page=" + page + "&count=" + count;
		} else {
			reques_url = "http://" + srv + ":" + port
					+ "/module/getmoduleinfo" + "?homeid=" + homeId
					+ "&moduletype=" + moduleType + "&ostype="
					+ "1" + "&pid="
					+ Constant.testChannelName + "&page=" + page + "&count="
					+ count;
		}

		// Account and token go in the POST body; page and paging values go in the query string,
		// and each timeout is 5 s.
		OkHttpUtils.post().url(reques_url)
				.addParams("account", MyApplication.getInstance().getSavedAccount())
				.addParams("token", token).build().readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
				.execute(new ModuleDetailCallback(this));
	}

	@Override
	public void onDataReceived(byte[] buffer, int messageid) {

	}

	@Override
	public void onMessageReceived(int msg) {
		this.progressHud.dismiss();
	}

	public void onEventMainThread(LoginMsgBean event) {

	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			finish();
		}

	}

}
