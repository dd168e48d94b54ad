/*
 * Lists withdrawal records, one row each, with the amount prefixed by a plus sign, the account
 * text and a formatted time. Rows are recycled through a ViewHolder tag. For each position the row
 * shows a top line only on the first row and a bottom line only on the last, so the two lines
 * frame the whole list.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.WithdrawItem;
import com.zenranex.ssswynr.google.R;
import com.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class WithdrawItemAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	public ArrayList<WithdrawItem> items;

	public WithdrawItemAdapter(Context context, ArrayList<WithdrawItem> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing when the list is null or the position is past its end.
		return items != null && position < items.size() ? items.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		WithdrawItem item = items.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.withdraw_item, null);
			holder.coinText = (TextView) convertView.findViewById(R.id.coin_tv);
			holder.statusText = (TextView) convertView.findViewById(R.id.status_tv);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
			holder.topLine = (ImageView) convertView.findViewById(R.id.top_line_iv);
			holder.bottomLine1 = (ImageView) convertView.findViewById(R.id.bottom_line_iv1);
			holder.bottomLine = (ImageView) convertView.findViewById(R.id.bottom_line_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The amount gets a leading plus, so an amount of 50 shows +50.
		holder.coinText.setText("+" + item.amount);
		holder.statusText.setText(item.account);
		// time is read as seconds because Date takes milliseconds. The long literal keeps the
		// multiplication in long arithmetic.
		holder.timeText.setText(DateUtils.formatDateTime(new Date(
				item.time * 1000L)));
		// Both branches are needed because a recycled row may come from another position. Without
		// the GONE branch, a row first used at position 0 would keep its top line when reused
		// further down.
		if(position == 0){
			holder.topLine.setVisibility(View.VISIBLE);
		}else{
			holder.topLine.setVisibility(View.GONE);
		}
		
		// items.size()-1 is the last index, so with three records only position 2 shows the bottom
		// line, and with one record position 0 shows both lines.
		if(position == items.size()-1){
			holder.bottomLine.setVisibility(View.VISIBLE);
		}else{
			holder.bottomLine.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Caches one row's child views so a recycled row skips findViewById; topLine and bottomLine
	 * are the lines whose visibility getView sets for each position.
	 */
	public class ViewHolder {
		public TextView coinText;
		public TextView statusText;
		public TextView timeText;
		public ImageView topLine;
		public ImageView bottomLine1;
		public ImageView bottomLine;
	}
}
