/*
 * Applies loading results to the picker UI on the main thread. Code 1 is sent when
 * MediaScanRunnable finishes or folder row 0 is tapped. It dismisses the loading dialog, rebuilds
 * groups and the folder adapter, selects row 0 and shows allImagePaths. Code 2, from
 * FolderItemClickListener, dismisses the folder dialog and shows folderImagePaths. Exceptions are
 * printed and swallowed.
 */
package com.widget.pickphoto;

import android.os.Handler;
import android.os.Message;

class FolderLoadHandler extends Handler {
	
	FolderLoadHandler(PickPhotoActivity mActivity)
	{
		this.activity = mActivity;
	}
	
	final PickPhotoActivity activity;
	
	
	@Override
	public void handleMessage(Message msg) 
	{
		super.handleMessage(msg);
		try
		{
			switch (msg.what) 
			{
				case 1://所有图片
					if(activity.loadingDialog != null && activity.loadingDialog.isShowing())
					{
						activity.loadingDialog.dismiss();
					}
					// buildGroups returns null for an empty folderMap; ListAdapter.setData then
					// keeps its empty list.
					activity.groups = activity.buildGroups(activity.folderMap);
					activity.groupAdapter = new PickPhotoActivity.ListAdapter(activity);
			        activity.groupAdapter.setData(activity.groups);
					activity.groupListView.setAdapter(activity.groupAdapter);
					activity.currentGroupIndex = 0;
					PickPhotoActivity.GridAdapter adapter = new PickPhotoActivity.GridAdapter(activity, activity.allImagePaths, activity.currentGroupIndex);
					activity.photoGrid.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					break;
				case 2://单个文件夹图片
					if(activity.groupLoadingDialog != null && activity.groupLoadingDialog.isShowing())
					{
						activity.groupLoadingDialog.dismiss();
					}
					PickPhotoActivity.GridAdapter madapter = new PickPhotoActivity.GridAdapter(activity, activity.folderImagePaths, activity.currentGroupIndex);
					activity.photoGrid.setAdapter(madapter);
					madapter.notifyDataSetChanged();
					break;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	};
}
