/*
 * Shows one comment (avatar, name, time and HTML body, all taken from intent extras) as a
 * non-selectable list header and lists its replies below it; a logged-in user can also post a
 * reply. Replies are fetched by an HTTP POST to replyreplylist on the server address stored in
 * preferences, and the result is handed to CommentResponseCallback or ReplyListCallback. A reply
 * is sent as binary message 9008 through sendRequest, and its answer comes back as message 9009 in
 * onDataReceived. On success the input is cleared and LoginMsgBean(5) is posted on EventBus;
 * onEventMainThread receives that event and reloads page 0, so the new reply appears in the list.
 */
package com.activity.newpage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.activity.register.RegisterActivity;
import com.adapter.newpage.CommentReplyAdapter;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.quarevex.homepage.data.BookDesc;
import com.quarevex.homepage.data.RecommendBean;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.net.SrvUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CommentReplayActivity extends BaseActivity implements
		View.OnClickListener {

	private DisplayImageOptions displayOptions = null;

	private RelativeLayout bottomBar = null;
	private RelativeLayout backLayout = null;
	private TextView titleView = null;

	ListView listView = null;
	private LinearLayout inputLayout = null;

	EditText inputEdit = null;
	TextView sendButton = null;

	private CircleImageView coverImage = null;

	private TextView nameView = null;

	private TextView timeView = null;

	private TextView contentView2 = null;

	private View headView = null;

	private String bookId = "";

	private BookDesc bookDesc = null;

	ArrayList<RecommendBean> recommends = null;
	private CommentReplyAdapter adapter = null;
	View footerView = null;

	private String cover = null;
	private String nickName = null;
	private String createTime = null;
	private String context2 = null;

	String replyId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_ranking_comment_replay);
		initView();
	}

	protected void onResume() {
		super.onResume();

	}

	public void initView() {

		// The default avatar is shown for an empty URI or a failed load; RGB_565 with power-of-two
		// sampling keeps bitmaps small, and loaded images are cached in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.zuozhetouxiang)
				.showImageOnFail(R.drawable.zuozhetouxiang)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true).build();

		// Both views are inflated without a parent so they can be attached to the ListView later;
		// only the header is attached here, and hideFooter removes the footer.
		headView = getLayoutInflater().inflate(
				R.layout.fragment_ranking_comment_replay_head, null);
		footerView = getLayoutInflater().inflate(
				R.layout.fragment_ranking_list_loadingmore_footer, null);

		cover = getIntent().getStringExtra("Cover");
		nickName = getIntent().getStringExtra("NickName");
		createTime = getIntent().getStringExtra("CreateTime");
		context2 = getIntent().getStringExtra("Context");
		// ReplyId is reused both as a query parameter and, through Long.valueOf in onClick, as the
		// binary reply id, so it must be a decimal number string for sending to work.
		replyId = getIntent().getStringExtra("ReplyId");
		bookId = getIntent().getStringExtra("book_id");

		backLayout = (RelativeLayout) findViewById(R.id.back_rl);
		titleView = (TextView) findViewById(R.id.title);
		inputEdit = (EditText) findViewById(R.id.flower_input_et);
		sendButton = (TextView) findViewById(R.id.send_btn);
		listView = (ListView) findViewById(R.id.listview);

		coverImage = (CircleImageView) headView.findViewById(R.id.my_cover);
		nameView = (TextView) headView.findViewById(R.id.messagename);
		timeView = (TextView) headView.findViewById(R.id.message_time);
		contentView2 = (TextView) headView.findViewById(R.id.content);

		titleView.setText(getResources().getString(R.string.comment_detail));
		sendButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);

		// The image is requested only for a non-empty URL; otherwise the view keeps whatever the
		// header layout shows.
		if (cover != null && !cover.equals("")) {
			ImageLoader.getInstance().displayImage(cover, coverImage,
					displayOptions);
		}

		nameView.setText(nickName);
		timeView.setText(createTime);

		// Inline img tags in the HTML body are resolved through ReplyImageGetter; no tag handler
		// is given.
		Spanned content = Html.fromHtml(context2,
				new ReplyImageGetter(this), null);
		contentView2.setText(content);

		inputEdit.addTextChangedListener(new InputWatcher(this));
		// Passing false makes the header non-selectable, so taps on the comment itself are not
		// treated as list item clicks.
		listView.addHeaderView(headView, null, false);

		recommends = new ArrayList<RecommendBean>();

		adapter = new CommentReplyAdapter(this, recommends);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new ReplyListScrollListener(this));
		// The first load requests page "0" with 20 items per page.
		loadReplies(pageSize, "0", replyId);
	}

	// 发送评论回复
	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			finish();
		}else if (v == sendButton) {
			String text = inputEdit.getText().toString().trim();

			if (TextUtils.isEmpty(text)) {
				showToast(getResources().getString(R.string.empty_content));
			} else {
				// Without a login the typed text stays in the box and the register screen opens
				// instead.
				if (Util.isLogin()) {
					sendReply(Long.valueOf(replyId), text);
				} else {
					openActivity(RegisterActivity.class);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDataReceived(byte[] buffer, int messageid) {
		try {

			BytesReader reader = new BytesReader(buffer);

			// Only message 9009 is acted on; for any id, and even when parsing throws, the finally
			// block dismisses the progress HUD.
			if (messageid == 9009) {
				handleReplyResponse(buffer, messageid);
			}
			reader.clear();

		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			this.progressHud.dismiss();
		}
	}

	@Override
	public void onMessageReceived(int msg) {
		this.progressHud.dismiss();
	}

	public void onEventMainThread(LoginMsgBean event) {

		switch (event.getType()) {
		case 5:
			loadReplies(pageSize, "0", replyId);
			break;
		}
	}

	public void sendReply(long replyId, String content) {
		BytesWriter writer = new BytesWriter();
		// Payload is the 8-byte reply id followed by the content in a 512-sized fixed string
		// field, as BytesWriter lays it out.
		writer.writeLong(replyId);
		writer.writeFixedString(content, 512);
		sendRequest(writer.toByteArray(), 9008);
	}

	public void handleReplyResponse(byte[] buffer, int messageid) {
		try {

			BytesReader reader = new BytesReader(buffer);

			// The first unsigned short is a result code; 20165 counts as success and any other
			// code is shown as the message MyApplication maps it to.
			int type = reader.readUnsignedShort();

			switch (type) {

			case 20165:
				inputEdit.setText("");
				EventBus.getDefault().post(
						new LoginMsgBean(5));
				break;

			default:
				showToast(MyApplication.getInstance().getErrorMessage(type));
				break;

			}
			if (reader != null) {
				reader.clear();
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	private final String pageSize = "20";

	Handler uiHandler = new ReplyHandler(this);

	public void loadReplies(String count, String page, String replyId) {

		// Host and port come from preferences; when either is unset (empty string or 0) no request
		// is made and the server list is fetched instead, so the list stays empty until a later
		// reload.
		String srv = MyApplication.getInstance().preferences.getString("WebSrv",
				"");
		int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port",
				0);

		if (!TextUtils.isEmpty(srv) && port != 0) {
			// The parameters travel in the query string of a POST with no body; for example page
			// "0", replyId "42" and count "20" give ...?page=0&replyid=42&count=20, with 5 s
			// timeouts.
			OkHttpUtils.post()
					.url("http://" + srv + ":" + port
							+ "/module/replyreplylist" + "?page=" + page
							+ "&replyid=" + replyId + "&count=" + count)
					.build().readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
					.execute(new CommentResponseCallback(this));
		} else {
			SrvUtil.getInstance().fetchServerList();
		}
	}

	/**
	 * Set back to true in hideFooter; package-private like pageIndex and loading, so classes in
	 * this package can read and change them.
	 */
	boolean canLoadMore = true;

	int pageIndex = 0;

	public void showReplies(ArrayList<RecommendBean> pcs) {
		// A new adapter replaces the old one over the given list instead of filling recommends, so
		// after this call recommends is no longer what the list shows.
		adapter = new CommentReplyAdapter(this, pcs);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sends the same request as loadReplies; only the callback that handles the result differs.
	 */
	public void loadMoreReplies(String count, String page, String replyId) {

		String srv = MyApplication.getInstance().preferences.getString("WebSrv",
				"");
		int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port",
				0);

		if (!TextUtils.isEmpty(srv) && port != 0) {
			OkHttpUtils.post()
					.url("http://" + srv + ":" + port
							+ "/module/replyreplylist" + "?page=" + page
							+ "&replyid=" + replyId + "&count=" + count)
					.build().readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
					.execute(new ReplyListCallback(this));
		} else {
			SrvUtil.getInstance().fetchServerList();
		}

	}

	public void hideFooter() {
		adapter.notifyDataSetChanged();

		// The footer is removed, and loading more re-enabled, only when a footer is attached, so
		// repeated calls do nothing extra.
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footerView);
			canLoadMore = true;
		}
	}

	boolean loading = false;
	private Handler mainHandler = new ClearInputHandler(this);

}
