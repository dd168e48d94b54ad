/*
 * Shows one home-page module as a paged list. initViews reads the module type, home id and title
 * from the launching intent, binds HomePageListViewAdapter3 to the moduleInfos list and requests
 * page 0. loadModuleInfo and loadMoreModuleInfo send the same request and differ only in which
 * callback receives it, AdvertModuleCallback or AdvertDetailCallback. Those callbacks and the item
 * and scroll listeners are given this activity, and the list fields are package-private so they
 * are visible to them. updateList refreshes the adapter and clears the loading footer.
 */
package com.activity.newpage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.adapter.newpage.HomePageListViewAdapter3;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.common.Constant;
import com.quarevex.homepage.data.HomePageModule;
import com.quarevex.homepage.data.HomePageModuleInfo;
import com.zenranex.ssswynr.google.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class AdvertDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backRl = null;
    private TextView titleView = null;
    ListView listView = null;
    View footerView = null;
    int moduleType = -1;
    int homeId = -1;
    private String moduleName = "";
    private HomePageModule module = null;
    ArrayList<HomePageModuleInfo> moduleInfos = null;
    HomePageListViewAdapter3 adapter = null;
    int page = 0;
    int count = 0;
    /**
     * Starts true and is set back to true by updateList each time it removes the footer.
     */
    boolean loading = true;

    /**
     * Page size for every request, held as a string because both loaders take the count as a
     * string: 7 items per page.
     */
    private final String pageSize = "7";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ranking_advert);
        initViews();
    }

    public void initViews() {
        // Missing extras default to 0 for both ints, so the -1 initial values are always replaced
        // in onCreate.
        moduleType = getIntent().getIntExtra("module_type", 0);
        homeId = getIntent().getIntExtra("id", 0);
        moduleName = getIntent().getStringExtra("module_name");
        // The footer is inflated without a parent and not attached here; updateList removes it
        // only when the list reports a footer.
        footerView = getLayoutInflater().inflate(R.layout
                .fragment_ranking_list_loadingmore_footer, null);
        backRl = (RelativeLayout) findViewById(R.id.back_rl);
        backRl.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(moduleName);
        listView = (ListView) findViewById(R.id.listview);
        moduleInfos = new ArrayList<HomePageModuleInfo>();
        adapter = new HomePageListViewAdapter3(this, moduleInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdvertItemClickListener(this));
        listView.setOnScrollListener(new AdvertDetailScrollListener(this));
        // The first request always asks for page 0, sent as the string "0".
        loadModuleInfo(pageSize, "" + page, homeId, moduleType);
    }

    public void loadModuleInfo(String count, String page, int id, int
            type) {
        String ws = MyApplication.getInstance().preferences.getString
                ("WebSrv", "");
        int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        String account = MyApplication.getInstance().preferences.getString
                ("Account", "");
        String token = MyApplication.getInstance().preferences.getString("Token", "");
        String url = "";
        // On the "h_home" test channel the pid parameter is left out; otherwise the channel name
        // is sent as pid. Example on that channel: home id 12, type 3, page "0", count "7" gives
        // /module/getmoduleinfo?homeid=12&moduletype=3&ostype=1&page=0&count=7.
        if (Constant.testChannelName.equals("h_home")) {
            url = "http://" + ws + ":" + port + "/module/getmoduleinfo?homeid=" +
                    id + "&moduletype=" + type + "&ostype=1" +
                    "&page=" + page + "&count=" + count;
        } else {
            url = "http://" + ws + ":" + port + "/module/getmoduleinfo?homeid=" +
                    id + "&moduletype=" + type + "&ostype=1&pid=" + Constant
                    .testChannelName + "&page=" + page + "&count=" + count;
        }
        // Account and token travel as POST parameters, not in the query, and all three timeouts
        // are 5000 ms.
        OkHttpUtils.post()
                .url(url)
                .addParams("account", MyApplication
                        .getInstance().getSavedAccount())
                .addParams("token", token)
                .build()
                .readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
                .execute(new AdvertModuleCallback(this));
    }

    public void loadMoreModuleInfo(String count, String page, int id, int
            type) {
        String ws = MyApplication.getInstance().preferences.getString
                ("WebSrv", "");
        int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        String account = MyApplication.getInstance().preferences.getString
                ("Account", "");
        String token = MyApplication.getInstance().preferences.getString("Token", "");
        String url = "";
        if (Constant.testChannelName.equals("h_home")) {
            url = "http://" + ws + ":" + port + "/module/getmoduleinfo?homeid=" +
                    id + "&moduletype=" + type + "&ostype=1" +
                    "&page=" + page + "&count=" + count;
        } else {
            url = "http://" + ws + ":" + port + "/module/getmoduleinfo?homeid=" +
                    id + "&moduletype=" + type + "&ostype=1&pid=" + Constant
                    .testChannelName + "&page=" + page + "&count=" + count;
        }
        // Same URL and parameters as loadModuleInfo; only the callback that receives the reply
        // differs.
        OkHttpUtils.post()
                .url(url)
                .addParams("account", MyApplication
                        .getInstance().getSavedAccount())
                .addParams("token", token)
                .build()
                .readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
                .execute(new AdvertDetailCallback(this));
    }

    private Handler uiHandler = new AdvertDetailHandler(this);

    /**
     * Must run on the UI thread because it touches the adapter and the list. When a footer is
     * attached it is removed and loading is reset to true; with no footer only the data refresh
     * happens.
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
        // Every message id just dismisses the progress overlay inherited from BaseActivity.
        progressHud.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == backRl) {
            finish();
        }
    }

    /**
     * Empty handler, so events of this type change nothing on this screen.
     */
    public void onEventMainThread(LoginMsgBean event) {
    }
}
