/*
 * Scans the MediaStore for JPEG and PNG images on a worker thread started by loadImages. Each path
 * whose file still exists is appended to the activity's allImagePaths and grouped under its parent
 * folder in folderMap. Message 1 then goes to folderHandler, so the main thread builds the UI from
 * them.
 */
package com.widget.pickphoto;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.ArrayList;

class MediaScanRunnable implements Runnable {
	
	MediaScanRunnable(PickPhotoActivity mActivity)
	{
		this.activity = mActivity;
	}
	
	final PickPhotoActivity activity;

	@Override
	public void run()
	{
		try
		{
			Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
			ContentResolver mContentResolver = activity.getContentResolver();
			// Rows come newest id first, so each folder's list keeps that order and its first
			// entry is its newest image.
			Cursor mCursor = mContentResolver.query(mImageUri, new String[]
					{ 
							Media._ID, Media.DATA 
					}, 
					Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?",
					new String[] 
					{ 
							"image/jpeg", "image/png"
					}, 
					Media._ID + " desc");
			if (mCursor != null)
			{
				while (mCursor.moveToNext())
				{
					String path = mCursor.getString(mCursor.getColumnIndex(Media.DATA));
					if(path != null)
					{
						final File file = new File(path);
						if(file.exists())
						{
							String folderPath = file.getParentFile().getAbsolutePath();
							String filePath = path;
							activity.allImagePaths.add(filePath);
							if(!activity.folderMap.containsKey(folderPath))
							{							
								ArrayList<String> folders = new ArrayList<String>();
								folders.add(filePath);
								activity.folderMap.put(folderPath, folders);
							}
							else
							{
								ArrayList<String> folders = activity.folderMap.get(folderPath);
								folders.add(filePath);
							}
						}
					}
				}
				mCursor.close();
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Outside the try, so message 1 is posted even when the query throws, and the loading
		// dialog still closes.
		activity.folderHandler.sendEmptyMessage(1);//发消息表示已查询完毕所有图片
	}
}
