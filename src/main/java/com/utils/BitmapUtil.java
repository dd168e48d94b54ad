/*
 * Shrinks an image file to about maxLength pixels wide, saves it as a JPEG at quality 90 in
 * Constant.imageDir and returns the new file's absolute path, or null when any step throws.
 */
package com.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.common.Constant;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {
	
	public static String scaleAndSave(String mPath, int maxLength) {
		FileOutputStream out;
		String mPath_small=null;
		Bitmap bm = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mPath, options);
			double scale = 0;
			int dstWidth = options.outWidth;
			int dstHeight = options.outHeight;
			// dstMaxLengh is the height the image would have at width maxLength, and both scaling
			// branches end at that width: 3000x2000 with maxLength 1000 gives 1000x666, and
			// 2000x3000 gives 1000x1500. A width of zero throws ArithmeticException here, caught
			// below as null.
			int dstMaxLengh = dstHeight * maxLength / dstWidth;
			if (dstWidth < maxLength || dstHeight < dstMaxLengh) {
				dstHeight = dstHeight;
				dstWidth = dstWidth;
			} else if (dstWidth > dstHeight) {
				scale = dstWidth / (double) maxLength;
				dstWidth = maxLength;
				dstHeight = (int) (dstHeight / scale);
			} else {
				scale = dstHeight / (double) dstMaxLengh;
				dstHeight = dstMaxLengh;
				dstWidth = (int) (dstWidth / scale);
			}

			options = new BitmapFactory.Options();
			// The sample size rounds the scale down and adds one, so 3.0 gives 4 and the unscaled
			// case (scale 0) gives 1, a full-size decode.
			options.inSampleSize = (int) scale + 1;
			options.inJustDecodeBounds = false;
			options.outHeight = dstHeight;
			options.outWidth = dstWidth;
			bm = BitmapFactory.decodeFile(mPath, options);
			File file_small = new File(Constant.imageDir);
			if (!file_small.exists()) {
				file_small.mkdirs();
			}
			File file = new File(Constant.imageDir, System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			mPath_small = file.getAbsolutePath();
			LogUtil.logDebug("mPath_small:" + mPath_small);
			if (bm != null && !bm.isRecycled())
				bm.recycle();
			
		} catch (Exception e2) {
			e2.printStackTrace();
			mPath_small = null;
		}
		return mPath_small;

	}

}
