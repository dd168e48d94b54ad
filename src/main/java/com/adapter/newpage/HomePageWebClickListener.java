/*
 * Opens HomePageWebActivity for a home page module, passing the id and title of the module's first
 * list entry in a Bundle; the module's arraylist must hold at least one entry or get(0) fails.
 */
package com.adapter.newpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.activity.newpage.HomePageWebActivity;
import com.quarevex.homepage.data.HomePageModule;

class HomePageWebClickListener implements View.OnClickListener {
	final HomePageModule module;
	final HomePageAdapter adapter;

	HomePageWebClickListener(HomePageAdapter adapter, HomePageModule module) {
		this.adapter = adapter;
		this.module = module;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putLong("id", module.arraylist.get(0).ID);
		bundle.putString("title", module.arraylist.get(0).Title);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(adapter.context, HomePageWebActivity.class);
		adapter.context.startActivity(intent);
	}
}
