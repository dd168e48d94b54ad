/*
 * Handles a tap on one cell of the photo picker grid by branching on the activity's selectType.
 * Types 1, 3 and 4 each start ClipPictureActivity with the cell's image path and a new JPEG save
 * path under XmppConnectionManager.imageDir. Type 3 also passes to_type 3, and type 4 passes from
 * "chat" plus the activity's burnMode flag. Any other type copies the current image list into the
 * activity's overridePaths.
 */
package com.widget.pickphoto;

import android.content.Intent;
import android.view.View;

import com.app.XmppConnectionManager;

import java.util.ArrayList;

class ClipPhotoClickListener implements View.OnClickListener {
	final int position;
	final PickPhotoActivity.GridAdapter adapter;

	ClipPhotoClickListener(final PickPhotoActivity.GridAdapter a, final int p) {
		super();
		this.adapter = a;
		this.position = p;
	}

	@Override
	public void onClick(View v) {

		if (adapter.activity.selectType == 1) {
			// The millisecond timestamp gives each click its own file name, tmp_pic_<millis>.jpg,
			// unless two clicks land in the same millisecond.
			String savePath = XmppConnectionManager.imageDir
					+ "/tmp_pic_"
					+ System.currentTimeMillis()
					+ ".jpg";
			Intent clip_intent = new Intent(adapter.activity,
					ClipPictureActivity.class);
			clip_intent.putExtra("path", adapter.getPath(position));
			clip_intent.putExtra("savepath", savePath);
			adapter.activity.startActivity(clip_intent);
		} else if (adapter.activity.selectType == 3) {
			String savePath = XmppConnectionManager.imageDir
					+ "/tmp_pic_"
					+ System.currentTimeMillis()
					+ ".jpg";
			Intent clip_intent = new Intent(adapter.activity,
					ClipPictureActivity.class);
			clip_intent.putExtra("path", adapter.getPath(position));
			clip_intent.putExtra("savepath", savePath);
			clip_intent.putExtra("to_type", 3);
			adapter.activity.startActivity(clip_intent);
		} else if (adapter.activity.selectType == 4) {
			String savePath = XmppConnectionManager.imageDir
					+ "/tmp_pic_"
					+ System.currentTimeMillis()
					+ ".jpg";
			Intent clip_intent = new Intent(adapter.activity,
					ClipPictureActivity.class);
			clip_intent.putExtra("path", adapter.getPath(position));
			clip_intent.putExtra("savepath", savePath);
			clip_intent.putExtra("from", "chat");
			clip_intent.putExtra("burn", adapter.activity.burnMode);
			adapter.activity.startActivity(clip_intent);
		} else {
			// Group index 0 picks the list of all images, and any other index picks the current
			// folder's list. The list is cloned so that later edits to overridePaths leave the
			// source list unchanged.
			if (adapter.groupIndex == 0) {
				adapter.activity.overridePaths = (ArrayList<String>) adapter.activity.allImagePaths
						.clone();
			} else {
				adapter.activity.overridePaths = (ArrayList<String>) adapter.activity.folderImagePaths
						.clone();
			}
			int pos = position;
		}
	}
}
