package com.widget.pickphoto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenranex.ssswynr.google.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Folder list over a copy of the buildGroups result. Row 0 is the "all images" entry.
 */
class PickPhotoActivity$ListAdapter extends BaseAdapter {

	final PickPhotoActivity activity;
	LayoutInflater inflater;
	private ArrayList<ImageBean> imageBeans = null;
	
	public PickPhotoActivity$ListAdapter(final PickPhotoActivity pickPhotoActivity)
	{
		super();
		activity = pickPhotoActivity;
		
		inflater = LayoutInflater.from(pickPhotoActivity);
		imageBeans = new ArrayList<ImageBean>();
	}
	public void setData(ArrayList<ImageBean> imageBeans)
	{
		// A null list, which means no images were found, keeps the current rows and skips the
		// refresh.
		if (imageBeans != null)
		{
			this.imageBeans.clear();
			this.imageBeans.addAll(imageBeans);
			this.notifyDataSetChanged();
		}
	}
	@Override
	public int getCount()
	{
		return imageBeans.size();
	}
	public ImageBean getGroup(int position)
	{
		return imageBeans.get(position);
	}
	@Override
	public Object getItem(int position)
	{
		return getGroup(position);
	}
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ListViewHolder holder = null;
		ImageBean image = imageBeans.get(position);
		if(convertView == null)
		{
			holder = new ListViewHolder(this);
			convertView = inflater.inflate(R.layout.list_item, null);
			holder.thumbnail = (ImageView)convertView.findViewById(R.id.myimage_view);
			holder.checkIcon = (ImageView)convertView.findViewById(R.id.choose_img);
			holder.titleText = (TextView) convertView.findViewById(R.id.folder_text);
			holder.subtitleText = (TextView) convertView.findViewById(R.id.count_text);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ListViewHolder)convertView.getTag();
		}
		
		// The check mark follows currentGroupIndex. Callers must call notifyDataSetChanged after
		// changing it.
		if (position == activity.currentGroupIndex)
			holder.checkIcon.setVisibility(View.VISIBLE);
		else
			holder.checkIcon.setVisibility(View.GONE);
		
		String default_path = "";
		if (position == 0)//显示所有图片菜单时
		{
			// The "all images" row has no path of its own, so it borrows row 1's cover.
			// buildGroups always supplies at least one folder when it returns a list.
			ImageBean default_str = (ImageBean) imageBeans.get(1);
			default_path = default_str.getPath();
			holder.subtitleText.setVisibility(View.GONE);
		}
		else
		{
			default_path = image.getPath();
			holder.subtitleText.setVisibility(View.VISIBLE);
			// For example, 12 images show as "12张".
			holder.subtitleText.setText(image.getSize() + "张");
		}
		
		holder.titleText.setText(image.getName());
		ImageLoader.getInstance().displayImage("file:///" + default_path, holder.thumbnail, activity.displayOptions);
		return convertView;
	}
}
