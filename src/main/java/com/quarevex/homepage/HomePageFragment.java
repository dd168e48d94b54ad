/*
 * Builds the home page as a ListView whose header holds the search button, banner, notice marquee
 * and category grid. It fills these from three independent POSTs to the WebSrv host stored in
 * preferences: module list, category labels and advertisements. Each request sends the saved
 * account and token and hands its reply to a callback class that receives this fragment. Fields
 * stay package-visible so helper classes in this package can reach them; HomeScrollListener uses
 * them to fade the title bar as the header scrolls away. onAttach must run before onCreateView,
 * since views, adapters and Intents use the stored activity.
 */
package com.quarevex.homepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.MainActivity;
import com.activity.advertisement.AdvertisementActivity;
import com.activity.newpage.NewBookDescActivity;
import com.activity.newpage.SearchActivity;
import com.activity.newpage.SpecialColumActivity;
import com.adapter.newpage.HomePageAdapter;
import com.adapter.newpage.HomePageCategoryAdapter;
import com.app.MyApplication;
import com.bean.AdvertisementBean;
import com.common.Constant;
import com.quarevex.homepage.data.CategoryView;
import com.quarevex.homepage.data.HomePageModule;
import com.zenranex.ssswynr.google.R;
import com.widget.marqueen.MarqueeFactory;
import com.widget.marqueen.MarqueeView;
import com.widget.marqueen.NoticeMF;
import com.youth.banner.Banner;
import com.youth.banner.loader.GlideImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页
 */

public class HomePageFragment extends Fragment implements View.OnClickListener, com.youth.banner.listener.OnBannerListener {
    /**
     * Set in onAttach and used as the Context for adapters, the marquee factory and Intents; null
     * until the fragment is attached.
     */
    Activity activity = null;

    private View rootView = null;
    /**
     * Added to listView as a non-selectable header, so it scrolls with the list and is item 0 for
     * HomeScrollListener.
     */
    private View headerView = null;
    ListView listView = null;
    GridView categoryGrid = null;
    private LinearLayout searchButton = null;
    RelativeLayout titleBar = null;
    private RelativeLayout searchBar = null;
    TextView title = null;
    MarqueeView marqueeView = null;
    ImageView magnifyIcon = null;
    ImageView bottomLine = null;
    private Banner banner = null;
    HomePageAdapter moduleAdapter = null;
    HomePageCategoryAdapter categoryAdapter = null;
    ArrayList<HomePageModule> modules = null;
    /**
     * Backs categoryAdapter; CategoryItemClickListener reads it by grid position and treats its
     * last entry as the one that opens CategoryActivity.
     */
    ArrayList<CategoryView> categories = null;
    /**
     * Replaced by a new empty list on each loadAdvertisements call; OnBannerClick reads it by
     * banner position.
     */
    ArrayList<AdvertisementBean> advertisements = null;
    ArrayList<String> bannerImages = null;
    /**
     * Last firstVisibleItem value reported to HomeScrollListener.
     */
    int firstVisibleItem = 0;
    int scrollThreshold;//向上滚动的暂时阀值
    /**
     * Title bar alpha from 0 (transparent) to 255 (opaque), recomputed by HomeScrollListener on
     * every scroll callback.
     */
    int titleAlpha = 255;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header must be inflated before initViews, which finds the banner, search button,
        // marquee and grid inside headerView rather than in rootView.
        rootView = inflater.inflate(R.layout.fragment_ranking_2, null);
        headerView = inflater.inflate(R.layout.fragment_ranking_head_2, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast makes this fragment usable only in a MainActivity; any other host throws
        // ClassCastException, and initViews relies on it again for sendHomePageNotify.
        this.activity = (MainActivity) activity;
    }

