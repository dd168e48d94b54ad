/*
 * Binds a list of CategoryView entries to rows that each hold one image and one title. getView
 * inflates a row only when no recycled view is offered, and caches the row's two child views in a
 * ViewHolder stored as the view's tag. It then fills them from the entry at that position.
 * requestType decides whether the image is loaded from the cover address through the shared
 * ImageLoader or taken from one of two bundled drawables.
 */
package com.adapter.newpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarevex.homepage.data.CategoryView;
import com.zenranex.ssswynr.google.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class HomePageCategoryAdapter extends BaseAdapter {
	private static final String TAG = HomePageCategoryAdapter.class
			.getSimpleName();

	private DisplayImageOptions imageOptions;
	private LayoutInflater inflater;
	public ArrayList<CategoryView> categories;
	private Context context;
	@SuppressWarnings("unused")
	private int pageIndex = 0;

	public HomePageCategoryAdapter(Context context,
			ArrayList<CategoryView> categories) {
		this.context = context;
		this.categories = categories;
		inflater = LayoutInflater.from(context);
		// These options are shared by every row: downsampling by integer factors and RGB_565 (two
		// bytes per pixel) keep decoded covers small, and repeat covers may be served from the
		// loader's memory or disk cache.
		imageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return categories != null ? categories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Only the upper bound is checked; a null list or a position at or past the end yields
		// null.
		return (categories != null && position < categories.size()) ? categories
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final CategoryView category = (CategoryView) categories.get(position);

		getItemViewType(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.fragment_ranking_category_item, null);
			viewHolder.coverImage = (ImageView) convertView
					.findViewById(R.id.cover);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.flower_input_et);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A requestType other than 0, 1 or 2 sets no image, so a recycled row keeps the picture of
		// the entry it showed before.
		if (category.requestType == 0) {
			ImageLoader.getInstance().displayImage(category.cover, viewHolder.coverImage,
					this.imageOptions);
		} else if (category.requestType == 1) {
			viewHolder.coverImage.setImageResource(R.drawable.icon_mianfei_shouye);
		} else if (category.requestType == 2) {
			viewHolder.coverImage.setImageResource(R.drawable.icon_quanbu_shouye);
		}
		viewHolder.title.setText(category.name);
		return convertView;
	}

	public static class ViewHolder {
		ImageView coverImage = null;
		TextView title = null;
	}
}
