/*
 * Computes sizes for image decoding: the size to decode toward, an integer sample size, a sample
 * size that keeps the bitmap under the GL texture limit, and a float scale for the final bitmap.
 * The texture limit is read once in the static initializer. Sample sizes come from integer ratios
 * of source to target. The float scale comes from whichever side must match the target for the
 * given scale type.
 */
package com.nostra13.universalimageloader.a;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

// Size and sampling calculations for decoding images
public final class a {
	// Largest bitmap size allowed, from the GL texture limit (at least 2048)
	private static ImageSize a;

	// Size of the view, falling back to the given size for missing dimensions
	public static ImageSize a(
			com.nostra13.universalimageloader.core.imageaware.a imageAware,
			ImageSize targetImageSize) {
		// A value of 0 or below counts as missing and is replaced by the matching value from
		// targetImageSize.
		int width = imageAware.a();
		if (width <= 0)
			width = targetImageSize.a();
		int height = imageAware.b();
		if (height <= 0)
			height = targetImageSize.b();
		return new ImageSize(width, height);
	}

	// Sample size for decoding an image of imageSize into targetSize
	public static int a(ImageSize imageSize,
			ImageSize targetSize, ViewScaleType viewScaleType,
			boolean powerOf2Scale) {

		final int srcWidth = imageSize.a();
		final int srcHeight = imageSize.b();
		final int targetWidth = targetSize.a();
		final int targetHeight = targetSize.b();
		// This is integer division, so a zero target dimension throws ArithmeticException and a
		// source smaller than the target gives 0.
		final int widthScale = srcWidth / targetWidth;
		final int heightScale = srcHeight / targetHeight;
		int scale=1;

		// 判断如何进行缩放
		switch (viewScaleType) {
		case FIT_INSIDE:
			// Example: source 1000x800, target 300x300. With power of 2, halving goes on while
			// either half still reaches the target: 500x400 gives scale 2, then 250x200 stops, so
			// the result is 2. Without it, the result is max(3, 2) = 3.
			if (powerOf2Scale) {
				int halfWidth = srcWidth;
				int halfHeight = srcHeight;
				while ((halfWidth / 2 >= targetWidth)
						|| (halfHeight / 2 >= targetHeight)) {
					halfWidth /= 2;
					halfHeight /= 2;
					scale *= 2;
				}
			} else {
				scale = Math.max(widthScale, heightScale);
			}
			break;

		case CROP:
			// Here both halves must still reach the target, so halving stops once one side would
			// drop below it. The same 1000x800 into 300x300 gives 2 with power of 2, and min(3, 2)
			// = 2 without it.
			if (powerOf2Scale) {
				int halfWidth = srcWidth;
				int halfHeight = srcHeight;
				while (halfWidth / 2 >= targetWidth
						&& halfHeight / 2 >= targetHeight) {
					halfWidth /= 2;
					halfHeight /= 2;
					scale *= 2;
				}
			} else {
				scale = Math.min(widthScale, heightScale);
			}
		}

		// Other scale types keep 1, and a ratio of 0 from a small source is raised to 1.
		if (scale < 1) {
			scale = 1;
		}

		return scale;
	}

	// Smallest sample size that keeps the image within the maximum bitmap size
	public static int a(ImageSize srcSize) {
		int srcWidth = srcSize.a();
		int srcHeight = srcSize.b();
		int targetWidth = a.a();
		int targetHeight = a.b();

		// Example with a 2048 limit: source 5000x1000 gives ceil(2.44) = 3 and ceil(0.49) = 1, so
		// the result is 3.
		int widthScale = (int) Math.ceil((float) srcWidth / targetWidth);
		int heightScale = (int) Math.ceil((float) srcHeight / targetHeight);

		return Math.max(widthScale, heightScale);
	}

	public static float b(ImageSize imageSize,
			ImageSize targetSize, ViewScaleType viewScaleType,
			boolean stretch) {
		final int srcWidth = imageSize.a();
		final int srcHeight = imageSize.b();
		final int targetWidth = targetSize.a();
		final int targetHeight = targetSize.b();

		final float widthScale = (float) srcWidth / targetWidth;
		final float heightScale = (float) srcHeight / targetHeight;

		// 根据缩放类型来判断按哪个方向进行缩放
		int destWidth;
		int destHeight;
		// Example: source 1000x500, target 200x200, ratios 5 and 2.5. FIT_INSIDE matches the
		// width, giving 200x100, and CROP matches the height, giving 400x200.
		if ((viewScaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale)
				|| (viewScaleType == ViewScaleType.CROP && widthScale < heightScale)) {
			destWidth = targetWidth;
			destHeight = (int) (srcHeight / widthScale);
		} else {
			destWidth = (int) (srcWidth / heightScale);
			destHeight = targetHeight;
		}

		float scale = 1;
		// 如果需要缩小至可填充目标大小或需要放大并且支持放大操作，则计算缩放率
		if ((!stretch && destWidth < srcWidth && destHeight < srcHeight)
				|| (stretch && destWidth != srcWidth && destHeight != srcHeight)) {
			scale = (float) destWidth / srcWidth;
		}

		return scale;
	}

	static {
		int maxTextureSize[] = new int[1];
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

		// The array starts at 0, so if the query leaves it unchanged the limit is still 2048.
		int maxBitmapDimension = Math.max(maxTextureSize[0], 2048);
		a = new ImageSize(maxBitmapDimension, maxBitmapDimension);
	}

}
