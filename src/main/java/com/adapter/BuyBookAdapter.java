/*
 * The selection map is passed in by ReadStoryActivity and changed in place here, so
 * refreshBuyBookTotal sees the same map after each tap. Keys are chapter.index and values are the
 * chapter's price.
 */
package com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.activity.read.ReadStoryActivity;
import com.book.data.Chapter;
import com.zenranex.ssswynr.google.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the reader's chapter purchase list: chapter name and price. Tapping a chapter that is
 * not bought adds it to (or removes it from) the selection map, keyed by chapter index, and the
 * reader recounts the total.
 */
public class BuyBookAdapter extends BaseAdapter {

	private ReadStoryActivity activity;
	private List<Chapter> chapters;
	private Map<Integer, Integer> selectionMap;
	private LayoutInflater inflater;

	public BuyBookAdapter(ReadStoryActivity activity, List<Chapter> chapters,
			Map<Integer, Integer> selectionMap) {
		this.activity = activity;
		this.chapters = chapters;
		this.selectionMap = selectionMap;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return chapters != null ? chapters.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return chapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows have no holder, so the three views are looked up on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mywork_chapter_item, null);
		}
		final Chapter chapter = chapters.get(position);
		TextView chapterText = (TextView) convertView.findViewById(R.id.chapter);
		TextView nameText = (TextView) convertView.findViewById(R.id.context);
		TextView stateText = (TextView) convertView.findViewById(R.id.state);
		// A check mark shows for any chapter whose index is a key in the map.
		chapterText.setText(selectionMap.containsKey(chapter.index) ? "✔" : "");
		nameText.setText(chapter.title);
		// The bought flag is tested first, so a bought chapter with price 0 reads as bought. Both
		// non-priced cases clear any click listener left on a recycled row.
		if (chapter.buyFlag == 1) {
			stateText.setText("已购买");
			convertView.setOnClickListener(null);
		} else if (chapter.price <= 0) {
			stateText.setText(R.string.free_of_charge);
			convertView.setOnClickListener(null);
		} else {
			// A price of 30 shows as 30 followed by the gold label.
			stateText.setText(chapter.price + activity.getString(R.string.gold));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping toggles the entry: the first tap stores index→price and the second
					// removes it. notifyDataSetChanged redraws the check mark before the reader
					// recounts the total.
					if (selectionMap.containsKey(chapter.index)) {
						selectionMap.remove(chapter.index);
					} else {
						selectionMap.put(chapter.index, chapter.price);
					}
					notifyDataSetChanged();
					activity.refreshBuyBookTotal();
				}
			});
		}
		return convertView;
	}
}
