/*
 * Shows CoinConsumeItem rows, each as a spent amount, the bought item and the time. The items list
 * is public and is read directly by getCount and getView, so its owner can change it and then call
 * notifyDataSetChanged.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.CoinConsumeItem;
import com.common.Constant;
import com.zenranex.ssswynr.google.R;
import com.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Coin consumption adapter: what was bought (name and count), coins spent and time per row.
 */
public class CoinConsumeItemAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	public ArrayList<CoinConsumeItem> items;

	public CoinConsumeItemAdapter(Context context, ArrayList<CoinConsumeItem> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing.
		return items != null && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		CoinConsumeItem item = items.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.coin_consume_item, null);
			holder.coinText = (TextView) convertView.findViewById(R.id.coin_tv);
			holder.statusText = (TextView) convertView.findViewById(R.id.status_tv);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
			// The holder stored in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The amount is shown with a minus sign, so coinAmount 50 shows as -50 followed by the
		// currency name.
		holder.coinText.setText("-" + item.coinAmount + " " + Constant.currencyName);
		// 购买的内容，数量多于 1 时附上数量
		holder.statusText.setText(item.itemCount > 1 ? item.itemName + " x" + item.itemCount : item.itemName);
		// consumeTime holds seconds since the epoch, like the other record lists.
		holder.timeText.setText(DateUtils.formatDateTime(new Date(item.consumeTime * 1000L)));

		return convertView;
	}

	public class ViewHolder {
		public TextView coinText;
		public TextView statusText;
		public TextView timeText;
	}
}
