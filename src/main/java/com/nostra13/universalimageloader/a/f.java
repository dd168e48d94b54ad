/*
 * Builds memory cache keys from an image URI plus a target size, and hands out a comparator of
 * type g.
 */
package com.nostra13.universalimageloader.a;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.Comparator;

public final class f {

	// Cache key in the form "<uri>_<width>x<height>"
	public static String a(String imageUri,
			ImageSize targetSize) {
		// Example: "img.png" with a 100x50 target gives "img.png_100x50".
		return new StringBuilder(imageUri).append("_").append(targetSize.a())
				.append("x").append(targetSize.b()).toString();
	}

	/**
	 * Returns a new instance on every call.
	 */
	public static Comparator<String> a() {
		return new g();
	}

}
