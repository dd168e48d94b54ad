/*
 * Parses a special-column response in the same shape that SpecialColumCallback reads. It
 * overwrites the activity's advert and paging fields, appends each book to moduleInfos, and then
 * calls finishLoadMore instead of refreshHeader.
 */
package com.activity.newpage;

import com.quarevex.homepage.data.HomePageModule;
import com.quarevex.homepage.data.HomePageModuleInfo;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class SpecialColumRefreshCallback extends StringCallback
{
    final SpecialColumActivity activity;

    SpecialColumRefreshCallback(SpecialColumActivity specialcolumactivity)
    {
        activity = specialcolumactivity;
    }

    @Override
    public void onError(Call call, Exception exception)
    {
        // Failures are printed. No field is updated, but finishLoadMore is still called.
        exception.printStackTrace();
        activity.finishLoadMore();
    }

    @Override
    public void onResponse(String s)
    {
        LogUtil.logDebug((new StringBuilder()).append("response:").append(s).toString());
        JSONObject jsonobject;
        try
        {
            jsonobject = new JSONObject(s);
            // advertisementinfo is required: without it, getJSONObject throws before any field
            // changes and finishLoadMore is skipped.
            JSONObject advertisementinfo = jsonobject.getJSONObject("advertisementinfo");
            activity.advertisementId = advertisementinfo.getLong("id");
            activity.imageUrl = advertisementinfo.getString("image");
            activity.descHtml = advertisementinfo.getString("content");
            // The advert's "time" value is stored in totalCount.
            activity.totalCount = advertisementinfo.getLong("time");
            activity.pageIndex = jsonobject.getInt("page");
            // "bookcount" goes to pageCount, which SpecialColumScrollListener compares with
            // moduleInfos.size() to allow further loads.
            activity.pageCount = jsonobject.getInt("bookcount");
            new HomePageModule();
            // If "advertisementbooks" is absent or null, the advert fields are set, but no books
            // are added; finishLoadMore is still called.
            if(jsonobject.has("advertisementbooks") && !jsonobject.isNull("advertisementbooks"))
            {
                JSONArray jsonarray = jsonobject.getJSONArray("advertisementbooks");
                // Every book needs each key read below. A missing or mistyped one throws
                // JSONException, ending the loop with earlier books still appended.
                for(int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                    HomePageModuleInfo homepagemoduleinfo = new HomePageModuleInfo();
                    homepagemoduleinfo.HomeID = jsonobject1.getLong("homeid");
                    homepagemoduleinfo.BookID = jsonobject1.getLong("bookid");
                    homepagemoduleinfo.Name = jsonobject1.getString("name");
                    homepagemoduleinfo.Author = jsonobject1.getString("author");
                    homepagemoduleinfo.Type = jsonobject1.getInt("type");
                    homepagemoduleinfo.State = jsonobject1.getInt("state");
                    homepagemoduleinfo.BookCover = jsonobject1.getString("bookcover");
                    homepagemoduleinfo.Hot = jsonobject1.getInt("hot");
                    homepagemoduleinfo.Introduction = jsonobject1.getString("introduction");
                    homepagemoduleinfo.Label = jsonobject1.getString("lable");
                    homepagemoduleinfo.UpdateTime = jsonobject1.getLong("updatetime");
                    homepagemoduleinfo.Guide = jsonobject1.getString("guide");
                    homepagemoduleinfo.Money = jsonobject1.getInt("money");
                    homepagemoduleinfo.Dmoney = jsonobject1.getInt("dmoney");
                    homepagemoduleinfo.TimeLimit = jsonobject1.getBoolean("timelimit");
                    homepagemoduleinfo.Chapter = jsonobject1.getInt("chapter");
                    homepagemoduleinfo.ParentLabel = jsonobject1.getString("parentlabel");
                    homepagemoduleinfo.IsNew = jsonobject1.getInt("isnew");
                    // Books here carry bookorder and get no copy of page or bookcount.
                    homepagemoduleinfo.Bookorder = jsonobject1.getInt("bookorder");
                    // Books are appended; nothing here clears moduleInfos, so a page fetched twice
                    // appears twice.
                    activity.moduleInfos.add(homepagemoduleinfo);
                }
            }
            // With an empty array the loop does nothing and this still runs.
            activity.finishLoadMore();
        }
        catch(JSONException jsonexception)
        {
            // Unlike onError, this path does not call finishLoadMore.
            jsonexception.printStackTrace();
        }
    }
}
