/*
 * Entry screen offering login or registration. Creation wires both text buttons and starts a
 * server-list fetch, whose outcome comes back as a SrvBean event on the main thread. Taps open the
 * matching screen, and the event handler reports the fetch result with a toast.
 */
package com.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.activity.register.RegisterActivity;
import com.bean.SrvBean;
import com.zenranex.ssswynr.google.R;
import com.net.SrvUtil;

import de.greenrobot.event.EventBus;

/**
 * 作用: 登录/注册入口页
 */

public class LoginAuthorActivity extends BaseActivity implements View.OnClickListener {

	// 登录和注册
	private TextView loginTv = null, registerTv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login_author);
		initViews();
		
		SrvUtil.getInstance().fetchServerList();
	}

	public void initViews() {
		loginTv = (TextView) findViewById(R.id.login_tv);
		registerTv = (TextView) findViewById(R.id.register_tv);

		loginTv.setOnClickListener(this);
		registerTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in initViews.
		if (v == loginTv) {
			// 进入登录页
			openActivity(LoginActivity.class);
		} else if (v == registerTv) {
			// 进入注册页
			openActivity(RegisterActivity.class);
		}
	}

	@Override
	public void onDataReceived(byte[] data, int cmdId) {

	}

	@Override
	public void onMessageReceived(int flag) {

	}

	// 主线程回调，获取服务器列表的回调
	public void onEventMainThread(SrvBean srvBean) {
		// Only type 0 unregisters from EventBus, so after -1 or -2 this screen still receives
		// later SrvBean events; other types are ignored.
		switch (srvBean.getType()) {
		case -1:
			showToast("获取服务器列表失败");
			break;
		case -2:
			showToast("获取服务器列表错误");
			break;
		case 0:
			EventBus.getDefault().unregister(this);
			showToast("获取服务器列表成功");
			break;
		}
	}
}
