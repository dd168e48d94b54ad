/*
 * Builds the home-page module list from a "modulelist" response. Each entry becomes a
 * HomePageModule, and module_type decides which child data fills its arraylist. Type 1 reads the
 * "modulebook" book array, type 0 reads the "modulepicture" array, and type 2 reads the single
 * "modulespecial" object. Every child HomePageModuleInfo gets a copy of its module's six show
 * flags, so list rows can read them per item. After parsing, even a failed parse, a new
 * HomePageAdapter over fragment.modules is set on the fragment's list view.
 */
package com.quarevex.homepage;

import com.adapter.newpage.HomePageAdapter;
import com.adapter.newpage.HomePageListViewAdapter;
import com.quarevex.homepage.data.HomePageModule;
import com.quarevex.homepage.data.HomePageModuleInfo;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页模块回调
 */
class ModuleListCallback extends StringCallback {
    /**
     * Fragment whose modules list, module adapter and list view this callback fills.
     */
    final HomePageFragment fragment;

    ModuleListCallback(HomePageFragment fragment) {
        this.fragment = fragment;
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
            // A missing "modulelist" throws to the catch, so no module is added, though the list
            // view still gets a new adapter.
            JSONArray jsonArray = jsonObject.getJSONArray("modulelist");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject modulejsonObject = jsonArray.getJSONObject(i);
                HomePageModule module = new HomePageModule();
                // All module-level keys are required. A missing one aborts this module, which is
                // not yet added, and every later module.
                module.id = modulejsonObject.getInt("id");
                module.module_name = modulejsonObject.getString("module_name");
                module.module_superscript = modulejsonObject.getString("module_superscript");
                module.module_cover = modulejsonObject.getString("module_cover");
                module.module_type = modulejsonObject.getInt("module_type");
                module.module_order = modulejsonObject.getInt("module_order");
                module.module_show_label = modulejsonObject.getInt("module_show_label");
                module.module_show_new = modulejsonObject.getInt("module_show_new");
                module.module_show_price = modulejsonObject.getInt("module_show_price");
                module.module_show_discount = modulejsonObject.getInt("module_show_discount");
                module.module_show_hot = modulejsonObject.getInt("module_show_hot");
                module.module_show_time = modulejsonObject.getInt("module_show_time");

                // The has and isNull checks let an absent or null child list pass quietly: the
                // module is still added with an empty arraylist. A type other than 0, 1 or 2 also
                // ends with an empty list.
                if (module.module_type == 1 && modulejsonObject.has("modulebook")
                        && !modulejsonObject.isNull("modulebook")) {
                    JSONArray bookJSONArray = modulejsonObject.getJSONArray("modulebook");
                    for (int j = 0; j < bookJSONArray.length(); j++) {
                        JSONObject bookJSONObject = bookJSONArray.getJSONObject(j);
                        HomePageModuleInfo info = new HomePageModuleInfo();
                        // Every book key below is required. One missing key in any book aborts the
                        // whole parse, and the current module is never added.
                        info.BookID = bookJSONObject.getLong("bookid");
                        info.Name = bookJSONObject.getString("name");
                        info.Author = bookJSONObject.getString("author");
                        info.Type = bookJSONObject.getInt("type");
                        info.State = bookJSONObject.getInt("state");
                        info.BookCover = bookJSONObject.getString("bookcover");
                        info.Hot = bookJSONObject.getInt("hot");
                        info.Introduction = bookJSONObject.getString("introduction");
                        info.Label = bookJSONObject.getString("lable");
                        info.UpdateTime = bookJSONObject.getLong("updatetime");
                        info.Guide = bookJSONObject.getString("guide");
                        info.Money = bookJSONObject.getInt("money");
                        info.Dmoney = bookJSONObject.getInt("dmoney");
                        info.TimeLimit = bookJSONObject.getBoolean("timelimit");
                        info.Chapter = bookJSONObject.getInt("chapter");
                        info.ParentLabel = bookJSONObject.getString("parentlabel");
                        info.IsNew = bookJSONObject.getInt("isnew");
                        // The module's display flags are copied onto each item, so a row adapter
                        // working from one item knows which badges its module shows.
                        info.module_show_label = module.module_show_label;
                        info.module_show_new = module.module_show_new;
                        info.module_show_price = module.module_show_price;
                        info.module_show_discount = module.module_show_discount;
                        info.module_show_hot = module.module_show_hot;
                        info.module_show_time = module.module_show_time;
                        module.arraylist.add(info);
                        // The adapter is rebuilt on every pass over the same arraylist, so the
                        // last one sees all books. Only type 1 modules with at least one book get
                        // an adapter; all others keep null.
                        module.adapter = new HomePageListViewAdapter(fragment.activity, module.arraylist);
                    }
                } else if (module.module_type == 0 && modulejsonObject.has("modulepicture") && !modulejsonObject.isNull("modulepicture")) {
                    JSONArray bookJSONArray = modulejsonObject.getJSONArray("modulepicture");
                    for (int j = 0; j < bookJSONArray.length(); j++) {
                        JSONObject bookJSONObject = bookJSONArray.getJSONObject(j);
                        HomePageModuleInfo info = new HomePageModuleInfo();
                        // Picture items fill the ID, HomeID, cover, shelving and order fields.
                        // BookID comes from "book_id", and the book-only fields keep their
                        // defaults.
                        info.ID = bookJSONObject.getLong("id");
                        info.HomeID = bookJSONObject.getLong("home_id");
                        info.ModuleCover = bookJSONObject.getString("module_cover");
                        info.BookID = bookJSONObject.getLong("book_id");
                        info.ShelvesTime = bookJSONObject.getLong("shelves_time");
                        info.Shelves = bookJSONObject.getInt("shelves");
                        info.Order = bookJSONObject.getLong("order");
                        info.Time = bookJSONObject.getLong("time");
                        info.IsNew = bookJSONObject.getInt("isnew");
                        info.module_show_label = module.module_show_label;
                        info.module_show_new = module.module_show_new;
                        info.module_show_price = module.module_show_price;
                        info.module_show_discount = module.module_show_discount;
                        info.module_show_hot = module.module_show_hot;
                        info.module_show_time = module.module_show_time;
                        module.arraylist.add(info);

                    }
                } else if (module.module_type == 2 && modulejsonObject.has("modulespecial")
                        && !modulejsonObject.isNull("modulespecial")) {
                    // A special module holds exactly one item, whose cover comes from "cover" and
                    // whose title comes from "title".
                    JSONObject jsonObject2 = modulejsonObject.getJSONObject("modulespecial");
                    HomePageModuleInfo info = new HomePageModuleInfo();
                    info.ID = jsonObject2.getLong("id");
                    info.HomeID = jsonObject2.getLong("home_id");
                    info.ModuleCover = jsonObject2.getString("cover");
                    info.Title = jsonObject2.getString("title");
                    info.module_show_label = module.module_show_label;
                    info.module_show_new = module.module_show_new;
                    info.module_show_price = module.module_show_price;
                    info.module_show_discount = module.module_show_discount;
                    info.module_show_hot = module.module_show_hot;
                    info.module_show_time = module.module_show_time;
                    module.arraylist.add(info);
                }

                // The module is added only after its children parse, so an error in any child
                // drops the whole module.
                fragment.modules.add(module);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Outside the try, so the list view is refreshed even after a parse error, showing every
        // module collected so far, including earlier calls' modules.
        fragment.moduleAdapter = new HomePageAdapter(fragment.activity, fragment.modules);
        fragment.listView.setAdapter(fragment.moduleAdapter);
        fragment.moduleAdapter.notifyDataSetChanged();
    }


}
