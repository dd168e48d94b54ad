/*
 * Serves as the MediaStore content provider for tests. install mounts external storage in the
 * shadow environment and registers this class under MediaStore.AUTHORITY, so the app's media
 * queries reach it. Rows live in the rows list as {Long id, absolute path}. insert only adds a row
 * naming a DCIM file; addPhoto or writePhoto must then write a JPEG there before the file exists.
 * query walks the rows newest first and fills every projected column other than _id with the path.
 */
package testsupport;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device's photos: its media store as the photo picker reads it and the camera fills it (rows of _id and _data
 * over files on the mounted external storage), and photos written there.
 */
public final class Gallery extends ContentProvider {
	/** {id, path}, oldest first. */
	public final List<Object[]> rows = new ArrayList<>();

	/** Mounts the external storage and installs the media store. */
	public static Gallery install() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	/** A photo taken with the camera: its row and its file; returns the path. */
	public String addPhoto() throws Exception {
		insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		// The path is the one insert has just chosen, in the last row.
		String path = path(rows.size() - 1);
		writePhoto(path);
		return path;
	}

	public String path(int row) {
		return (String) rows.get(row)[1];
	}

	/** Writes a 400x300 JPEG at the path. */
	public static void writePhoto(String path) throws Exception {
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(40, 120, 200));
		// mkdirs also creates folders outside DCIM, such as Screenshots, before the file is
		// opened.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/** A new row for a file in the camera folder (the camera writes the file later). */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Ids are the row count plus one, so the first insert gets 1 and the third gets 3. They
		// stay unique only while rows are appended in that numbering.
		long id = rows.size() + 1;
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		// The values are ignored. Every row points at DCIM/IMG_<id>.jpg, which does not exist
		// until writePhoto runs.
		rows.add(new Object[] {id, new File(dcim, "IMG_" + id + ".jpg").getAbsolutePath()});
		return ContentUris.withAppendedId(uri, id);
	}

	/** Rows newest first; a uri ending in an id gives that row alone. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor c = new MatrixCursor(projection);
		String last = uri.getLastPathSegment();
		for (int i = rows.size() - 1; i >= 0; i--) {
			Object[] r = rows.get(i);
			// A numeric last segment, as in .../media/2, keeps only the row with id 2; a
			// collection uri keeps all rows.
			if (last.matches("\\d+") && Long.parseLong(last) != (Long) r[0]) {
				continue;
			}
			Object[] row = new Object[projection.length];
			for (int k = 0; k < projection.length; k++) {
				// Any column not named _id, such as _data, gets the path.
				row[k] = MediaStore.MediaColumns._ID.equals(projection[k]) ? r[0] : r[1];
			}
			c.addRow(row);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
