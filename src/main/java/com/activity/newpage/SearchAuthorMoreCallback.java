/*
 * Parses a further page of author search results from the server's JSON, appends them to the
 * activity's moduleInfos and then calls finishLoadMore. The response's "page" goes into pageIndex
 * and its "bookcount" into currentPage. For each book, its keywordtype decides whether the keyword
 * given at construction is wrapped in a coloured HTML font tag inside the author text, the name
 * text, or both.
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

class SearchAuthorMoreCallback extends StringCallback
{
    /**
     * This is the search text to highlight. String.replace matches it literally and
     * case-sensitively.
     */
    final String keyword;
    final SearchAuthorResultActivity activity;

    SearchAuthorMoreCallback(SearchAuthorResultActivity searchauthorresultactivity, String s)
    {
        activity = searchauthorresultactivity;
        keyword = s;
    }

    @Override
    public void onError(Call call, Exception exception)
    {
        // Failures are printed. Paging state and the list stay unchanged, but finishLoadMore is
        // still called.
        exception.printStackTrace();
        activity.finishLoadMore();
    }

    @Override
    public void onResponse(String s)
    {
        // The full response body is written to the debug log.
        LogUtil.logDebug((new StringBuilder()).append("response:").append(s).toString());
        JSONObject jsonobject;
        try
        {
            jsonobject = new JSONObject(s);
            activity.pageIndex = jsonobject.getInt("page");
            // "bookcount" lands in currentPage. SearchAuthorScrollListener compares it with
            // moduleInfos.size() to decide whether more results remain.
            activity.currentPage = jsonobject.getInt("bookcount");
            new HomePageModule();
            // If "booklist" is absent or null, the counters above are still updated, but nothing
            // is added; finishLoadMore is still called.
            if(jsonobject.has("booklist") && !jsonobject.isNull("booklist"))
            {
                JSONArray jsonarray = jsonobject.getJSONArray("booklist");
                // Every book must carry each key read below. A missing or mistyped key throws
                // JSONException, which ends the loop, leaves books already added in place and
                // skips finishLoadMore.
                for(int j = 0; j < jsonarray.length(); j++)
                {
                    JSONObject jsonobject1 = jsonarray.getJSONObject(j);
                    HomePageModuleInfo homepagemoduleinfo = new HomePageModuleInfo();
                    // Each book also records the response-level page and bookcount.
                    homepagemoduleinfo.nextPage = jsonobject.getInt("page");
                    homepagemoduleinfo.totalCount = jsonobject.getInt("bookcount");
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
                    homepagemoduleinfo.keywordtype = jsonobject1.getInt("keywordtype");
                    // keywordtype 0 highlights only the author, 1 only the name and 2 both. Any
                    // other value leaves AuthorHtml and NameHtml as HomePageModuleInfo initialised
                    // them.
                    if(homepagemoduleinfo.keywordtype == 0)
                    {
                        // Every occurrence is wrapped. For example, keyword Li turns author "Li
                        // Bai" into the coloured font wrapper around Li, followed by " Bai".
                        homepagemoduleinfo.AuthorHtml = homepagemoduleinfo.Author.replace(keyword, (new StringBuilder()).append("<a><font color='#24c8e1'>").append(keyword).append("</font></a>").toString());
                        homepagemoduleinfo.NameHtml = homepagemoduleinfo.Name;
                    } else
                    if(homepagemoduleinfo.keywordtype == 1)
                    {
                        homepagemoduleinfo.AuthorHtml = homepagemoduleinfo.Author;
                        homepagemoduleinfo.NameHtml = homepagemoduleinfo.Name.replace(keyword, (new StringBuilder()).append("<a><font color='#24c8e1'>").append(keyword).append("</font></a>").toString());
                    } else
                    if(homepagemoduleinfo.keywordtype == 2)
                    {
                        homepagemoduleinfo.AuthorHtml = homepagemoduleinfo.Author.replace(keyword, (new StringBuilder()).append("<a><font color='#24c8e1'>").append(keyword).append("</font></a>").toString());
                        homepagemoduleinfo.NameHtml = homepagemoduleinfo.Name.replace(keyword, (new StringBuilder()).append("<a><font color='#24c8e1'>").append(keyword).append("</font></a>").toString());
                    }
                    // New books go after earlier pages; nothing here clears moduleInfos.
                    activity.moduleInfos.add(homepagemoduleinfo);
                }
            }
            // This is reached only after every book parsed, including when the array is empty.
            activity.finishLoadMore();
        }
        catch(JSONException jsonexception)
        {
            // Parse failures are only printed. The counters set before the failing key keep their
            // new values.
            jsonexception.printStackTrace();
        }
    }
}
