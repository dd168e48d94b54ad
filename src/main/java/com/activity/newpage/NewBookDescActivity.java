/*
 * Shows one book's detail page. initViews reads the book id, open type and read type from the
 * Intent. onCreate then fetches the detail and the random recommendations over HTTP, and pulls the
 * account balance when logged in. Binary replies come in through onDataReceived, which dispatches
 * them by message id to handle*Reply methods; these fill the BookPreRead singleton's price, detail
 * and cloudConfig and mirror some values into fields such as originPrice, currentPrice, priceMode
 * and orderId. The subscribe, donate and share popups read those fields later, and EventBus
 * LoginMsgBean events let one action refresh another part of the page. Book text comes from a
 * cached .xml file or from the server and passes through processBookContent, which decrypts or
 * uncompresses it and then opens ReadStoryActivity.
 */
package com.activity.newpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.activity.bookInfo.PreReadStoryActivity;
import com.activity.read.ReadStoryActivity;
import com.activity.register.RegisterActivity;
import com.activity.shop.BuyFlowerActivity;
import com.adapter.newpage.CommentAdapter;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.book.BookPreRead;
import com.book.BookUtil;
import com.book.info.BookDetail;
import com.book.info.BookPrice;
import com.common.Constant;
import com.db.BookRecord;
import com.db.BookShelf;
import com.db.BookShelfManager;
import com.quarevex.homepage.data.BookDesc;
import com.quarevex.homepage.data.RecommendBean;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.net.SrvUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.utils.DateUtils;
import com.utils.DbUtil;
import com.utils.DensityUtil;
import com.utils.FastBlur;
import com.utils.FileUtil;
import com.utils.LogUtil;
import com.utils.Util;
import com.widget.MyListView;
import com.widget.ObservableScrollView;
import com.widget.iosdialog.ShareDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.RSAHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own View.OnClickListener, so one onClick handles the back, share, read, collect,
 * subscribe and error views. Every other click goes to a small listener class built with a
 * reference to this activity.
 */