    /**
     * Wires views, listeners and adapters first, then starts the three network loads, and notifies
     * the host activity last.
     */
    private void initViews(View rootView) {
        this.banner = this.headerView.findViewById(R.id.banner);

        this.listView = rootView.findViewById(R.id.listview);

        // The header is added before setAdapter because older Android versions throw if a header
        // is added afterwards; false makes the header unselectable.
        this.listView.addHeaderView(this.headerView, null, false);

        // 搜索按钮布局
        this.searchButton = this.headerView.findViewById(R.id.search_btn);
        this.searchButton.setOnClickListener(this);

        this.titleBar = rootView.findViewById(R.id.title_bar_rl);
        this.searchBar = rootView.findViewById(R.id.search_rl);
        this.searchBar.setOnClickListener(this);
        this.title = rootView.findViewById(R.id.title);
        this.magnifyIcon = rootView.findViewById(R.id.magnify_iv);
        this.bottomLine = rootView.findViewById(R.id.bottom_line_iv);

        this.marqueeView = this.headerView.findViewById(R.id.adv_textview);

        this.categoryGrid = this.headerView.findViewById(R.id.gridView);
        // A fully transparent ColorDrawable removes the grid's default highlight on pressed cells.
        this.categoryGrid.setSelector(new ColorDrawable(0));

        this.categories = new ArrayList<>();
        this.categoryAdapter = new HomePageCategoryAdapter(activity, this.categories);
        this.categoryGrid.setAdapter(categoryAdapter);
        this.categoryGrid.setOnItemClickListener(new CategoryItemClickListener(this));

        // modules is created only when null, so a rebuilt view on the same fragment instance keeps
        // the existing list and only the adapter around it is new.
        if (modules == null)
            modules = new ArrayList<>();

        moduleAdapter = new HomePageAdapter(activity, modules);

        this.listView.setAdapter(moduleAdapter);
        this.listView.setOnScrollListener(new HomeScrollListener(this));

        loadModules();
        // Requests page 0 with 8 labels; the last argument, 0, is not sent but handed to
        // CategoryListCallback.
        loadLabelList(0, 8, 0);
        loadAdvertisements();

        ((MainActivity) activity).sendHomePageNotify();
    }

