/*
 * Shows one row per recharge record, with the amount plus the currency name, a status label and a
 * formatted time. Rows reuse recycled views through a ViewHolder tag. getCount and getItem treat a
 * null list as empty, and getView reads the public items list directly.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.RechargeItem;
import com.common.Constant;
import com.zenranex.ssswynr.google.R;
import com.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class RechargeItemAdapter  extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	public ArrayList<RechargeItem> items;

	public RechargeItemAdapter(Context context, ArrayList<RechargeItem> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not asked for any position.
		return items!=null?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing when the list is null or the position is past its end.
		return items!=null&&position<items.size()?items.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		RechargeItem item = items.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.recharge_item, null);
			holder.coinText = (TextView) convertView.findViewById(R.id.coin_tv);
			holder.statusText = (TextView) convertView.findViewById(R.id.status_tv);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The amount is followed by a space and the currency name from Constant, so money 100
		// shows 100, then a space, then that name.
		holder.coinText.setText(item.money+" "+Constant.currencyName);
		// count chooses the status: 2 and 1 have their own labels, and every other value,
		// including 0 or a negative one, gets status_0.
		if(item.count == 2){
			holder.statusText.setText(R.string.status_2);
		}else if(item.count == 1){
			holder.statusText.setText(R.string.status_1);
		}else{
			holder.statusText.setText(R.string.status_0);
		}
		
		// Date takes milliseconds, so flower is read as seconds. The long literal 1000L makes the
		// product a long, so 3,000,000 seconds becomes 3,000,000,000 ms without passing the int
		// limit of 2,147,483,647.
		holder.timeText.setText(DateUtils.formatDateTime(new Date(item.flower*1000L)));
		
		return convertView;
	}

	public class ViewHolder {
		public TextView coinText;
		public TextView statusText;
		public TextView timeText;
	}
}
