/*
 * Shows the author's total income and links to the withdrawal records. onCreate wires the title
 * bar once, while onResume rereads the income from the application's user object each time the
 * screen comes to the front, so a change to that object appears on return from another screen. It
 * sends no requests, which is why both network callbacks are empty.
 */
package com.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;

/**
 * 我的收入（作者）：总收入取自用户信息（8193 的 income）；右上角进入提现记录。
 */
public class MyEarningsActivity extends BaseActivity implements View.OnClickListener {

	public TextView titleTv = null;
	public RelativeLayout backRl = null;
	public RelativeLayout rightRl = null;
	public TextView rightTv = null;
	public TextView allIncomeTv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_earnings);

		titleTv = (TextView) findViewById(R.id.title);
		rightTv = (TextView) findViewById(R.id.right_tv);
		backRl = (RelativeLayout) findViewById(R.id.back_rl);
		rightRl = (RelativeLayout) findViewById(R.id.right_rl);
		allIncomeTv = (TextView) findViewById(R.id.all_income_tv);

		backRl.setOnClickListener(this);
		rightRl.setOnClickListener(this);

		titleTv.setText("我的收入");
		// The right-hand title slot is reused as a grey text link that opens
		// WithdrawRecordActivity.
		rightTv.setTextColor(getResources().getColor(R.color.common_text_bg_969696));
		rightTv.setText(getResources().getString(R.string.enchashment_notes));	//提现记录
	}

	@Override
	public void onResume() {
		super.onResume();
		allIncomeTv.setText("" + MyApplication.getInstance().user.getIncome());
	}

	@Override
	public void onClick(View view) {
		if (view == backRl) {
			finish();
		} else if (view == rightRl) {
			openActivity(WithdrawRecordActivity.class);
		}
	}

	@Override
	public void onDataReceived(byte[] data, int msgId) {
	}

	@Override
	public void onMessageReceived(int msgId) {
	}
}
