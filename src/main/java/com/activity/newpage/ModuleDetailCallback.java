/*
 * Parses a module detail response for ModuleDetailActivity and fills its list. onResponse reads
 * the modulehome object first. For list modules, it copies each booklist entry into a
 * HomePageModuleInfo that also carries the module's own fields. It appends each item to
 * activity.moduleInfos and then installs a fresh HomePageListViewAdapter2 over that list. Network
 * and JSON errors are only printed, so the screen keeps whatever it showed before.
 */
package com.activity.newpage;

import com.adapter.newpage.HomePageListViewAdapter2;
import com.quarevex.homepage.data.HomePageModule;
import com.quarevex.homepage.data.HomePageModuleInfo;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class ModuleDetailCallback extends StringCallback {
    final ModuleDetailActivity activity;

    ModuleDetailCallback(ModuleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e) {
        // No retry is made and nothing on screen changes on failure.
        e.printStackTrace();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        JSONObject responseObject;
        try {
            // Each get call below throws JSONException on a missing key or wrong type. The catch
            // at the end then stops parsing, so items already added to moduleInfos stay, but no
            // adapter is set for them.
            responseObject = new JSONObject(response);
            JSONObject moduleHomeObject = responseObject
                    .getJSONObject("modulehome");
            // hpModule is only read to choose the branch below; the same module fields are read
            // again for each item.
            HomePageModule hpModule = new HomePageModule();
            hpModule.id = moduleHomeObject.getInt("id");
            hpModule.module_name = moduleHomeObject.getString("module_name");
            hpModule.module_superscript = moduleHomeObject
                    .getString("module_superscript");
            hpModule.module_cover = moduleHomeObject.getString("module_cover");
            hpModule.module_type = moduleHomeObject.getInt("module_type");
            hpModule.module_order = moduleHomeObject.getInt("module_order");
            // The response keys contain "inner" (module_inner_show_label and so on), which the
            // field names leave out.
            hpModule.module_show_label = moduleHomeObject
                    .getInt("module_inner_show_label");
            hpModule.module_show_new = moduleHomeObject
                    .getInt("module_inner_show_new");
            hpModule.module_show_price = moduleHomeObject
                    .getInt("module_inner_show_price");
            hpModule.module_show_discount = moduleHomeObject
                    .getInt("module_inner_show_discount");
            hpModule.module_show_hot = moduleHomeObject
                    .getInt("module_inner_show_hot");
            hpModule.module_show_time = moduleHomeObject
                    .getInt("module_inner_show_time");
            // Type 1 always reads booklist, and getJSONArray throws if it is absent. Type 0 reads
            // it only when it is present and not null. For example, a type 0 response without
            // booklist skips straight to the end and leaves the list unchanged.
            if (hpModule.module_type == 1
                    || (hpModule.module_type == 0
                    && responseObject.has("booklist") && !responseObject.isNull("booklist"))) {
                JSONArray bookListArray = responseObject.getJSONArray("booklist");
                int i;
                for (i = 0; i < bookListArray.length(); i++) {
                    JSONObject homeModuleObject = bookListArray
                            .getJSONObject(i);
                    HomePageModuleInfo hpmInfo = new HomePageModuleInfo();
                    hpmInfo.BookID = homeModuleObject.getLong("bookid");
                    hpmInfo.Name = homeModuleObject.getString("name");
                    hpmInfo.Author = homeModuleObject.getString("author");
                    hpmInfo.Type = homeModuleObject.getInt("type");
                    hpmInfo.State = homeModuleObject.getInt("state");
                    hpmInfo.BookCover = homeModuleObject
                            .getString("bookcover");
                    hpmInfo.Hot = homeModuleObject.getInt("hot");
                    hpmInfo.Introduction = homeModuleObject
                            .getString("introduction");
                    // The key is read as "lable", as the response spells it.
                    hpmInfo.Label = homeModuleObject.getString("lable");
                    hpmInfo.UpdateTime = homeModuleObject
                            .getLong("updatetime");
                    hpmInfo.Guide = homeModuleObject.getString("guide");
                    hpmInfo.Money = homeModuleObject.getInt("money");
                    hpmInfo.Dmoney = homeModuleObject.getInt("dmoney");
                    hpmInfo.TimeLimit = homeModuleObject
                            .getBoolean("timelimit");
                    hpmInfo.Chapter = homeModuleObject.getInt("chapter");
                    hpmInfo.ParentLabel = homeModuleObject
                            .getString("parentlabel");
                    hpmInfo.IsNew = homeModuleObject.getInt("isnew");

                    // The module fields are read from moduleHomeObject again on every pass, so all
                    // items from one response carry identical module values.
                    hpmInfo.id = moduleHomeObject.getInt("id");
                    hpmInfo.module_name = moduleHomeObject.getString("module_name");
                    hpmInfo.module_superscript = moduleHomeObject
                            .getString("module_superscript");
                    hpmInfo.module_cover = moduleHomeObject.getString("module_cover");
                    hpmInfo.module_type = moduleHomeObject.getInt("module_type");
                    hpmInfo.module_order = moduleHomeObject.getInt("module_order");
                    hpmInfo.module_show_label = moduleHomeObject
                            .getInt("module_inner_show_label");
                    hpmInfo.module_show_new = moduleHomeObject
                            .getInt("module_inner_show_new");
                    hpmInfo.module_show_price = moduleHomeObject
                            .getInt("module_inner_show_price");
                    hpmInfo.module_show_discount = moduleHomeObject
                            .getInt("module_inner_show_discount");
                    hpmInfo.module_show_hot = moduleHomeObject
                            .getInt("module_inner_show_hot");
                    hpmInfo.module_show_time = moduleHomeObject
                            .getInt("module_inner_show_time");

                    // Items are appended, never cleared, so a second response adds its rows after
                    // those already in moduleInfos. ModuleItemClickListener indexes this same list
                    // by row position.
                    activity.moduleInfos.add(hpmInfo);
                }
                // A new adapter is built after the loop on every successful list response, instead
                // of updating an existing one.
                activity.adapter = new HomePageListViewAdapter2(activity, activity.moduleInfos);
                activity.listView.setAdapter(activity.adapter);
                activity.adapter.notifyDataSetChanged();
            } else if (hpModule.module_type == 2
                    && responseObject.has("modulebook") && !responseObject
                    .isNull("modulebook")) {
                // module type = 2
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
