/*
 * Fills a ranking list in which each row shows the book's one-based rank and a default cover
 * image. Rows are recycled through a ViewHolder tag. getCount and getItem treat a null book list
 * as empty, and getView reads the public books list directly.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.Book;
import com.zenranex.ssswynr.google.R;

import java.util.ArrayList;

public class RankingBangAdapter extends BaseAdapter {
	private static final String TAG = RankingBangAdapter.class.getSimpleName();
	private Context context;
	private int type;
	private LayoutInflater inflater;
	public ArrayList<Book> books;

	/**
	 * type is kept only for getView, which uses it to decide whether to set the cover background.
	 */
	public RankingBangAdapter(Context context, ArrayList<Book> books, int type) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.books = books;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view requests no rows for it.
		return books!=null?books.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing when the list is null or the position is past its end.
		return books!=null&&position<books.size()?books.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Book item = books.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ranking_bang_item, null);
			holder.indexText = (TextView) convertView.findViewById(R.id.index_iv);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.bookcover);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position+1 is added as integers before the empty string converts the result to text, so
		// position 0 shows 1 and position 9 shows 10.
		holder.indexText.setText(position+1+"");
			// Types 0, 1 and 2 all set the same default cover. Any other type leaves the image
			// view's background unchanged, which on a recycled row is whatever the earlier row
			// had.
			if(type==0){
				holder.coverImage.setBackgroundResource(R.drawable.cover_default_new);
			}else if(type==1){
				holder.coverImage.setBackgroundResource(R.drawable.cover_default_new);
			}else if(type==2){
				holder.coverImage.setBackgroundResource(R.drawable.cover_default_new);
			}
		
		return convertView;
	}

	public class ViewHolder {
		public TextView indexText;
		public ImageView coverImage;
	}
}
