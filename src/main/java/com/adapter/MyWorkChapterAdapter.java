/*
 * Binds a list of BookChapter records to list-view rows, one row per chapter, showing the
 * one-based chapter number, the chapter name and a colored status label. getCount and getItem read
 * the list passed to the constructor directly, so changes to that list show on the next redraw.
 * getView rebinds recycled rows through a ViewHolder stored as the row's tag. It picks the status
 * text from the chapter's review byte, and for states 1 and 4 it also reads a flag on the
 * chapter's book item.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.BookChapter;
import com.zenranex.ssswynr.google.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.List;

public class MyWorkChapterAdapter extends BaseAdapter implements Serializable
{
	private Context context;
	private List<BookChapter> list = null;
	private DisplayImageOptions options;
	private LayoutInflater mInflater;
	
	/**
	 * Keeps the caller's list reference rather than a copy, and creates the inflater once so
	 * getView does not fetch it for every row.
	 */
	public MyWorkChapterAdapter(Context context, List<BookChapter> list)
	{
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);

		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.empty_photo)
		.showImageOnFail(R.drawable.empty_photo)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}

	@Override
	public int getCount() 
	{
		return list.size();
	}

	@Override
	public Object getItem(int index) 
	{
		return list.get(index);
	}

	@Override
	public long getItemId(int id)
	{
		// The position serves as the id, so an item's id changes whenever items before it are
		// added or removed.
		return id;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		BookChapter chapter = list.get(position);
		// A null convertView means no recycled row is available: a new row is inflated and its
		// child views are cached in a holder tag, so later calls for a reused row skip
		// findViewById.
		if (convertView == null) 
		{
			holder = new ViewHolder();  
			convertView = mInflater.inflate(R.layout.mywork_chapter_item, null);
			holder.chooseLayout = (LinearLayout) convertView.findViewById(R.id.choose_ll);
			holder.chapterText = (TextView) convertView.findViewById(R.id.chapter);
			holder.contextText = (TextView) convertView.findViewById(R.id.context);
			holder.stateText = (TextView) convertView.findViewById(R.id.state);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// The shown number is getChapter()+1, so a chapter value of 0 appears as 第1章 and 4 as 第5章.
		holder.chapterText.setText("第"+(chapter.getChapter()+1)+"章");
		holder.contextText.setText(chapter.getChapterName());
		
		// The review byte chooses the label. States 1 and 4 defer to the book item's BookPublish
		// or IsOnline flag, while 0, 2 and 3 map to fixed strings. Any other value shows the
		// unknown-state text with the raw number appended, so 7 gives that text followed by 7.
		byte state = chapter.getBookReview();
		if(state == 1)
		{
			// Only a BookPublish of exactly 1 gets the first label; every other value falls to the
			// second label and the 0b83d7 color.
			if(chapter.getBookItem().BookPublish == 1)
			{
				holder.stateText.setText(R.string.BookPublish_1);
				holder.stateText.setTextColor(context.getResources().getColor(R.color.book_publish_state_e71f19));
			}
			else
			{
				holder.stateText.setText(R.string.BookPublish_2);
				holder.stateText.setTextColor(context.getResources().getColor(R.color.book_publish_state_0b83d7));
			}
		}
		else if(state == 2)
		{
			holder.stateText.setText(R.string.bookReview_2);
			holder.stateText.setTextColor(context.getResources().getColor(R.color.book_publish_state_0b83d7));
		}
		else if(state == 3)
		{
			holder.stateText.setText(R.string.bookReview_3);
			holder.stateText.setTextColor(context.getResources().getColor(R.color.book_publish_state_00C574));
		}
		else if(state == 4)
		{
			// IsOnline values 1 and 2 each have their own label; any other value, including 0,
			// uses the third label with the same color as value 2.
			if(chapter.getBookItem().IsOnline == 1)
			{
				holder.stateText.setText(R.string.IsOnline_1);
				holder.stateText.setTextColor(context.getResources().getColor(R.color.book_publish_state_00C574));
			}
			else if(chapter.getBookItem().IsOnline == 2)
			{
				holder.stateText.setText(R.string.IsOnline_2);
				holder.stateText.setTextColor(context.getResources().getColor(R.color.book_publish_state_ff923a));
			}
			else
			{
				holder.stateText.setText(R.string.IsOnline_3);
				holder.stateText.setTextColor(context.getResources().getColor(R.color.book_publish_state_ff923a));
			}
		}
		else if(state == 0)
		{
			holder.stateText.setText(R.string.bookReview_0);
			holder.stateText.setTextColor(context.getResources().getColor(R.color.book_publish_state_0b83d7));
		}
		else
		{
			holder.stateText.setText(context.getString(R.string.An_unknown_state)+state);
		}

		return convertView;
	}

	/**
	 * Holds one row's child views so a recycled row can be rebound without searching its view
	 * hierarchy again.
	 */
	public class ViewHolder {
		public LinearLayout chooseLayout;
		public TextView chapterText;
		public TextView contextText;
		public TextView stateText;
	}
}
