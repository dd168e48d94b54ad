/*
 * Shows the paged results for one keyword and keyword type, passed in as extras by
 * SearchActivity.openAuthorResult, from the same searchresult endpoint the search screen uses.
 * initViews reads the extras, sets the title, wires the adapter and the item-click and scroll
 * listeners, then requests the first page. SearchAuthorResultCallback receives that reply and
 * SearchAuthorMoreCallback receives later pages, while refreshAdapter and finishLoadMore are the
 * redraw hooks for new data. The list, paging fields and loadingFooter are package-private, within
 * reach of those helpers, which receive this activity.
 */
package com.activity.newpage;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.adapter.newpage.HomePageListViewAdapter5;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.common.Constant;
import com.quarevex.homepage.data.HomePageModule;
import com.quarevex.homepage.data.HomePageModuleInfo;
import com.zenranex.ssswynr.google.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class SearchAuthorResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These defaults hold only until initViews. keyword then becomes the "keyword" extra, which is
     * null if the caller omitted it.
     */
    int keywordType = -1;
    String keyword = "";
    private RelativeLayout backLayout = null;
    private TextView titleView = null;

    ListView resultListView = null;

    View loadingFooter = null;

    private long moduleId = -1;
    private long moduleContentId = -1;
    private String searchTitle = "";
    private HomePageModule module = null;
    ArrayList<HomePageModuleInfo> moduleInfos = null;
    private HomePageListViewAdapter5 resultAdapter = null;
    private DisplayImageOptions imageOptions = null;

    //分页默认参数
    private final String pageSize = "20";   // 每页大小
    boolean canLoadMore = true;             // 是否可以加载更多
    /**
     * pageIndex starts at 0 and is what the first request sends; currentPage is left for the code
     * that pages further.
     */
    int currentPage = 0;
    int pageIndex = 0;

    private Handler handler = new SearchAuthorHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ranking_exercise);

        initViews();
    }

    public void initViews() {
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.zuozhetouxiang)
                                                        .showImageOnFail(R.drawable.zuozhetouxiang)
                                                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                                                        .bitmapConfig(Bitmap.Config.RGB_565)
                                                        .cacheInMemory(true)
                                                        .cacheOnDisk(true).build();

        // keywordtype falls back to 0. A missing keyword leaves the title empty, and because
        // Uri.encode(null) returns null, the query would carry keyword=null.
        keywordType = getIntent().getIntExtra("keywordtype", 0);
        keyword = getIntent().getStringExtra("keyword");

        loadingFooter = getLayoutInflater().inflate(R.layout.fragment_ranking_list_loadingmore_footer, null);

        backLayout = (RelativeLayout) findViewById(R.id.back_rl);
        backLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(keyword);

        resultListView = (ListView) findViewById(R.id.listview);

        moduleInfos = new ArrayList<>();
        resultAdapter = new HomePageListViewAdapter5(this, moduleInfos);
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(new SearchAuthorItemClickListener(this));

        resultListView.setOnScrollListener(new SearchAuthorScrollListener(this));

        // The first request uses the 20-item pageSize field and page "0", turned into a string by
        // concatenation.
        loadSearchResult(pageSize, pageIndex + "", keyword, keywordType);
    }

    /**
     * Follows the same URL rules as the search screen: pid carries Constant.testChannelName unless
     * that name is "h_home". For example, keyword "x", type 1, page "0" and count "20" on a
     * channel named c give
     * /module/searchresult?keyword=x&keywordtype=1&ostype=1&pid=c&page=0&count=20. The reply goes
     * to SearchAuthorResultCallback along with the keyword.
     */
    public void loadSearchResult(String pageSize, String pageIndex, String keyword, int keywordType) {
        String webserver = MyApplication.getInstance().preferences.getString("WebSrv", "");
        int portserver = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        MyApplication.getInstance().preferences.getString("Account", "");
        String token = MyApplication.getInstance().preferences.getString("Token", "");
        
        String url;

        if(Constant.testChannelName.equals("h_home")){
            url = "http://" + webserver + ":" + portserver + "/module/searchresult?keyword=" + Uri.encode(keyword) + "&keywordtype=" + keywordType + "&ostype=1&page=" + pageIndex + "&count=" + pageSize;
        } else {
            url = "http://" + webserver + ":" + portserver + "/module/searchresult?keyword=" + Uri.encode(keyword) + "&keywordtype=" + keywordType + "&ostype=1&pid=" + Constant.testChannelName + "&page=" + pageIndex + "&count=" + pageSize;
        }

        OkHttpUtils.post().url(url)                 //添加url
                   .addParams("account", MyApplication.getInstance().getSavedAccount())//添加参数
                   .addParams("token", token)
                   .build()
                   .readTimeOut(5000L)
                   .writeTimeOut(5000L)
                   .connTimeOut(5000L)
                   .execute(new SearchAuthorResultCallback(this, keyword));
    }

    /**
     * Builds a new adapter over the current moduleInfos instead of notifying the old one, so a
     * reassigned list is shown; setAdapter also returns the list to its top.
     */
    public void refreshAdapter() {
        resultAdapter = new HomePageListViewAdapter5(this, moduleInfos);
        resultListView.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the same request as loadSearchResult and differs only in the callback, so
     * SearchAuthorMoreCallback decides how a later page joins moduleInfos.
     */
    public void loadMoreSearchResult(String pageSize, String pageIndex, String keyword, int keywordType) {
        String webserver = MyApplication.getInstance().preferences.getString("WebSrv", "");
        int portserver = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        MyApplication.getInstance().preferences.getString("Account", "");
        String token = MyApplication.getInstance().preferences.getString("Token", "");
        
        String url;

        if(Constant.testChannelName.equals("h_home")){
            url = "http://" + webserver + ":" + portserver + "/module/searchresult?keyword=" + Uri.encode(keyword) + "&keywordtype=" + keywordType + "&ostype=1&page=" + pageIndex + "&count=" + pageSize;
        } else {
            url = "http://" + webserver + ":" + portserver + "/module/searchresult?keyword=" + Uri.encode(keyword) + "&keywordtype=" + keywordType + "&ostype=1&pid=" + Constant.testChannelName + "&page=" + pageIndex + "&count=" + pageSize;
        }

        OkHttpUtils.post().url(url)                 //添加url
                   .addParams("account", MyApplication.getInstance().getSavedAccount())//添加参数
                   .addParams("token", token)
                   .build()
                   .readTimeOut(5000L)
                   .writeTimeOut(5000L)
                   .connTimeOut(5000L)
                   .execute(new SearchAuthorMoreCallback(this, keyword));
    }

    /**
     * Paging is re-enabled only when a footer is attached; without one, canLoadMore keeps whatever
     * value it had.
     */
    public void finishLoadMore() {
        resultAdapter.notifyDataSetChanged();
        if (resultListView.getFooterViewsCount() > 0) {
            resultListView.removeFooterView(loadingFooter);
            canLoadMore = true;
        }
    }


    @Override
    public void onDataReceived(byte[] data, int dataLength) {

    }

    @Override
    public void onMessageReceived(int cmd) {
        // Dismisses the progressHud from BaseActivity for any cmd.
        progressHud.dismiss();
    }

    @Override
    public void onClick(View v) {
        // backLayout is the only view registered with this listener, so no other view triggers an
        // action.
        if (v == backLayout) {
            this.finish();
        }
    }

    public void onEventMainThread(LoginMsgBean msg) {

    }
}
