/*
 * Lists search suggestions, one row per SearchResultBean, each showing an icon for its kind and
 * the HTML-rendered keyword. Every row uses the same layout, so recycled views are reused directly
 * through the ViewHolder tag. On each bind a new SearchAssociateClickListener holding this adapter
 * and the current bean is attached to the row's root, so a click acts on the entry the row shows
 * now rather than the one it was first built for.
 */
package com.adapter.newpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.SearchResultBean;
import com.zenranex.ssswynr.google.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class SearchAssociateAdapter extends BaseAdapter {
	
	private final static String TAG = HomePageCategoryAdapter.class.getSimpleName();

	private LayoutInflater inflater;
	
	Context context;
	
	ArrayList<SearchResultBean> results;
	
	private DisplayImageOptions imageOptions;
	
	public SearchAssociateAdapter(Context context, ArrayList<SearchResultBean> data) {
		this.context = context;
		this.results = data;
		inflater = LayoutInflater.from(context);
		imageOptions = new DisplayImageOptions.Builder()
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		// A null list yields no rows.
		return results != null ? results.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (results != null && position < results.size()) {
			return results.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View view = convertView;
		 ViewHolder holder = null;
		 final SearchResultBean bean = results.get(position);
		
		// Only a missing convertView leads to inflation; all rows share one layout, so any
		// recycled view fits.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(
					R.layout.fragment_ranking_search_item, null);
			holder.cover = (ImageView) view.findViewById(R.id.cover);
			holder.searchResult = (TextView) view.findViewById(R.id.search_result);
			holder.rootLl = (LinearLayout) view
					.findViewById(R.id.root_ll);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Replaced on every bind, because a recycled row would otherwise keep the listener, and
		// with it the bean, of its previous entry.
		holder.rootLl.setOnClickListener(new SearchAssociateClickListener(this,bean));
		
		// keywordtype 0 (author results, per the click listener) gets icon_zuozhe and 1 (books)
		// gets icon_zuopin; the null checks cover a layout lacking these views.
		if (bean.keywordtype == 0 && holder.cover != null) {
			holder.cover.setImageResource(R.drawable.icon_zuozhe);
		} else if (bean.keywordtype == 1 && holder.cover != null) {
			holder.cover.setImageResource(R.drawable.icon_zuopin);
		}
		
		if (holder.searchResult != null) {
			// keywordHtml is rendered as HTML so markup in it shows as styling.
			holder.searchResult.setText(Html.fromHtml(bean.keywordHtml));
		}
		
		return view;
	}
	
	static class ViewHolder {
        LinearLayout rootLl = null;
        ImageView cover = null;
        TextView searchResult = null;
	}

}
