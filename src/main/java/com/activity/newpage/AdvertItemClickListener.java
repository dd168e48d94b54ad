/*
 * Turns a tap on a row of the advert detail list into a HomePageWebActivity launch, sending the
 * tapped module's ID and Title as the "id" and "title" extras.
 */
package com.activity.newpage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quarevex.homepage.data.HomePageModuleInfo;

class AdvertItemClickListener implements AdapterView.OnItemClickListener {


    final AdvertDetailActivity activity;

    AdvertItemClickListener(AdvertDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // position indexes activity.moduleInfos directly, so a header row on that list would shift
        // every lookup by one.
        bundle.putLong("id", ((HomePageModuleInfo) activity.moduleInfos.get(position)).ID);
        bundle.putString("title", ((HomePageModuleInfo) activity.moduleInfos.get(position)).Title);

        activity.openActivityWithExtras(HomePageWebActivity.class, bundle);
    }
}
