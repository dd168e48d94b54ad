/*
 * Binds HomePageModuleInfo entries to rows of two kinds: entries with keywordtype 3 get a header
 * layout showing only Name, and all others get a book layout with cover, texts, labels,
 * popularity, price and discount badge. The view type methods keep the two kinds in separate
 * recycling pools, so getView can trust that a recycled view's ViewHolder tag matches the layout
 * the entry needs. getView inflates and caches child views only for a new view, then on each call
 * rebinds either the single header text or every book field. Name and Author pass through
 * Html.fromHtml, so markup in them renders as styled text.
 */
package com.adapter.newpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarevex.homepage.data.HomePageModuleInfo;
import com.zenranex.ssswynr.google.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HomePageListViewAdapter2 extends BaseAdapter {
	private static final String TAG = HomePageListViewAdapter2.class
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
	private Context context;

	public HomePageListViewAdapter2(Context context,
			ArrayList<HomePageModuleInfo> modules) {
		this.context = context;
		this.modules = modules;
		inflater = LayoutInflater.from(context);
		// These options are shared by all book rows: integer downsampling and RGB_565 shrink
		// covers, and memory and disk caching let revisited covers load without a new download.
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
		// Only the upper bound is checked; a null list or a position at or past the end yields
		// null.
		return (modules != null && position < modules.size()) ? modules
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Search header rows and book rows use different layouts and must not be recycled into each other
	@Override
	public int getViewTypeCount() {
		// The count must cover every value getItemViewType returns, here 0 and 1; a larger
		// returned value would break recycling.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// keywordtype 3 maps to type 1 and every other value maps to 0; like getView, this reads
		// the list directly and expects an in-range position.
		return modules.get(position).keywordtype == 3 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		HomePageModuleInfo module = modules.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The layout chosen at inflation must match getItemViewType. A header view fills only
			// searchValue, leaving every book field of its holder null, so it must never be bound
			// as a book row.
			if (module.keywordtype != 3) {
				convertView = inflater.inflate(
						R.layout.fragment_ranking_listview_item5, null);
				viewHolder.container = (RelativeLayout) convertView
						.findViewById(R.id.container);

				viewHolder.messageCover = (RelativeLayout) convertView
						.findViewById(R.id.messagecover);
				viewHolder.messageCoverImage = (ImageView) convertView
						.findViewById(R.id.messagecover_iv);

				viewHolder.discountText = (TextView) convertView
						.findViewById(R.id.messagecover_discount);

				viewHolder.messageLayout = (LinearLayout) convertView
						.findViewById(R.id.message_ll);
				viewHolder.messageName = (TextView) convertView
						.findViewById(R.id.messagename);
				viewHolder.bookStateIcon = (ImageView) convertView
						.findViewById(R.id.book_state);
				viewHolder.messageInfo = (TextView) convertView
						.findViewById(R.id.messageinfo);

				viewHolder.authorLayout = (LinearLayout) convertView
						.findViewById(R.id.author_ll);
				viewHolder.authorIcon = (ImageView) convertView
						.findViewById(R.id.author_icon);
				viewHolder.authorName = (TextView) convertView
						.findViewById(R.id.author_name);

				viewHolder.priceLayout = (LinearLayout) convertView
						.findViewById(R.id.price_ll);
				viewHolder.bookPriceState = (TextView) convertView
						.findViewById(R.id.book_price_state);
				viewHolder.bookPrice = (TextView) convertView
						.findViewById(R.id.book_price);

				viewHolder.categoryLayout = (LinearLayout) convertView
						.findViewById(R.id.category_ll);
				viewHolder.categoryLine = (ImageView) convertView
						.findViewById(R.id.category_line);
				viewHolder.category1 = (TextView) convertView
						.findViewById(R.id.category_1);
				viewHolder.category2 = (TextView) convertView
						.findViewById(R.id.category_2);

				viewHolder.popularityLayout = (LinearLayout) convertView
						.findViewById(R.id.popularity_values_ll);
				viewHolder.popularityPrice = (TextView) convertView
						.findViewById(R.id.popularity_values_price);
			} else {
				convertView = inflater.inflate(
						R.layout.fragment_ranking_search_header, null);

				viewHolder.searchValue = (TextView) convertView
						.findViewById(R.id.search_value);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Same split as the inflation branch: because recycling is type-separated, the holder here
		// has the fields this branch touches.
		if (module.keywordtype != 3) {
			ImageLoader.getInstance().displayImage(module.BookCover, viewHolder.messageCoverImage,
					imageOptions);
			// Html.fromHtml decodes entities and applies tags in Name, so the row shows styled
			// text rather than raw markup.
			viewHolder.messageName.setText(Html.fromHtml(module.Name));
			if (!TextUtils.isEmpty(module.Introduction)) {
				viewHolder.messageInfo.setText(module.Introduction);
			} else {
				viewHolder.messageInfo.setText(module.Guide);
			}
			if (module.IsNew == 1) {
				viewHolder.bookStateIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.bookStateIcon.setVisibility(View.GONE);
			}

			viewHolder.category1.setText(module.ParentLabel);
			viewHolder.category2.setText(module.Label);
			viewHolder.popularityPrice.setText(module.Hot + "");
			viewHolder.bookPrice.setText(module.Money
					+ context.getString(R.string.coin));
			viewHolder.bookPrice.setVisibility(View.VISIBLE);
			viewHolder.authorName.setText(Html.fromHtml(module.Author));

			// For example, Dmoney 60 with Money 80 gives 60 / 80 × 10 = 7.5, shown as 7.5 plus the
			// fold string. Dmoney 90 with Money 90 gives 10, but that badge is hidden below
			// because the two amounts are equal.
			double original_price = Double.valueOf(module.Dmoney);
			double price = original_price / Double.valueOf(module.Money) * 10.0;
			DecimalFormat df = new DecimalFormat("#.##");

			viewHolder.discountText.setText(df.format(price)
					+ context.getString(R.string.fold));
			// The discount background is restored on every bind, because a time-limited free entry
			// may have left bg_mianfei on this recycled row.
			viewHolder.discountText.setBackgroundResource(R.drawable.bg_zhekou);
			// The nested test matches a flat chain: the badge shows only with module_show_discount
			// nonzero and Money and Dmoney positive and different.
			if (module.module_show_discount == 0) {
				viewHolder.discountText.setVisibility(View.GONE);
			} else {
				if (module.Money != module.Dmoney && module.Money > 0
						&& module.Dmoney > 0) {
					viewHolder.discountText.setVisibility(View.VISIBLE);
				} else {
					viewHolder.discountText.setVisibility(View.GONE);
				}
			}

			// Time-limited entries force the badge and state visible, then later checks overwrite
			// earlier ones. For example, Money 0 with Dmoney 30 sets the free texts and strikes
			// the price, and no later check applies, since each needs Money above zero or Money
			// equal to a positive Dmoney.
			if (module.TimeLimit) {
				viewHolder.discountText.setVisibility(View.VISIBLE);
				viewHolder.bookPriceState.setVisibility(View.VISIBLE);
				if (module.Money == 0) {
					viewHolder.bookPriceState.setText(R.string.free_of_charge);
					viewHolder.discountText
							.setBackgroundResource(R.drawable.bg_mianfei);
					viewHolder.discountText.setText(R.string.free_of_charge);
					// 获取价格显示文本添加删除线
					viewHolder.bookPrice.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
				}
				if (module.Money > 0 && module.Dmoney == 0) {
					viewHolder.bookPriceState.setText(R.string.Limit_free);
					viewHolder.discountText
							.setBackgroundResource(R.drawable.bg_mianfei);
					viewHolder.discountText.setText(R.string.Limit_free);
					// 获取价格显示文本添加删除线
					viewHolder.bookPrice.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
				}
				if (module.Money > 0 && module.Dmoney > 0) {
					// The cast drops any fraction of the Dmoney value before the coin string is
					// appended; Dmoney 45 shows 45 followed by the coin text.
					viewHolder.bookPriceState.setText((int) original_price
							+ context.getString(R.string.coin));
					// 获取价格显示文本添加删除线
					viewHolder.bookPrice.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
				}
				// This overwrites the state set just above whenever Money is positive but below
				// Dmoney, and it also hides the price.
				if (module.Money > 0 && module.Money < module.Dmoney) {
					viewHolder.bookPriceState.setText(R.string.Paid_work);
					viewHolder.bookPrice.setVisibility(View.GONE);
				}
				if ((module.Money == module.Dmoney) && module.Dmoney > 0) {
					viewHolder.bookPriceState.setVisibility(View.GONE);
					viewHolder.discountText.setVisibility(View.GONE);
				}
			} else {
				// Clearing all paint flags removes a strike-through that a time-limited entry may
				// have left on this recycled row's price text.
				viewHolder.bookPrice.getPaint().setFlags(0);
				viewHolder.discountText.setVisibility(View.GONE);
				viewHolder.bookPriceState.setVisibility(View.GONE);
			}
			if (module.module_show_hot == 0) {
				viewHolder.popularityLayout.setVisibility(View.GONE);
			} else {
				viewHolder.popularityLayout.setVisibility(View.VISIBLE);
			}
			// Exactly one of priceLayout and authorLayout is visible, chosen by module_show_price.
			if (module.module_show_price == 0) {
				viewHolder.priceLayout.setVisibility(View.GONE);
				viewHolder.authorLayout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.priceLayout.setVisibility(View.VISIBLE);
				viewHolder.authorLayout.setVisibility(View.GONE);
			}
			if (module.module_show_label == 0) {
				viewHolder.categoryLayout.setVisibility(View.GONE);
			} else {
				viewHolder.categoryLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// Header rows show only the parsed Name; no image, visibility or listener is touched
			// for them.
			viewHolder.searchValue.setText(Html.fromHtml(module.Name));
		}
		return convertView;
	}

	/**
	 * One holder type serves both layouts: book rows fill every field except searchValue, and
	 * header rows fill only searchValue.
	 */
	public static class ViewHolder {
		RelativeLayout container = null;

		RelativeLayout messageCover = null;
		ImageView messageCoverImage = null;

		TextView discountText = null;

		LinearLayout messageLayout = null;
		TextView messageName = null;
		ImageView bookStateIcon = null;
		TextView messageInfo = null;

		LinearLayout authorLayout = null;
		ImageView authorIcon = null;
		TextView authorName = null;

		LinearLayout priceLayout = null;
		TextView bookPriceState = null;
		TextView bookPrice = null;

		LinearLayout categoryLayout = null;
		ImageView categoryLine = null;
		TextView category1 = null;
		TextView category2 = null;

		LinearLayout popularityLayout = null;
		TextView popularityPrice = null;

		TextView searchValue = null;
	}
}
