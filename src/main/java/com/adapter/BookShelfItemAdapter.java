/*
 * Adapter for bookshelf entries. Each row shows a book's name, a cover loaded through Universal
 * Image Loader, a selection overlay shown while the entry is editable, a selected or unselected
 * icon, and an update badge. Views are recycled through ViewHolder. Cover clicks go to a listener
 * that gets this adapter and the position, and selection clicks go to a listener that gets this
 * adapter and the shelf entry.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.read.anim.BookView;
import com.db.BookShelf;
import com.zenranex.ssswynr.google.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.utils.DensityUtil;

import java.util.List;

public class BookShelfItemAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	/**
	 * The list is kept by reference, so changes to it appear after the adapter is notified.
	 */
	private List<BookShelf> shelves;
	private RelativeLayout.LayoutParams coverLayoutParams = null;
	private DisplayImageOptions imageOptions;

	public BookShelfItemAdapter(Context c, List<BookShelf> items) {
		this.context = c;
		this.shelves = items;
		inflater = LayoutInflater.from(c);
		int cHeight = DensityUtil.dip2px(c, 90);
		int cWidth = DensityUtil.dip2px(c, 75);
		coverLayoutParams = new RelativeLayout.LayoutParams(cWidth, cHeight);
		
		// Shared by every row: a missing or failed cover shows the default image, decoding scales
		// down by powers of two into RGB_565 (two bytes per pixel with no alpha), and results are
		// cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.cover_default_new) // resource or drawable
					.showImageOnFail(R.drawable.cover_default_new) // resource or drawable
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					// set scale type
					.bitmapConfig(Bitmap.Config.RGB_565) // set image decode type
					.cacheInMemory(true)
					.cacheOnDisk(true).build();
		
	}

	@Override
	public int getCount() {
		// shelves must not be null, since there is no null guard here.
		return shelves.size();
	}

	@Override
	public Object getItem(int position) {
		return shelves.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		BookShelf shelf = shelves.get(position);
		// A new row is inflated only when no view is recycled, and its holder is stored in the tag
		// for reuse.
		if (null == convertView) {
			holder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.bookshelf_item, null);
			holder.cover = (BookView) convertView.findViewById(R.id.book_cover);
			holder.name = (TextView) convertView.findViewById(R.id.book_name);
			holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.select_rl);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.select_iv);
			holder.updateLayout = (RelativeLayout) convertView.findViewById(R.id.update_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set data.
		holder.name.setText(shelf.getBookName());
		
		// The cover loads asynchronously with the shared options; a null or empty cover URI shows
		// the default cover.
		ImageLoader.getInstance().displayImage(shelf.getBookCover(), holder.cover, imageOptions);
		// A new listener is attached on each bind with the current position, so a recycled view
		// reports the right row.
		holder.cover.setOnClickListener(new BookShelfCoverClickListener(this, position));

		if (shelf.isEditable())
			holder.selectLayout.setVisibility(View.VISIBLE);
		else
			holder.selectLayout.setVisibility(View.GONE);
		holder.selectLayout.setOnClickListener(new BookShelfSelectClickListener(this, shelf));

		// Only select_status 0 or 1 sets the icon; any other value leaves whatever icon the
		// recycled view last showed.
		if (shelf.getSelect_status() == 0)
			holder.selectIcon.setBackgroundResource(R.drawable.book_unselect);
		else if (shelf.getSelect_status() == 1)
			holder.selectIcon.setBackgroundResource(R.drawable.book_selected);

		// An isUpdate of 1 shows the update badge; any other value hides it.
		if (shelf.getIsUpdate() == 1)
			holder.updateLayout.setVisibility(View.VISIBLE);
		else
			holder.updateLayout.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Keeps the child views found once at inflation, plus the adapter that created the holder.
	 */
	public static class ViewHolder {
		public BookView cover = null;
		public TextView name = null;
		public RelativeLayout selectLayout = null;
		public RelativeLayout updateLayout = null;
		public ImageView selectIcon = null;
		final BookShelfItemAdapter adapter;

		public ViewHolder(BookShelfItemAdapter adapter) {
			this.adapter = adapter;
			this.cover = null;
			this.name = null;
			this.selectLayout = null;
			this.updateLayout = null;
			this.selectIcon = null;
		}
	}

}
