/*
 * Builds the home page as a list of modules, each drawn with one of three layouts picked from its
 * module_type: a four-image grid (0), a nested list (1) or a single background image (2).
 * getItemViewType and getViewTypeCount tell the ListView which layout a recycled row holds.
 * getView inflates that layout, caches its views in a ViewHolder, then binds the title, the
 * superscript and the click listeners. A row's divider and padding depend on the next module in
 * the shared modules list, so the order of that list matters.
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
import android.widget.ListView;
import android.widget.TextView;

import com.quarevex.homepage.data.HomePageModule;
import com.quarevex.homepage.data.HomePageModuleInfo;
import com.zenranex.ssswynr.google.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.utils.Util;

import java.util.ArrayList;

/**
 * 首页的多类型适配器
 */

public class HomePageAdapter extends BaseAdapter {
	
	/**
	 * Public and held by reference; getView reads the next module from it as well as the current
	 * one.
	 */
	public ArrayList<HomePageModule> modules = null;

	private static final String logTag = HomePageAdapter.class.getSimpleName();

	private LayoutInflater inflater;   //平面打气筒

	private DisplayImageOptions displayOptions; 
	Context context;

	public HomePageAdapter(Context activity, ArrayList<HomePageModule> modules) {
		this.context = activity;
		this.modules = modules;
		this.inflater = LayoutInflater.from(activity);
		// Empty URIs and failed loads show loading_bg_middle; images decode at an integer sample
		// size in RGB_565 and are cached in memory and on disk.
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.loading_bg_middle)
				.showImageOnFail(R.drawable.loading_bg_middle)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return modules != null ? modules.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return modules != null && arg0 < modules.size() ? modules
				.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getItemViewType(int position) {
		int viewType;
		// module_type 0 to 2 map to the same view type; any other value falls to BaseAdapter's
		// default of 0, so a module_type of 5, for example, gets the four-image layout.
		switch(modules.get(position).module_type) {
		case 0:
			viewType = 0;
			break;
		case 1:
			viewType = 1;
			break;
		case 2:
			viewType = 2;
			break;
		default:
			viewType = super.getItemViewType(position);
			break;
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns (0, 1 and 2), so the ListView only
		// recycles a row into a module that uses the same layout.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomePageModule data = modules.get(position);  
		int itemViewType = getItemViewType(position);
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			// Each case inflates its own layout and fills only the holder fields that layout has;
			// title, button and toolsBar are found in all three, and the rest stay null for the
			// other types.
			switch (itemViewType) {
			case 0:
				convertView = inflater.inflate(
						R.layout.fragment_ranking_listview_item1, null);

				holder.title = (TextView) convertView
						.findViewById(R.id.title_tv); // 模块标题
				holder.button = (TextView) convertView
						.findViewById(R.id.button_tv); // 右上角角标文字

				holder.adv1 = (RoundedImageView) convertView
						.findViewById(R.id.adv_iv_1); // 图标显示 四格
				holder.adv2 = (RoundedImageView) convertView
						.findViewById(R.id.adv_iv_2);
				holder.adv3 = (RoundedImageView) convertView
						.findViewById(R.id.adv_iv_3);
				holder.adv4 = (RoundedImageView) convertView
						.findViewById(R.id.adv_iv_4);

				holder.bottomLine = (ImageView) convertView
						.findViewById(R.id.bottom_line_iv); // 底线

				holder.new1 = (ImageView) convertView
						.findViewById(R.id.new_iv_1); // 印章显示 四格
				holder.new2 = (ImageView) convertView
						.findViewById(R.id.new_iv_2);
				holder.new3 = (ImageView) convertView
						.findViewById(R.id.new_iv_3);
				holder.new4 = (ImageView) convertView
						.findViewById(R.id.new_iv_4);
				holder.toolsBar = (LinearLayout) convertView
						.findViewById(R.id.tools_bar_btn); // 容器
				break;

			case 1:
				convertView = inflater.inflate(
						R.layout.fragment_ranking_listview_item3, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.title_tv);  //模块标题
				holder.button = (TextView) convertView
						.findViewById(R.id.button_tv);  //右上角角标文字
				holder.listView = (ListView) convertView
						.findViewById(R.id.listview); // 列表
				holder.bottomLine = (ImageView) convertView
						.findViewById(R.id.bottom_line_iv); //连接线
				holder.toolsBar = (LinearLayout) convertView
						.findViewById(R.id.tools_bar_btn); // 容器
				break;

			case 2:
				convertView = inflater.inflate(
						R.layout.fragment_ranking_listview_item2, null);
				holder.viewRoot = (LinearLayout) convertView
						.findViewById(R.id.view_root); // 根布局
				holder.title = (TextView) convertView
						.findViewById(R.id.title_tv); // 模块标题
				holder.button = (TextView) convertView
						.findViewById(R.id.button_tv);  // 右上角角标文字
				holder.background = (ImageView) convertView
						.findViewById(R.id.background_iv); // 栏目背景图片
				holder.toolsBar = (LinearLayout) convertView
						.findViewById(R.id.tools_bar_btn); // 容器
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 显示模块标题
		holder.title.setText(data.module_name);
		// 显示模块右上角角标
		holder.button.setText(data.module_superscript);
		// 模块标题栏的点击事件
		holder.toolsBar.setOnClickListener(new ModuleClickListener(this,itemViewType,data));
		
		// In type 0, item i of arraylist fills image slot i and badge slot i of the four-slot
		// arrays, and a badge shows only when IsNew is 1.
		if (itemViewType == 0) {  //四格图片
			ImageView[] imageArray = { holder.adv1, holder.adv2, holder.adv3,
					holder.adv4 };
			ImageView[] newArray = { holder.new1, holder.new2, holder.new3,
					holder.new4 };
			
			if (data.arraylist != null && data.arraylist.size() > 0) {
				// 显示模块图标
				for (int i = 0; i < data.arraylist.size(); i++) {
					if (data.arraylist.get(i).IsNew ==1)
					{
						newArray[i].setVisibility(View.VISIBLE);
					}
					else
					{
						newArray[i].setVisibility(View.GONE);
					}
					ImageLoader.getInstance().displayImage(data.arraylist.get(i).ModuleCover, imageArray[i], displayOptions);
					// Each image gets a new BookDescClickListener built around its own
					// HomePageModuleInfo, so a tap follows the module bound now rather than one a
					// recycled row showed before.
					final HomePageModuleInfo info = data.arraylist.get(i);

					// 给四格图标注册点击事件
					imageArray[i].setOnClickListener(new BookDescClickListener(this,info));					
				}
			}
			// 下一个模块为类型2或已是最后一个模块时隐藏底线
			if (((position + 2) <= modules.size()
					&& modules.get(position + 1).module_type == 2)
					|| position + 1 == modules.size())
				holder.bottomLine.setVisibility(View.GONE);
		} else if (itemViewType == 1) {           //列表
			
			// The nested list takes the module's own prebuilt adapter. With 5 modules, the divider
			// is hidden at position 4 because it is the last, and at position 2 when module 3 has
			// type 2; the position + 2 <= size test keeps the lookup of position + 1 in range.
			holder.listView.setAdapter(data.adapter);
			// 下一个模块为类型2或已是最后一个模块时隐藏底线
			if (((position + 2) <= modules.size()
					&& modules.get(position + 1).module_type == 2)
					|| position + 1 == modules.size())
				holder.bottomLine.setVisibility(View.GONE);
		} else if (itemViewType == 2) {   		 //背景图片
	 
			// Type 2 reads the first info entry, so its arraylist must hold at least one item.
			ImageLoader.getInstance().displayImage(data.arraylist.get(0).ModuleCover, holder.background, displayOptions);
			// 根据下一个模块调整图片布局
			if (((position + 2) <= modules.size() && modules.get(position + 1).module_type == 2))
				//下一个模块也是类型2
			{ 
				// 底部不留间距
				holder.viewRoot.setPadding(
						Util.dip2px(5, context),
						Util.dip2px(5, context),
						Util.dip2px(5, context),
						Util.dip2px(0, context));
			
			} else {
				// Every other case, including the last module, gets 5 on all four sides through
				// Util.dip2px. Padding is set in both branches, so a recycled row does not keep
				// the bottom padding of the module it showed before.
				holder.viewRoot.setPadding(
						Util.dip2px(5, context),
						Util.dip2px(5, context),
						Util.dip2px(5, context),
						Util.dip2px(5, context));
			}
			// 背景图片的点击事件
			holder.background.setOnClickListener(new HomePageWebClickListener(this,data));
		}
		return convertView;
	}

	/**
	 * One holder class serves all three layouts; only the fields that a row's layout inflated are
	 * non-null.
	 */
	static class ViewHolder {
		TextView title = null; //模块标题，三个类型的界面都有
		TextView button = null;  //右上角角标文字，三个类型的界面都有

		// Type IMAGE
		ImageView background = null; //栏目背景图片
		// Type ADV
		RoundedImageView adv1 = null;  //4张图显示
		RoundedImageView adv2 = null;
		RoundedImageView adv3 = null;
		RoundedImageView adv4 = null;
		ImageView new1 = null; //印章显示 四格
		ImageView new2 = null;
		ImageView new3 = null;
		ImageView new4 = null;

		ImageView bottomLine = null; // 模块间的连接线

		LinearLayout viewRoot = null; //背景图片类型的根布局
		LinearLayout toolsBar = null; //模块名和角标的容器
		// Type LIST
		ListView listView = null; //列表显示
	}
		
}
