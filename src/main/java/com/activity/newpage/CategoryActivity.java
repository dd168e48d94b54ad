/*
 * Shows the list of categories in a grid. initViews creates an empty categories list shared with
 * CategoryAdapter, attaches the item click listener and requests the label list once;
 * CategoryLoadCallback receives the reply and is given this activity, which exposes categories and
 * adapter as package-private fields. The back button finishes the activity.
 */
package com.activity.newpage;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.activity.BaseActivity;
import com.adapter.newpage.CategoryAdapter;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.quarevex.homepage.data.CategoryView;
import com.zenranex.ssswynr.google.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {
    GridView gridView = null;
    private RelativeLayout backRl = null;
    ArrayList<CategoryView> categories = null;
    CategoryAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ranking_category);
        initViews();
    }

    public void initViews() {
        gridView = (GridView) findViewById(R.id.gridView);
        backRl = (RelativeLayout) findViewById(R.id.back_rl);
        backRl.setOnClickListener(this);
        categories = new ArrayList<CategoryView>();
        adapter = new CategoryAdapter(this, categories);
        gridView.setAdapter(adapter);
        // A fully transparent drawable, colour 0, replaces the default grid selector, so taps show
        // no highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(new CategoryItemClickListener(this));
        // Page 0 with count -1; the -1 goes unchanged into the query string.
        loadCategories(0, -1);
    }

    @Override
    public void onClick(View v) {
        if (v == backRl) {
            finish();
        }
    }

    public void onEventMainThread(LoginMsgBean event) {
    }

    @Override
    public void onDataReceived(byte[] data, int len) {
    }

    @Override
    public void onMessageReceived(int msgId) {
        // Any message just dismisses the progress overlay inherited from BaseActivity.
        progressHud.dismiss();
    }

    public void loadCategories(int page, int count) {
        String ws = MyApplication.getInstance().preferences.getString
                ("WebSrv", "");
        int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        String account = MyApplication.getInstance().preferences.getString
                ("Account", "");
        String token = MyApplication.getInstance().preferences.getString("Token", "");
        String url = "http://" + ws + ":" + port + "/module/labellist?page=" +
                page +
                "&count=" + count;
        OkHttpUtils.post()
                .url(url)
                .addParams("account", MyApplication
                        .getInstance().getSavedAccount())
                .addParams("token", token)
                .build()
                .readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
                .execute(new CategoryLoadCallback(this));
    }
}
