/*
 * Shows a paged list of consumption records fetched from the server. onCreate builds the list
 * inside a pull-to-refresh frame and requests page 0. Each successful reply appends its records to
 * the items list that backs the adapter and advances pageIndex, so the next request asks for the
 * following page. A reply with no records leaves pageIndex unchanged and shows a toast.
 */
package com.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.adapter.CoinConsumeItemAdapter;
import com.app.MyApplication;
import com.bean.CoinConsumeItem;
import com.quarevex.CustomPtrHeader;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.utils.LogUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class CoinConsumeActivity extends BaseActivity implements View.OnClickListener{
	public TextView titleTv = null;
	public RelativeLayout backRl = null;
	public RelativeLayout rightRl = null;
	public TextView rightTv = null;
	
	/**
	 * Next page to request; only a non-empty reply advances it.
	 */
	public int pageIndex = 0;
	
	private CoinConsumeItemAdapter adapter = null;
	/**
	 * Backing list shared with the adapter; replies only append to it.
	 */
	public ArrayList<CoinConsumeItem> items = null;

	private ListView listView = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coin_consume);
		
		initViews();

		pageIndex = 0;
		requestRecords(pageIndex);
	}
	
	public void initTitleBar(){
		titleTv = (TextView) findViewById(R.id.title);
		rightTv = (TextView) findViewById(R.id.right_tv);
		backRl = (RelativeLayout) findViewById(R.id.back_rl);
		rightRl = (RelativeLayout) findViewById(R.id.right_rl);
		
		backRl.setOnClickListener(this);
		rightRl.setVisibility(View.GONE);
		
		titleTv.setText("消费记录");
	}
	
	public void initViews(){
		
		initTitleBar();
		
		listView = (ListView) findViewById(R.id.listview);

		items = new ArrayList<CoinConsumeItem>();
		
		adapter = new CoinConsumeItemAdapter(this, items);
		
		listView.setAdapter(adapter);
		
		PtrFrameLayout frame = (PtrFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);	
		final CustomPtrHeader header = new CustomPtrHeader(this);
        frame.setDurationToCloseHeader(1000);
        frame.setHeaderView(header);
        frame.addPtrUIHandler(header);

        // One handler serves both the pull-to-refresh frame and list scrolling, and is given this
        // activity and the frame.
        CoinConsumeRefreshHandler refreshHandler = new CoinConsumeRefreshHandler(this, frame);
        frame.setPtrHandler(refreshHandler);
        listView.setOnScrollListener(refreshHandler);
	}
	
	/**
	 * The parameter shadows the field. Only page 0 shows the loading HUD, so later pages load
	 * without it.
	 */
	public void requestRecords(int pageIndex){
		if(pageIndex == 0) {
			progressHud.showWithStatus(getString(R.string.In_the_load));
		}
		
		BytesWriter writer = new BytesWriter();

		//第几页
		writer.writeShort(pageIndex);

		// The request body is just the page number written as a short.
		sendRequest(writer.toByteArray(), 8966);
	}

	@Override
	public void onDataReceived(byte[] data, int msgId) {
		try{
			BytesReader reader = new BytesReader(data);
			short error = reader.readShort();
			if(msgId == 8967){	//消费记录返回
				
				if(error == 20037){
					
					// A record count short, then for each record: a type byte, record id, target
					// id, a 64-byte padded name, coin amount and item count as ints, consume time,
					// and remaining balance.
					short length = reader.readShort();

					LogUtil.logDebug("消费记录："+length);
					
					// Row count before appending, used below to scroll to the first new row. For
					// example, with 20 rows already shown and a page of 20 more, row 20 is
					// selected.
					int itemCount = items.size();
					
					for(int index=0; index<length; index++){
						CoinConsumeItem item = new CoinConsumeItem();
						item.consumeType = reader.readByte();
						item.recordId = reader.readLong();
						item.targetId = reader.readLong();
						item.itemName = reader.readPaddedString(64);
						item.coinAmount = reader.readInt();
						item.itemCount = reader.readInt();
						item.consumeTime = reader.readLong();
						item.remainingBalance = reader.readLong();
						
						items.add(item);
					}
					
					if(length<=0){
						
						showToast(getResources().getString(R.string.no_new_consumption_notes));
						
					}else{
						
						adapter.notifyDataSetChanged();
						
						// The first page keeps the default scroll position.
						if(pageIndex > 0){
							
							listView.setSelection(itemCount);
						}
						
						pageIndex++;
					}

				}else{

					showToast(MyApplication.getInstance().getErrorMessage(error));
				}
				
			}
			
			reader.clear();
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			
			// The HUD is dismissed after every reply, success or not.
			progressHud.dismiss();
		}

	}

	@Override
	public void onMessageReceived(int msgId) {
		progressHud.dismiss();
	}
	

	@Override
	public void onClick(View view) {
		if(view == backRl){
			finish();
		}
	}
}
