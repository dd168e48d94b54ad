/*
 * Shows a book's comments in pages of 20 and lets a logged-in user post a new one. The book id
 * comes from the "book_id" extra; initViews builds the image options, wires the send button,
 * scroll listener and text watcher, and loads page 0. Replies arrive in CommentPageCallback,
 * CommentNextPageCallback and CommentPostCallback, which are given this activity, and fields such
 * as comments, loading, page and footerView are package-private so they are visible to them. A
 * LoginMsgBean of type 5 reloads from page 0, and onDestroy unregisters from EventBus.
 */
package com.activity.newpage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.activity.register.RegisterActivity;
import com.adapter.newpage.CommentAdapter;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.common.Constant;
import com.quarevex.homepage.data.BookDesc;
import com.quarevex.homepage.data.RecommendBean;
import com.zenranex.ssswynr.google.R;
import com.net.SrvUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
    private DisplayImageOptions imageOptions = null;
    private RelativeLayout headerLayout = null;
    private RelativeLayout backRl = null;
    private TextView titleView = null;
    ListView listView = null;
    private LinearLayout inputLayout = null;
    EditText inputEdit = null;
    TextView sendButton = null;
    String bookId = "";
    private BookDesc book = null;
    ArrayList<RecommendBean> comments = null;
    private CommentAdapter adapter = null;
    View footerView = null;
    Handler uiHandler = new CommentHandler(this);
    boolean loading = true;
    int page = 0;
    private final String pageSize = "20";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ranking_comment);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initViews() {
        // Avatars fall back to the same drawable for empty URIs and failed loads, are decoded at
        // power-of-two sample sizes in RGB_565, and are cached both in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.zuozhetouxiang)
                .showImageOnFail(R.drawable.zuozhetouxiang)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        bookId = getIntent().getStringExtra("book_id");
        footerView = getLayoutInflater().inflate(R.layout
                .fragment_ranking_list_loadingmore_footer, null);
        backRl = (RelativeLayout) findViewById(R.id.back_rl);
        titleView = (TextView) findViewById(R.id.title);
        inputEdit = (EditText) findViewById(R.id.flower_input_et);
        sendButton = (TextView) findViewById(R.id.send_btn);
        listView = (ListView) findViewById(R.id.listview);
        sendButton.setOnClickListener(this);
        backRl.setOnClickListener(this);
        listView.setOnScrollListener(new CommentScrollListener(this));
        inputEdit.addTextChangedListener(new CommentTextWatcher(this));
        comments = new ArrayList<RecommendBean>();
        adapter = new CommentAdapter(this, comments);
        listView.setAdapter(adapter);
        // The first load uses the page field, which is still 0 here.
        loadComments(pageSize, "" + page, bookId);
    }

    /**
     * Call on the UI thread after comments has changed; removes the footer if attached and then
     * resets loading to true.
     */
    public void updateList() {
        adapter.notifyDataSetChanged();
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
            loading = true;
        }
    }

    boolean pending = false;

    Handler refreshHandler = new CommentInputHandler(this);

    /**
     * An empty host or port 0 starts a server list fetch and drops this load; nothing here retries
     * it. Example: page "0", book "42", count "20" gives
     * /module/modulebookreply?page=0&bookid=42&count=20, with the book id repeated as the POST
     * parameter id, ostype 1 and the channel name as pid.
     */
    public void loadComments(String count, String page, String bookId) {
        String ws = MyApplication.getInstance().preferences.getString
                ("WebSrv", "");
        int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        if (TextUtils.isEmpty(ws) || port == 0) {
            SrvUtil.getInstance().fetchServerList();
            return;
        }
        String url = "http://" + ws + ":" + port + "/module/modulebookreply" +
                "?page=" + page + "&bookid=" + bookId + "&count=" + count;
        OkHttpUtils.post()
                .url(url)
                .addParams("id", bookId)
                .addParams("ostype", "1")
                .addParams("pid", Constant.testChannelName)
                .build()
                .readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
                .execute(new CommentPageCallback(this));
    }

    /**
     * Replaces the adapter instead of the list contents: a new CommentAdapter over recommeds is
     * set on the list, so after this call the adapter field no longer wraps the comments field.
     */
    public void setComments(ArrayList<RecommendBean> recommeds) {
        adapter = new CommentAdapter(this, recommeds);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after the superclass teardown so onEventMainThread stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDataReceived(byte[] data, int len) {
    }

    @Override
    public void onMessageReceived(int msgId) {
        progressHud.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == backRl) {
            finish();
        } else if (v == sendButton) {
            // The text is trimmed, so input of only spaces counts as empty and shows the
            // empty-content toast.
            String commentContent = inputEdit.getText().toString().trim();
            if (TextUtils.isEmpty(commentContent)) {
                showToast(getResources().getString(R.string.empty_content));
            } else if (Util.isLogin()) {
                sendComment(commentContent);
            } else {
                // Logged-out users are sent to RegisterActivity; their typed text stays in the
                // input field.
                openActivity(RegisterActivity.class);
            }
        }
    }

    public void onEventMainThread(LoginMsgBean event) {
        // Type 5 reloads the first page with the standard page size; every other type is ignored.
        switch (event.getType()) {
            case 5:
                loadComments(pageSize, "0", bookId);
                break;
        }
    }

    /**
     * With no stored host or port 0 it shows the website error toast, fetches the server list and
     * sends nothing. Otherwise it posts to /book/reply/new with account, token and book id,
     * reply_id "-1", empty reply_account and md5, and the trimmed text as context;
     * CommentPostCallback handles the reply.
     */
    public void sendComment(String content) {
        String ws = MyApplication.getInstance().preferences.getString
                ("WebSrv", "");
        int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        String account = MyApplication.getInstance().preferences.getString
                ("Account", "");
        String token = MyApplication.getInstance().preferences.getString("Token", "");
        if (TextUtils.isEmpty(ws) || port == 0) {
            showToast(getResources().getString(R.string.website_error));
            SrvUtil.getInstance().fetchServerList();
            return;
        }
        String url = "http://" + ws + ":" + port + "/book/reply/new";
        OkHttpUtils.post()
                .url(url)
                .addParams("account", MyApplication.getInstance().getSavedAccount())
                .addParams("token", token)
                .addParams("book_id", bookId)
                .addParams("reply_id", "-1")
                .addParams("reply_account", "")
                .addParams("context", content)
                .addParams("md5", "")
                .build()
                .readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
                .execute(new CommentPostCallback(this));
    }

    /**
     * Same server check, URL and parameters as loadComments; the reply goes to
     * CommentNextPageCallback instead of CommentPageCallback.
     */
    public void loadMoreComments(String count, String page, String bookId) {
        String ws = MyApplication.getInstance().preferences.getString
                ("WebSrv", "");
        int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
        if (TextUtils.isEmpty(ws) || port == 0) {
            SrvUtil.getInstance().fetchServerList();
            return;
        }
        String url = "http://" + ws + ":" + port + "/module/modulebookreply" +
                "?page=" + page + "&bookid=" + bookId + "&count=" + count;
        OkHttpUtils.post()
                .url(url)
                .addParams("id", bookId)
                .addParams("ostype", "1")
                .addParams("pid", Constant.testChannelName)
                .build()
                .readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
                .execute(new CommentNextPageCallback(this));
    }

}
