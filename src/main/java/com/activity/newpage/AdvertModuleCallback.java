/*
 * Parses an advert module page response into the AdvertDetailActivity that owns this callback. The
 * top-level page and infocount go onto the activity, and the modulehome object is read to pick the
 * module type. For type 2, each modulespecial entry becomes a HomePageModuleInfo that holds its
 * own fields plus a copy of the parent module's display settings. Each info is appended to
 * activity.moduleInfos, and the adapter is notified once the whole array is in. A missing or
 * mistyped key throws JSONException, which stops parsing at that point and is only printed.
 */
package com.activity.newpage;

import com.quarevex.homepage.data.HomePageModule;
import com.quarevex.homepage.data.HomePageModuleInfo;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdvertModuleCallback extends StringCallback {
    final AdvertDetailActivity activity;
    AdvertModuleCallback(AdvertDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onError(Call call, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // page and count are written before modulehome is read, so a response without
            // modulehome still updates them while adding no entries.
            activity.page = jsonObject.getInt("page");
            activity.count = jsonObject.getInt("infocount");
            JSONObject subObject = jsonObject.getJSONObject("modulehome");
            HomePageModule module = new HomePageModule();
            module.id = subObject.getInt("id");
            module.module_name = subObject.getString("module_name");
            module.module_superscript = subObject.getString("module_superscript");
            module.module_cover = subObject.getString("module_cover");
            module.module_type = subObject.getInt("module_type");
            module.module_order = subObject.getInt("module_order");
            module.module_show_label = subObject.getInt("module_inner_show_label");
            module.module_show_new = subObject.getInt("module_inner_show_new");
            module.module_show_price = subObject.getInt("module_inner_show_price");
            module.module_show_discount = subObject.getInt("module_inner_show_discount");
            module.module_show_hot = subObject.getInt("module_inner_show_hot");
            module.module_show_time = subObject.getInt("module_inner_show_time");
            // Only type 2 reaches the code that adds entries to moduleInfos.
            if (module.module_type == 2) {
                // Checking has and isNull skips the list when the key is absent or an explicit
                // JSON null, where getJSONArray would throw on either.
                if (jsonObject.has("modulespecial") && !jsonObject.isNull("modulespecial")) {
                    JSONArray array = jsonObject.getJSONArray("modulespecial");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject infoObject = array.getJSONObject(i);
                        HomePageModuleInfo info = new HomePageModuleInfo();
                        info.ID = infoObject.getLong("id");
                        info.HomeID = infoObject.getLong("home_id");
                        info.ModuleCover = infoObject.getString("cover");
                        info.StartTime = infoObject.getLong("starttime");
                        info.EndTime = infoObject.getLong("endtime");
                        info.Order = infoObject.getLong("order");
                        info.IsNew = infoObject.getInt("specialstate");
                        info.Title = infoObject.getString("title");

                        // Every info repeats the parent fields from subObject, so with 3 specials
                        // all 3 carry the same module id, name and show flags next to their own
                        // cover, times and title.
                        info.id = subObject.getInt("id");
                        info.module_name = subObject.getString("module_name");
                        info.module_superscript = subObject.getString("module_superscript");
                        info.module_cover = subObject.getString("module_cover");
                        info.module_type = subObject.getInt("module_type");
                        info.module_order = subObject.getInt("module_order");
                        info.module_show_label = subObject.getInt("module_inner_show_label");
                        info.module_show_new = subObject.getInt("module_inner_show_new");
                        info.module_show_price = subObject.getInt("module_inner_show_price");
                        info.module_show_discount = subObject.getInt("module_inner_show_discount");
                        info.module_show_hot = subObject.getInt("module_inner_show_hot");
                        info.module_show_time = subObject.getInt("module_inner_show_time");

                        // moduleInfos is only appended to here, so entries from earlier responses
                        // stay ahead of the new ones.
                        activity.moduleInfos.add(info);
                    }
                    // The adapter is notified once after the loop; if entry 2 of 5 throws, entries
                    // 0 and 1 are already in the list but no notification is sent.
                    activity.adapter.notifyDataSetChanged();
                }
            } else if (module.module_type == 0) {
                if (jsonObject.has("modulebook") && !jsonObject.isNull("modulebook")) {

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
