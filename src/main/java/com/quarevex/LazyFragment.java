/*
 * Records whether this fragment is shown to the user and asks subclasses to load data each time it
 * becomes visible.
 */
package com.quarevex;

import android.support.v4.app.Fragment;

public abstract class LazyFragment extends Fragment {
	protected boolean visibleToUser;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			visibleToUser = true;
			// Runs on every true hint, so loadData may be called repeatedly.
			onVisible();
		} else {
			visibleToUser = false;
			onInvisible();
		}
	}

	protected void onVisible() {
		loadData();
	}

	protected abstract void loadData();

	protected void onInvisible() {
	}
}
