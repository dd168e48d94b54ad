/*
 * Backs a category list: each CategoryView in the shared list is bound to a row inflated from
 * fragment_ranking_category_item2, which shows its name and, when requestType is 0, its cover
 * loaded through the ImageLoader singleton. getCount and getItem treat a null list as empty, and
 * getView reuses recycled rows through the ViewHolder kept in the view's tag.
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

/**
 * 分类页面的单元适配器
 */
public class CategoryAdapter extends BaseAdapter {
	
	public ArrayList<CategoryView> categories = null;
	private static final String logTag = HomePageCategoryAdapter.class.getSimpleName();
	private LayoutInflater inflater;   //平面打气筒
    private DisplayImageOptions displayOptions;
    private Context context;    
	public CategoryAdapter(Context activity,ArrayList<CategoryView> categories){
		this.context = activity;
		this.categories = categories;
		this.inflater = LayoutInflater.from(activity);
		// Every cover uses these options: decode with an integer sample size, store as RGB_565 (2
		// bytes per pixel against 4 for ARGB_8888), and cache in memory and on disk.
		this.displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
	}
	@Override
	public int getCount() {
		return categories != null ?  categories.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Gives null when the list is null or the position is at or past its end, e.g. position 3
		// of a 3-item list.
		return categories != null && arg0 < categories.size() ?  categories.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	} 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryView data = categories.get(position);  
		getItemViewType(position);
        ViewHolder holder = null;

        // Only a freshly inflated row looks up its two child views; the holder kept in the tag
        // lets a recycled row skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_ranking_category_item2, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.cover);  // 大图标
			holder.name = (TextView) convertView.findViewById(R.id.flower_input_et);  // 类别名称
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }      
        
        // Only requestType 0 items load a cover; the name is set for every item.
        if (data.requestType == 0)
            ImageLoader.getInstance().displayImage(data.cover, holder.cover, displayOptions);

        holder.name.setText(data.name);
        return convertView;
	}

	static class ViewHolder {  
		ImageView cover = null; // 大图标
		TextView name = null;  //类别名称
    }
}
