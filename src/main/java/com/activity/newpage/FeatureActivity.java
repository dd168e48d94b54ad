/*
 * Shows the fragment_ranking_exercise layout with no views bound and no click, event or network
 * handling; its only behavior beyond setup is dismissing the inherited progress HUD in
 * onMessageReceived.
 */
package com.activity.newpage;

import android.os.Bundle;
import android.view.View;

import com.activity.BaseActivity;
import com.bean.LoginMsgBean;
import com.zenranex.ssswynr.google.R;

public class FeatureActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_ranking_exercise);
		initView();
	}

	public void initView() {

	}

	@Override
	public void onDataReceived(byte[] buffer, int messageid) {

	}

	@Override
	public void onMessageReceived(int msg) {
		this.progressHud.dismiss();
	}

	@Override
	public void onClick(View v) {

	}

	public void onEventMainThread(LoginMsgBean event) {

	}

}
