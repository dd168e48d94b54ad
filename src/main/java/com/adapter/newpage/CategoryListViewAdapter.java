/*
 * Binds a list of BookDesc entries to rows inflated from fragment_ranking_listview_item5, one row
 * per book. getView loads the cover through the ImageLoader singleton and sets the name,
 * description, author nickname, label and hot value. It shows a state badge when state is 1, and
 * on every bind it hides the discount, price, category divider and second category parts of that
 * layout. Rows are recycled through a ViewHolder stored in the view tag, and a null list counts as
 * empty.
 */
package com.adapter.newpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarevex.homepage.data.BookDesc;
import com.zenranex.ssswynr.google.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class CategoryListViewAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so changes the owner makes to this list reach the rows once
	 * the list view redraws.
	 */
	public ArrayList<BookDesc> books = null;

	private static final String logTag = CategoryListViewAdapter.class
			.getSimpleName();

	private LayoutInflater inflater; // 平面打气筒

	private DisplayImageOptions displayOptions;
	private Context context;

	
	/**
	 * The second argument is a book list despite its name; it is stored as books.
	 */
	public CategoryListViewAdapter(Context activity,
			ArrayList<BookDesc> categories) {
		this.context = activity;
		this.books = categories;
		this.inflater = LayoutInflater.from(activity);
		// Covers decode with an integer sample size into RGB_565, which takes 2 bytes per pixel
		// against 4 for ARGB_8888, and are cached in memory and on disk.
		this.displayOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return books != null ? books.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Null for a null list or for a position at or past the end, e.g. position 5 of a 5-book
		// list.
		return books != null && arg0 < books.size() ? books.get(arg0)
				: null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// There is no null check here because getCount returns 0 for a null list, so the list view
		// does not ask for a row then.
		BookDesc data = books.get(position);
		ViewHolder holder = null;
		// Only a freshly inflated row looks up its children; the holder keeps them, so a recycled
		// row skips every findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.fragment_ranking_listview_item5, null);

			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.container); // 容器
			holder.messageCover = (RelativeLayout) convertView
					.findViewById(R.id.messagecover); // 封面,图片，信息，价格，分类
			holder.messageCoverImage = (ImageView) convertView
					.findViewById(R.id.messagecover_iv); // 图片
			holder.messageCoverDiscount = (TextView) convertView.findViewById(R.id.messagecover_discount); //折扣显示
			holder.messageLayout = (LinearLayout) convertView
					.findViewById(R.id.message_ll); // 信息显示
			holder.messageName = (TextView) convertView
					.findViewById(R.id.messagename); // 书名
			holder.bookState = (ImageView) convertView
					.findViewById(R.id.book_state); // 书状态
			holder.messageInfo = (TextView) convertView
					.findViewById(R.id.messageinfo); // 信息
			// 作者显示
			holder.authorLayout = (LinearLayout) convertView
					.findViewById(R.id.author_ll); 
			holder.authorIcon = (ImageView) convertView
					.findViewById(R.id.author_icon);
			holder.authorName = (TextView) convertView
					.findViewById(R.id.author_name);

			// Book price
			holder.priceLayout = (LinearLayout) convertView
					.findViewById(R.id.price_ll);

			holder.bookPriceState = (TextView) convertView
					.findViewById(R.id.book_price_state);
			holder.bookPrice = (TextView) convertView
					.findViewById(R.id.book_price);
			// Book Category
			holder.categoryLayout = (LinearLayout) convertView
					.findViewById(R.id.category_ll);

			holder.categoryLine = (ImageView) convertView
					.findViewById(R.id.category_line);
			holder.category1 = (TextView) convertView
					.findViewById(R.id.category_1);
			holder.category2 = (TextView) convertView
					.findViewById(R.id.category_2);
			// Book popularity
			holder.popularityLayout = (LinearLayout) convertView
					.findViewById(R.id.popularity_values_ll);

			holder.popularityPrice = (TextView) convertView
					.findViewById(R.id.popularity_values_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();  
		}

		// The cover is reloaded on every bind, so a recycled row gets this book's image in place
		// of the one it showed before.
		ImageLoader.getInstance().displayImage(data.cover, holder.messageCoverImage,
				displayOptions);
		// ....显示各数据项
		holder.messageName.setText(data.name);
		holder.messageInfo.setText(data.desc);
		
		// The badge is switched both ways because a recycled row may still show it from an earlier
		// book whose state was 1.
		if (data.state==1)
			holder.bookState.setVisibility(View.VISIBLE);
		else
			holder.bookState.setVisibility(View.GONE);

		// Appending an empty string hands setText a String, never an int that TextView would read
		// as a resource id; a hot value of 120 shows as "120".
		holder.popularityPrice.setText(data.hot + "");
		holder.authorName.setText(data.authorNickname + "");
		holder.category1.setText(data.label + "");
		// These four parts are hidden unconditionally, so rows of this list never show a discount,
		// price, divider or second category.
		holder.messageCoverDiscount.setVisibility(View.GONE);
		holder.priceLayout.setVisibility(View.GONE);
		holder.categoryLine.setVisibility(View.GONE);
		holder.category2.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Caches the row's child views, looked up once when the row is inflated.
	 */
	static class ViewHolder {
		RelativeLayout container = null; // 行容器
		RelativeLayout messageCover = null; // 封面,信息，分类，浏览量
		ImageView messageCoverImage = null; // 封面对应的图片
		TextView messageCoverDiscount = null; //折扣显示
		LinearLayout messageLayout = null; // 信息
		TextView messageName = null; // 书名
		ImageView bookState = null; //书状态
		TextView messageInfo = null; // 信息
		// 作者显示
		LinearLayout authorLayout = null;
		ImageView authorIcon = null;
		TextView authorName = null;

		// Book price
		LinearLayout priceLayout = null;
		TextView bookPriceState = null;
		TextView bookPrice = null;
		// Book Category
		LinearLayout categoryLayout = null; 		 // 分类显示
		ImageView categoryLine = null;
		TextView category1 = null;
		TextView category2 = null;
		// Book popularity
		LinearLayout popularityLayout = null; 		// 人气值
		TextView popularityPrice = null;
	}
}
