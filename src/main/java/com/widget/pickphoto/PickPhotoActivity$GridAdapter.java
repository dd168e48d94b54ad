package com.widget.pickphoto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenranex.ssswynr.google.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid of image paths. Types 0 (take-photo cell) and 1 (image) are declared, but getItemViewType
 * returns 1 for every position.
 */
class PickPhotoActivity$GridAdapter extends BaseAdapter {
	
	final PickPhotoActivity activity;
	int groupIndex = 0;
	private HashMap<Integer, Boolean> checkedMap;
	private ArrayList<String> paths;
	LayoutInflater inflater;
	
	final int typeCount, takePhotoType, gridItemType;
	public PickPhotoActivity$GridAdapter(final PickPhotoActivity pickPhotoActivity, ArrayList<String> paths, int groupIndex) 
	{
		super();
		activity = pickPhotoActivity;
		
		typeCount = 2;
		takePhotoType = 0;
		gridItemType = 1;
		checkedMap = new HashMap<Integer, Boolean>();
		this.groupIndex = groupIndex;
		this.paths = paths;
		inflater = LayoutInflater.from(pickPhotoActivity);
	}
	@Override
	public int getCount() 
	{
		return paths.size();
	}
	public String getPath(int position)
	{
		return paths.get(position);
	}
	@Override
	public Object getItem(int position) 
	{
		return getPath(position);
	}
	@Override
	public long getItemId(int position) 
	{
		// Every id is 0, so items are identified by position only.
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) 
	{
		int type = gridItemType;
		return type;
	}
	@Override
	public int getViewTypeCount() 
	{
		// Must exceed every value getItemViewType returns, or view recycling breaks. 2 covers
		// types 0 and 1.
		return typeCount;
	}
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) 
	{
		GridItemHolder item_holder = null;
		GridViewHolder grid_holder = null;
		int type = getItemViewType(position);
		
		if(convertView == null)
		{
			switch (type) 
			{
				case 0://拍照
					item_holder = new GridItemHolder(this);
					convertView = inflater.inflate(R.layout.take_photo, null);
					item_holder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.grid_item_layout);
					convertView.setTag(item_holder);
					break;
				case 1://图片
					convertView = inflater.inflate(R.layout.grid_item, null);
					grid_holder = new GridViewHolder(this);
					grid_holder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.grid_item_layout);
					grid_holder.thumbnail = (ImageView)convertView.findViewById(R.id.grid_image);
					grid_holder.checkIcon = (ImageView)convertView.findViewById(R.id.grid_img);
					convertView.setTag(grid_holder);
					break;
				default:
					break;
			}
		}
		else
		{
			switch (type) 
			{
				case 0:
					// The holder is read from the tag. The adapter view only passes back views of
					// the same type.
					item_holder = (GridItemHolder)convertView.getTag();
					break;
				case 1:
					grid_holder = (GridViewHolder)convertView.getTag();
					break;
				default:
					break;
			}
		}
		if (type == takePhotoType)
		{
			item_holder.rootLayout.setLayoutParams(activity.itemLayoutParams);
		}
		else if (type == gridItemType)
		{
			grid_holder.rootLayout.setLayoutParams(activity.itemLayoutParams);
			
			String imgPath = getPath(position);
			// The image loader takes local files as URIs, so the path is prefixed with the file
			// scheme.
			ImageLoader.getInstance().displayImage("file:///" + imgPath, grid_holder.thumbnail, activity.displayOptions);
			// Listeners are rebound on each call because recycled views move to other positions.
			grid_holder.thumbnail.setOnClickListener(new ClipPhotoClickListener(this, position));
			
			// The check icon is hidden for types 1, 3 and 4, but its listener is still attached
			// below.
			if (activity.selectType == 1)
				grid_holder.checkIcon.setVisibility(View.INVISIBLE);
			else if (activity.selectType == 4 || activity.selectType == 3)
				grid_holder.checkIcon.setVisibility(View.INVISIBLE);
			grid_holder.checkIcon.setOnClickListener(new SelectPhotoClickListener(this, position));
			// The checked state comes from the activity's selectedPaths by path, not from
			// checkedMap. It therefore survives the new adapters created when folders are
			// switched.
			if (activity.selectedPaths.contains(getPath(position)))
			{
				grid_holder.checkIcon.setImageResource(R.drawable.friends_sends_pictures_select_icon_selected);
			}
			else
			{
				grid_holder.checkIcon.setImageResource(R.drawable.friends_sends_pictures_select_icon_unselected);
			}
		}
		return convertView;
	}
}
