/*
 * Callback interface with a single onLoad method, invoked to load more items.
 */
package com.activity.shop;

public interface OnLoadListener {
	public abstract void onLoad();
}
