/*
 * Binds MessageSave rows: title and content as stored, and the send time normalised to
 * milliseconds and formatted as yyyy-MM-dd HH:mm. A time of zero or less leaves the time text
 * empty.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.db.MessageSave;
import com.zenranex.ssswynr.google.R;
import com.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 我的消息列表：每行显示标题、发送时间和内容摘要，点击由 MyMessageActivity 弹出全文。
 */
public class MyMessageAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MessageSave> messages;

	public MyMessageAdapter(Context context, List<MessageSave> messages) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null instead of throwing.
		return messages != null && position < messages.size() ? messages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		MessageSave item = messages.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_message_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.context_title);
			holder.timeText = (TextView) convertView.findViewById(R.id.context_time);
			holder.contentText = (TextView) convertView.findViewById(R.id.context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleText.setText(item.getTitle());
		holder.contentText.setText(item.getContent());
		// 发送时间：毫秒；小于 10^11 的按秒计（如 1500000000 秒）
		long time = item.getSendTime();
		if (time > 0) {
			// A value already in milliseconds, such as 1500000000000, is at or above the limit and
			// is kept unchanged.
			if (time < 100000000000L) {
				time = time * 1000L;
			}
			holder.timeText.setText(DateUtils.formatWithPattern(new Date(time), "yyyy-MM-dd HH:mm"));
		} else {
			// The text is cleared explicitly because a recycled row may still show an older
			// message's time.
			holder.timeText.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView titleText;
		TextView timeText;
		TextView contentText;
	}
}
