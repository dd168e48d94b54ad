/*
 * Handles taps in the folder list. It hides the panel, blanks the grid with an empty adapter, then
 * asks FolderLoadHandler to refill it. Row 0 posts message 1, which rebuilds everything. Any other
 * row copies that folder's paths into folderImagePaths, shows a dialog and posts message 2 after
 * 1000 ms.
 */
package com.widget.pickphoto;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
	
	FolderItemClickListener(PickPhotoActivity mActivity)
	{
		this.activity = mActivity;
	}
	
	final PickPhotoActivity activity;
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) 
	{
		activity.groupAdapter.notifyDataSetChanged();
		activity.groupLayout.setVisibility(View.GONE);
		PickPhotoActivity.GridAdapter adapter = new PickPhotoActivity.GridAdapter(activity, new ArrayList<String>(), 1);
		activity.photoGrid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if(position == 0)	//所有图片
		{
			activity.folderHandler.sendEmptyMessage(1);
		}
		else
		{
			activity.currentGroupIndex = position;
			activity.groupLoadingDialog = ProgressDialog.show(activity, null, "正在加载...");
			activity.folderImagePaths.clear();
			// Rows after 0 carry the folder path as thumbnailPath, which is the folderMap key
			// written by MediaScanRunnable.
			String folder_path = activity.groups.get(position).getThumbnailPath();
			activity.folderImagePaths.addAll(activity.folderMap.get(folder_path));
			Log.e("dev", "fa_path=" + folder_path + ",nowStrs.size=" + activity.folderImagePaths.size());
			activity.folderHandler.sendEmptyMessageDelayed(2, 1000);
		}
	}

}
