/*
 * Parses one page of an advert or module detail reply into AdvertDetailActivity and then asks it
 * to redraw. The page number and info count go straight into the activity. The module header is
 * read into a HomePageModule, and its module_type decides whether list rows are built. Only the
 * special-area type (2) adds rows to activity.moduleInfos. Both the error path and the success
 * path end in updateList, so the screen refreshes even when the request fails.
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

class AdvertDetailCallback extends StringCallback {
    final AdvertDetailActivity activity;

    AdvertDetailCallback(AdvertDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e) {
        e.printStackTrace();
        // Refreshing on error lets the activity redraw with whatever moduleInfos already holds.
        activity.updateList();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            JSONObject result = new JSONObject(response);
            // page and infocount are stored before the module header is read, so they stay set
            // even if a later key is missing.
            activity.page = result.getInt("page");
            activity.count = result.getInt("infocount");
            JSONObject module = result.getJSONObject("modulehome");
            // mainModule is used here only for its module_type, which selects the branch below.
            HomePageModule mainModule = new HomePageModule();
            mainModule.id = module.getInt("id");
            mainModule.module_name = module.getString("module_name");
            mainModule.module_superscript = module.getString("module_superscript");
            mainModule.module_cover = module.getString("module_cover");
            mainModule.module_type = module.getInt("module_type");
            mainModule.module_order = module.getInt("module_order");
            mainModule.module_show_label = module.getInt("module_inner_show_label");
            mainModule.module_show_new = module.getInt("module_inner_show_new");
            mainModule.module_show_price = module.getInt("module_inner_show_price");
            mainModule.module_show_discount = module.getInt("module_inner_show_discount");
            mainModule.module_show_hot = module.getInt("module_inner_show_hot");
            mainModule.module_show_time = module.getInt("module_inner_show_time");
            //专区类型
            if (mainModule.module_type == 2 && result.has("modulespecial") && !result.isNull("modulespecial")) {
                // The special-area list is read only when module_type is 2 and modulespecial is
                // present and non-null; otherwise no rows are added.
                JSONArray moduleSpecial = result.getJSONArray("modulespecial");
                for (int i = 0; i < moduleSpecial.length(); i++) {
                    JSONObject moduleSpecialItem = moduleSpecial.getJSONObject(i);
                    HomePageModuleInfo info = new HomePageModuleInfo();
                    info.ID = moduleSpecialItem.getLong("id");
                    info.HomeID = moduleSpecialItem.getLong("home_id");
                    info.ModuleCover = moduleSpecialItem.getString("cover");
                    info.StartTime = moduleSpecialItem.getLong("starttime");
                    info.EndTime = moduleSpecialItem.getLong("endtime");
                    info.Order = moduleSpecialItem.getLong("order");
                    info.IsNew = moduleSpecialItem.getInt("specialstate");
                    info.Title = moduleSpecialItem.getString("title");
                    info.ParentLabel = moduleSpecialItem.getString("parentlabel");
                    // Each row also gets a copy of the module header fields, read again from
                    // module for every item, so every row holds the header display settings
                    // alongside its own fields.
                    info.id = module.getInt("id");
                    info.module_name = module.getString("module_name");
                    info.module_superscript = module.getString("module_superscript");
                    info.module_cover = module.getString("module_cover");
                    info.module_type = module.getInt("module_type");
                    info.module_order = module.getInt("module_order");
                    info.module_show_label = module.getInt("module_inner_show_label");
                    info.module_show_new = module.getInt("module_inner_show_new");
                    info.module_show_price = module.getInt("module_inner_show_price");
                    info.module_show_discount = module.getInt("module_inner_show_discount");
                    info.module_show_hot = module.getInt("module_inner_show_hot");
                    info.module_show_time = module.getInt("module_inner_show_time");
                    // Rows are appended without clearing moduleInfos first, so successive pages
                    // accumulate.
                    activity.moduleInfos.add(info);
                }
            }
            //书籍类型
            else if (mainModule.module_type == 0 && result.has("modulebook") && !result.isNull("modulebook")) {
            }
            // updateList runs only after the whole body has parsed; a JSONException anywhere above
            // skips it and leaves any rows already appended.
            activity.updateList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
