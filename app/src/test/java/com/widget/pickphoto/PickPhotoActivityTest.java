/*
 * Drives PickPhotoActivity against Gallery, a content provider installed at MediaStore's
 * authority. The picker's queries therefore see two camera photos, one row whose file was never
 * written, and a screenshot in a folder of its own. The test checks the grid of all photos, the
 * folder list and its counts, picking a folder, and that back closes the open list rather than the
 * activity. row and name build list rows straight from the adapter, so they work whether or not
 * the ListView has laid them out.
 */
package com.widget.pickphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenranex.ssswynr.google.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Gallery;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PickPhotoActivityTest {

	/** The picker lists the photos on disk by folder ("所有图片" first, then each folder with its count); choosing a folder shows its photos alone. */
	@Test
	public void groupsPhotosByFolder() throws Exception {
		Gallery gallery = Gallery.install();
		gallery.addPhoto();
		gallery.addPhoto();
		// a third photo whose file is gone from the disk is left out
		gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		String shot = new File(Environment.getExternalStoragePublicDirectory("Screenshots"), "S1.jpg").getAbsolutePath();
		Gallery.writePhoto(shot);
		// The row is added directly because insert would put the file under DCIM; id 4 follows the
		// three rows inserted before it (ids 1 to 3).
		gallery.rows.add(new Object[] {4L, shot});

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickPhotoActivity.class)
				.putExtra("limit_count", 1).putExtra("Select_Photo_Type", 3);
		PickPhotoActivity pick = Robolectric.buildActivity(PickPhotoActivity.class, intent).setup().get();
		GridView grid = pick.findViewById(R.id.gridview);
		// Photos load off the main thread, so the looper runs until the grid holds the 3 readable
		// photos: two in DCIM and one in Screenshots.
		StandIn.waitFor("the photos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		ListView folders = pick.findViewById(R.id.group_listview);
		assertEquals(3, folders.getAdapter().getCount());
		assertEquals("所有图片", name(folders, 0));
		// The order of folders after the first row is not fixed, so the Screenshots index is
		// found: 1 if it comes first, else 2. 3 - screenshots is then the DCIM row, 2 or 1.
		int screenshots = "Screenshots".equals(name(folders, 1)) ? 1 : 2;
		assertEquals("1张", ((TextView) row(folders, screenshots).findViewById(R.id.count_text)).getText().toString());
		assertEquals("2张", ((TextView) row(folders, 3 - screenshots).findViewById(R.id.count_text)).getText().toString());

		// Tapping the group title opens the folder list (list_layout visible); choosing a row
		// hides it and reloads the grid with that folder's photos.
		pick.findViewById(R.id.group_text).performClick();
		assertEquals(View.VISIBLE, pick.findViewById(R.id.list_layout).getVisibility());
		folders.performItemClick(row(folders, screenshots), screenshots, 0);
		assertEquals(View.GONE, pick.findViewById(R.id.list_layout).getVisibility());
		StandIn.waitFor("the folder's photos", () -> grid.getAdapter().getCount() == 1);
		assertEquals(shot, grid.getAdapter().getItem(0));

		pick.findViewById(R.id.group_text).performClick();
		// With the list open, back only closes the list and the activity must not finish.
		pick.onBackPressed();
		assertEquals(View.GONE, pick.findViewById(R.id.list_layout).getVisibility());
		assertFalse(pick.isFinishing());
	}

	/**
	 * getView with a null convertView builds a fresh row on each call, so the returned view is
	 * never the one on screen.
	 */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static String name(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.folder_text)).getText().toString();
	}
}
