/*
 * Callbacks for a download: failure with a state code and text, or success with two file paths.
 */
package com.dorritec;

public interface HeadDownloadListener {

	public void onFailure(int state, String description);

	public void onSuccess(String smallSizePath, String originalSizePath);
}
