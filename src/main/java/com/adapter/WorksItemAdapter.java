/*
 * Each Book carries its own expand flag (isShowChapter) and chapter adapter, and getView rebuilds
 * the chapter rows from them on every bind. Collapsing happens here; expanding goes through
 * MyWorksActivity.requestChapters. Covers load through the shared ImageLoader with one options
 * object built in the constructor.
 */
package com.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.personal.MyWorksActivity;
import com.bean.Book;
import com.zenranex.ssswynr.google.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 我的作品列表：每行显示封面、书名、章节数和上线状态。点击一行展开或收起该作品的章节目录
 * （首次展开时请求 8528，章节由 MyWorkChapterAdapter 显示），点击“预览”在阅读器中打开作品。
 */
public class WorksItemAdapter extends BaseAdapter {
	private MyWorksActivity activity;
	private LayoutInflater inflater;
	private ArrayList<Book> works;
	private DisplayImageOptions options;

	public WorksItemAdapter(MyWorksActivity activity, ArrayList<Book> works) {
		this.activity = activity;
		this.works = works;
		inflater = LayoutInflater.from(activity);

		// A missing or failed cover shows empty_photo. Images are decoded at a power-of-two
		// reduced size in RGB_565 and cached in memory and on disk.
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
	public int getCount() {
		return works != null ? works.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return works != null && position < works.size() ? works.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final Book book = works.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myworks_item, null);
			holder.headLayout = (LinearLayout) convertView.findViewById(R.id.works_head_ll);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.works_cover_iv);
			holder.nameText = (TextView) convertView.findViewById(R.id.works_name_tv);
			holder.infoText = (TextView) convertView.findViewById(R.id.works_info_tv);
			holder.stateText = (TextView) convertView.findViewById(R.id.works_state_tv);
			holder.previewText = (TextView) convertView.findViewById(R.id.preview);
			holder.chapterLayout = (LinearLayout) convertView.findViewById(R.id.works_chapter_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(book.bookCover, holder.coverImage, options);
		holder.nameText.setText(book.bookName);
		// BookChapterNum 12 shows as 共12章.
		holder.infoText.setText("共" + book.BookChapterNum + "章");

		// IsOnline 1 uses the green colour. Value 2 and every other value use the orange colour,
		// each with its own text.
		if (book.IsOnline == 1) {
			holder.stateText.setText(R.string.IsOnline_1);
			holder.stateText.setTextColor(activity.getResources().getColor(R.color.book_publish_state_00C574));
		} else if (book.IsOnline == 2) {
			holder.stateText.setText(R.string.IsOnline_2);
			holder.stateText.setTextColor(activity.getResources().getColor(R.color.book_publish_state_ff923a));
		} else {
			holder.stateText.setText(R.string.IsOnline_3);
			holder.stateText.setTextColor(activity.getResources().getColor(R.color.book_publish_state_ff923a));
		}

		// 展开时把章节适配器的每一行放进章节布局
		holder.chapterLayout.removeAllViews();
		// The old rows were removed first because the layout may come from a recycled row that
		// showed another book. Each chapter row is created fresh with a null convertView on every
		// bind.
		if (book.isShowChapter && book.chapterAdapter != null) {
			for (int i = 0; i < book.chapterAdapter.getCount(); i++) {
				holder.chapterLayout.addView(book.chapterAdapter.getView(i, null, holder.chapterLayout));
			}
			holder.chapterLayout.setVisibility(View.VISIBLE);
		} else {
			holder.chapterLayout.setVisibility(View.GONE);
		}

		// The listeners are set again on every bind so that they capture this row's book and not
		// the one a recycled view showed before.
		holder.headLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (book.isShowChapter) {
					// Collapsing sends no request: clearing the flag and redrawing hides the
					// chapter layout.
					book.isShowChapter = false;
					notifyDataSetChanged();
				} else {
					// 回复 8529 到达后 parseChapters 展开这一本，其余收起
					activity.requestChapters(book);
				}
			}
		});
		holder.previewText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.openPreRead(book);
			}
		});

		return convertView;
	}

	class ViewHolder {
		LinearLayout headLayout;
		ImageView coverImage;
		TextView nameText;
		TextView infoText;
		TextView stateText;
		TextView previewText;
		LinearLayout chapterLayout;
	}
}
