/*
 * A simpler single-book screen with the same fixed cover, type and summary, using the app name as
 * the author, that preloads sounds on a new thread through SoundPreloadRunnable. The read button
 * and the back key both just finish the activity. Network replies and login events are received
 * but ignored, and progressHud is dismissed on any message.
 */
package com.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.bean.LoginMsgBean;
import com.zenranex.ssswynr.google.R;

import de.greenrobot.event.EventBus;

public class SingleBookActivity2 extends BaseActivity implements View.OnClickListener {

	// UI需要
	private TextView readButton = null;
	private ImageView coverView = null;
	private TextView authorTextView = null;
	private TextView kindTextView = null;
	private TextView bookInfoTextView = null;

	// 按钮处理需要
	private String bookDetails = "";
	private String bookId = "-1";
	private String bookName = "-1";
	private String bookCover = "-1";
	private String bookAccount = "";
	private long cryptoId = 0;
	private int compressFlag = 0;

	private String userAccount = "";
	private String userToken = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_book_page_2);
		initView();
	}

	public void initView() {
		// 读取传递过来的数据, map和list最好不要放到intent中做参数传递
		bookDetails = getIntent().getStringExtra("book_details");
		bookId = getIntent().getStringExtra("book_id");
		bookName = getIntent().getStringExtra("bookname");
		bookCover = getIntent().getStringExtra("bookcover");
		bookAccount = getIntent().getStringExtra("BOOK_ACCOUNT");
		cryptoId = getIntent().getLongExtra("BOOK_CRYPTOID", 0);
		compressFlag = getIntent().getIntExtra("BOOK_COMPRESS", 0);
		readButton = (TextView) findViewById(R.id.read_tv);
		readButton.setOnClickListener(this);
		coverView = (ImageView) findViewById(R.id.imageView);
		authorTextView = (TextView) findViewById(R.id.author_tv);
		kindTextView = (TextView) findViewById(R.id.kind_tv);
		bookInfoTextView = (TextView) findViewById(R.id.book_info_tv);
		
		coverView.setImageResource(R.drawable.single_book_detail); // 封面
		authorTextView.setText(getResources().getString(R.string.app_name));
		kindTextView.setText(getResources().getString(R.string.single_book_type));
		bookInfoTextView.setText(getResources().getString(R.string.single_book_summary));

		// Loading runs on its own thread, so onCreate returns without waiting for it.
		new Thread(new SoundPreloadRunnable(this)).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 销毁的时候解除注册
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDataReceived(byte[] bytes, int token) {
	}

	@Override
	public void onMessageReceived(int code) {
		// The progress indicator is dismissed whatever the message code is.
		progressHud.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v == this.readButton) {
			// The read button closes this screen instead of opening a reader.
			finish();
		}
	}

	// 无论前台接收还是后台接收，都会在主线程执行
	public void onEventMainThread(LoginMsgBean event) {
	}

	@Override
	public void onBackPressed() {
		// Back finishes directly, without the exit dialog or the close-time record that
		// SingleBookActivity keeps.
		finish();
	}
}
