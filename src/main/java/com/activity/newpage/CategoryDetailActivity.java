/*
 * Lists the books of one category in pages of 20. The launching intent supplies the parent id and
 * title; initViews binds CategoryListViewAdapter to the books list, attaches click and scroll
 * listeners and requests page 0. loadBooks and loadMoreBooks send the same request and differ only
 * in whether CategoryBookListCallback or CategoryBookPageCallback handles the reply. updateList
 * refreshes the adapter and clears the loading footer.
 */
package com.activity.newpage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.adapter.newpage.CategoryListViewAdapter;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.quarevex.homepage.data.BookDesc;
import com.quarevex.homepage.data.HomePageModule;
import com.zenranex.ssswynr.google.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class CategoryDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private RelativeLayout backRl = null;
    private TextView titleView = null;
    ListView listView = null;
    View footerView = null;
    private String moduleName = "";
    /**
     * Filled from the "pageid" extra; if the extra is absent it is null and the query carries the
     * text "null".
     */
    String pageId = "";
    private HomePageModule module = null;
    ArrayList<BookDesc> books = null;
    CategoryListViewAdapter adapter = null;
    int page = 0;
    int count = 0;
    /**
     * Reset to true by updateList whenever it removes the footer.
     */
    boolean loading = true;

    /**
     * Twenty books per request, kept as a string because the loaders build the query from strings.
     */
    private final String pageSize = "20";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ranking_exercise);
        initViews();
    }

    public void initViews() {
        pageId = getIntent().getStringExtra("pageid");
        moduleName = getIntent().getStringExtra("module_name");
        // The footer is kept detached here; updateList removes it only when getFooterViewsCount
        // reports one.
        footerView = getLayoutInflater().inflate(R.layout
                .fragment_ranking_list_loadingmore_footer, null);
        backRl = (RelativeLayout) findViewById(R.id.back_rl);
        listView = (ListView) findViewById(R.id.listview);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(moduleName);
        backRl.setOnClickListener(this);
        books = new ArrayList<BookDesc>();
        adapter = new CategoryListViewAdapter(this, books);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CategoryItemClickListener2(this));
        listView.setOnScrollListener(new CategoryDetailScrollListener(this));
        // The initial load always uses page "0", independent of the page field.
        loadBooks(pageSize, "" + 0, pageId);
    }

    public void loadBooks(String count, String page, String parentid) {
        String ws = MyApplication.getInstance().preferences.getString
                ("WebSrv", "");
        int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        String account = MyApplication.getInstance().preferences.getString
                ("Account", "");
        String token = MyApplication.getInstance().preferences.getString("Token", "");
        String url = "http://" + ws + ":" + port + "/module/labelbook?page=" +
                page + "&count=" + count + "&parentid=" + parentid;
        OkHttpUtils.post()
                .url(url)
                .addParams("account", MyApplication
                        .getInstance().getSavedAccount())
                .addParams("token", token)
                .build()
                .readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
                .execute(new CategoryBookListCallback(this));
    }

    /**
     * Same URL and parameters as loadBooks; only the callback differs, CategoryBookPageCallback
     * instead of CategoryBookListCallback.
     */
    public void loadMoreBooks(String count, String page, String parentid) {
        String ws = MyApplication.getInstance().preferences.getString
                ("WebSrv", "");
        int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        String account = MyApplication.getInstance().preferences.getString
                ("Account", "");
        String token = MyApplication.getInstance().preferences.getString("Token", "");
        String url = "http://" + ws + ":" + port + "/module/labelbook?page=" +
                page + "&count=" + count + "&parentid=" + parentid;
        OkHttpUtils.post()
                .url(url)
                .addParams("account", MyApplication
                        .getInstance().getSavedAccount())
                .addParams("token", token)
                .build()
                .readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
                .execute(new CategoryBookPageCallback(this));
    }

    private Handler uiHandler = new CategoryDetailHandler(this);

    /**
     * Call on the UI thread after books has changed. When a footer is attached it is removed and
     * loading is reset to true; with no footer only the refresh happens.
     */
    public void updateList() {
        adapter.notifyDataSetChanged();
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
            loading = true;
        }
    }

    @Override
    public void onDataReceived(byte[] data, int len) {
    }

    @Override
    public void onMessageReceived(int msgId) {
        // Every message id only dismisses the inherited progress overlay.
        progressHud.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == backRl) {
            finish();
        }
    }

    public void onEventMainThread(LoginMsgBean event) {
    }
}
