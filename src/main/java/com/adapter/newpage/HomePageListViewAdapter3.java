/*
 * Binds HomePageModuleInfo entries to rows showing a module image, a start–end time range and a
 * status image. getView inflates the row only for a new view and caches the three child views in a
 * ViewHolder held as the view's tag. On each call it loads ModuleCover through the shared
 * ImageLoader, writes the two times formatted by DateUtils joined by a hyphen, and picks the
 * status drawable from IsNew.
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

import com.quarevex.homepage.data.HomePageModuleInfo;
import com.zenranex.ssswynr.google.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.utils.DateUtils;

import java.util.ArrayList;

public class HomePageListViewAdapter3 extends BaseAdapter {
	private static final String TAG = HomePageListViewAdapter3.class
			.getSimpleName();

	/**
	 * 图片加载实例
	 */
	private DisplayImageOptions imageOptions;

	/**
	 * 系统服务
	 */
	private LayoutInflater inflater;
	public ArrayList<HomePageModuleInfo> modules;
	@SuppressWarnings("unused")
	private Context context;

	public HomePageListViewAdapter3(Context context,
			ArrayList<HomePageModuleInfo> modules) {
		this.context = context;
		this.modules = modules;
		inflater = LayoutInflater.from(context);
		imageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (modules != null) ? modules.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Only the upper bound is checked; a null list or a position past the end yields null.
		return (modules != null && position < modules.size()) ? modules
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// This reads the list directly and relies on positions below getCount.
		HomePageModuleInfo module = modules.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_ranking_exercise_item, null);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.time_tv);
			viewHolder.advImage = (ImageView) convertView
					.findViewById(R.id.adv_iv_1);
			viewHolder.newImage = (ImageView) convertView
					.findViewById(R.id.new_iv_1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(module.ModuleCover, viewHolder.advImage,
				imageOptions);
		// An exception from formatting either time is caught and printed, so the row still gets
		// its image and status. timeText then keeps its earlier text, which on a recycled row is
		// the previous entry's range.
		try {
			viewHolder.timeText.setText(DateUtils
					.formatEpochDate(module.StartTime)
					+ "-"
					+ DateUtils.formatEpochDate(module.EndTime));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only IsNew values 0, 1 and 2 set a drawable; any other value leaves the status image
		// from the row's previous entry.
		if (module.IsNew == 0) {
			viewHolder.newImage.setImageResource(R.drawable.pic_huodongzhong);
		} else if (module.IsNew == 1) {
			viewHolder.newImage.setImageResource(R.drawable.pic_jiansgahngxian);
		} else if (module.IsNew == 2) {
			viewHolder.newImage.setImageResource(R.drawable.pic_yijiesu);
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView timeText = null;
		ImageView advImage = null;
		ImageView newImage = null;
	}
}
