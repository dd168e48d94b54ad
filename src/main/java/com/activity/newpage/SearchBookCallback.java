/*
 * Turns a book search reply into rows of SearchActivity.moduleInfos and refreshes the result
 * adapter. The list is cleared first and the paging values are stored. Each booklist entry then
 * becomes a HomePageModuleInfo whose name or author has the search keyword wrapped in a coloured
 * font tag for HTML display. When booklist is missing or null, a single keywordtype 9 row holding
 * a fixed message is shown instead, and SearchResultItemClickListener ignores that row on click.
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

class SearchBookCallback extends StringCallback {
    final SearchActivity activity;
    final String keyword;

    SearchBookCallback(SearchActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onError(Call call, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            // Clearing first means each reply replaces the previous results instead of adding to
            // them.
            if (activity.moduleInfos != null) {
                activity.moduleInfos.clear();
            }
            JSONObject result = new JSONObject(response);
            activity.pageCount = result.getInt("page");
            activity.currentPage = result.getInt("bookcount");
            new HomePageModule();
            if (result.has("booklist") && !result.isNull("booklist")) {
                JSONArray homelist = result.getJSONArray("booklist");
                for (int i = 0; i < homelist.length(); i++) {
                    JSONObject home = homelist.getJSONObject(i);
                    HomePageModuleInfo detail = new HomePageModuleInfo();
                    // Every row repeats the reply's page and bookcount values.
                    detail.nextPage = result.getInt("page");
                    detail.totalCount = result.getInt("bookcount");
                    detail.HomeID = home.getLong("homeid");
                    detail.BookID = home.getLong("bookid");
                    detail.Name = home.getString("name");
                    detail.Author = home.getString("author");
                    detail.Type = home.getInt("type");
                    detail.State = home.getInt("state");
                    detail.BookCover = home.getString("bookcover");
                    detail.Hot = home.getInt("hot");
                    detail.Introduction = home.getString("introduction");
                    detail.Label = home.getString("lable");
                    detail.UpdateTime = home.getLong("updatetime");
                    detail.Guide = home.getString("guide");
                    detail.Money = home.getInt("money");
                    detail.Dmoney = home.getInt("dmoney");
                    detail.TimeLimit = home.getBoolean("timelimit");
                    detail.Chapter = home.getInt("chapter");
                    detail.ParentLabel = home.getString("parentlabel");
                    detail.IsNew = home.getInt("isnew");
                    detail.keywordtype = home.getInt("keywordtype");
                    // keywordtype picks which field is highlighted: 0 author, 1 name, 2 both; any
                    // other value leaves AuthorHtml and NameHtml unset. String.replace is literal,
                    // case-sensitive and covers every occurrence, so keyword "Li" in author "Li
                    // Li" yields two wrapped spans.
                    if (detail.keywordtype == 0) {
                        detail.AuthorHtml = detail.Author.replace(keyword, "<a><font color='#24c8e1'>" + keyword + "</font></a>");
                        detail.NameHtml = detail.Name;
                    } else if (detail.keywordtype == 1) {
                        detail.AuthorHtml = detail.Author;
                        detail.NameHtml = detail.Name.replace(keyword, "<a><font color='#24c8e1'>" + keyword + "</font></a>");
                    } else if (detail.keywordtype == 2) {
                        detail.AuthorHtml = detail.Author.replace(keyword, "<a><font color='#24c8e1'>" + keyword + "</font></a>");
                        detail.NameHtml = detail.Name.replace(keyword, "<a><font color='#24c8e1'>" + keyword + "</font></a>");
                    }
                    activity.moduleInfos.add(detail);
                }
                activity.refreshModuleAdapter();
            } else {
                // The placeholder row sets only NameHtml and keywordtype; keywordtype 9 is what
                // the item click listener checks to skip it.
                HomePageModuleInfo detail = new HomePageModuleInfo();
                detail.NameHtml = "<a>/(ㄒoㄒ)/~~累到劈叉也没找到你想要的东东~</a>";
                detail.keywordtype = 9;
                activity.moduleInfos.add(detail);
                activity.refreshModuleAdapter();
            }
        } catch (JSONException e) {
            // A missing or wrongly typed key stops parsing after the list was cleared and partly
            // refilled, and the adapter is not refreshed.
            e.printStackTrace();
        }
    }
}
