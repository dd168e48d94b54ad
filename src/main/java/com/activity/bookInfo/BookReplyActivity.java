/*
 * Screen for writing a reply to a book. The left bar closes it. The right bar checks the trimmed
 * text, sends users who are not logged in to RegisterActivity, and otherwise posts the reply.
 * sendReply builds the endpoint from the WebSrv host and port in the application's preferences and
 * sends the account, token, book id and text as form parameters. ReplyCallback handles the answer.
 * The book id comes from the book_id intent extra, read in initViews, which onCreate calls after
 * setting the layout.
 */
package com.activity.bookInfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.activity.register.RegisterActivity;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;
import com.net.SrvUtil;
import com.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;

public class BookReplyActivity extends BaseActivity implements
		View.OnClickListener {
	public TextView titleView = null;
	public RelativeLayout leftLayout = null;
	public RelativeLayout rightLayout = null;
	public EditText replyEdit = null;
	/**
	 * Replaced in initViews by the book_id extra, which is null when the extra is absent.
	 */
	private String bookId = "-1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_reply);
		initViews();
	}

	/**
	 * Left empty; this screen does nothing with received data or messages.
	 */
	@Override
	public void onDataReceived(byte[] data, int size) {

	}

	@Override
	public void onMessageReceived(int msgId) {
	}

	public void initViews() {
		bookId = getIntent().getStringExtra("book_id");
		titleView = (TextView) findViewById(R.id.title);
		replyEdit = (EditText) findViewById(R.id.reply_et);
		leftLayout = (RelativeLayout) findViewById(R.id.left_rl);
		rightLayout = (RelativeLayout) findViewById(R.id.right_rl);
		titleView.setText("");
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity with the two bars stored in initViews.
		if (v == leftLayout) {
			finish();
		}else if (v == rightLayout) {
			String content = replyEdit.getText().toString().trim();
			// Whitespace-only input trims to empty and is rejected with a toast before any login
			// check.
			if(TextUtils.isEmpty(content)){
				showToast("");
			}else{
				if(Util.isLogin()){
					sendReply(content);
				}else{
					openActivity(RegisterActivity.class);
				}
			}
		} 
	}
	
	/**
	 * 发送回复内容
	 * @param content 回复内容
	 */
	public void sendReply(String content) {
		// The defaults, an empty string and 0, mark a host or port that has not been stored.
		String ip = (String)MyApplication.getInstance().preferences.getString("WebSrv", "");
		int port = (int)MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
		String userId = (String)MyApplication.getInstance().preferences.getString("Account", "");
		String token = (String)MyApplication.getInstance().preferences.getString("Token", "");
		// A missing host or port shows website_error, asks SrvUtil to fetch the server list again
		// and returns without posting.
		if(TextUtils.isEmpty(ip) || port == 0){	
			showToast(getResources().getString(R.string.website_error));
			SrvUtil.getInstance().fetchServerList();
			return;
		}
		String url = "http://" + ip + ":" + port + "/book/reply/new";
		// Read, write and connect timeouts are each 5000 ms; ReplyCallback receives both success
		// and error.
		OkHttpUtils.post()
        .url(url)
        .addParams("account", MyApplication.getInstance().getSavedAccount())
        .addParams("token", token)
        .addParams("book_id", bookId)
        .addParams("reply_id", "-1")
        .addParams("reply_account", "")
        .addParams("context", content)
        .addParams("", "")
        .build()
        .readTimeOut(5000)
        .writeTimeOut(5000)
        .connTimeOut(5000)
        .execute(new ReplyCallback(this));
	}
}
