/*
 * On create the screen builds the title bar, the list and the pull-to-refresh frame, then sends
 * one 8984 request under a progress HUD. onDataReceived reads the leading short code of every
 * reply, fills items from an 8985 reply, and sorts them with RechargeItemComparator before
 * notifying the adapter. The HUD is dismissed whether parsing succeeds or throws.
 */
package com.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.adapter.RechargeItemAdapter;
import com.app.MyApplication;
import com.bean.RechargeItem;
import com.quarevex.CustomPtrHeader;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Recharge records, fetched once on create and shown newest first. Request 8984 carries a short
 * 0; reply 8985 with code 20074 carries a short count, then per record a long money, a long time
 * (seconds) and a byte status (0 未到账, 1 处理中, 2 已到账).
 */
public class RechargeRecordActivity extends BaseActivity implements View.OnClickListener {

	public TextView titleTv = null;
	public RelativeLayout backRl = null;
	public RelativeLayout rightRl = null;
	public TextView rightTv = null;

	/**
	 * The adapter wraps the same items list, so records added to items show up after
	 * notifyDataSetChanged.
	 */
	private RechargeItemAdapter adapter = null;
	public ArrayList<RechargeItem> items = null;

	LoadMoreListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_record);

		initViews();
		requestRecords();
	}

	public void initTitleBar() {
		titleTv = (TextView) findViewById(R.id.title);
		rightTv = (TextView) findViewById(R.id.right_tv);
		backRl = (RelativeLayout) findViewById(R.id.back_rl);
		rightRl = (RelativeLayout) findViewById(R.id.right_rl);

		backRl.setOnClickListener(this);
		rightRl.setVisibility(View.GONE);

		titleTv.setText(getResources().getString(R.string.recharge_notes));
	}

	public void initViews() {
		initTitleBar();

		listView = (LoadMoreListView) findViewById(R.id.listview);
		items = new ArrayList<RechargeItem>();
		adapter = new RechargeItemAdapter(this, items);
		listView.setAdapter(adapter);

		PtrFrameLayout frame = (PtrFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
		final CustomPtrHeader header = new CustomPtrHeader(this);
		// Closing the pull header takes 1000 ms.
		frame.setDurationToCloseHeader(1000);
		frame.setHeaderView(header);
		frame.addPtrUIHandler(header);
		frame.setPtrHandler(new RechargeRefreshHandler(this, frame));

		// All records come in one reply, so the footer's load-more stays off.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new RechargeLoadListener(this, frame));
	}

	public void requestRecords() {
		progressHud.showWithStatus(getString(R.string.In_the_load));

		BytesWriter writer = new BytesWriter();
		writer.writeShort(0);
		sendRequest(writer.toByteArray(), 8984);
	}

	@Override
	public void onDataReceived(byte[] data, int msgId) {
		try {
			BytesReader reader = new BytesReader(data);
			// The code short is read before msgId is checked, so every reply must begin with it.
			short error = reader.readShort();
			if (msgId == 8985) {	//充值记录返回
				if (error == 20074) {
					short length = reader.readShort();
					// The count is a signed short: a negative value skips the loop and, like 0,
					// takes the empty branch.
					for (int i = 0; i < length; i++) {
						RechargeItem item = new RechargeItem();
						item.money = reader.readLong();
						item.flower = reader.readLong();	// 充值时间（秒）
						item.count = reader.readByte();	// 状态
						items.add(item);
					}

					if (length <= 0) {
						showToast(getResources().getString(R.string.no_recharge_notes));
					} else {
						// Sorting and notifying happen only when at least one record arrived; with
						// zero records the list stays as it was and the toast says there are none.
						Collections.sort(items, new RechargeItemComparator(this));
						adapter.notifyDataSetChanged();
					}
				} else {
					showToast(MyApplication.getInstance().getErrorMessage(error));
				}
			}
			// clear runs only when parsing finished; an exception skips it and goes straight to
			// the stack trace.
			reader.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// finally dismisses the HUD after every reply, including error codes and exceptions.
			progressHud.dismiss();
		}
	}

	@Override
	public void onMessageReceived(int msgId) {
		// Dismisses the HUD for any msgId, so a reply that carries only a message also ends the
		// loading state.
		progressHud.dismiss();
	}

	@Override
	public void onClick(View view) {
		if (view == backRl) {
			finish();
		}
	}
}
