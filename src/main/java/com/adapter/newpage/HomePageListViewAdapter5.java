/*
 * Fills a ListView with home page module entries, turning those whose keywordtype is 3 into a
 * search header and all others into book rows with cover, title, summary, category labels, author,
 * popularity and price. getItemViewType and getView test keywordtype against the same value, so a
 * recycled view always arrives with the holder fields its entry needs. Covers load through the
 * shared ImageLoader with options built once in the constructor. Since rows are reused, each bind
 * sets the visibility of the book row's badges and sections and the price paint flag again.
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

public class HomePageListViewAdapter5 extends BaseAdapter {

    private final static String TAG = HomePageListViewAdapter5.class.getSimpleName();

    private Context mContext;

    private LayoutInflater inflater;

    private DisplayImageOptions imageOptions;

    public ArrayList<HomePageModuleInfo> moduleList;

    public HomePageListViewAdapter5(Context context, ArrayList<HomePageModuleInfo> datas) {
    	mContext = context;
        moduleList = datas;
        inflater = LayoutInflater.from(context);
        // One options set serves all rows: integer subsampling, RGB_565 decoding at two bytes per
        // pixel, and caching in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        // A null list is treated as an empty one.
        return moduleList != null ? moduleList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position beyond the list returns null rather than throwing.
        if (moduleList != null && position < moduleList.size()) {
            return moduleList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not follow an entry when the list changes ahead of it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds of row, matching the 0 and 1 returned by getItemViewType; ListView requires
        // each type to be below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows and book rows use different layouts, so each is recycled only as its own kind.
        return moduleList.get(position).keywordtype == 3 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        HomePageModuleInfo bean = moduleList.get(position);

        // Inflation happens only without a view to recycle; a recycled view always comes from a
        // row of the same type, so its holder matches this entry.
        if (view == null) {
            holder = new ViewHolder();
            // keywordtype 3 rows use the search header layout
            if (bean.keywordtype != 3) {
                // The parent is passed as null, so the layout root's own layout parameters are
                // ignored; every holder field except searchValue is filled here.
                view = inflater.inflate(
                        R.layout.fragment_ranking_listview_item5, null);
                holder.container = (RelativeLayout) view
                        .findViewById(R.id.container);
                holder.messageCover = (RelativeLayout) view
                        .findViewById(R.id.messagecover);
                holder.messageCoverIv = (ImageView) view
                        .findViewById(R.id.messagecover_iv);
                holder.messageCoverDiscount = (TextView) view
                        .findViewById(R.id.messagecover_discount);
                holder.messageLl = (LinearLayout) view
                        .findViewById(R.id.message_ll);
                holder.messageName = (TextView) view
                        .findViewById(R.id.messagename);
                holder.bookState = (ImageView) view
                        .findViewById(R.id.book_state);
                holder.messageInfo = (TextView) view
                        .findViewById(R.id.messageinfo);
                holder.authorLl = (LinearLayout) view
                        .findViewById(R.id.author_ll);
                holder.authorIcon = (ImageView) view
                        .findViewById(R.id.author_icon);
                holder.authorName = (TextView) view
                        .findViewById(R.id.author_name);
                holder.priceLl = (LinearLayout) view
                        .findViewById(R.id.price_ll);
                holder.bookPriceState = (TextView) view
                        .findViewById(R.id.book_price_state);
                holder.bookPrice = (TextView) view.findViewById(R.id.book_price);
                holder.categoryLl = (LinearLayout) view
                        .findViewById(R.id.category_ll);
                holder.categoryLine = (ImageView) view
                        .findViewById(R.id.category_line);
                holder.category1 = (TextView) view.findViewById(R.id.category_1);
                holder.category2 = (TextView) view.findViewById(R.id.category_2);
                holder.popularityValuesLl = (LinearLayout) view
                        .findViewById(R.id.popularity_values_ll);
                holder.popularityValuesPrice = (TextView) view
                        .findViewById(R.id.popularity_values_price);
            } else {
                // For a header only searchValue is filled, leaving the book-row fields null; the
                // binding below must not reach them for a keywordtype 3 entry.
                view = inflater
                        .inflate(R.layout.fragment_ranking_search_header, null);
                holder.searchValue = (TextView) view
                        .findViewById(R.id.search_value);
            }
            // The holder rides on the view as its tag so recycled views skip the lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (bean.keywordtype != 3) {


            ImageLoader.getInstance().displayImage(bean.BookCover,
                    holder.messageCoverIv, imageOptions);
            // Title and author are HTML fragments rendered through Html.fromHtml.
            holder.messageName.setText(Html.fromHtml(bean.NameHtml));

            // An empty or null Introduction falls back to Guide.
            if (!TextUtils.isEmpty(bean.Introduction)) {
                holder.messageInfo.setText(bean.Introduction);
            } else {
                holder.messageInfo.setText(bean.Guide);
            }

            if (bean.IsNew == 1) {
                holder.bookState.setVisibility(View.VISIBLE);
            } else {
                holder.bookState.setVisibility(View.GONE);
            }

            // The category line shows the parent label, then the label; their section is hidden
            // further down when module_show_label is 0.
            holder.category1.setText(bean.ParentLabel);
            holder.category2.setText(bean.Label);

            // The empty string turns Hot into text, since an int handed to setText would be read
            // as a resource id.
            holder.popularityValuesPrice.setText(bean.Hot + "");
            // Full price goes in first, e.g. Money 80 gives "80" plus the coin string; making it
            // visible resets a hide from a previous bind of this reused row.
            holder.bookPrice.setText(bean.Money
                    + mContext.getString(R.string.coin));
            holder.bookPrice.setVisibility(View.VISIBLE);
            holder.authorName.setText(Html.fromHtml(bean.AuthorHtml));

            // discount shown as tenths of the full price
            double disNumber = Double.valueOf(bean.Dmoney).doubleValue();
            // Example: Dmoney 40 and Money 50 give 40 / 50 * 10 = 8, shown as "8" plus the fold
            // string; Dmoney 8 and Money 12 give 6.666..., printed as "6.67" by the #.## pattern.
            double bookPrice = disNumber / Double.valueOf(bean.Money).doubleValue() * 10;
            DecimalFormat df = new DecimalFormat("#.##");
            holder.messageCoverDiscount.setText(df.format(bookPrice) + mContext.getString(R.string.fold));
            // The discount background is restored on every bind because the row may still hold the
            // free background from its previous entry.
            holder.messageCoverDiscount.setBackgroundResource(R.drawable.bg_zhekou);

            if (bean.module_show_discount == 0) {
                holder.messageCoverDiscount.setVisibility(View.GONE);
            } else {
              if (bean.Money != bean.Dmoney && bean.Money > 0
                      && bean.Dmoney > 0) {
                  holder.messageCoverDiscount.setVisibility(View.VISIBLE);
              } else {
                  holder.messageCoverDiscount.setVisibility(View.GONE);
              }
            }

            // These checks run one after another without else, so later matches win: Money 40 with
            // Dmoney 40 first gets "40" plus the coin string and a strike-through, then the last
            // check hides the price label and cover badge.
            if (bean.TimeLimit) {
                holder.messageCoverDiscount.setVisibility(View.VISIBLE);
                holder.bookPriceState.setVisibility(View.VISIBLE);
                // A zero price shows the free-of-charge text on both the label and the cover badge
                // with the free background.
                if (bean.Money == 0) {
                    holder.bookPriceState.setText(R.string.free_of_charge);
                    holder.messageCoverDiscount.setBackgroundResource(R.drawable.bg_mianfei);
                    holder.messageCoverDiscount.setText(R.string.free_of_charge);
                    holder.bookPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                // A positive price whose discounted price is zero is labelled limited-time free.
                if (bean.Money > 0 && bean.Dmoney == 0) {
                    holder.bookPriceState.setText(R.string.Limit_free);
                    holder.messageCoverDiscount.setBackgroundResource(R.drawable.bg_mianfei);
                    holder.messageCoverDiscount.setText(R.string.Limit_free);
                    holder.bookPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                if (bean.Money > 0 && bean.Dmoney > 0) {
                    // The discounted price appears as whole coins, e.g. Dmoney 25 gives "25" plus
                    // the coin string, while the full price is struck through.
                    holder.bookPriceState.setText((int)disNumber + mContext.getString(R.string.coin));
                    holder.bookPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                if (bean.Money > 0 && (bean.Money < bean.Dmoney)) {
                    holder.bookPriceState.setText(R.string.Paid_work);
                    holder.bookPrice.setVisibility(View.GONE);
                }
                // Equal positive prices end with the price label and the badge hidden.
                if (bean.Money == bean.Dmoney && bean.Dmoney > 0) {
                    holder.bookPriceState.setVisibility(View.GONE);
                    holder.messageCoverDiscount.setVisibility(View.GONE);
                }
            } else {
                // Clearing the flags drops a strike-through left on a recycled row by a
                // time-limited entry.
                holder.bookPrice.getPaint().setFlags(0);
                holder.messageCoverDiscount.setVisibility(View.GONE);
                holder.bookPriceState.setVisibility(View.GONE);
            }

            // Each module_show_* value hides its section when 0 and shows it for any other value.
            if (bean.module_show_hot == 0) {
                holder.popularityValuesLl.setVisibility(View.GONE);
            } else {
                holder.popularityValuesLl.setVisibility(View.VISIBLE);
            }
            // The price block is always hidden and the author block always shown for book rows.
            holder.priceLl.setVisibility(View.GONE);
            holder.authorLl.setVisibility(View.VISIBLE);
            if (bean.module_show_label == 0) {
                holder.categoryLl.setVisibility(View.GONE);
            } else {
                holder.categoryLl.setVisibility(View.VISIBLE);
            }

        } else {
            // Header rows render the plain Name field through Html.fromHtml, not NameHtml as book
            // titles do.
            holder.searchValue.setText(Html.fromHtml(bean.Name));
        }
        return view;
    }

    /**
     * Holds one row's child views; the fields filled depend on whether the book or the header
     * layout was inflated.
     */
    static class ViewHolder {
        RelativeLayout container = null;
        RelativeLayout messageCover = null;
        ImageView messageCoverIv = null;
        TextView messageCoverDiscount = null;
        LinearLayout messageLl = null;
        TextView messageName = null;
        ImageView bookState = null;
        TextView messageInfo = null;
        LinearLayout authorLl = null;
        ImageView authorIcon = null;
        TextView authorName = null;
        LinearLayout priceLl = null;
        TextView bookPriceState = null;
        TextView bookPrice = null;
        LinearLayout categoryLl = null;
        ImageView categoryLine = null;
        TextView category1 = null;
        TextView category2 = null;
        LinearLayout popularityValuesLl = null;
        TextView popularityValuesPrice = null;
        TextView searchValue = null;
    }

}
