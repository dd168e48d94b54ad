/*
 * Runs the search screen: hot-search and history keywords appear as tags in two flow layouts, a
 * suggestion list is backed by searchResults, and a paged result list is backed by moduleInfos.
 * Each request reads the server host, port and token from preferences and posts to a module
 * endpoint, and its reply goes to a callback object built with this activity. The lists, paging
 * counters and loadingFooter are package-private, within reach of those callbacks, the listeners
 * and SearchHandler. Submitting a search swaps resultListView (suggestions) for moduleListView
 * (results), and finishLoadMore re-arms paging after a page arrives.
 */
package com.activity.newpage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.adapter.newpage.HomePageListViewAdapter4;
import com.adapter.newpage.SearchAssociateAdapter;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.bean.SearchResultBean;
import com.common.Constant;
import com.db.SearchHistory;
import com.db.SearchHitoryManager;
import com.quarevex.homepage.data.HomePageModuleInfo;
import com.zenranex.ssswynr.google.R;
import com.widget.flowlayoutdemo.DisplayUtils;
import com.widget.flowlayoutdemo.YhFlowLayout;
import com.widget.iosdialog.AlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout searchRootLayout = null;
    LinearLayout searchContainer = null;
    LinearLayout cleanHistoryLayout = null;
    private RelativeLayout searchButton = null;
    private RelativeLayout deleteHistoryButton = null;
    private TextView searchTextView = null;

    private RelativeLayout backLayout = null;

    private LinearLayout searchButtonLayout = null;

    LinearLayout searchBarRoot = null;

    ListView resultListView = null;
    ListView moduleListView = null;
    View loadingFooter = null;
    private TextView searchValueView = null;
    private TextView cancelTextView = null;
    EditText inputEditText = null;
    private EditText hiddenEditText = null;

    ImageView leftIconView = null;

    /**
     * searchHistories starts as an empty list in initViews; savedHistory holds the list last read
     * from SearchHitoryManager, which backs the history tags.
     */
    List<SearchHistory> searchHistories = null;
    private List<SearchHistory> savedHistory = null;

    YhFlowLayout hotSearchLayout = null;

    private YhFlowLayout historySearchLayout = null;

    ArrayList<SearchResultBean> searchResults = null;
    ArrayList<HomePageModuleInfo> moduleInfos = null;
    private SearchAssociateAdapter associateAdapter = null;
    private HomePageListViewAdapter4 moduleAdapter = null;
    private View headerView = null;
    private int selectedPosition = -1;

    //分页默认参数
    private final String pageSize = "20";   // 每页大小
    boolean canLoadMore = true;             // 是否可以加载更多
    /**
     * Paging counters for the code that receives this activity; submitSearch sends page "0"
     * directly rather than reading currentPage.
     */
    int currentPage = 0;
    int pageCount = 0;

    private Handler handler = new SearchHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_ranking_search);

        initViews();
    }

    /**
     * Views are looked up before any listener is attached, and the adapters are created last.
     * loadingFooter is inflated with no parent so it can later sit as a footer of moduleListView
     * and be removed by finishLoadMore.
     */
    public void initViews() {
        headerView = getLayoutInflater().inflate(R.layout.fragment_ranking_search_header, null);
        loadingFooter = getLayoutInflater().inflate(R.layout.fragment_ranking_list_loadingmore_footer, null);

        searchRootLayout = (LinearLayout) findViewById(R.id.search_rl);
        searchBarRoot = (LinearLayout) findViewById(R.id.search_bar_root);
        searchButton = (RelativeLayout) findViewById(R.id.search_btn);
        deleteHistoryButton = (RelativeLayout) findViewById(R.id.delete_history_btn);

        searchContainer = (LinearLayout) findViewById(R.id.search_ll);
        cleanHistoryLayout = (LinearLayout) findViewById(R.id.clean_ll);
        searchTextView = (TextView) findViewById(R.id.search_tv);

        searchValueView = (TextView) headerView.findViewById(R.id.search_value);

        searchButtonLayout = (LinearLayout) findViewById(R.id.search_ll_btn);

        backLayout = (RelativeLayout) findViewById(R.id.back_rl);
        cancelTextView = (TextView) findViewById(R.id.cancel_tv);

        leftIconView = (ImageView) findViewById(R.id.search_left_iv);

        hotSearchLayout = (YhFlowLayout) findViewById(R.id.hot_search);
        historySearchLayout = (YhFlowLayout) findViewById(R.id.history_search);

        resultListView = (ListView) findViewById(R.id.listview);
        moduleListView = (ListView) findViewById(R.id.listview2);

        searchRootLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        searchButtonLayout.setOnClickListener(this);
        cleanHistoryLayout.setOnClickListener(this);
        deleteHistoryButton.setOnClickListener(this);

        inputEditText = (EditText) findViewById(R.id.flower_input_et);
        hiddenEditText = (EditText) findViewById(R.id.hide_et);

        inputEditText.setOnFocusChangeListener(new SearchFocusListener(this));

        inputEditText.addTextChangedListener(new SearchTextWatcher(this));

        searchHistories = new ArrayList<>();
        // loadHotSearch only starts a request and returns at once, while loadHistory reads the
        // saved entries and builds the history tags immediately.
        loadHotSearch();
        loadHistory();

        moduleInfos = new ArrayList<>();
        // refreshModuleAdapter rebuilds this adapter from whatever moduleInfos refers to at that
        // moment, whereas finishLoadMore only notifies the existing adapter.
        moduleAdapter = new HomePageListViewAdapter4(this, moduleInfos);
        moduleListView.setAdapter(moduleAdapter);
        moduleListView.setOnScrollListener(new SearchScrollListener(this));
        moduleListView.setOnItemClickListener(new SearchResultItemClickListener(this));

        searchResults = new ArrayList<>();
        associateAdapter = new SearchAssociateAdapter(this, searchResults);
        resultListView.setAdapter(associateAdapter);
    }

    /**
     * Empties the history layout and rebuilds one gray tag (type 1) per entry returned by
     * SearchHitoryManager.getHistories. If that call throws or returns null, the catch prints the
     * exception and the layout stays empty. submitSearch calls this right after saving, so a new
     * entry appears at once.
     */
    public void loadHistory() {
        try {
            clearLayout(historySearchLayout);
            if (savedHistory != null) {
                savedHistory.clear();
            } else {
                savedHistory = new ArrayList<>();
            }
            savedHistory = SearchHitoryManager.getInstance().getHistories();
            addTags(savedHistory, historySearchLayout, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts account and token as form parameters to the trendingsearches endpoint with 5-second
     * connect, read and write timeouts; the reply goes to SearchHistoryCallback.
     */
    public void loadHotSearch() {
        String webserver = MyApplication.getInstance().preferences.getString("WebSrv", "");
        int portserver = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        MyApplication.getInstance().preferences.getString("Account", "");
        String token = MyApplication.getInstance().preferences.getString("Token", "");
        String url = "http://" + webserver + ":" + portserver + "/module/trendingsearches";

        OkHttpUtils.post().url(url)                 //添加url
                   .addParams("account", MyApplication.getInstance().getSavedAccount())//添加参数
                   .addParams("token", token)
                   .build()
                   .readTimeOut(5000L)
                   .writeTimeOut(5000L)
                   .connTimeOut(5000L)
                   .execute(new SearchHistoryCallback(this));
    }

    /**
     * Adds one TextView tag per entry to layout, in list order. Type 0 gives each tag white text
     * on one of five random backgrounds and sets the layout spacing to 5 dp and 15 dp. Type 1 only
     * colours the text gray, and any other type keeps the default styling. Every tag gets a
     * KeywordClickListener that holds its own view, and a null data list throws from data.size().
     */
    void addTags(List<SearchHistory> data, YhFlowLayout layout, int type) {
        for (int i = 0; i < data.size(); i++) {
            SearchHistory history = data.get(i);

            TextView view = new TextView(this);
            view.setText(history.getHistoryValue());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            view.setGravity(Gravity.CENTER);

            int textViewTop = DisplayUtils.dp2px(this, 4);
            int textViewLeft = DisplayUtils.dp2px(this, 7);

            // setOnClickListener below makes the view clickable again, so taps still reach
            // KeywordClickListener.
            view.setClickable(false);

            if (type == 0) {
                // nextInt(5) yields 0 to 4, matching the five cases, so every hot tag gets a
                // background; a fresh Random is made for each tag.
                int random = new Random().nextInt(5);

                switch (random) {
                    case 0:
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_textbg_1));
                        break;
                    case 1:
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_textbg_2));
                        break;
                    case 2:
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_textbg_3));
                        break;
                    case 3:
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_textbg_4));
                        break;

                    case 4:
                        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_textbg_5));
                        break;
                }
                view.setTextColor(getResources().getColor(R.color.white));

                // The spacing is set again for every hot tag with the same values, so an empty
                // list leaves the layout spacing unchanged.
                layout.setSpacing(DisplayUtils.dp2px(this, 5), DisplayUtils.dp2px(this, 15));
            } else if (type == 1) {//历史记录
                view.setTextColor(getResources().getColor(R.color.text_969696));
            }
            view.setOnClickListener(new KeywordClickListener(this,view));
            layout.addView(view);
            // Padding is 7 dp left and right and 4 dp top and bottom, converted to pixels by
            // DisplayUtils.dp2px.
            view.setPadding(textViewLeft, textViewTop, textViewLeft, textViewTop);

        }
    }

    /**
     * Any exception, such as one from a null layout, is only printed, so callers carry on as if
     * the layout had been cleared.
     */
    public void clearLayout(YhFlowLayout layout) {
        try {
            layout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The keyword is URI-encoded into the query string while account and token travel as form
     * fields; the reply goes to SearchKeywordCallback. Nothing here cancels an earlier request, so
     * overlapping calls can complete in any order.
     */
    public void loadFuzzySearch(String keyword) {
        String webserver = MyApplication.getInstance().preferences.getString("WebSrv", "");
        int portserver = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        MyApplication.getInstance().preferences.getString("Account", "");
        String token = MyApplication.getInstance().preferences.getString("Token", "");
        String url = "http://" + webserver + ":" + portserver + "/module/fuzzysearch?keyword=" + Uri.encode(keyword);

        OkHttpUtils.post().url(url)                 //添加url
                   .addParams("account", MyApplication.getInstance().getSavedAccount())//添加参数
                   .addParams("token", token)
                   .build()
                   .readTimeOut(5000L)
                   .writeTimeOut(5000L)
                   .connTimeOut(5000L)
                   .execute(new SearchKeywordCallback(this));
    }

    /**
     * Only notifies the existing associateAdapter; unlike refreshModuleAdapter, it does not build
     * a new adapter.
     */
    public void notifyAssociateChanged() {
        associateAdapter.notifyDataSetChanged();
    }

    /**
     * The query holds keyword, keywordtype, ostype=1, page and count, plus pid set to
     * Constant.testChannelName unless that name is "h_home". For example, keyword "a b", type 2,
     * page "0" and count "20" on the h_home channel give
     * /module/searchresult?keyword=a%20b&keywordtype=2&ostype=1&page=0&count=20. The reply and the
     * keyword go to SearchBookCallback.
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
                   .execute(new SearchBookCallback(this, keyword));
    }

    /**
     * A new adapter replaces the old one, so a reassigned moduleInfos list is picked up;
     * setAdapter also returns the list to its top, which fits a fresh first page.
     */
    public void refreshModuleAdapter() {
        moduleAdapter = new HomePageListViewAdapter4(this, moduleInfos);
        moduleListView.setAdapter(moduleAdapter);
        moduleAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the same request as loadSearchResult and differs only in the callback, so
     * SearchPageCallback decides how a later page joins the results.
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
                   .execute(new SearchPageCallback(this, keyword));
    }

    /**
     * Redraws the results, then sets canLoadMore back to true only when a footer is attached; if
     * paging was blocked without adding the footer, it stays blocked.
     */
    public void finishLoadMore() {
        moduleAdapter.notifyDataSetChanged();
        if (moduleListView.getFooterViewsCount() > 0) {
            moduleListView.removeFooterView(loadingFooter);
            canLoadMore = true;
        }
    }

    /**
     * SearchAuthorResultActivity.initViews reads back the "keyword" and "keywordtype" extras and
     * defaults keywordtype to 0 when it is absent.
     */
    public void openAuthorResult(String keyword, int keywordType) {
        Bundle bundle = new Bundle();
        bundle.putInt("keywordtype", keywordType);
        bundle.putString("keyword", keyword);
        Intent in = new Intent();
        in.putExtras(bundle);
        in.setClass(SearchActivity.this, SearchAuthorResultActivity.class);
        startActivity(in);
    }

    @Override
    public void onDataReceived(byte[] data, int dataLength) {

    }

    /**
     * Dismisses the progressHud inherited from BaseActivity, whatever cmd is.
     */
    @Override
    public void onMessageReceived(int cmd) {
        progressHud.dismiss();
    }

    /**
     * Matches the clicked view by identity. A tap on searchRootLayout is consumed with no action,
     * cleanHistoryLayout only empties the input box, and deleteHistoryButton opens a confirmation
     * dialog rather than deleting straight away.
     */
    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            this.finish();
        } else if (v == searchRootLayout) {

        } else if (v == cleanHistoryLayout) {
            inputEditText.setText("");
        } else if (v == deleteHistoryButton) {
            showCleanHistoryDialog();
        } else if (v == searchButtonLayout) {
            submitSearch();
        }
    }

    /**
     * Runs only when the input is non-empty. Whitespace-only text counts as non-empty for
     * TextUtils.isEmpty, so it is saved and searched. A failed history save is printed and the
     * search still goes ahead.
     */
    public void submitSearch() {
        if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
            SearchHistory history = new SearchHistory();

            history.setHistoryValue(inputEditText.getText().toString());
            try {
                SearchHitoryManager.getInstance().saveHistory(history);
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadHistory();

            // Requests the first page: page "0", 20 items, keyword type 2. The result list then
            // replaces the suggestion list on screen, and the hot-search tags are requested again.
            loadSearchResult("20", "0", inputEditText.getText().toString(), 2);
            resultListView.setVisibility(View.GONE);
            moduleListView.setVisibility(View.VISIBLE);

            loadHotSearch();
        }
    }

    public void onEventMainThread(LoginMsgBean msg) {}


    /**
     * setCancelable(false) leaves Confirm, handled by ClearHistoryClickListener, and cancel,
     * handled by SearchNoOpClickListener, as the only ways to close the dialog.
     */
    public void showCleanHistoryDialog() {
        new AlertDialog(this).builder().setMsg(getResources().getString(R.string.clean_search_history))
                             .setPositiveButton(getString(R.string.Confirm), new ClearHistoryClickListener(this)).setNegativeButton(getString(R.string.cancel),
                                                                                                     new SearchNoOpClickListener(this)).setCancelable(false).show();

    }

}
