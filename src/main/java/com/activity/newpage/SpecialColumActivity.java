/*
 * Shows a column screen: a non-selectable header with an advert image and an HTML description sits
 * above a paged list of modules fetched from the specialadvertisement endpoint. initViews reads
 * the "id", "contentid" and "title" extras, builds the header and list, and requests page 0, whose
 * reply goes to SpecialColumCallback. Later pages are requested by loadMoreSpecialColumn, whose
 * reply goes to SpecialColumRefreshCallback. imageUrl, descHtml, totalCount and the paging fields
 * are package-private so those helpers can fill them before refreshHeader or finishLoadMore
 * redraw.
 */
package com.activity.newpage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.adapter.newpage.HomePageListViewAdapter2;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.common.Constant;
import com.quarevex.homepage.data.HomePageModule;
import com.quarevex.homepage.data.HomePageModuleInfo;
import com.zenranex.ssswynr.google.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class SpecialColumActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backLayout = null;
    private TextView titleView = null;

    ListView listView = null;
    private ImageView advertImageView = null;
    private TextView descTextView = null;

    private View headerView = null;
    View loadingFooter = null;

    /**
     * columnId comes from the "id" extra and is sent as the advertisementid query value; contentId
     * comes from "contentid". Both default to 0 when the extra is missing.
     */
    long columnId = -1;
    long contentId = -1;
    private String columnTitle = "";
    private HomePageModule module = null;
    ArrayList<HomePageModuleInfo> moduleInfos = null;
    private HomePageListViewAdapter2 moduleAdapter = null;
    private DisplayImageOptions imageOptions = null;

    //分页默认参数
    private final String pageSize = "20";   // 每页大小
    boolean canLoadMore = true;             // 是否可以加载更多
    int pageCount = 0;
    int pageIndex = 0;

    // 数据相关参数
    long advertisementId = 0;
    String imageUrl = "";//广告URL
    String descHtml = "";//描述
    long totalCount = 0;

    private Handler handler = new SpecialColumHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ranking_exercise);

        initViews();
    }

    public void initViews() {
        // refreshHeader uses these options for the advert image. Empty or failed URIs fall back to
        // the zuozhetouxiang drawable, and images are decoded at power-of-two sample sizes in
        // RGB_565 and cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.zuozhetouxiang)
                                                        .showImageOnFail(R.drawable.zuozhetouxiang)
                                                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                                                        .bitmapConfig(Bitmap.Config.RGB_565)
                                                        .cacheInMemory(true)
                                                        .cacheOnDisk(true).build();

        headerView = getLayoutInflater().inflate(R.layout.fragment_ranking_special_header, null);
        loadingFooter = getLayoutInflater().inflate(R.layout.fragment_ranking_list_loadingmore_footer, null);

        columnId = getIntent().getLongExtra("id", 0);
        contentId = getIntent().getLongExtra("contentid", 0);
        // A missing "title" extra yields null, which setText shows as empty text.
        columnTitle = getIntent().getStringExtra("title");

        backLayout = (RelativeLayout) findViewById(R.id.back_rl);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(columnTitle);
        listView = (ListView) findViewById(R.id.listview);
        advertImageView = (ImageView) headerView.findViewById(R.id.adv_iv);
        descTextView = (TextView) headerView.findViewById(R.id.desc_tv);

        // The header is added with isSelectable false before setAdapter, which older ListView
        // versions require, and it cannot be tapped. Item positions then start after it, so
        // moduleInfos index 0 arrives as position 1 in the item-click listener.
        listView.addHeaderView(headerView,null,false);
        moduleInfos = new ArrayList<>();
        moduleAdapter = new HomePageListViewAdapter2(this, moduleInfos);
        listView.setAdapter(moduleAdapter);
        listView.setOnItemClickListener(new SpecialColumItemClickListener(this));

        listView.setOnScrollListener(new SpecialColumScrollListener(this));

        // columnId is passed in the advertisementId slot.
        loadSpecialColumn(pageSize, pageIndex + "", contentId, columnId);

    }

    /**
     * For example, pageSize "20", pageIndex "0", contentId 7 and advertisementId 3 on the h_home
     * channel give
     * /module/specialadvertisement?contentid=7&advertisementid=3&ostype=1&page=0&count=20. Other
     * channels insert pid set to the channel name before page.
     */
    public void loadSpecialColumn(String pageSize, String pageIndex, long contentId, long advertisementId) {

        String webserver = MyApplication.getInstance().preferences.getString("WebSrv", "");
        int portserver = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        MyApplication.getInstance().preferences.getString("Account", "");
        String token = MyApplication.getInstance().preferences.getString("Token", "");
        
        String url;
        if(Constant.testChannelName.equals("h_home")){
            url = "http://" + webserver + ":" + portserver + "/module/specialadvertisement?contentid=" + contentId + "&advertisementid=" + advertisementId + "&ostype=1&page=" + pageIndex + "&count=" + pageSize;
        } else {
            url = "http://" + webserver + ":" + portserver + "/module/specialadvertisement?contentid=" + contentId + "&advertisementid=" + advertisementId + "&ostype=1&pid=" + Constant.testChannelName + "&page=" + pageIndex + "&count=" + pageSize;
        }

        OkHttpUtils.post().url(url)                 //添加url
                   .addParams("account", MyApplication.getInstance().getSavedAccount())//添加参数
                   .addParams("token", token)
                   .build()
                   .readTimeOut(5000L)
                   .writeTimeOut(5000L)
                   .connTimeOut(5000L)
                   .execute(new SpecialColumCallback(this));
    }

    /**
     * Draws the header from imageUrl and descHtml, then rebuilds the list adapter over the current
     * moduleInfos so a reassigned list shows. Html.fromHtml gets no ImageGetter, so img tags in
     * the description render as placeholders rather than images.
     */
    public void refreshHeader() {
        ImageLoader.getInstance().displayImage(imageUrl, advertImageView, imageOptions);
        descTextView.setText(Html.fromHtml(descHtml));

        moduleAdapter = new HomePageListViewAdapter2(this, moduleInfos);
        listView.setAdapter(moduleAdapter);
        moduleAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the same request as loadSpecialColumn and differs only in the callback, so
     * SpecialColumRefreshCallback decides how a later page joins moduleInfos.
     */
    public void loadMoreSpecialColumn(String pageSize, String pageIndex, long contentId, long advertisementId) {
        String webserver = MyApplication.getInstance().preferences.getString("WebSrv", "");
        int portserver = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        MyApplication.getInstance().preferences.getString("Account", "");
        String token = MyApplication.getInstance().preferences.getString("Token", "");

        String url;

        if(Constant.testChannelName.equals("h_home")){
            url = "http://" + webserver + ":" + portserver + "/module/specialadvertisement?contentid=" + contentId + "&advertisementid=" + advertisementId + "&ostype=1&page=" + pageIndex + "&count=" + pageSize;
        } else {
            url = "http://" + webserver + ":" + portserver + "/module/specialadvertisement?contentid=" + contentId + "&advertisementid=" + advertisementId + "&ostype=1&pid=" + Constant.testChannelName + "&page=" + pageIndex + "&count=" + pageSize;
        }

        OkHttpUtils.post().url(url)                 //添加url
                   .addParams("account", MyApplication.getInstance().getSavedAccount())//添加参数
                   .addParams("token", token)
                   .build()
                   .readTimeOut(5000L)
                   .writeTimeOut(5000L)
                   .connTimeOut(5000L)
                   .execute(new SpecialColumRefreshCallback(this));
    }

    /**
     * Redraws the list, then sets canLoadMore back to true only when a footer is attached.
     */
    public void finishLoadMore() {
        moduleAdapter.notifyDataSetChanged();
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(loadingFooter);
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