public class NewBookDescActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Built once in initViews and reused for the cover, the subscribe icon and the recommendation
	 * images. Empty or failed URIs show loading_bg_vertical. Images are downsampled by powers of
	 * two, decoded as RGB_565 and cached in memory and on disk.
	 */
	private DisplayImageOptions displayOptions = null;

	// 主布局
	RelativeLayout mainLayout = null;
	RelativeLayout unemptyChooseLayout = null;
	RelativeLayout titleBarLayout = null;
	// 返回按钮
	private RelativeLayout backLayout = null;
	/**
	 * Hidden when testChannelName is "h_mi" or Util.isMiLoginChannel() is true; otherwise its
	 * clicks reach onClick.
	 */
	private RelativeLayout shareLayout = null;
	// 阅读按钮
	private RelativeLayout readLayout = null;
	// 收藏
	private LinearLayout collectLayout = null;
	/**
	 * onResume chooses between "continue" and "start" reading based on openType and the stored
	 * reading record.
	 */
	private TextView readTextView = null;
	TextView collectTextView = null;

	/**
	 * Scroll events go to a BookDescScrollListener that holds this activity.
	 */
	private ObservableScrollView scrollView = null;

	/**
	 * Its click only does something while BookPreRead's price.isBuy is 0.
	 */
	private LinearLayout subscriptionLayout = null;

	private LinearLayout shareFriendsLayout = null;

	private LinearLayout shareTimelineLayout = null;

	/**
	 * Shows "subscribed" in grey when BookPreRead.getInstance().price.isBuy is non-zero, otherwise
	 * "subscribe" in blue. initViews, handlePriceReply and handleBuyReply each reapply this rule.
	 */
	private TextView subscriptionTextView = null;

	/**
	 * Share-guide overlay. It stays visible until the DETAIL_SHARE_NOTIFY_STATE preference is
	 * true; the first share click sets that preference and hides the overlay.
	 */
	private RelativeLayout notifyViewRoot = null;
	// '网络故障'界面
	private RelativeLayout errorView = null;
	/**
	 * Tapping it hides errorView; nothing is retried.
	 */
	private TextView errorTextView = null;
	// 封面
	private ImageView coverImageView = null;
	// 小封面
	ImageView iconImageView = null;

	// 书名
	private TextView bookNameTextView = null;
	// 作者
	private TextView authorNameTextView = null;
	// 标签
	private TextView categoryTextView = null;
	// 标签状态
	private TextView categoryStateTextView = null;
	// 字数
	private TextView fontCountTextView = null;
	// 更新时间
	private TextView timeTextView = null;

	/**
	 * Filled only by bindBookDetail's time-limited branch, when rating is below ratingWeight.
	 */
	private TextView priceTextView = null;

	/**
	 * Shows ratingWeight with the coin suffix, struck through when a lower limited-time price is
	 * shown.
	 */
	private TextView originPriceTextView = null;
	// 点赞数
	TextView likeCountTextView = null;
	// 点赞
	ImageView notifyImageView = null;
	// 打赏显示数量
	private TextView flowerTextView = null;
	// 打赏按钮
	private ImageView flowerButton = null;
	// 简介
	private TextView ctvTextView = null;
	// 评论列表
	private MyListView listView = null;

	/**
	 * The three recommendation views are filled in order from randomBooks entries 0, 1 and 2 by
	 * bindRecommendImages.
	 */
	private ImageView recommendImageView1 = null;

	private ImageView recommendImageView2 = null;

	private ImageView recommendImageView3 = null;
	// 刷新按钮
	private TextView refreshTextView = null;
	// 收起展开
	private LinearLayout toolsBarLayout = null;
	// 加载更多
	private TextView buttonTextView = null;
	// 当前域名
	private String webSrvHost = null;
	// 当前端口
	private int webSrvPort = 0;
	// 账号
	private String account = null;
	// token
	private String token = null;

	/**
	 * Set from the "book_id" extra. It must be a numeric string: onResume, onClick, addToShelf and
	 * others parse it with Long.valueOf, Integer.valueOf or Integer.parseInt.
	 */
	String bookId = "";
	// 书籍数据处理
	String bookAccount = "";
	/**
	 * Starts empty. Read by addToShelf, shareToWeChat and the subscribe popup.
	 */
	String bookName = "";
	String bookCover = "-1";
	/**
	 * Copied with bookCompress into the BookShelf row built by addToShelf.
	 */
	long bookCryptoId = 0;
	int bookCompress = 0;
	// 阅读类型
	private int readType = 0;
	// 章节
	int chapter = 0;
	// 打开方式
	private int openType = 0;
	// 价格模式
	private byte priceMode = 0;
	// 当前金额
	private long currentPrice = 0;
	// 原价
	private long originPrice = 0;
	// 送花数量
	long flowerReward = 0;
	// 临时文字
	String tempText = "";
	// 封面图片
	Bitmap coverBitmap = null;
	// 简介
	String bookDescription = "";

	// 分享来源
	private int shareScene = 0;
	/**
	 * When non-zero and the user is logged in, shareToWeChat marks BookPreRead's detail as shared.
	 * Its value is copied into shareScene, which onResume clears again.
	 */
	int shareType = 1;
	// id
	private long shareId = 0;
	// 金币奖励金额
	private long totalMoney = 0;
	// 今日金币数量
	private long todayMoney = 0;
	// 分享奖励标记
	private long shareRewardFlag = 0;

	// 基本信息
	BookDesc bookDesc = null;
	// 书籍
	ArrayList<RecommendBean> recommendBeans = null;
	// 适配器
	private CommentAdapter commentAdapter = null;

	/**
	 * Header and footer are added as non-selectable list views. Their heights are counted by hand
	 * because the list height is set explicitly.
	 */
	private View headView = null;

	private View footView = null;

	/**
	 * Holds the pixel size of 36 dp for the header; footHeight holds 30 dp for the footer.
	 */
	private int headHeight = 0;

	private int footHeight = 0;

	/**
	 * Starts at 0 and gets headHeight plus footHeight once in initViews, so the empty list is
	 * exactly tall enough for its header and footer.
	 */
	private int listHeight = 0;

	/**
	 * Recycled and set to null in onDestroy.
	 */
	Bitmap blurBitmap = null;

	private int colorFlag = 0;

	/**
	 * Starts at 255, the full alpha value.
	 */
	private int opacity = 255;

	private int offset = 0;

	/**
	 * Replaced by a new empty list on every loadRandomBooks call. bindRecommendImages reads
	 * indexes 0 to 2, so it needs at least three entries by then.
	 */
	ArrayList<BookDesc> randomBooks = null;

	// 打赏弹窗
	private LayoutInflater donateInflater = null;
	/**
	 * Inflated again on each showDonatePopup call, so the references below always point at the
	 * latest popup.
	 */
	private View donateView = null;
	/**
	 * Dismissed on event 7 and on a successful flower reply, in both cases only when it is
	 * showing.
	 */
	PopupWindow donatePopup = null;
	/**
	 * Assigned only in showDonatePopup; event 9 writes the user's current flower count into it.
	 */
	private TextView donateNumText = null;

	/**
	 * Receives message 1002 two seconds after showSuccessOverlay runs.
	 */
	final NewBookDescHandler uiHandler = new NewBookDescHandler(this);

	// 订阅弹窗
	private LayoutInflater subscribeInflater = null;
	private View subscribeView = null;
	/**
	 * Built by showSubscribePopup. refreshSubscribeState writes into the text views inside it.
	 */
	PopupWindow subscribePopup = null;
	// 封面
	private ImageView subscribeIcon = null;
	// 充值
	private TextView myMoneyText = null;
	// 原价
	private TextView subscribeFontCountText = null;
	// 当前价格
	private TextView priceDiscountText = null;
	// 我的余额
	private TextView buyMoneyText = null;
	// 购买
	private TextView buyTextView = null;
	// 书籍名称
	private TextView subscribeBookNameText = null;
	// 弹窗标题
	private TextView titleText = null;
	// 赠送金币按钮上方的文本1
	private TextView sharePromptText = null;
	// 赠送金币按钮上方的文本2
	private TextView shareContextText = null;
	// 赠送金币按钮
	private TextView freeMoneyText = null;
	// 销售状态
	private ImageView saleStateImage = null;
	// 销售状态(横)
	private ImageView saleStateHorImage = null;
	// 背景
	private LinearLayout backgroundLayout = null;
	// 关闭按钮
	private LinearLayout closeLayout = null;
	// 是否可订阅
	boolean canSubscribe = false;
	// 订单id
	private long orderId = 0;
	// 打赏成功浮层
	public RelativeLayout rootLayout = null;
	/**
	 * Semi-transparent layer that showSuccessOverlay adds to rootLayout.
	 * DismissOverlayClickListener handles taps on it.
	 */
	public RelativeLayout overlayLayout = null;
	public RelativeLayout placeholderLayout = null;

	// 分享弹窗
	private LayoutInflater shareInflater = null;
	// 分享菜单
	private View shareMenuView = null;
	// 分享菜单window
	PopupWindow sharePopup = null;
	// 关闭
	private LinearLayout shareCloseLayout = null;
	// 分享到朋友圈
	private LinearLayout shareTimelineMenu = null;
	// 分享到好友
	private LinearLayout shareFriendsMenu = null;
	// 总金额
	private TextView totalMoneyText = null;
	// 今日金币数量
	private TextView todayMoneyText = null;
	// 分享奖励菜单
	private LinearLayout shareRootLayout = null;

	/**
	 * A ReplyListHandler bound to this activity, separate from uiHandler.
	 */
	Handler handler = new ReplyListHandler(this);

	/**
	 * initViews must run first: it reads bookId from the Intent, and both loads below use that
	 * value.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_ranking_book_desc);
		initViews();
		// Only a logged-in user gets the request that the 1001 event handler labels as pulling the
		// balance.
		if (Util.isLogin()) {
			sendEmptyRequest();
		}
		// Each loader falls back to SrvUtil's fetchServerList when the saved host or port is
		// missing, and then sends nothing.
		loadBookDetail(bookId);
		loadRandomBooks(bookId);
	}

	/**
	 * Runs on every return to the page, so the read button's text follows the reading record most
	 * recently stored by the reader.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 获取上次的章节
		int lastChapter = DbUtil.getRecordVersion(account, Long.valueOf(bookId), readType);
		// 书籍记录
		BookRecord bookRecord = DbUtil.queryRecord(account, Long.valueOf(bookId), lastChapter, readType);
		// Open type 3 always shows "continue reading". Type 4 shows it only when a record with a
		// positive book id exists, and any other type leaves the text as it is.
		if (openType == 3) {
			// 继续阅读
			readTextView.setText(getResources().getString(R.string.Continue_reading));
		} else if (openType == 4) {
			if (bookRecord != null && bookRecord.getBookid() > 0) {
				// 继续阅读
				readTextView.setText(getResources().getString(R.string.Continue_reading));
			} else {
				// 开始阅读
				readTextView.setText(getResources().getString(R.string.read_tv));
			}
		}
		// Clears the scene that shareToWeChat recorded, so it lasts only until the next resume.
		if (shareScene != 0) {
			shareScene = 0;
		}
	}

	/**
	 * Binds views, listeners and the comment list. Every other method that touches views or bookId
	 * depends on it having run.
	 */
	public void initViews() {
		// 加载图片设置
		displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.loading_bg_vertical) // resource or
																					// drawable
				.showImageOnFail(R.drawable.loading_bg_vertical) // resource or drawable
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// 获取当前域名
		webSrvHost = MyApplication.getInstance().preferences.getString("WebSrv", "");
		// 获取当前端口
		webSrvPort = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
		// 获取账号
		account = MyApplication.getInstance().preferences.getString("Account", "");
		// 获取token
		token = MyApplication.getInstance().preferences.getString("Token", "");
		// 网络故障
		errorView = (RelativeLayout) findViewById(R.id.errorview);
		errorTextView = (TextView) findViewById(R.id.error_tv);
		errorTextView.setOnClickListener(this);
		// Missing int extras default to 0, which matches neither open type 3 nor 4.
		bookId = getIntent().getStringExtra("book_id");
		readType = getIntent().getIntExtra("BOOK_READTYPE", 0);
		openType = getIntent().getIntExtra("BOOK_OPEN_TYPE", 0);
		// 主布局
		mainLayout = (RelativeLayout) findViewById(R.id.layout);
		// 返回
		backLayout = (RelativeLayout) findViewById(R.id.back_rl);
		// 分享
		shareLayout = (RelativeLayout) findViewById(R.id.share_rl);
		// The same channel check also hides the share guide overlay and the subscribe popup's
		// free-coin button.
		if (TextUtils.equals(Constant.testChannelName, "h_mi") || Util.isMiLoginChannel()) {
			shareLayout.setVisibility(View.GONE);
		}
		// read tv
		readTextView = (TextView) findViewById(R.id.read_tv);
		// collect tv
		collectTextView = (TextView) findViewById(R.id.collect_tv);
		// read ll
		readLayout = (RelativeLayout) findViewById(R.id.read_ll);
		// title bar rl
		titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_rl);
		// unempty choose ll
		unemptyChooseLayout = (RelativeLayout) findViewById(R.id.unempty_choose_ll);
		// scroll view
		scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
		// collect ll
		collectLayout = (LinearLayout) findViewById(R.id.collect_ll);
		// 订阅
		subscriptionLayout = (LinearLayout) findViewById(R.id.subscription_ll);
		subscriptionTextView = (TextView) findViewById(R.id.subscription_tv);
		// cover
		coverImageView = (ImageView) findViewById(R.id.cover_1);
		// icon
		iconImageView = (ImageView) findViewById(R.id.icon);
		// book name
		bookNameTextView = (TextView) findViewById(R.id.bookName);
		// author name
		authorNameTextView = (TextView) findViewById(R.id.auther_name);
		// category tv
		categoryTextView = (TextView) findViewById(R.id.category);
		// category state tv
		categoryStateTextView = (TextView) findViewById(R.id.category_state);
		// font count tv
		fontCountTextView = (TextView) findViewById(R.id.font_count);
		// time tv
		timeTextView = (TextView) findViewById(R.id.time_tv);
		// price tv
		priceTextView = (TextView) findViewById(R.id.price_tv);
		// origin price tv
		originPriceTextView = (TextView) findViewById(R.id.origin_price);
		// dianzan count
		likeCountTextView = (TextView) findViewById(R.id.dianzan_count);
		// notify_iv
		notifyImageView = (ImageView) findViewById(R.id.notify_iv);
		// 打赏数量
		flowerTextView = (TextView) findViewById(R.id.flower_tv);
		// 打赏按钮
		flowerButton = (ImageView) findViewById(R.id.flower_btn);
		// listview
		listView = (MyListView) findViewById(R.id.listview);
		// recommend1
		recommendImageView1 = (ImageView) findViewById(R.id.recommend_iv1);
		// recommend2
		recommendImageView2 = (ImageView) findViewById(R.id.recommend_iv2);
		// recommend3
		recommendImageView3 = (ImageView) findViewById(R.id.recommend_iv3);
		// 刷新
		refreshTextView = (TextView) findViewById(R.id.refresh_btn);
		// 简介
		ctvTextView = (TextView) findViewById(R.id.ctv_view);
		// 引导分享浮层
		notifyViewRoot = (RelativeLayout) findViewById(R.id.notify_view_root);
		// The guide shows until the share click sets DETAIL_SHARE_NOTIFY_STATE.
		if (!MyApplication.getInstance().preferences.getBoolean("DETAIL_SHARE_NOTIFY_STATE", false)) {
			notifyViewRoot.setVisibility(View.VISIBLE);
		} else {
			notifyViewRoot.setVisibility(View.GONE);
		}
		// Runs after the preference check, so for these channels the overlay stays hidden whatever
		// the preference says.
		if (TextUtils.equals(Constant.testChannelName, "h_mi") || Util.isMiLoginChannel()) {
			notifyViewRoot.setVisibility(View.GONE);
		}
		// The collect label has to be set before its click listener can change it.
		refreshCollectState();
		// 重置
		BookPreRead.getInstance().price = new BookPrice();
		// 已订阅
		if (BookPreRead.getInstance().price.isBuy != 0) {
			// 状态
			subscriptionTextView.setText(getResources().getString(R.string.subscribed));
			// 颜色
			subscriptionTextView.setTextColor(getResources().getColor(R.color.common_title_bg_c9c9c9));
		} else {
			// 状态
			subscriptionTextView.setText(getString(R.string.Subscribe_to));
			// 颜色
			subscriptionTextView.setTextColor(getResources().getColor(R.color.shop_bg_24c8e0));
		}
		// All five views share onClick, which tells them apart by identity.
		backLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		readLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		subscriptionLayout.setOnClickListener(this);
		scrollView.setScrollViewListener(new BookDescScrollListener(this));
		// The adapter starts on an empty list; setRecommendList later swaps in a new adapter with
		// real data.
		recommendBeans = new ArrayList<>();
		commentAdapter = new CommentAdapter(this, recommendBeans);
		headView = getLayoutInflater().inflate(
				R.layout.fragment_ranking_chat_head, null);
		footView = getLayoutInflater().inflate(
				R.layout.fragment_ranking_chat_foot, null);
		// Footer and header are added before setAdapter below, which older ListView versions
		// require. Passing false makes them non-selectable.
		listView.addFooterView(footView, null, false);
		listView.addHeaderView(headView, null, false);
		// 计算高度
		headHeight = Util.dip2px(36, NewBookDescActivity.this);
		footHeight = Util.dip2px(30, NewBookDescActivity.this);
		listHeight += headHeight;
		listHeight += footHeight;
		// The list sits inside the ObservableScrollView, so its height is set by hand here and
		// again in adjustListViewHeight.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = listHeight;
		listView.setLayoutParams(params);
		listView.setAdapter(commentAdapter);
		commentAdapter.notifyDataSetChanged();
		// 收起展开按钮
		toolsBarLayout = (LinearLayout) headView.findViewById(R.id.tools_bar_btn);
		// 点击监听
		toolsBarLayout.setOnClickListener(new BookCommentClickListener(this));
		// 加载更多
		buttonTextView = (TextView) footView.findViewById(R.id.button_tv);
		// The footer's "load more" text opens comments through OpenCommentClickListener.
		buttonTextView.setOnClickListener(new OpenCommentClickListener(this));
		// Reloads through LoadBookClickListener.
		refreshTextView.setOnClickListener(new LoadBookClickListener(this));

	}

	/**
	 * Asks BookShelfManager whether the book is collected and sets the collect label and color to
	 * match. A logged-in user is checked with isOnShelf(account, id, 1), a guest with
	 * existsForAnyAccount(id, 0). Any exception, such as a non-numeric bookId, is caught and
	 * leaves isExisted false, so the page shows "add".
	 */
	public void refreshCollectState() {
		// 获取账号
		String account = MyApplication.getInstance().preferences.getString("Account", "");
		// 收藏状态
		boolean isExisted = false;
		try {
			if (Util.isLogin()) {
				isExisted = BookShelfManager.getInstance().isOnShelf(account, Integer.valueOf(bookId), 1);
			} else {
				isExisted = BookShelfManager.getInstance().existsForAnyAccount(Integer.valueOf(bookId), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 设置收藏状态
		if (isExisted) {
			// Under Util.isMiLoginChannel() the wording is "collected" rather than "in the
			// bookcase"; the else branch below follows the same rule.
			if (Util.isMiLoginChannel()) {
				collectTextView.setText(getResources().getString(R.string.Already_collected));
			} else {
				// 文字
				collectTextView.setText(getResources().getString(R.string.Has_been_in_the_bookcase));
			}
			// 颜色
			collectTextView.setTextColor(getResources().getColor(R.color.common_title_bg_c9c9c9));
		} else {
			if (Util.isMiLoginChannel()) {
				collectTextView.setText(getResources().getString(R.string.collect));
			} else {
				// 文字
				collectTextView.setText(getResources().getString(R.string.Add_bookcase));
			}
			// 颜色
			collectTextView.setTextColor(getResources().getColor(R.color.shop_bg_24c8e0));
		}
	}

	/**
	 * Recycling is guarded by isRecycled. The fields are then set to null, so shareToWeChat falls
	 * back to the launcher icon instead of using a recycled bitmap.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			coverBitmap.recycle();
			coverBitmap = null;
		}
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			blurBitmap.recycle();
			blurBitmap = null;
		}
	}

	/**
	 * Dispatches replies by message id to the handler for each id. Unknown ids are ignored, and
	 * the handlers do not use the msgId they are given.
	 */
	@Override
	public void onDataReceived(byte[] data, int msgId) {
		if (msgId == 8963) {
			handleBalanceReply(data, msgId);
		} else if (msgId == 8521) {
			handleFlowerReply(data, msgId);
		} else if (msgId == 8569) {
			handlePriceReply(data, msgId);
		} else if (msgId == 8531) {
			handleBuyReply(data, msgId);
		} else if (msgId == 8537) {
			handleBookDetailReply(data, msgId);
		} else if (msgId == 8505) {
			handleCryptoKeyReply(data, msgId);
		} else if (msgId == 8515) {
			handleBookContentReply(data, msgId);
		} else if (msgId == 8517) {
			handleActivityInfoReply(data, msgId);
		} else if (msgId == 8999) {
			handleShareInfoReply(data, msgId);
		}
	}

	/**
	 * Closes the progress HUD for any message id.
	 */
	@Override
	public void onMessageReceived(int msgId) {
		progressHud.dismiss();
	}

	/**
	 * Shows the HUD, then sends the book id followed by one more long. Event 7 passes flowerReward
	 * as that second value.
	 */
	public void requestBookBuy(long orderId) {
		// show progress hud
		progressHud.showWithStatus(getString(R.string.In_the_load));
		BytesWriter writer = new BytesWriter();
		writer.writeLong(Long.valueOf(bookId)); // BookID
		writer.writeLong(orderId);
		sendRequest(writer.toByteArray(), 8520);
	}

	/*
	 * 事件消息回调
	 */
	public void onEventMainThread(LoginMsgBean event) {
		long originalNum = 0;
		switch (event.getType()) {
			// Event 3 is also posted by addToShelf, so saving locally refreshes the label through
			// this path.
			case 3: // 收藏刷新消息
				refreshCollectState();
				break;
			case 5: // 回复列表刷新
				// Reloads the first page of comments, five per page, starting at index 0.
				loadComments(5, 0, bookId);
				break;
			case 7: // 收花消息
				// Closes the donate popup first, then sends the flower amount held in
				// flowerReward.
				if (donatePopup != null && donatePopup.isShowing()) {
					// 移除窗口
					donatePopup.dismiss();
				}
				// 请求发送花数量
				requestBookBuy(flowerReward);
				break;
			case 9:
				// 更新当前花数量
				donateNumText.setText(app.user.flowers + "");
				break;
			case 10:
				// Sends the flower request for this book.
				sendFlowerRequest(bookId);
				break;
			case 19:
				// 金币数量加一
				BookPreRead.getInstance().cloudConfig.moneycount = BookPreRead.getInstance().cloudConfig.moneycount + 1;
				// 刷新订阅窗部分内容
				refreshSubscribeState();
				break;
			case 23: // 打赏成功通知
				// 打赏数量递增
				originalNum = Long.valueOf(flowerTextView.getText().toString());
				originalNum += flowerReward;
				flowerTextView.setText("" + originalNum);
				break;
			// Last case, so reaching the closing brace has the same effect as a break. After a
			// login on this page it reloads account and token, pulls the balance and refreshes the
			// share info.
			case 1001:
				// 余额改变
				if (Util.isLogin()) {
					// 在本页登录后，收藏用新的账号与token
					account = MyApplication.getInstance().preferences.getString("Account", "");
					token = MyApplication.getInstance().preferences.getString("Token", "");
					// 拉取余额
					sendEmptyRequest();
					requestShareInfo(Long.valueOf(bookId).longValue());
				}

		}
	}

	/**
	 * (sharestyle)0-分享给微信好友, 1-分享到朋友圈
	 */
	public void showShareDialog(final int sharestyle) {
		ShareDialog shareDialog = new ShareDialog(this);
		shareDialog.init();

		shareDialog.friendButton.setOnClickListener(new WeChatShareClickListener(this, sharestyle, shareDialog));

		shareDialog.momentsButton.setOnClickListener(new MomentsShareClickListener(this, sharestyle, shareDialog));
		shareDialog.show();
	}

	/**
	 * (timelineOrMessage)点击微信参数：0：分享到微信好友 1：分享到朋友圈
	 * (urlkeyShareBookDesc)0：链接不带分享ID，其他：链接带分享ID
	 */
	public void shareToWeChat(int timelineOrMessage, int urlkeyShareBookDesc) {
		try {
			// 初始化一个WXWebpageObject，填写url
			WXWebpageObject webpage = new WXWebpageObject();
			// 获取当前域名
			String webSrvHost = MyApplication.getInstance().preferences.getString("WebSrv", "");
			// 获取当前端口
			int webSrvPort = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
			if (urlkeyShareBookDesc == 0) {
				webpage.webpageUrl = "http://" + webSrvHost + ":" + webSrvPort + "/bookh5/detail.html" + "?id=" + bookId + "&ostype=1&pid=" + Constant.testChannelName;
			} else {
				webpage.webpageUrl = "http://" + webSrvHost + ":" + webSrvPort + "/bookh5/detail.html" + "?id=" + bookId + "&ostype=1&pid=" + Constant.testChannelName + "&shareid=" + shareId;
			}
			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			// 填写网页标题、描述、位图
			String bookTextMessage = bookName;
			// With no description the text is just bookName. A friend share uses description plus
			// suffix, and a timeline share uses "name:description" plus the same suffix.
			if (!TextUtils.isEmpty(bookDescription)) {
				if (timelineOrMessage == 0) {
					bookTextMessage = bookDescription + getString(R.string.A_novel_that_can_be_played);
				} else {
					bookTextMessage = bookName + ":" + bookDescription + getString(R.string.A_novel_that_can_be_played);
				}
			}
			msg.description = bookTextMessage;
			// Uses the launcher icon when no cover bitmap is loaded or it was cleared in
			// onDestroy.
			msg.thumbData = Util.bitmapToBytes((coverBitmap == null ? BitmapFactory.decodeResource(getResources(),
					R.mipmap.ic_launcher) : coverBitmap), false);
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Current time in milliseconds, used as this request's transaction string.
			req.transaction = "" + System.currentTimeMillis();
			// 添加信息
			req.message = msg;
			// Friend shares use the book name as title and the session scene. Timeline shares use
			// the full text as title. Any other value sets neither the title nor the scene.
			if (timelineOrMessage == 0) {
				msg.title = bookName;
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (timelineOrMessage == 1) {
				msg.title = bookTextMessage;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			// Guests and a shareType of 0 leave BookPreRead's isShare flag unchanged.
			if (Util.isLogin() && shareType != 0) {
				BookPreRead.getInstance().detail.isShare = 1; // 设置为已分享
			}
			// 分享场景
			shareScene = shareType;
			// 调用api接口发送数据到微信
			MyApplication.getInstance().wxApi.sendReq(req);
		} catch (Exception e) {
			// Any failure while building or sending the message is only printed; no error is
			// shown.
			e.printStackTrace();
		}
	}

	/**
	 * Branches on which view was clicked; a view matching none of the branches is ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			finish();
		} else if (v == shareLayout) {
			// 平台渠道
			if (Constant.packageType == Constant.PackageType.PLATFORM) {
				// Keeps a second share menu from opening over one that is already showing.
				if (sharePopup != null && sharePopup.isShowing()) {
					return;
				}
				// 分享菜单
				showShareMenu();
			} else {
				// 非平台分享弹窗
				showShareDialog(0);
			}
			// The first share click sets the preference and hides the guide, so it never shows
			// again.
			if (!MyApplication.getInstance().preferences.getBoolean("DETAIL_SHARE_NOTIFY_STATE", false)) {
				MyApplication.getInstance().preferencesEditor.putBoolean("DETAIL_SHARE_NOTIFY_STATE", true);
				MyApplication.getInstance().preferencesEditor.commit();
				notifyViewRoot.setVisibility(View.GONE);
			}
			// Logged for both kinds of share; Integer.parseInt requires a numeric bookId.
			LogReport.getInstance().reportPlatformLog("action", null, "btn_titlebar_share_detail", Integer.parseInt(bookId));
		} else if (v == readLayout) {
			// Util.isFastClick filters repeated taps, so only one reader opens.
			if (!Util.isFastClick()) {
				// Open type 4 opens PreReadStoryActivity at the stored chapter with read type 0.
				// Type 3 just closes this page.
				if (openType == 4) {
					Bundle bundle = new Bundle();
					bundle.putLong("book_id", Long.parseLong(bookId));
					bundle.putString("bookname", bookName);
					bundle.putInt("BOOK_READTYPE", 0);
					bundle.putInt("BOOK_CHAPTER", chapter);
					openActivityWithExtras(PreReadStoryActivity.class, bundle);
					LogReport.getInstance().reportPlatformLog("action", null, "btn_play", Integer.parseInt(bookId));
				} else if (openType == 3) {
					finish();
				}
			}
		} else if (v == collectLayout) { // 收藏
			// Logged before the branch, so guests and users with no known server are counted too.
			LogReport.getInstance().reportPlatformLog("action", null, "btn_collect", Integer.parseInt(bookId));
			if (Util.isLogin()) {
				// Without a known server it shows an error and asks SrvUtil to fetch the server
				// list; the tap is not queued for later.
				if (TextUtils.isEmpty(webSrvHost) || webSrvPort == 0) {
					showToast(getResources().getString(R.string.website_error));
					// 重新拉取域名
					SrvUtil.getInstance().fetchServerList();
				} else {
					addToCollection(webSrvHost, webSrvPort, account, token);
				}
			} else {
				addToShelf();
			}
		} else if (v == subscriptionLayout) { // 订阅
			// 未订阅
			if (BookPreRead.getInstance().price.isBuy == 0) {
				// Guests are sent to RegisterActivity instead of the popup.
				if (Util.isLogin()) {
					// 展示订阅窗
					showSubscribePopup();
				} else {
					openActivity(RegisterActivity.class);
				}
			}
		} else if (v == errorTextView) { //网络故障点击事件
			// 隐藏
			errorView.setVisibility(View.GONE);
		}
	}

	/**
	 * 加入服务器收藏
	 */
	private void addToCollection(String webSrvHost, int webSrvPort, String account, String token) {
		// Builds {"data":[{"book_id":"<id>","state":"1"}]} and posts it. A JSON failure returns
		// without sending.
		JSONObject json = new JSONObject();
		String postParams = null;
		try {
			JSONArray array = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("book_id", bookId);
			obj.put("state", "1");
			array.put(obj);
			json.put("data", array);
			postParams = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		LogUtil.logDebug("json :" + postParams);
		// The form's account comes from getSavedAccount(), while the account parameter only
		// reaches AddBookshelfCallback. Each timeout is 5000 ms.
		OkHttpUtils.post().url("http://" + webSrvHost + ":" + webSrvPort + "/book/collection/add")
				.addParams("account", MyApplication.getInstance().getSavedAccount()).addParams("token", token)
				.addParams("data", postParams).build().readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
				.execute(new AddBookshelfCallback(this, account));
	}

	/**
	 * 添加到本地书架
	 */
	private void addToShelf() {
		// Fills a local shelf row from this page's fields. The row is marked not updated, vest 0,
		// modified now and never modified before.
		BookShelf bs = new BookShelf();
		bs.setBook_id(Integer.valueOf(bookId));
		bs.setBookName(bookName);
		bs.setBookCover(bookCover);
		bs.setBook_account(bookAccount);
		bs.setBook_cryptoid(bookCryptoId);
		bs.setBook_compress(bookCompress);
		bs.setChapter(chapter);
		// saveIfAbsent returning 1 is the only case that flips the label to "collected".
		bs.setIsUpdate(0);
		bs.setVest(0);
		bs.setModifyTime(DateUtils.now());
		bs.setLastModifyTime(0L);
		try {
			// 放入我的收藏列表里
			int analyze = BookShelfManager.getInstance().saveIfAbsent(bs);
			// 如果添加成功,则更新收藏状态
			if (analyze == 1) {
				// 修改收藏标记
				if (Util.isMiLoginChannel()) {
					collectTextView.setText(getResources().getString(R.string.Already_collected));
				} else {
					collectTextView.setText(getResources().getString(R.string.Has_been_in_the_bookcase));
				}
				collectTextView.setTextColor(getResources().getColor(R.color.common_title_bg_c9c9c9));
			}
		} catch (Exception e) {
			// A save failure is only printed; event 3 is still posted below, so the label is
			// rebuilt from the shelf's real contents.
			e.printStackTrace();
		}
		// 发布收藏刷新消息
		EventBus.getDefault().post(new LoginMsgBean(3));
	}

	/*
	 * 点赞
	 */
	public void likeBook() {
		// 获取域名
		String webSrvHost = MyApplication.getInstance().preferences.getString("WebSrv", "");
		// 获取端口
		int webSrvPort = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
		// 获取token
		String token = MyApplication.getInstance().preferences.getString("Token", "");
		// Guests go to RegisterActivity. Logged-in users without a known server get an error and a
		// server-list fetch; otherwise love=1 is posted for bookId and ThumbUpCallback handles the
		// reply.
		if (Util.isLogin()) {
			if (TextUtils.isEmpty(webSrvHost) || webSrvPort == 0) {
				showToast(getResources().getString(R.string.website_error));
				// 重新拉取域名
				SrvUtil.getInstance().fetchServerList();
			} else {
				//调用点赞接口
				OkHttpUtils.post().url("http://" + webSrvHost + ":" + webSrvPort + "/book/love")
						.addParams("account", MyApplication.getInstance().getSavedAccount()).addParams("token", token).addParams("book_id", bookId)
						.addParams("love", "1").build().readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
						.execute(new ThumbUpCallback(this));
			}
		} else {
			// 跳转注册页
			openActivity(RegisterActivity.class);
		}
	}

	/*
	 * 打赏弹窗
	 */
	public void showDonatePopup() {
		// Inflates a new popup on every call, so donateNumText and donatePopup always refer to the
		// latest one.
		donateInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		donateView = donateInflater.inflate(R.layout.popup_dashang_v2, null);
		RelativeLayout popLayout = (RelativeLayout) donateView.findViewById(R.id.pop_layout);
		// The back key is handled by BackKeyListener on the popup's root layout.
		popLayout.setOnKeyListener(new BackKeyListener(this));
		// 打赏按钮
		TextView publishTextView = (TextView) donateView.findViewById(R.id.btn_dashang);
		// 关闭按钮
		TextView closeTextView = (TextView) donateView.findViewById(R.id.btn_close);
		donateNumText = (TextView) donateView.findViewById(R.id.num);
		// Shows the user's current flower count; event 9 updates it later.
		donateNumText.setText("" + app.user.flowers);
		EditText flowers = (EditText) donateView.findViewById(R.id.dashang_num);
		// Puts the cursor after any preset amount.
		flowers.setSelection(flowers.length());
		// 充值
		TextView buy = (TextView) donateView.findViewById(R.id.buy);
		// The top-up link goes to BuyFlowerClickListener; the submit listener below gets the
		// EditText so it can read the amount.
		buy.setOnClickListener(new BuyFlowerClickListener(this));
		// 打赏点击事件
		publishTextView.setOnClickListener(new TipsSubmitClickListener(this, flowers));
		// 关闭
		closeTextView.setOnClickListener(new DismissDialogClickListener(this));
		// 创建窗口
		donatePopup = new PopupWindow(donateView,
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Focusable lets the amount field take keyboard input. Outside touches are passed to the
		// popup, and update applies these settings before it is shown.
		donatePopup.setFocusable(true);
		donatePopup.setOutsideTouchable(true);
		donatePopup.update();
		donatePopup.showAtLocation((View) findViewById(R.id.layout), Gravity.LEFT
				| Gravity.TOP, 0, 0);
	}

	/*
	 * 发送请求
	 */
	public void sendFlowerRequest(String bookId) {
		// Writes the book id as a long, a byte 1 and testChannelName in a fixed 32-byte field,
		// then sends request 8568.
		BytesWriter bw = new BytesWriter();
		bw.writeLong(Long.valueOf(bookId)); // BookID
		bw.writeByte((byte) 1);
		bw.writeFixedString(Constant.testChannelName, 32);
		sendRequest(bw.toByteArray(), 8568);
	}

	/*
	 * 订阅
	 */
	public void showSubscribePopup() {
		// Rebuilds the whole subscribe popup. Its badges, titles and button text depend on
		// originPrice, currentPrice and priceMode, which handlePriceReply sets.
		subscribeInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		subscribeView = subscribeInflater.inflate(R.layout.popup_subscription, null);
		subscribeView.setFocusable(true);
		subscribeView.setFocusableInTouchMode(true);
		// icon
		subscribeIcon = (ImageView) subscribeView.findViewById(R.id.icon);
		// 充值
		myMoneyText = (TextView) subscribeView.findViewById(R.id.my_money);
		// 原价
		subscribeFontCountText = (TextView) subscribeView.findViewById(R.id.font_count);
		// 打折价格
		priceDiscountText = (TextView) subscribeView.findViewById(R.id.price_discount);
		// 我的余额
		buyMoneyText = (TextView) subscribeView.findViewById(R.id.buy_money);
		// 购买
		buyTextView = (TextView) subscribeView.findViewById(R.id.btn_buy);
		// 书籍名称
		subscribeBookNameText = (TextView) subscribeView.findViewById(R.id.bookName);
		// 标题
		titleText = (TextView) subscribeView.findViewById(R.id.title_tv);
		// 分享提示
		sharePromptText = (TextView) subscribeView.findViewById(R.id.share_prompt);
		// 分享说明
		shareContextText = (TextView) subscribeView.findViewById(R.id.share_context);
		// 赠送按钮
		freeMoneyText = (TextView) subscribeView.findViewById(R.id.free_money);
		// 背景
		backgroundLayout = (LinearLayout) subscribeView.findViewById(R.id.lLayout_bg);
		// 销售状态
		saleStateImage = (ImageView) subscribeView.findViewById(R.id.sale_state);
		// 销售状态(横)
		saleStateHorImage = (ImageView) subscribeView.findViewById(R.id.sale_state_hor);
		// 分享到朋友圈
		shareTimelineLayout = (LinearLayout) subscribeView.findViewById(R.id.share_to_timeline);
		// 分享到微信好友
		shareFriendsLayout = (LinearLayout) subscribeView.findViewById(R.id.share_to_friends);
		// 关闭
		closeLayout = (LinearLayout) subscribeView.findViewById(R.id.close_btn);
		// Logged-in users also refresh cloudConfig through the share-reward request; the prompts
		// below use the values already held.
		if (Util.isLogin()) {
			// 请求分享奖励信息
			requestShareReward();
		}
		// 关闭订阅弹窗
		closeLayout.setOnClickListener(new DismissWindowClickListener(this));
		// 点击分享赠送金币
		freeMoneyText.setOnClickListener(new ShareWindowClickListener(this));
		// The same channel check hides the "share for coins" button.
		if (TextUtils.equals(Constant.testChannelName, "h_mi") || Util.isMiLoginChannel()) {
			freeMoneyText.setVisibility(View.GONE);
		}
		// 分享提示
		sharePromptText.setText(getResources().getString(R.string.pull_down) + BookPreRead.getInstance().cloudConfig.money
				+ getResources().getString(R.string.gold));
		// 分享说明
		shareContextText.setText(getResources().getString(R.string.pull_down)
				+ getResources().getString(R.string.share_book_to_friend) + BookPreRead.getInstance().cloudConfig.money + "\n"
				+ getResources().getString(R.string.buy_sth_by_coins));
		// Both share targets go to their own listener classes.
		shareFriendsLayout.setOnClickListener(new ShareToFriendClickListener(this));
		shareTimelineLayout.setOnClickListener(new ShareToMomentsClickListener(this));
		// Loads the cover into the popup icon with the shared display options.
		if (bookCover != null) {
			ImageLoader.getInstance().displayImage(bookCover, subscribeIcon, displayOptions);
		}
		subscribeBookNameText.setText(bookName);
		// 原价不等于当前价格
		if (originPrice != currentPrice) {
			// Here the prices differ. For example, original 50 and current 0 gives the
			// limited-free badge, 100 and 60 gives the discount badge, and 0 and 30 gives the
			// branch at the third check.
			subscribeFontCountText.setVisibility(View.VISIBLE);
			saleStateImage.setVisibility(View.INVISIBLE);
			saleStateHorImage.setVisibility(View.VISIBLE);
			// Limited free: a positive original price with a current price of 0.
			if (originPrice > 0 && currentPrice == 0) {
				// 限免状态
				saleStateImage.setImageResource(R.drawable.xianmian);
				saleStateHorImage.setImageResource(R.drawable.xianmian1);
				// 限免
				titleText.setText(getResources().getString(R.string.Free_of_charge));
			}
			// Discount: both prices positive and different.
			if (originPrice > 0 && currentPrice > 0) {
				// 折扣状态
				saleStateImage.setImageResource(R.drawable.zhe);
				saleStateHorImage.setImageResource(R.drawable.zhekou1);
				// 折扣
				titleText.setText(getResources().getString(R.string.discount));
			}
			// The current price is above the original, e.g. 0 and 30. In price mode 0 the title
			// becomes "paid work" and the horizontal badge is hidden. The struck original price is
			// always hidden.
			if (originPrice < currentPrice) {
				if (priceMode == 0) {
					titleText.setText(R.string.Paid_work);
					saleStateHorImage.setVisibility(View.INVISIBLE);
				}
				subscribeFontCountText.setVisibility(View.INVISIBLE);
			}
		} else {
			// Equal prices never show the struck original or the vertical badge.
			subscribeFontCountText.setVisibility(View.INVISIBLE);
			saleStateImage.setVisibility(View.INVISIBLE);
			// In mode 0, both prices at 0 shows the free badge and title; any other equal price
			// gives "paid work" with no horizontal badge.
			if (priceMode == 0) {
				if (originPrice == 0 && currentPrice == 0) {
					// 免费状态
					saleStateImage.setImageResource(R.drawable.mianfei);
					saleStateHorImage.setImageResource(R.drawable.mianfei1);
					saleStateHorImage.setVisibility(View.VISIBLE);
					// 免费
					titleText.setText(R.string.free_of_charge);
				} else {
					// 付费
					titleText.setText(R.string.Paid_work);
					// Hides the horizontal badge, which the differing-price branch may otherwise
					// show.
					saleStateHorImage.setVisibility(View.INVISIBLE);
				}
			} else {
				//免费状态
				if (originPrice == 0 && currentPrice == 0) {
					// 免费状态
					saleStateImage.setImageResource(R.drawable.mianfei);
					saleStateHorImage.setImageResource(R.drawable.mianfei1);
					saleStateHorImage.setVisibility(View.VISIBLE);
					// 免费
					titleText.setText(R.string.free_of_charge);
				}
				// In other modes only the all-zero case sets a title and badge; otherwise the
				// layout's defaults remain.
				subscribeFontCountText.setVisibility(View.INVISIBLE);
			}
		}
		// 原价
		subscribeFontCountText.setText(originPrice + "");
		// The original price is always struck through, even when the view is hidden.
		subscribeFontCountText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// 折扣
		priceDiscountText.setText(currentPrice + "");
		// 我的余额
		buyMoneyText.setText(app.user.getMoney() + "");
		// Free and limited-free books can always be subscribed. Otherwise the balance must cover
		// currentPrice: a balance of 50 against a price of 60 gives -10, and the button then
		// offers a top-up.
		if (Util.isLogin()) {
			if ((originPrice == 0 && currentPrice == 0) ||
					(originPrice > 0 && currentPrice == 0)) {
				canSubscribe = true;
			} else {
				canSubscribe = app.user.getMoney() - currentPrice >= 0 ? true : false;
			}
			// 是否有订阅资格
			if (canSubscribe) {
				// 订阅
				buyTextView.setText(getString(R.string.Subscribe_to));
			} else {
				// 去缴款
				buyTextView.setText(getResources().getString(R.string.Go_to_prepaid_phone));
			}
		} else {
			// 去登陆
			buyTextView.setText(getResources().getString(R.string.To_login));
		}
		// 购买点击事件
		buyTextView.setOnClickListener(new BuyCoinClickListener(this));
		// 充值点击事件
		myMoneyText.setOnClickListener(new BuyCoinDirectClickListener(this));
		// 创建窗口
		subscribePopup = new PopupWindow(subscribeView,
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Focusable so the popup gets key events. Outside touches are not passed to it, so it does
		// not react to taps outside its area.
		subscribePopup.setFocusable(true);
		subscribePopup.setOutsideTouchable(false);
		subscribePopup.showAtLocation((View) findViewById(R.id.layout), Gravity.LEFT
				| Gravity.TOP, 0, 0);
	}

	/*
	 * 发送请求
	 */
	public void requestSubscribe(long bookid, int bookType, int isAuto) {
		// Writes the book id, two shorts for type and auto flag, and orderId from the last price
		// reply, then sends request 8530. Without a price reply orderId is still 0.
		BytesWriter bw = new BytesWriter();
		bw.writeLong(bookid); // BookID
		bw.writeShort(bookType);
		bw.writeShort(isAuto);
		bw.writeLong(orderId); // OrderID
		sendRequest(bw.toByteArray(), 8530);
	}

	/*
	 * 请求余额回调
	 */
	public void handleBalanceReply(byte[] data, int msgId) {
		// The reply layout is read in order. 20032 is the only code read as data: a 48-byte padded
		// account that is skipped, then money, flowers and throughcard.
		try {
			BytesReader br = new BytesReader(data);
			short errCode = br.readShort();
			if (errCode == 20032) {
				// Read only to move past the account bytes, so the three longs line up.
				br.readPaddedString(48);
				long money = br.readLong();
				long flower = br.readLong();
				long throughcard = br.readLong();
				app.user.flowers = flower;
				app.user.throughcard = throughcard;
				app.user.money = money;
			} else {
				showToast(MyApplication.getInstance().getErrorMessage(errCode));
			}
			br.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The HUD is dismissed in finally, so it closes even when parsing throws.
			progressHud.dismiss();
		}
	}

	/*
	 * 发送花请求回调
	 */
	public void handleFlowerReply(byte[] data, int msgId) {
		// 20064 plays the flower animation, posts events 23 and 5, closes the donate popup,
		// refreshes the balance and shows the success overlay. 20065 opens BuyFlowerActivity,
		// 20063 shows a toast, and other codes only close the HUD.
		try {
			BytesReader br = new BytesReader(data);
			short errCode = br.readShort();
			if (errCode == 20064) {
				// 花数量
				long flowers = br.readLong();
				// 加载动画
				Animation animation = AnimationUtils.loadAnimation(NewBookDescActivity.this,
						R.anim.scale_animation_homepage);
				// 设置动画监听
				animation.setAnimationListener(new FlowerAnimationListener(this));
				// 保持当前状态
				animation.setFillAfter(true);
				// 设置动画
				flowerButton.startAnimation(animation);
				// 发送通知，更新花数量展示
				EventBus.getDefault().post(new LoginMsgBean(23));
				// 刷新回复列表
				EventBus.getDefault().post(new LoginMsgBean(5));
				// The isShowing check keeps dismiss from running on a popup that is already
				// closed.
				if (donatePopup != null && donatePopup.isShowing()) {
					// 移除窗口
					donatePopup.dismiss();
				}
				// Only logged-in users get the balance refresh.
				if (Util.isLogin()) {
					// 更新账户信息
					sendEmptyRequest();
				}
				// 显示打赏成功动画
				showSuccessOverlay();
			} else if (errCode == 20065) { // 进入购买页
				// OPEN_BY_TIPS=1 tells BuyFlowerActivity that it was opened from the donate flow.
				Bundle bundle = new Bundle();
				bundle.putInt("OPEN_BY_TIPS", 1);
				openActivityWithExtras(BuyFlowerActivity.class, bundle);
			} else if (errCode == 20063) {
				showToast(MyApplication.getInstance().getErrorMessage(errCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			progressHud.dismiss();
		}
	}

	/*
	 * 价格回调
	 */
	public void handlePriceReply(byte[] data, int msgId) {
		// On 20127, reads book id, sale price, original price, buy flag, price type and
		// priceVersion in that order. It then stores them in BookPreRead and mirrors them into
		// this activity's fields; any other code leaves everything unchanged.
		try {
			BytesReader br = new BytesReader(data);
			short errCode = br.readShort();
			if (errCode == 20127) { // 成功
				// 书籍价格
				BookPrice bp = new BookPrice();
				bp.bookId = br.readLong(); // 书籍ID
				bp.salePrice = br.readLong(); // 当前价格
				bp.originalPrice = br.readLong(); // 原价
				bp.isBuy = br.readByte(); // 支付状态
				bp.priceType = br.readByte(); // 定价模式
				bp.priceVersion = br.readLong(); // 支付订单号
				// priceVersion becomes the orderId that requestSubscribe sends later.
				orderId = bp.priceVersion;
				BookPreRead.getInstance().price = bp;
				originPrice = bp.originalPrice;
				currentPrice = bp.salePrice;
				priceMode = bp.priceType;
				// 请求分享奖励信息
				if (Util.isLogin()) {
					// Logged-in users refresh the share-reward config after every successful price
					// reply.
					requestShareReward();
				}
				// 已订阅
				if (BookPreRead.getInstance().price.isBuy != 0) {
					// 状态
					subscriptionTextView.setText(getResources().getString(R.string.subscribed));
					// 颜色
					subscriptionTextView.setTextColor(getResources().getColor(R.color.common_title_bg_c9c9c9));
				} else {
					// 状态
					subscriptionTextView.setText(getString(R.string.Subscribe_to));
					// 颜色
					subscriptionTextView.setTextColor(getResources().getColor(R.color.shop_bg_24c8e0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			progressHud.dismiss();
		}
	}

	/*
	 * 购买回调
	 */
	public void handleBuyReply(byte[] data, int msgId) {
		// Reads the error code, then a long and two ints before looking at the code, so every
		// reply is assumed to start with these fields.
		try {
			BytesReader br = new BytesReader(data);
			short errCode = br.readShort();
			long money = 0;
			long money2 = 0;
			long money3 = 0;
			String account = "";
			br.readLong();
			br.readInt();
			br.readInt();
			// On 20069, reads the account, the remaining money, flowers and throughcard, and
			// stores the three amounts on app.user.
			if (errCode == 20069) { // 成功
				// 获取账号
				account = br.readPaddedString(48);
				// 剩余金额
				money = br.readLong();
				// 花数量
				money2 = br.readLong();
				// 通用卡数量
				money3 = br.readLong();
				// 设置当前余额
				app.user.setMoney(money);
				app.user.setFlowers(money2);
				app.user.setThroughcard(money3);
				// Marks the book bought so the subscribe button stops opening the popup.
				BookPreRead.getInstance().price.isBuy = 1;
				if (BookPreRead.getInstance().price.isBuy != 0) {
					showToast(getResources().getString(R.string.SINGLE_BOOK_ID));
					// 状态
					subscriptionTextView.setText(getResources().getString(R.string.subscribed));
					// 颜色
					subscriptionTextView.setTextColor(getResources().getColor(R.color.common_title_bg_c9c9c9));
					// 加入收藏
					addToCollection(webSrvHost, webSrvPort, account, token);
					EventBus.getDefault().post(new LoginMsgBean(12));
				} else {
					// 状态
					subscriptionTextView.setText(getString(R.string.Subscribe_to));
					// 颜色
					subscriptionTextView.setTextColor(getResources().getColor(R.color.shop_bg_24c8e0));
				}
				// Event 1001 is handled in this activity too, re-pulling the balance and the share
				// info.
				EventBus.getDefault().post(new LoginMsgBean(1001));
			} else if (errCode == 20070) { // 金币不足
				showToast(getResources().getString(R.string.not_enough_monery));
			} else if (errCode == 20139) {
				showToast(getResources().getString(R.string.EC_REQUEST_BUYBOOK_ACTIVITY_FAILED));
			} else {
				showToast(getResources().getString(R.string.C2M_Req_BuyBook));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			progressHud.dismiss();
		}
	}

	/*
	 * 请求书籍信息
	 */
	public void requestBookInfo(long bookId) {
		// Sends the book id alone as request 8536.
		BytesWriter writer = new BytesWriter();
		writer.writeLong(bookId); // BookID
		sendRequest(writer.toByteArray(), 8536);
	}

	/*
	 * 请求书籍信息回调
	 */
	public void handleBookDetailReply(byte[] data, int msgId) {
		// The reply uses fixed-width padded strings, and every field is read in order. The widths
		// and order must match the server exactly, or every later field is misread.
		try {
			BytesReader br = new BytesReader(data);
			int errCode = br.readUnsignedShort();
			if (errCode == 20091) {
				BookDetail bdt = new BookDetail();
				bdt.authorAccount = br.readPaddedString(48);
				bdt.authorNickName = br.readPaddedString(64);
				bdt.authorCover = br.readPaddedString(128);
				bdt.bookId = br.readLong();
				bdt.bookName = br.readPaddedString(64);
				bdt.bookType = br.readByte();
				bdt.bookState = br.readByte();
				bdt.bookCover = br.readPaddedString(128);
				// The description takes 2048 bytes on the wire.
				bdt.bookDesc = br.readPaddedString(2048);
				bdt.bookLabel = br.readPaddedString(64);
				bdt.bookStyle = br.readPaddedString(128);
				bdt.bookSize = br.readInt();
				bdt.bookVersion = br.readInt();
				bdt.bookPublish = br.readByte();
				bdt.bookHot = br.readInt();
				bdt.bookShare = br.readInt();
				bdt.bookLove = br.readInt();
				bdt.bookReply = br.readInt();
				bdt.bookChapterNum = br.readInt();
				bdt.bookReviewState = br.readByte();
				bdt.bookReviewChapter = br.readInt();
				bdt.bookReviewVersion = br.readInt();
				bdt.bookUpdateTime = br.readLong();
				bdt.encryptId = br.readLong();
				bdt.compressFlag = br.readByte();
				bdt.music = br.readPaddedString(64);
				bdt.isShare = br.readByte();
				LogUtil.logDebug("eid:" + bdt.encryptId);
				LogUtil.logDebug("compress:" + bdt.compressFlag);
				LogUtil.logDebug("bookStyle:" + bdt.bookStyle);
				LogUtil.logDebug("bookMusic:" + bdt.bookStyle);
				// Replaces the whole detail object; only code 20091 reaches this.
				BookPreRead.getInstance().detail = bdt;
			} else {
				showToast(MyApplication.getInstance().getErrorMessage(errCode));
			}
			if (br != null) {
				br.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure shows the message for error code 20090.
			showToast(MyApplication.getInstance().getErrorMessage(20090));
		}
	}

	/*
	 * 请求解密钥回调
	 */
	public void handleCryptoKeyReply(byte[] data, int msgId) {
		// On 20051, updates the encryption id and key on the existing detail object, so a detail
		// reply must have set it. Then it loads the content.
		try {
			BytesReader br = new BytesReader(data);
			int errCode = br.readUnsignedShort();
			if (errCode == 20051) {
				BookPreRead.getInstance().detail.encryptId = br.readLong();
				BookPreRead.getInstance().detail.encryptKey = br.readPaddedString(64);
				loadBookContent();
			} else {
				showToast(MyApplication.getInstance().getErrorMessage(errCode));
			}
			if (br != null) {
				br.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast(MyApplication.getInstance().getErrorMessage(20050));
		}
	}

	/*
	 * 加载书籍
	 */
	public void loadBookContent() {
		// Uses bookVersion as the file name, e.g. book 42 at version 3 maps to
		// booksDir/<account>/42/3.xml.
		String accountStr = BookUtil.getAccount();
		long cryptoId = BookPreRead.getInstance().detail.encryptId;
		byte compress = BookPreRead.getInstance().detail.compressFlag;
		long bookid = BookPreRead.getInstance().detail.bookId;
		int chapter = BookPreRead.getInstance().detail.bookVersion;
		File fileDir = new File(Constant.booksDir + "/" + accountStr + "/" + bookid + "/"
				+ chapter + ".xml");
		// A cached file that reads as null also falls back to the network.
		if (fileDir.exists()) {
			LogUtil.logDebug("本地已存在bookId:" + bookid + " bookVersion:" + chapter);
			byte[] bytes = FileUtil.readFileBytes(fileDir);
			if (bytes != null) {
				processBookContent(cryptoId, compress, bytes, false);
			} else {
				requestBookContent(bookid, chapter);
			}
		} else {
			requestBookContent(bookid, chapter);
		}
	}

	/*
	 * 请求阅读内容
	 */
	public void requestBookContent(long bid, int ver) {
		// Sends the book id and version as request 8514.
		BytesWriter writer = new BytesWriter();
		writer.writeLong(bid); // BookID
		writer.writeShort(ver); // Version
		sendRequest(writer.toByteArray(), 8514);
	}

	/*
	 * 阅读内容回调
	 */
	public void handleBookContentReply(byte[] data, int msgId) {
		// Codes 20058 and 20015 both carry content. It reads the book id, decryption id and
		// compress flag, then at most 16 MiB (16,777,216 bytes) of content.
		try {
			BytesReader br = new BytesReader(data);
			int errCode = br.readUnsignedShort();
			if (errCode == 20058
					|| errCode == 20015) {
				BookPreRead.getInstance().detail.bookId = br.readLong();   //BookID
				BookPreRead.getInstance().detail.encryptId = br.readLong();   //返回解密ID
				BookPreRead.getInstance().detail.compressFlag = br.readByte();
				byte[] bookData = br.readLimitedBytes(1024 * 1024 * 16);
				// 处理数据
				processBookContent(BookPreRead.getInstance().detail.encryptId, BookPreRead.getInstance().detail.compressFlag, bookData,
						true);
			} else {
				showToast(MyApplication.getInstance().getErrorMessage(errCode));
			}
			if (br != null) {
				br.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast(MyApplication.getInstance().getErrorMessage(20057));
		}
	}

	/**
	 * 处理书籍内容
	 *
	 * @param cryptoId
	 * @param compress
	 * @param data
	 * @param isOnline
	 */
	public void processBookContent(long cryptoId, int compress, byte[] data, boolean isOnline) {
		// Decrypts when cryptoId > 0 and uncompresses when compress is 1, giving four branches.
		// Each branch stores the text in BookPreRead's detail, opens the reader and then starts a
		// background thread with the original, still-encoded data.
		long bookId = BookPreRead.getInstance().detail.bookId;
		String bKey = BookPreRead.getInstance().detail.encryptKey;
		String bAccount = BookPreRead.getInstance().detail.authorAccount;
		int chapter = BookPreRead.getInstance().detail.bookVersion;
		if (cryptoId > 0) { // 存在解密ID, 需要解密
			// For example, book 42, crypto id 7, key "k" and account "a" give "42-7-k-a". The
			// bytes of its md5 string are the Blowfish key.
			String key = bookId + "-" + cryptoId + "-" + bKey + "-" + bAccount;
			String md5Key = Util.md5(key);
			byte[] deData = null;
			try {
				SecretKeySpec key2 = new SecretKeySpec(md5Key.getBytes(), "Blowfish/ECB/NOPADDING");
				Cipher cipher = Cipher.getInstance("Blowfish/ECB/NOPADDING");
				// With no padding, Blowfish needs the data length to be a multiple of its 8-byte
				// block. Otherwise doFinal throws, and deData stays null.
				cipher.init(Cipher.DECRYPT_MODE, key2);
				deData = cipher.doFinal(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Uncompression also runs on the decrypted bytes; a failure is printed and the
			// previous bytes are kept.
			if (compress == 1) {
				// 解压缩
				try {
					deData = RSAHelper.uncompress(deData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// new String uses the platform's default charset.
				String result = new String(deData);
				BookPreRead.getInstance().detail.content = result;
				openReadStory();
				// The reader is opened before the thread starts, so the screen does not wait on
				// that work.
				new Thread(new DelayedBookUpdateTask(this, isOnline, bookId, chapter, data)).start();
			} else {
				String result = new String(deData);
				BookPreRead.getInstance().detail.content = result;
				openReadStory();
				new Thread(new DelayedBookRefreshTask(this, isOnline, bookId, chapter, data)).start();
			}
		} else { // 不存在解密ID, 不需要解密
			// Unencrypted path: the raw bytes are uncompressed only when compress is 1.
			if (compress == 1) { // 需要解压缩
				byte[] deData = null;
				try {
					deData = RSAHelper.uncompress(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String result = new String(deData);
				BookPreRead.getInstance().detail.content = result;
				openReadStory();
				new Thread(new DelayedBookLoadTask(this, isOnline, bookId, chapter, data)).start();
			} else { // 不需要解压缩
				String result = new String(data);
				BookPreRead.getInstance().detail.content = result;
				openReadStory();
				new Thread(new DelayedBookApplyTask(this, isOnline, bookId, chapter, data)).start();
			}
		}
	}

	/**
	 * 保存书籍到本地
	 */
	public void saveBookFile(long bookId, int chapter, byte[] data) {
		// Writes data to booksDir/<account>/<bookId>/<chapter>.xml, the same path loadBookContent
		// checks. Errors are only printed.
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		long startTime = System.currentTimeMillis();
		LogUtil.logDebug("save book start time:" + startTime);
		try {
			String accountStr = BookUtil.getAccount();
			// 保存到本地
			File fileDir = new File(Constant.booksDir + "/" + accountStr + "/" + bookId);
			// mkdirs creates the account and book folders the first time.
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			File file = new File(Constant.booksDir + "/" + accountStr + "/" + bookId + "/"
					+ chapter + ".xml");
			// Removes any old copy before it is rewritten.
			if (file.exists()) {
				// 删除相应文件
				file.delete();
			}
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(data);
			bos.flush();
			fos.flush();
			long endTime = System.currentTimeMillis();
			LogUtil.logDebug("save book end time:" + endTime);
			LogUtil.logDebug("save book total time:" + (endTime - startTime) + "ms");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭输出流
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * 发送活动请求
	 */
	public void requestShareReward() {
		// Sends account 0 and the key "share_reward" in a fixed 64-byte field as request 8516.
		BytesWriter writer = new BytesWriter();
		long account = Long.valueOf(0);
		long lastTime = System.currentTimeMillis();
		String key = "share_reward";
		writer.writeLong(account); // account
		writer.writeFixedString(key, 64); // key
		sendRequest(writer.toByteArray(), 8516);
	}

	/*
	 * 活动请求回调
	 */
	public void handleActivityInfoReply(byte[] data, int msgId) {
		try {
			BytesReader br = new BytesReader(data);
			int errCode = br.readUnsignedShort();
			// On 20060, reads the account, a 64-byte key and up to 1024 bytes of JSON content,
			// then copies nine numbers into cloudConfig. A missing field makes getLong or getInt
			// throw, so fields read before it keep their new values and the rest keep their old
			// ones.
			if (errCode == 20060) { // 成功
				// 用户ID/账号
				long account = br.readLong();
				// 活动标签
				String key = br.readPaddedString(64);
				// 内容
				String content = br.readPaddedLongString(1024);
				LogUtil.logDebug("key:" + key);
				LogUtil.logDebug("content:" + content);
				try {
					JSONObject jsonObj = new JSONObject(content);
					BookPreRead.getInstance().cloudConfig.money = jsonObj.getLong("money");
					BookPreRead.getInstance().cloudConfig.flower = jsonObj.getLong("flower");
					BookPreRead.getInstance().cloudConfig.ticket = jsonObj.getLong("ticket");
					BookPreRead.getInstance().cloudConfig.moneycount = jsonObj.getInt("moneycount");
					BookPreRead.getInstance().cloudConfig.setmoney = jsonObj.getInt("setmoney");
					BookPreRead.getInstance().cloudConfig.flowercount = jsonObj.getInt("flowercount");
					BookPreRead.getInstance().cloudConfig.setflower = jsonObj.getInt("setflower");
					BookPreRead.getInstance().cloudConfig.ticketcount = jsonObj.getInt("ticketcount");
					BookPreRead.getInstance().cloudConfig.setticket = jsonObj.getInt("setticket");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else { // 失败
				// Any other code shows a toast; this handler never dismisses the HUD.
				showToast(getResources().getString(R.string.Failed_to_obtain_activity_information));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 刷新订阅状态
	 */
	private void refreshSubscribeState() {
		// 我的余额
		buyMoneyText.setText(app.user.getMoney() + "");
		// Same rule as in showSubscribePopup. buyMoneyText and buyTextView are assigned only
		// there, so the popup must have been built first.
		if (Util.isLogin()) {
			if ((originPrice == 0 && currentPrice == 0) ||
					(originPrice > 0 && currentPrice == 0)) {
				canSubscribe = true;
			} else {
				canSubscribe = app.user.getMoney() - currentPrice >= 0 ? true : false;
			}
			// 是否有订阅资格
			if (canSubscribe) {
				// 订阅
				buyTextView.setText(getString(R.string.Subscribe_to));
			} else {
				// 去缴款
				buyTextView.setText(getResources().getString(R.string.Go_to_prepaid_phone));
			}
		} else {
			// 去登陆
			buyTextView.setText(getResources().getString(R.string.To_login));
		}
	}

	/*
	 * 打开阅读故事页面
	 */
	public void openReadStory() {
		// Passes the book id, price, buy flag and decryption data to ReadStoryActivity, mostly
		// read from BookPreRead. Read type is always 0.
		Bundle bundle = new Bundle();
		bundle.putString("book_id", bookId);
		bundle.putLong("BOOK_PRICE", BookPreRead.getInstance().price.salePrice);
		bundle.putString("bookname", BookPreRead.getInstance().detail.bookName);
		bundle.putLong("BOOK_CRYPTOID", BookPreRead.getInstance().detail.encryptId); // 返回解密ID
		bundle.putInt("BOOK_COMPRESS", BookPreRead.getInstance().detail.compressFlag);
		bundle.putString("BOOK_ACCOUNT", BookPreRead.getInstance().detail.authorAccount);
		bundle.putString("bookcover", BookPreRead.getInstance().detail.bookCover);
		bundle.putLong("BOOK_ORIGINALPRICE", BookPreRead.getInstance().price.originalPrice); // 原价
		bundle.putInt("BOOK_IS_BUY", BookPreRead.getInstance().price.isBuy); // 支付状态
		bundle.putInt("BOOK_READTYPE", 0);
		Intent intent = new Intent(NewBookDescActivity.this,
				ReadStoryActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Each call adds a new overlay to the main layout.
	 */
	public void showSuccessOverlay() {
		// 成功弹窗
		rootLayout = (RelativeLayout) findViewById(R.id.layout);
		// 构造打赏成功布局
		int pixels = DensityUtil.dip2px(this, 132.0F);
		// The image is 132 dp wide and 137 dp tall, centered in the overlay.
		int pixels2 = DensityUtil.dip2px(this, 137.0F);
		overlayLayout = new RelativeLayout(this);
		// 设置布局背景
		overlayLayout.setBackgroundColor(0x7f000000);
		// 参数
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// 设置布局参数
		overlayLayout.setLayoutParams(params);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(pixels, pixels2);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView dhuaView = new ImageView(NewBookDescActivity.this);
		dhuaView.setBackgroundResource(R.drawable.dahua);
		dhuaView.setLayoutParams(params2);
		overlayLayout.addView(dhuaView);
		rootLayout.addView(overlayLayout);
		// DismissOverlayClickListener handles a tap on the dimmed layer.
		overlayLayout.setOnClickListener(new DismissOverlayClickListener(this));
		// 缩放动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// Grows from 0 to full size around the center over 500 ms; DahuaAnimationListener receives
		// the animation callbacks.
		scaleAnimation.setDuration(500);
		scaleAnimation.setAnimationListener(new DahuaAnimationListener(this));
		dhuaView.startAnimation(scaleAnimation);
		// Message 1002 reaches uiHandler 2000 ms later, after the 500 ms animation has ended.
		uiHandler.sendEmptyMessageDelayed(1002, 2000L);
	}

	/*
	 * 请求书籍详情
	 */
	public void requestBookDetailHttp() {
		// 获取域名
		String webSrvHost = MyApplication.getInstance().preferences.getString("WebSrv", "");
		// 获取端口
		int webSrvPort = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
		// Without a known server it only triggers a server-list fetch. Otherwise it posts id,
		// ostype=1 and pid, and WxCoverCallback handles the reply.
		if (TextUtils.isEmpty(webSrvHost) || webSrvPort == 0) {
			// 重新拉取域名
			SrvUtil.getInstance().fetchServerList();
		} else {
			OkHttpUtils.post().url("http://" + webSrvHost + ":" + webSrvPort + "/book/h5/getbookdetail")
					.addParams("id", bookId).addParams("ostype", "1").addParams("pid", Constant.testChannelName)
					.build().readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L).execute(new WxCoverCallback(this));
		}
	}

	public void fetchUrl(String url) {
		// Plain GET with 5000 ms timeouts; CoverBitmapCallback handles the reply.
		OkHttpUtils.get().url(url).build().readTimeOut(5000L)
				.writeTimeOut(5000L).connTimeOut(5000L).execute(new CoverBitmapCallback(this));
	}

	/*
	 * 加载弹窗视图
	 */
	public void showShareMenu() {
		// The share-info reply may arrive after the menu opens. handleShareInfoReply therefore
		// also updates the menu's views.
		if (Util.isLogin()) {
			requestShareInfo(Long.valueOf(bookId).longValue());
		}
		//设置布局文件
		shareInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shareMenuView = shareInflater.inflate(R.layout.popup_share_menu, null);
		shareMenuView.setFocusable(true);
		shareMenuView.setFocusableInTouchMode(true);
		// The back key on the menu view goes to BackKeyDismissListener.
		shareMenuView.setOnKeyListener(new BackKeyDismissListener(this));
		RelativeLayout popLayout = (RelativeLayout) shareMenuView.findViewById(R.id.pop_layout);
		// Touch and key events on the inner layout go to NoOp listeners.
		popLayout.setOnTouchListener(new NoOpTouchListener(this));
		popLayout.setOnKeyListener(new NoOpKeyListener(this));
		// 关闭
		shareCloseLayout = (LinearLayout) shareMenuView.findViewById(R.id.close_btn);
		// 分享到朋友圈
		shareTimelineMenu = (LinearLayout) shareMenuView.findViewById(R.id.share_to_timeline);
		// 分享到微信好友
		shareFriendsMenu = (LinearLayout) shareMenuView.findViewById(R.id.share_to_friends);
		// 总金额
		totalMoneyText = (TextView) shareMenuView.findViewById(R.id.total_money);
		// 今日金币
		todayMoneyText = (TextView) shareMenuView.findViewById(R.id.today_money);
		// 分享奖励
		shareRootLayout = (LinearLayout) shareMenuView.findViewById(R.id.share_root_view);
		// The reward section shows only when the last share-info reply had a non-zero flag.
		if (shareRewardFlag == 0) {
			shareRootLayout.setVisibility(View.GONE);
		} else {
			shareRootLayout.setVisibility(View.VISIBLE);
		}
		// 总金额
		totalMoneyText.setText(totalMoney + "");
		// 今日金币
		todayMoneyText.setText(todayMoney + "");
		// 关闭弹窗
		shareCloseLayout.setOnClickListener(new DismissDialogClickListener2(this));
		// 分享到微信好友
		shareFriendsMenu.setOnClickListener(new ShareWeChatFriendClickListener(this));
		// 分享到朋友圈
		shareTimelineMenu.setOnClickListener(new ShareWeChatMomentsClickListener(this));
		// 创建窗口
		sharePopup = new PopupWindow(shareMenuView,
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Focusable so the back-key listener on the menu view receives key events.
		sharePopup.setFocusable(true);
		sharePopup.showAtLocation((View) findViewById(R.id.layout), Gravity.LEFT
				| Gravity.TOP, 0, 0);
	}

	/*
	 * 查询书籍分享信息
	 */
	public void requestShareInfo(long bookId2) {
		// Sends the book id as request 8998.
		BytesWriter writer = new BytesWriter();
		writer.writeLong(bookId2); // BookID
		sendRequest(writer.toByteArray(), 8998);
	}

	/*
	 * 查询书籍分享信息回调
	 */
	public void handleShareInfoReply(byte[] data, int msgId) {
		try {
			BytesReader br = new BytesReader(data);
			int errCode = br.readUnsignedShort();
			// On 20159, stores shareId, the totals and the reward flag. Menu views are updated
			// only once showShareMenu has assigned them; after that they stay assigned even when
			// the menu is closed.
			if (errCode == 20159) {
				shareId = br.readLong(); //ID
				totalMoney = br.readLong(); //Total
				todayMoney = br.readLong(); //Today
				shareRewardFlag = br.readLong();
				if (totalMoneyText != null &&
						todayMoneyText != null &&
						shareRootLayout != null) {
					// 总金额
					totalMoneyText.setText(totalMoney + "");
					// 今日金币
					todayMoneyText.setText(todayMoney + "");
					if (shareRewardFlag == 0) {
						shareRootLayout.setVisibility(View.GONE);
					} else {
						shareRootLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			if (br != null) {
				br.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * pageCount and startIndex go into the URL query as count and page, with the book id in both
	 * the query and the form. ReplyListCallback2 handles the reply.
	 */
	public void loadComments(int pageCount, int startIndex, String testBookId) {
		// 获取当前域名
		String webSrvHost = MyApplication.getInstance().preferences.getString("WebSrv", "");
		// 获取当前端口
		int webSrvPort = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
		if (TextUtils.isEmpty(webSrvHost) || webSrvPort == 0) {
			// 重新拉取域名
			SrvUtil.getInstance().fetchServerList();
		} else {
			// 拼接url
			OkHttpUtils.post().url(("http://" + webSrvHost + ":" + webSrvPort
					+ "/module/modulebookreply?page=" + startIndex + "&bookid=" + testBookId + "&count=" + pageCount))
					.addParams("id", testBookId)
					.addParams("ostype", "1").addParams("pid", Constant.testChannelName).build()
					.readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
					.execute(new ReplyListCallback2(NewBookDescActivity.this));
		}
	}

	// 更新列表
	public void setRecommendList(ArrayList<RecommendBean> recommendBeans) {
		// Builds a new adapter for every update instead of changing the old one.
		commentAdapter = new CommentAdapter(this, recommendBeans);
		// Heights are recomputed only for a non-empty list; the values already match those set in
		// initViews.
		if (recommendBeans.size() > 0) {
			headHeight = Util.dip2px(36, NewBookDescActivity.this);
			footHeight = Util.dip2px(30, NewBookDescActivity.this);
		}
		listView.setAdapter(commentAdapter);
		commentAdapter.notifyDataSetChanged();
		adjustListViewHeight(listView, commentAdapter, headHeight, footHeight);
	}

	/**
	 * Measures each row, then sets the list height to rows + header + footer + dividers. For
	 * example, three 100 px rows, a 2 px divider, and header 72 and footer 60 give 300+72+60+4 =
	 * 436. With no rows, count-1 is -1, so one divider height is subtracted.
	 */
	public void adjustListViewHeight(ListView listView, CommentAdapter adapter, int headHeight, int footHeight) {
		if (adapter != null) {
			int totalHeight = 0;
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				// Only the adapter's rows are counted; the header and footer come in through the
				// parameters.
				View listItem = adapter.getView(i, null, listView);
				// measure(0, 0) passes an UNSPECIFIED spec of size 0, so each row reports its
				// natural height.
				listItem.measure(0, 0);
				// 累计listview内部item高度
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// 设置最终高度
			params.height = totalHeight + headHeight + footHeight + (listView.getDividerHeight() * (count - 1));
			listView.setLayoutParams(params);
		}
	}

	/**
	 * The URL uses the parameter, while the form's id uses the field; onCreate passes the field,
	 * so both match. BookDetailCallback handles the reply.
	 */
	public void loadBookDetail(String bookId) {
		String testHost = "";
		int testPort = 0;
		testHost = MyApplication.getInstance().preferences.getString("WebSrv", "");
		testPort = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
		String url = "http://" + testHost + ":" + testPort + "/book/h5/detailv2?ostype=1&id=" + bookId + "&pid=" + Constant.testChannelName;
		// The URL is built before this check, but without a server it is never sent.
		if (TextUtils.isEmpty(testHost) || testPort == 0) {
			// 重新拉取域名
			SrvUtil.getInstance().fetchServerList();
		} else {
			OkHttpUtils.post().url(url).addParams("id", this.bookId)
					.addParams("ostype", "1").addParams("pid", Constant.testChannelName).build()
					.readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
					.execute(new BookDetailCallback(this));
		}
	}

	public void loadRandomBooks(String bookId) {
		String testHost = "";
		int testPort = 0;
		testHost = MyApplication.getInstance().preferences.getString("WebSrv", "");
		testPort = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
		// The list is reset before the server check, so without a server it stays empty.
		randomBooks = new ArrayList<>();
		if (TextUtils.isEmpty(testHost) || testPort == 0) {
			// 重新拉取域名
			SrvUtil.getInstance().fetchServerList();
		} else {
			// BookListCallback handles the reply.
			OkHttpUtils.post().url("http://" + testHost + ":" + testPort + "/module/randombook?bookid=" + bookId)
					.addParams("id", this.bookId)
					.addParams("ostype", "1").addParams("pid", Constant.testChannelName).build()
					.readTimeOut(5000L).writeTimeOut(5000L).connTimeOut(5000L)
					.execute(new BookListCallback(NewBookDescActivity.this));
		}
	}

	public void bindRecommendImages() {
		// Exactly three slots. randomBooks.get(i) throws if the list has fewer than three books.
		ImageView[] recommendImageViews = {recommendImageView1, recommendImageView2, recommendImageView3};
		for (int i = 0; i < recommendImageViews.length; i++) {
			final BookDesc bookItem = randomBooks.get(i);
			// 加载图片
			ImageLoader.getInstance().displayImage(randomBooks.get(i).cover, recommendImageViews[i], displayOptions);
			// Each view gets a listener bound to its own book.
			recommendImageViews[i].setOnClickListener(new BookDescClickListener(this, bookItem));
		}
	}

	public void bindBookDetail() {
		// bookDesc must be set first. BannerImageLoadListener receives the icon's loading
		// callbacks.
		ImageLoader.getInstance().displayImage(bookDesc.cover, iconImageView, displayOptions, new BannerImageLoadListener(this));
		bookNameTextView.setText(bookDesc.name);
		authorNameTextView.setText(bookDesc.authorNickname);
		categoryTextView.setText(bookDesc.label);
		// State 1 shows "serial"; every other value shows "end".
		if (bookDesc.state == 1) {
			categoryStateTextView.setText(getResources().getString(R.string.serial));
		} else {
			categoryStateTextView.setText(getResources().getString(R.string.end));
		}
		// Above 10000 words it uses integer division, so 25300 shows "2" with the ten-thousands
		// unit. Exactly 10000 shows "10000" with the plain word unit.
		if (bookDesc.words > 10000) {
			fontCountTextView.setText(bookDesc.words / 10000 + getResources().getString(R.string.ten_thousands_word));
		} else {
			fontCountTextView.setText(bookDesc.words + getResources().getString(R.string.word));
		}
		timeTextView.setText(bookDesc.updateTimeStr);
		double rating = bookDesc.rating;
		double ratingWeight = bookDesc.ratingWeight;
		// Time-limited books with equal prices show only ratingWeight. A lower rating shows both
		// prices, with ratingWeight struck through. A rating above ratingWeight changes neither
		// view.
		if (bookDesc.timeLimit) {//是否开启限免
			if (rating == ratingWeight) {
				priceTextView.setVisibility(View.GONE);
				originPriceTextView.setText(ratingWeight + getString(R.string.coin));
			} else if (rating < ratingWeight) {
				priceTextView.setText(rating + getString(R.string.coin));
				originPriceTextView.setText("(" + ratingWeight + getString(R.string.coin));
				originPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
		} else {
			// Without the limit only ratingWeight is shown and the price view is hidden.
			originPriceTextView.setVisibility(View.VISIBLE);
			//获取当前服务器返回价格
			originPriceTextView.setText(ratingWeight + getString(R.string.coin));
			priceTextView.setVisibility(View.GONE);
		}
		likeCountTextView.setText("" + bookDesc.love);
		ctvTextView.setText(bookDesc.desc);
		// Like and flower taps go to LikeClickListener and TipsClickListener.
		notifyImageView.setOnClickListener(new LikeClickListener(this));
		flowerTextView.setText(bookDesc.flowers + "");
		flowerButton.setOnClickListener(new TipsClickListener(this));
	}

	//特效图片
	public static Bitmap blurBitmap(Bitmap bitmap, Context context) {

		//Let's create an empty bitmap with the same size of the bitmap we want to blur
		Bitmap outBitmap = Bitmap.createBitmap((int) (bitmap.getWidth() / 1), (int) (bitmap.getHeight() / 1), Bitmap.Config.RGB_565);

		//Instantiate a new Canvas instance passing the newly created bitmap
		Canvas canvas = new Canvas(outBitmap);

		//Create a new paint instance with FILTER_BITMAP_FLAG enabled
		Paint paint = new Paint();
		// The copy made just above uses RGB_565, which has no alpha channel. It is drawn with
		// bitmap filtering, and FastBlur.blur then returns the result blurred with radius 32.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);

		//从原位图中取出图像并用给定的paint绘制到画布上
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.translate(0, 0);//坐标原点0，0

		//缩放画布
		canvas.scale(1 / 1f, 1 / 1f);

		//画布绘制图像
		return FastBlur.blur(outBitmap, (int) 32, true);
	}

	/**
	 * Draws the drawable at its intrinsic size into a new bitmap, using ARGB_8888 unless the
	 * drawable reports itself as opaque. Bitmap.createBitmap throws for a width or height of 0 or
	 * less, e.g. drawables with no intrinsic size.
	 */
	public static Bitmap drawableToBitmap(Drawable d) {
		Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		d.draw(canvas);
		return bitmap;

	}

}
