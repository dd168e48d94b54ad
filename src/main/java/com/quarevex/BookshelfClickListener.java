/*
 * Click listener for BookshelvesFragment; any click asks the hosting MainActivity to switch tabs
 * with arguments 0 and 1.
 */
package com.quarevex;

import android.view.View;

import com.activity.MainActivity;

final class BookshelfClickListener implements View.OnClickListener{
	final BookshelvesFragment fragment;
	BookshelfClickListener(BookshelvesFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		( (MainActivity)fragment.getActivity()).switchTab(0, 1);
	}

}