    /**
     * Splits notice on "&" into one marquee item per part, so "A&B" gives two items and a trailing
     * "&" adds none; frequency becomes the flip interval and duration the animation length, and
     * flipping starts 3 seconds later through flipHandler.
     */
    public void setupMarquee(String notice, int duration, int frequency) {

        List<String> array = Arrays.asList(notice.split("&"));
        MarqueeFactory<TextView, String> marqueeFactory = new NoticeMF(activity);
        marqueeFactory.setOnMarqueeItemListener(new MarqueeBindListener(this));
        marqueeFactory.setData(array);

        this.marqueeView.setInterval(frequency);
        this.marqueeView.setAnimDuration(duration);

        this.marqueeView.setMarqueeFactory(marqueeFactory);
        flipHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Any message it receives, such as the delayed one from setupMarquee, makes MarqueeFlipHandler
     * call marqueeView.startFlipping().
     */
    Handler flipHandler = new MarqueeFlipHandler(this);

    /**
     * The images should be in the same order as advertisements, because OnBannerClick maps a
     * clicked position back to an advertisement by index.
     */
    public void setupBanner(ArrayList<String> bannerImages) {
        this.banner.setBannerStyle(4);
        this.banner.setImageLoader(new GlideImageLoader());
        this.banner.setImages(bannerImages);
        this.banner.isAutoPlay(true);

        this.banner.setDelayTime(5000);
        this.banner.setIndicatorGravity(6);
        this.banner.setOnBannerListener(this);
        this.banner.start();
    }

    @Override
    public void OnBannerClick(int position) {
        // Banner positions are treated as 1-based: position 1 selects advertisements.get(0), and a
        // position outside the list throws IndexOutOfBoundsException.
        AdvertisementBean advertisement = this.advertisements.get(position - 1);

        if (advertisement.type == 3) {// 广告类型：books
            Intent intent = new Intent();
            intent.putExtra("book_id", advertisement.bookid);
            intent.putExtra("BOOK_READTYPE", 0);
            intent.putExtra("BOOK_OPEN_TYPE", 4);

            intent.setClass(this.activity, NewBookDescActivity.class);
            this.activity.startActivity(intent);

        } else if (advertisement.type == 8) {// 广告类型：专栏；
            Bundle bundle = new Bundle();
            bundle.putLong("id", advertisement.id);
            bundle.putLong("contentid", advertisement.contentid);
            bundle.putString("title", advertisement.title);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this.activity, SpecialColumActivity.class);
            this.activity.startActivity(intent);

        } else {
            // Every type other than 3 and 8 opens AdvertisementActivity with the same adUrl,
            // adType and adTitle extras the JS bridge handlers use.
            Bundle bundle = new Bundle();
            bundle.putString("adUrl", advertisement.url);
            bundle.putInt("adType", advertisement.type);
            bundle.putString("adTitle", advertisement.title);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this.activity, AdvertisementActivity.class);
            this.activity.startActivity(intent);
        }
    }

    /**
     * Posts account and token to the module-list endpoint with 5-second connect, read and write
     * timeouts, and ModuleListCallback handles the reply.
     */
    public void loadModules() {
        String websrv = MyApplication.getInstance().preferences.getString("WebSrv", "");
        int port_websrv = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        String account = MyApplication.getInstance().preferences.getString("Account", "");
        String token = MyApplication.getInstance().preferences.getString("Token", "");

        String schema = Constant.testChannelName.equals("h_home")
                ? "http://" + websrv + ":" + port_websrv + "/module/getmodulelist?ostype=1"
                : "http://" + websrv + ":" + port_websrv + "/module/getmodulelist?ostype=1" + "&pid=" + Constant.testChannelName;

        com.zhy.http.okhttp.OkHttpUtils.post()
                .url(schema).addParams("account", MyApplication.getInstance().getSavedAccount())
                .addParams("token", token)
                .build()
                .readTimeOut(5000L)
                .writeTimeOut(5000L)
                .connTimeOut(5000L)
                .execute(new ModuleListCallback(this));
    }

    /**
     * start fills the page query parameter and count fills count, so (0, 8, 0) requests
     * page=0&count=8; type is not sent but passed to CategoryListCallback.
     */
    public void loadLabelList(int start, int count, int type) {
        String websrv = MyApplication.getInstance().preferences.getString("WebSrv", "");
        int port_websrv = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        String account = MyApplication.getInstance().preferences.getString("Account", "");
        String token = MyApplication.getInstance().preferences.getString("Token", "");

        String schema = "http://" + websrv + ":" + port_websrv + "/module/labellist?page=" + start + "&count=" + count;

        com.zhy.http.okhttp.OkHttpUtils.post()
                .url(schema).addParams("account", MyApplication.getInstance().getSavedAccount())
                .addParams("token", token)
                .build()
                .readTimeOut(5000L)
                .writeTimeOut(5000L)
                .connTimeOut(5000L)
                .execute(new CategoryListCallback(this, type));
    }

    /**
     * Starts with fresh empty advertisements and bannerImages lists, discarding earlier ones,
     * before posting to the advertisement-list endpoint with the same pid rule and timeouts as
     * loadModules.
     */
    public void loadAdvertisements() {
        String websrv = MyApplication.getInstance().preferences.getString("WebSrv", "");
        int port_websrv = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        String account = MyApplication.getInstance().preferences.getString("Account", "");
        String token = MyApplication.getInstance().preferences.getString("Token", "");

        this.advertisements = new ArrayList<>();
        this.bannerImages = new ArrayList<>();

        String schema = Constant.testChannelName.equals("h_home")
                ? "http://" + websrv + ":" + port_websrv + "/module/advertisementlist?ostype=1"
                : "http://" + websrv + ":" + port_websrv + "/module/advertisementlist?ostype=1" + "&pid=" + Constant.testChannelName;
        com.zhy.http.okhttp.OkHttpUtils.post()
                .url(schema).addParams("account", MyApplication.getInstance().getSavedAccount())
                .addParams("token", token)
                .build()
                .readTimeOut(5000L)
                .writeTimeOut(5000L)
                .connTimeOut(5000L)
                .execute(new AdvertisementListCallback(this));
    }

    /**
     * The header's search button and the title bar's search bar both open SearchActivity; clicks
     * from other views are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == this.searchButton || v == this.searchBar) {
            Intent intent = new Intent();
            intent.setClass(this.activity, SearchActivity.class);
            this.startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        // banner is assigned in initViews, which runs from onCreateView, and the fragment
        // lifecycle calls onCreateView before onStart.
        super.onStart();
//开始轮播
        this.banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
//结束轮播
        this.banner.stopAutoPlay();
    }
}
