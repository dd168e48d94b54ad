/*
 * Shows one book's detail page in a JS-bridged WebView, with actions to collect, subscribe to,
 * reward, share and open the book. initViews reads the launch extras and saved server settings,
 * loads the page and sends binary requests through sendRequest. Replies come back through
 * onDataReceived, which routes each one by its code to a parser; the parsers update this
 * activity's fields and the BookPreRead singleton. BookPreRead's price, detail and cloudConfig are
 * the shared state: price drives the subscribe label and the reader extras, and detail carries the
 * key and flags that handleBookContent uses before openReader starts ReadStoryActivity. HTTP calls
 * go through OkHttpUtils to the saved WebSrv host and port, and EventBus LoginMsgBean messages let
 * other screens trigger refreshes here.
 */
package com.activity.bookInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.activity.read.ReadStoryActivity;
import com.activity.register.RegisterActivity;
import com.activity.shop.BuyFlowerActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.book.BookPreRead;
import com.book.BookUtil;
import com.book.info.BookDetail;
import com.book.info.BookPrice;
import com.common.BookInfoConstant;
import com.common.Constant;
import com.common.Constant.PackageType;
import com.db.BookRecord;
import com.db.BookShelf;
import com.db.BookShelfManager;
import com.quarevex.CustomPtrHeader;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;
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
import com.utils.FileUtil;
import com.utils.LogUtil;
import com.utils.Util;
import com.widget.iosdialog.ShareDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.RSAHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view in the layout shares this activity as its listener; onClick tells them
 * apart by comparing view references, so the cached view fields must stay bound to the views that
 * were given the listener.
 */
public class BookDescActivity extends BaseActivity implements View.OnClickListener{
	BridgeWebView webView = null;
	private RelativeLayout backLayout = null, shareLayout = null, readLayout = null;
	private LinearLayout collectLayout = null;
	private TextView readTextView = null;
	TextView collectTextView = null;

	private LinearLayout subscriptionLayout = null, friendsShareLayout = null, timelineShareLayout = null;
	private TextView subscriptionTextView = null;
	
	private ImageView coverImageView = null;
	private RelativeLayout notifyViewRoot = null;
	private DisplayImageOptions imageOptions;
	/**
	 * account, cryptoId and compress are copied unchanged from the launch extras and are read only
	 * by addToBookshelf when it builds the local shelf record.
	 */
	String account = "";
	long cryptoId = 0;
	String bookId = "";
	private long readType = 0;
	int compress = 0;
	private byte priceType = 0;
	private int reservedValue = 0;
	String bookName = "";
	private int reservedCount = 0;
	private long salePrice = 0;
	/**
	 * initViews overwrites this default with the "bookcover" extra, which can be null if the extra
	 * is absent; showSubscribePopup checks for null before loading the image.
	 */
	String bookCover = "-1";
	private long originalPrice = 0;
	int chapter = 0;
	/**
	 * Only the values 3 and 4 change behaviour: they choose the read-button label in onResume and
	 * the read-button action in onClick; any other value leaves both alone.
	 */
	private int openType = 0;
	/**
	 * The amount that sendBuyBook sends when a LoginMsgBean of type 7 arrives.
	 */
	long pendingAmount = 0;
	RelativeLayout errorLayout = null;
	private TextView errorTextView = null;
	boolean webLoaded = false;
	String bookDetailUrl = null;
	private String webSrvHost = null;
	private int webSrvPort = 0;
	private String loginAccount = null, loginToken = null;
	String extraText = "";
	Bitmap bookBitmap = null;
	String authorName = "";
	/**
	 * shareToWeChat copies shareScene here just before sending, and onResume resets it to 0 when
	 * the user returns.
	 */
	private int pendingShareScene = 0;
	int shareScene = 1;
	/**
	 * All four values are filled by onShareStatsReceived: shareId is appended to shared links
	 * whose source is not 0, and a rewardFlag of 0 hides the reward totals in the share popup.
	 */
	private long shareId = 0, totalReward = 0, todayReward = 0, rewardFlag = 0;
	
	private LayoutInflater dashangInflater = null;
	private View dashangView = null;
	PopupWindow dashangPopup = null;
	private TextView flowerCountView = null;
	
	/**
	 * Receives message 1002, which showLoadingOverlay posts two seconds after the overlay appears.
	 */
	final BookDescHandler uiHandler = new BookDescHandler(this);
	
	private LayoutInflater subscriptionInflater = null;
	private View subscriptionView = null;
	PopupWindow subscriptionPopup = null;
	
	private ImageView subscriptionCover = null;
	
	private TextView myMoneyView = null, fontCountView = null, priceDiscountView = null, buyMoneyView = null,
			buyButton = null, bookNameView = null, titleView = null, sharePromptView = null,
			shareContextView = null, freeMoneyView = null;
	private ImageView saleStateView = null, saleStateHorView = null;
	private LinearLayout bgLayout = null, closeButton = null;
	/**
	 * Recomputed from the login state, the balance and salePrice each time showSubscribePopup or
	 * refreshSubscribeButton runs.
	 */
	boolean canSubscribe = false;
	/**
	 * Taken from the last price reply and written last in the purchase payload; it stays 0 if no
	 * price reply has arrived yet.
	 */
	private long priceVersion = 0;
	
	public RelativeLayout rootLayout = null;//最底层布局
	public RelativeLayout overlayLayout = null;//遮罩层布局
	public RelativeLayout extraLayout = null;
	
	//分享弹框相关控件
	private LayoutInflater shareInflater = null;
	private View sharePopupView = null;
	PopupWindow sharePopup = null;
	private LinearLayout shareCloseButton = null;
	private LinearLayout shareTimelineLayout = null, shareFriendsLayout = null;
	private TextView totalMoneyView = null, todayMoneyView = null;
	private LinearLayout shareRootView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_desc);
			
			// initViews has to run first because it sets bookId from the intent; otherwise
			// requestBookDetail would post a null id.
			initViews();
			requestBookDetail();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// bookId must be a numeric string here, because Long.valueOf throws on anything else. The
		// record lookup needs the version returned by getRecordVersion for the same account, book
		// and read type.
		int bookReadId = DbUtil.getRecordVersion(loginAccount, Long.valueOf(bookId).longValue(), (int)readType);
		BookRecord record = DbUtil.queryRecord(loginAccount, Long.valueOf(bookId).longValue(), bookReadId, (int)readType);
		// openType 3 always shows the continue label. openType 4 picks continue or begin depending
		// on whether a local read record with a positive book id exists. Other values keep the
		// label from the layout.
		if(openType == 3)
			readTextView.setText(R.string.Continue_reading);
		else if (openType == 4) {
			String defaultReadStr = getString(R.string.read);
			// On the Mi login channel the game word replaces the read word, so the label reads as
			// continue or begin plus game.
			if(Util.isMiLoginChannel())
				defaultReadStr = getString(R.string.game);
			if(record != null && record.getBookid() > 0)
				readTextView.setText(getString(R.string.continueRead) + defaultReadStr);
			else 
				readTextView.setText(getString(R.string.begin) + defaultReadStr);
		}
		
		// Clearing the pending scene on return marks the share round-trip as finished.
		if(pendingShareScene != 0){
			pendingShareScene = 0;
		}
	}
	
	/**
	 * Reads the launch extras and saved preferences, binds views and listeners, configures the
	 * bridged WebView and pull-to-refresh, and sends the first price, balance and shelf-state
	 * requests. It must run before any other method that reads bookId or the cached views.
	 */
	public void initViews() {
		// Shows the default cover for an empty or failed URI, subsamples by powers of two and
		// decodes to RGB_565, which uses half the memory of ARGB_8888. Images are cached both in
		// memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.cover_default_new).showImageOnFail(R.drawable.cover_default_new)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true).cacheOnDisk(true)
		.build();
		// Defaults are an empty host and port 0; collecting and liking treat either of these as
		// "no server known" and refetch the server list instead of posting.
		webSrvHost = MyApplication.getInstance().preferences.getString("WebSrv", "");
		webSrvPort = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
		
		loginAccount = MyApplication.getInstance().preferences.getString("Account", "");
		loginToken = MyApplication.getInstance().preferences.getString("Token", "");
		
		errorLayout = (RelativeLayout)findViewById(R.id.errorview);
		errorTextView = (TextView)findViewById(R.id.error_tv);
		errorTextView.setOnClickListener(this);
		final ProgressBar bar = (ProgressBar) findViewById(R.id.myProgressBar);
		// Every book field comes from the launching intent; a missing string extra leaves the
		// field null, and later numeric parsing of bookId then throws.
		bookDetailUrl = getIntent().getStringExtra("book_details");
		bookId = getIntent().getStringExtra("book_id");
		bookName = getIntent().getStringExtra("bookname");
		bookCover = getIntent().getStringExtra("bookcover");
		account = getIntent().getStringExtra("BOOK_ACCOUNT");
		cryptoId = getIntent().getLongExtra("BOOK_CRYPTOID", 0);
		compress = getIntent().getIntExtra("BOOK_COMPRESS", 0);
		readType = getIntent().getLongExtra("BOOK_READTYPE", 0);
		chapter = getIntent().getIntExtra("BOOK_CHAPTER", 0);
		openType = getIntent().getIntExtra("BOOK_OPEN_TYPE", 0);
		backLayout = (RelativeLayout)findViewById(R.id.back_rl);
		shareLayout = (RelativeLayout)findViewById(R.id.share_rl);
		// Sharing is hidden on the h_mi test channel and on the Mi login channel; the same test
		// hides the share hint just below.
		if(TextUtils.equals(Constant.testChannelName, "h_mi") || Util.isMiLoginChannel()){
			shareLayout.setVisibility(View.GONE);
		}
		readTextView = (TextView)findViewById(R.id.read_tv);
		collectTextView = (TextView)findViewById(R.id.collect_tv);
		readLayout = (RelativeLayout)findViewById(R.id.read_ll);
		collectLayout = (LinearLayout)findViewById(R.id.collect_ll);
		subscriptionLayout = (LinearLayout)findViewById(R.id.subscription_ll);
		subscriptionTextView = (TextView)findViewById(R.id.subscription_tv);
		coverImageView = (ImageView)findViewById(R.id.cover_1);
		
		notifyViewRoot = (RelativeLayout)findViewById(R.id.notify_view_root);
		// The share hint stays visible until the first tap on the share button stores true under
		// DETAIL_SHARE_NOTIFY_STATE.
		boolean hasShared = MyApplication.getInstance().preferences.getBoolean("DETAIL_SHARE_NOTIFY_STATE", false);
		if(!hasShared){
			notifyViewRoot.setVisibility(View.VISIBLE);
		}
		else{
			notifyViewRoot.setVisibility(View.GONE);
		}
		if(TextUtils.equals(Constant.testChannelName, "h_mi") || Util.isMiLoginChannel()){
			notifyViewRoot.setVisibility(View.GONE);
		}
		
		refreshCollectState();
		// A fresh BookPrice is installed so that no isBuy value from an earlier book lingers. On
		// the direct-login channel, the book whose id equals BookInfoConstant.bookInfoCount is
		// treated as bought. onPriceReceived repeats this check after it replaces the price.
		BookPreRead.getInstance().price = new BookPrice();
		if(Util.isDirectLoginChannel() && Integer.parseInt(bookId) == BookInfoConstant.bookInfoCount){
			BookPreRead.getInstance().price.isBuy = 1;
		}
		if(BookPreRead.getInstance().price.isBuy != 0){
			subscriptionTextView.setText("已订阅");
			subscriptionTextView.setTextColor(getResources().getColor(R.color.common_title_bg_c9c9c9));
		}
		else{
			subscriptionTextView.setText(getString(R.string.Subscribe_to));
			subscriptionTextView.setTextColor(getResources().getColor(R.color.shop_bg_24c8e0));
		}
		
		backLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		readLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		subscriptionLayout.setOnClickListener(this);
		
		webView = (BridgeWebView)findViewById(R.id.webview);
		final  WebSettings settings = webView.getSettings();
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setAppCacheEnabled(false);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);
		// Network images start blocked, and the same settings object is passed to
		// BookDescProgressClient.
		settings.setBlockNetworkImage(true);
		webLoaded = true;

		webView.setDefaultHandler(new DefaultHandler());
		webView.setWebChromeClient(new BookDescProgressClient(BookDescActivity.this, bar, settings));
		webView.setWebViewClient(new BookDetailWebViewClient(BookDescActivity.this, webView));
		
		// These names are the ones the page's JavaScript calls through the bridge; renaming one on
		// either side breaks that action.
		webView.registerHandler("gotoBookReply", new JsCommentBridgeHandler(BookDescActivity.this));
		webView.registerHandler("gotoBookLove", new LikeBridgeHandler(BookDescActivity.this));
		webView.registerHandler("gotoTip", new TipsBridgeHandler(BookDescActivity.this));
		webView.registerHandler("gotoChapter", new CatalogueBridgeHandler(BookDescActivity.this));
		
		// An empty URL skips the load; tapping the error text later reloads the same
		// bookDetailUrl.
		if(!TextUtils.isEmpty(bookDetailUrl))
			webView.loadUrl(bookDetailUrl);
		// The balance and shelf-state requests are sent only for a logged-in user, while the price
		// request is always sent.
		if(Util.isLogin()){
			sendEmptyRequest();
		}
		requestBookPrice(bookId);
		
		//设置下拉刷新
		final PtrFrameLayout frame = (PtrFrameLayout)findViewById(R.id.store_house_ptr_frame);
        CustomPtrHeader header = new CustomPtrHeader(BookDescActivity.this);
        frame.setDurationToCloseHeader(1000);
        frame.setHeaderView(header);
        frame.addPtrUIHandler(header);
        frame.setPtrHandler(
        		new RefreshHandler(BookDescActivity.this, frame));
        
        // The id is parsed as an int before widening to long, so it must fit in an int.
        if(Util.isLogin())
        	requestBookShelfState((long) Integer.parseInt(bookId));
	}
	
	/**加入过书架*/
	public void refreshCollectState(){
		// A logged-in user is checked against their own account's shelf with flag 1, and a guest
		// against any account with flag 0. If the lookup throws, isExist stays false and the "add"
		// label is shown.
		String account = MyApplication.getInstance().preferences.getString("Account", "");
		boolean isExist = false;
		try {
			if(Util.isLogin())
				isExist = BookShelfManager.getInstance().isOnShelf(account, Integer.valueOf(bookId).intValue(), 1);
			else
				isExist = BookShelfManager.getInstance().existsForAnyAccount(Integer.valueOf(bookId).intValue(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(isExist){
			if(Util.isMiLoginChannel()){
				collectTextView.setText(R.string.have_already_collected);
			}
			else{
				collectTextView.setText(R.string.Has_been_in_the_bookcase);
			}
			collectTextView.setTextColor(getResources().getColor(R.color.common_title_bg_c9c9c9));
		}
		else{
			if(Util.isMiLoginChannel()){
				collectTextView.setText(R.string.collect);
			}
			else{
				collectTextView.setText(R.string.Add_bookcase);
			}
			collectTextView.setTextColor(getResources().getColor(R.color.shop_bg_24c8e0));
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// After unregistering, onEventMainThread no longer receives LoginMsgBean posts for this
		// destroyed screen.
		EventBus.getDefault().unregister(this);
		
		// The cover bitmap is recycled and nulled here; shareToWeChat falls back to the launcher
		// icon whenever it is null.
		if(bookBitmap != null && !bookBitmap.isRecycled()){
			bookBitmap.recycle();
			bookBitmap = null;
		}
	}
	
	/**
	 * Routes each server reply by the code passed in datalength; unknown codes are ignored. Only
	 * some of the handlers dismiss progressHud in a finally block.
	 */
	@Override
	public void onDataReceived(byte[] bdata, int datalength){
		if(datalength == 8963){//余额
			onBalanceReceived(bdata, datalength);
		}
		else if(datalength == 8521){//赠送礼物
			onFlowerReceived(bdata, datalength);
		}
		else if(datalength == 8569){//图书价格
			onPriceReceived(bdata, datalength);
		}
		else if(datalength == 8531){//购书
			onBuyResult(bdata, datalength);
		}
		else if(datalength == 8537){//图书详情
			onBookDetailReceived(bdata, datalength);
		}
		else if(datalength == 8505){//图书密钥
			onBookKeyReceived(bdata, datalength);
		}
		else if(datalength == 8515){//图书内容
			onBookContentReceived(bdata, datalength);
		}
		else if(datalength == 8517){//活动查询
			onActivityInfoReceived(bdata, datalength);
		}
		else if(datalength == 8999){//分享统计
			onShareStatsReceived(bdata, datalength);
		}
	}
	
	@Override 
	public void onMessageReceived(int message){
		// Any message at all hides the progress overlay, whatever its value.
		progressHud.dismiss();
	}
	
	/**赠送礼物*/
	public void sendBuyBook(long price){
		// Sends the book id and the amount as two longs under code 8520 and shows progressHud;
		// onFlowerReceived, which handles code 8521, dismisses it.
		progressHud.showWithStatus(getString(R.string.In_the_load));
		BytesWriter writer = new BytesWriter();
		writer.writeLong(Long.valueOf(bookId).longValue());
		writer.writeLong(price);
		sendRequest(writer.toByteArray(), 8520);
	}
	
	public void onEventMainThread(LoginMsgBean msg){
		// Type 3 is posted by addToBookshelf, type 5 by onFlowerReceived and type 1001 by
		// onBuyResult, so those flows come back through this switch.
		switch (msg.getType()) {
			case 3://刷新收藏状态
				refreshCollectState();
				break;
			// Asks the page to reload its replies, and passes JsReturnCallback to receive the
			// page's answer.
			case 5: {
				webView.callHandler("RefreshReply", bookId, new JsReturnCallback(BookDescActivity.this));
				break;
			}
			case 7:
				// Closes the reward popup if it is open, then spends pendingAmount through
				// sendBuyBook.
				if(dashangPopup != null && dashangPopup.isShowing()){
					dashangPopup.dismiss();
				}
				
				sendBuyBook(pendingAmount);
				break;
				
			case 9:
				// flowerCountView is assigned only in showRewardPopup, so this case expects that
				// popup to have been built.
				flowerCountView.setText(app.user.flowers + "");
				break;
				
			case 10://刷新价格
				requestBookPrice(bookId);
				break;
			case 19:
				// Adds one to the share-money counter and re-evaluates the subscribe button, whose
				// views are bound only in showSubscribePopup.
				BookPreRead.getInstance().cloudConfig.moneycount += 1;
				refreshSubscribeButton();
				break;
			case 1001:
				// Refreshes the balance and the share statistics after a purchase; nothing is sent
				// while logged out.
				if(Util.isLogin()){
					sendEmptyRequest();
					requestShareStats(Long.valueOf(bookId).longValue());	               
	            }
				break;
				

			default:
				break;
		}
	}
	
	public void showShareDialog(int type){
		// The type given here is passed to both share listeners, which decide what they send.
		ShareDialog shareDialog = new ShareDialog(this);
		shareDialog.init();
		shareDialog.friendButton.setOnClickListener(new TitleShareClickListener(BookDescActivity.this, type, shareDialog));
		shareDialog.momentsButton.setOnClickListener(new WxMomentsShareListener(BookDescActivity.this, type, shareDialog));
		shareDialog.show();
	}
	
	/**
	 * Builds a web-page share of this book and sends it through the WeChat SDK; type 0 targets a
	 * chat session and type 1 the timeline. Any exception is printed and the share is dropped.
	 */
	public void shareToWeChat(int type, final int source){
		try{
			WXWebpageObject webpage = new WXWebpageObject();
			String webHost = MyApplication.getInstance().preferences.getString("WebSrv", "");
			int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
			if(source == 0){
				webpage.webpageUrl = "http://" + webHost + ":" + port + "/bookh5/detail.html?id=" + bookId + "&ostype=1&pid=" + Constant.testChannelName;
			}
			else{
				webpage.webpageUrl = "http://" + webHost + ":" + port + "/bookh5/detail.html?id=" + bookId + "&ostype=1&pid=" + Constant.testChannelName +"&shareid=" + shareId;
			}
			
			WXMediaMessage msg = new WXMediaMessage(webpage);
			
			// With no author the description is the book name. Type 0 uses the author plus the
			// tagline; other types use "bookName:author" plus the tagline.
			String desc = bookName;
			if(TextUtils.isEmpty(authorName)){
				desc = bookName;
			}
			else{
				if(type == 0){
					desc = authorName + getString(R.string.A_novel_that_can_be_played);
				}
				else{
					desc = bookName + ":" + authorName + getString(R.string.A_novel_that_can_be_played);
				}
				
			}
			
			msg.description = desc;
			// Uses the downloaded cover if there is one, otherwise the launcher icon, and turns it
			// into the thumbnail bytes.
			Bitmap shareBitmap = bookBitmap;
			if(shareBitmap == null){
				shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
			}
	        msg.thumbData = Util.bitmapToBytes(shareBitmap, false);
	        
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        // The current time in milliseconds serves as the request's transaction id.
	        req.transaction = String.valueOf(System.currentTimeMillis());
	        req.message = msg;
	        
	        // Types other than 0 and 1 leave the scene at its default and the title unset.
	        if(type == 0){
	        	msg.title = bookName;
	        	req.scene = SendMessageToWX.Req.WXSceneSession;
	        }
	        else if(type == 1){
	        	msg.title = desc;
	        	req.scene = SendMessageToWX.Req.WXSceneTimeline;
	        }
	        
	        // Marking the book as shared requires BookPreRead.detail to exist; if it does not, the
	        // exception goes to the catch below and nothing is sent.
	        if(Util.isLogin() && shareScene != 0){
		        	BookPreRead.getInstance().detail.isShare = 1;
	        }
	        pendingShareScene = shareScene;
	        MyApplication.getInstance().wxApi.sendReq(req);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == backLayout){
			finish();
		}
		else if(v == shareLayout)
		{
			// Platform packages use the share popup and do nothing if it is already showing; other
			// packages use ShareDialog with type 0.
			if(PackageType.PLATFORM == Constant.packageType){
				if(sharePopup != null && sharePopup.isShowing()){
					return;
				}
				
				showSharePopup();
			}
			else{
				showShareDialog(0);
			}
			// The first share tap stores the flag permanently and hides the hint, so it never
			// reappears on later visits.
			boolean hasShared = MyApplication.getInstance().preferences.getBoolean("DETAIL_SHARE_NOTIFY_STATE", false);
			if(!hasShared){
				MyApplication.getInstance().preferencesEditor.putBoolean("DETAIL_SHARE_NOTIFY_STATE", true);
				MyApplication.getInstance().preferencesEditor.commit();
				notifyViewRoot.setVisibility(View.GONE);
			}
			
			LogReport.getInstance().reportPlatformLog("action", null, "btn_titlebar_share_detail", Integer.parseInt(bookId));
		}
		else if (v == readLayout) {
			// Repeated quick taps are dropped so the reader is not opened twice.
			if(Util.isFastClick()){
				return;
			}
			
			// openType 4 opens PreReadStoryActivity with the id as a long, read type 0 and the
			// start chapter. openType 3 just finishes this screen, and other values do nothing.
			if(openType == 4)
			{
				Bundle bundle = new Bundle();
				bundle.putLong("book_id", Long.parseLong(bookId));
				bundle.putString("bookname", bookName);
				bundle.putInt("BOOK_READTYPE", 0);
				bundle.putInt("BOOK_CHAPTER", chapter);
				openActivityWithExtras(PreReadStoryActivity.class, bundle);

				LogReport.getInstance().reportPlatformLog("action", null, "btn_play", Integer.parseInt(bookId));
			}
			else if(openType == 3)
			{
				finish();
			}
		}
		else if (v == collectLayout) {
			LogReport.getInstance().reportPlatformLog("action", null, "btn_collect", Integer.parseInt(bookId));
			if(Util.isLogin())
			{
				// Without a known server the tap only shows a toast and refetches the server list,
				// so the user has to tap again once it is known.
				if (TextUtils.isEmpty(webSrvHost) || webSrvPort == 0) {
					showToast(getResources().getString(R.string.website_error));
					SrvUtil.getInstance().fetchServerList();
				} else {
					collectBook(webSrvHost, webSrvPort, loginAccount, loginToken);
				}
			}
			else{
				
				// Guests collect into the local shelf only.
				addToBookshelf();
			}
			
		}
		else if(v == subscriptionLayout){
			// A bought book makes the subscribe button a no-op; guests are sent to
			// RegisterActivity instead of the popup.
			if(BookPreRead.getInstance().price.isBuy != 0){
				return;
			}
			
			if(Util.isLogin()){
				showSubscribePopup();
			}
			else{
				openActivity(RegisterActivity.class);
			}
		}
		else if(v == errorTextView){
			// The WebView is hidden while the page reloads, and the error layout is removed
			// straight away.
			webView.setVisibility(View.INVISIBLE);
			webView.loadUrl(bookDetailUrl);
			errorLayout.setVisibility(View.GONE);
		}
	}
	
	/**收藏到服务器*/
	private void collectBook(String host, int port, final String account, String token){
		// Posts one collection entry with a 5-second timeout on connect, read and write. For book
		// 12 the data parameter is {"data":[{"book_id":"12","state":"1"}]}. The account parameter
		// goes only to the callback; the request itself sends getSavedAccount.
		String jsonStr;
		JSONObject resObject = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("book_id", bookId);
			obj.put("state", "1");
			array.put(obj);
			
			resObject.put("data", array);
			jsonStr = resObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		LogUtil.logDebug("json :" + jsonStr);
		OkHttpUtils.post().url("http://" + host + ":" + port +"/book/collection/add")
        			.addParams("account", MyApplication.getInstance().getSavedAccount())
        			.addParams("token", token)
        			.addParams("data", jsonStr)
        			.build()
        			.readTimeOut(5 * 1000).writeTimeOut(5 * 1000).connTimeOut(5 * 1000)
        			.execute(new BookshelfAddCallback(BookDescActivity.this, account));
	}
	
	/**加入书架*/
	private void addToBookshelf(){
		// Builds a local shelf record from the launch extras, marked not updated, with vest 0, the
		// current time as modify time and 0 as last modify time.
		BookShelf detail = new BookShelf();
		detail.setBook_id(Integer.valueOf(bookId));
		detail.setBookName(bookName);
		detail.setBookCover(bookCover);
		detail.setBook_account(account);
		detail.setBook_cryptoid(cryptoId);
		detail.setBook_compress(compress);
		detail.setChapter(chapter);
		detail.setIsUpdate(0);
		detail.setVest(0);
		detail.setModifyTime(DateUtils.now());
		detail.setLastModifyTime(0l);
		
		try {
			// Only a return value of 1 switches the label to "in bookcase"; any other result, or
			// an exception, leaves the label unchanged.
			long id = BookShelfManager.getInstance().saveIfAbsent(detail);
			if(id == 1){
				if(Util.isMiLoginChannel()){
					collectTextView.setText(R.string.Already_collected);
				}
				else{
					collectTextView.setText(R.string.Has_been_in_the_bookcase);
				}
				collectTextView.setTextColor(getResources().getColor(R.color.common_title_bg_c9c9c9));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Posted in every case; this activity's own type 3 handler then reloads the label through
		// refreshCollectState.
		EventBus.getDefault().post(new LoginMsgBean(3));
	}
	
	/**点赞*/
	public void loveBook(){
		// Reads host, port and token fresh from preferences instead of using the cached fields, so
		// a server list fetched after initViews is picked up here.
		String host = MyApplication.getInstance().preferences.getString("WebSrv", "");
		int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
		String token = MyApplication.getInstance().preferences.getString("Token", "");
		if(Util.isLogin()){
			if (TextUtils.isEmpty(host) || port == 0) {
				showToast(getResources().getString(R.string.website_error));
				SrvUtil.getInstance().fetchServerList();
			} else {

				OkHttpUtils.post().url("http://" + host + ":" + port +"/book/love")
	        			.addParams("account", MyApplication.getInstance().getSavedAccount())
	        			.addParams("token", token)
	        			.addParams("book_id", bookId)
	        			.addParams("love", "1")
	        			.build()
	        			.readTimeOut(5 * 1000).writeTimeOut(5 * 1000).connTimeOut(5 * 1000)
	        			.execute(new PraiseCallback(BookDescActivity.this));
			}
		}
		else{
			openActivity(RegisterActivity.class);
		}
	}
	
	/**打赏弹框*/
	public void showRewardPopup(){
		// Inflates a new view on every call and rebinds flowerCountView to it, so type 9 events
		// update only the latest popup.
		dashangInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dashangView = dashangInflater.inflate(R.layout.popup_dashang_v2, null);
		
		RelativeLayout layout = (RelativeLayout)dashangView.findViewById(R.id.pop_layout);
		layout.setOnKeyListener(new DialogBackKeyListener(BookDescActivity.this));
		
		TextView buyBtn = (TextView) dashangView.findViewById(R.id.btn_dashang);
		TextView closeBtn = (TextView) dashangView.findViewById(R.id.btn_close);
		flowerCountView = (TextView) dashangView.findViewById(R.id.num);
		
		// 设置花的个数
		flowerCountView.setText(app.user.flowers + "");
		
		// 设置自定义的花的个数
		EditText text = (EditText) dashangView.findViewById(R.id.dashang_num);
		// Moves the cursor to the end of any preset amount.
		text.setSelection(text.length());

		TextView buyWuAmountFlower = (TextView)dashangView.findViewById(R.id.buy);
		buyWuAmountFlower.setOnClickListener(new BuyFlowerClickListener(BookDescActivity.this));
		// RewardFlowerClickListener receives the EditText so it can read the amount the user
		// typed.
		buyBtn.setOnClickListener(new RewardFlowerClickListener(BookDescActivity.this, text));
		
		closeBtn.setOnClickListener(new DismissDialogClickListener2(BookDescActivity.this));
		// The popup covers the whole screen and is anchored at the top-left of R.id.layout; it
		// takes focus so the key listener on pop_layout gets back presses.
		dashangPopup = new PopupWindow(dashangView, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		dashangPopup.setFocusable(true);
		dashangPopup.setOutsideTouchable(true);
		dashangPopup.update();
		dashangPopup.showAtLocation((View) findViewById(R.id.layout), Gravity.LEFT | Gravity.TOP,
				0, 0);
	}
	
	/**获取订阅价格*/
	public void requestBookPrice(String bookId){
        // Payload is the book id as a long, a byte with value 1 and the channel name in a fixed
        // 32-width field, sent under code 8568; onPriceReceived handles code 8569.
        BytesWriter writer = new BytesWriter();
        writer.writeLong(Long.valueOf(bookId).longValue());
        writer.writeByte((byte)1);
        writer.writeFixedString(Constant.testChannelName, 32);
        sendRequest(writer.toByteArray(), 8568);
	}
	
	/**订阅弹框*/
	public void showSubscribePopup() {
		subscriptionInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		subscriptionView = subscriptionInflater.inflate(R.layout.popup_subscription, null);
		subscriptionView.setFocusable(true);
		subscriptionView.setFocusableInTouchMode(true);
		
		subscriptionCover = (ImageView) subscriptionView.findViewById(R.id.icon);
		myMoneyView = (TextView) subscriptionView.findViewById(R.id.my_money);
		fontCountView = (TextView) subscriptionView.findViewById(R.id.font_count);
		priceDiscountView = (TextView) subscriptionView.findViewById(R.id.price_discount);
		buyMoneyView = (TextView) subscriptionView.findViewById(R.id.buy_money);
		buyButton = (TextView) subscriptionView.findViewById(R.id.btn_buy);
		bookNameView = (TextView) subscriptionView.findViewById(R.id.bookName);
		titleView = (TextView) subscriptionView.findViewById(R.id.title_tv);
		sharePromptView = (TextView) subscriptionView.findViewById(R.id.share_prompt);
		shareContextView = (TextView) subscriptionView.findViewById(R.id.share_context);
		freeMoneyView = (TextView) subscriptionView.findViewById(R.id.free_money);
		bgLayout = (LinearLayout)subscriptionView.findViewById(R.id.lLayout_bg);
		saleStateView = (ImageView)subscriptionView.findViewById(R.id.sale_state);
		saleStateHorView = (ImageView)subscriptionView.findViewById(R.id.sale_state_hor);
		
		timelineShareLayout = (LinearLayout)subscriptionView.findViewById(R.id.share_to_timeline);
		friendsShareLayout = (LinearLayout)subscriptionView.findViewById(R.id.share_to_friends);
		
		closeButton = (LinearLayout)subscriptionView.findViewById(R.id.close_btn);
		
		// The share reward request updates cloudConfig asynchronously, so the reward texts below
		// still show the values held before this call.
		if(Util.isLogin()){
			requestShareReward();
		}
		closeButton.setOnClickListener(new DismissPopupClickListener(BookDescActivity.this));
		freeMoneyView.setOnClickListener(new ShareWindowClickListener(BookDescActivity.this));
		if(TextUtils.equals(Constant.testChannelName, "h_mi") || Util.isMiLoginChannel()){
			freeMoneyView.setVisibility(View.GONE);
		}
		sharePromptView.setText(getString(R.string.receive) + BookPreRead.getInstance().cloudConfig.money + getString(R.string.gold));
		shareContextView.setText("现在分享此书给你的好友,即得" + BookPreRead.getInstance().cloudConfig.money + "\n" + "馒头币!(可用于购买图书和道具)");
		friendsShareLayout.setOnClickListener(new WxFriendBuyBookShareListener(BookDescActivity.this));
		timelineShareLayout.setOnClickListener(new WxMomentsBuyBookShareListener(BookDescActivity.this));
		
		if (bookCover != null) {
			ImageLoader.getInstance().displayImage(bookCover, subscriptionCover, imageOptions);
		}
		
		bookNameView.setText(bookName);
		// Example: original 100 and sale 0 gives the limited-free badge and the Free_of_charge
		// title with 100 struck through. Original 100 and sale 80 gives the discount badge.
		// Original 50 and sale 80 first sets the discount badge, then for priceType 0 switches the
		// title to Paid_work and hides the strike and badge.
		if(originalPrice != salePrice){
			fontCountView.setVisibility(View.VISIBLE);
			saleStateView.setVisibility(View.INVISIBLE);
			saleStateHorView.setVisibility(View.VISIBLE);
			if(originalPrice > 0 && salePrice == 0){
				saleStateView.setImageResource(R.drawable.xianmian);
				saleStateHorView.setImageResource(R.drawable.xianmian1);
				titleView.setText(R.string.Free_of_charge);
			}
			if(originalPrice > 0 && salePrice > 0){
				saleStateView.setImageResource(R.drawable.zhe);
				saleStateHorView.setImageResource(R.drawable.zhekou1);
				titleView.setText(R.string.discount);
			}
			if(originalPrice < salePrice){
				if(priceType == 0){
					titleView.setText(R.string.Paid_work);
					saleStateHorView.setVisibility(View.INVISIBLE);
				}
				fontCountView.setVisibility(View.INVISIBLE);
			}
		}
		else{
			// With equal prices the struck original is hidden. For priceType 0, both prices at 0
			// gives the free badge and any other value gives Paid_work. For other types only 0/0
			// changes the title; otherwise it keeps the layout's text.
			fontCountView.setVisibility(View.INVISIBLE);
			saleStateView.setVisibility(View.INVISIBLE);
			if(priceType == 0){
				if(originalPrice == 0 && salePrice == 0){
					saleStateView.setImageResource(R.drawable.mianfei);
					saleStateHorView.setImageResource(R.drawable.mianfei1);
					saleStateHorView.setVisibility(View.VISIBLE);
					titleView.setText(R.string.Free_charge);
				}
				else{
					titleView.setText(R.string.Paid_work);
					saleStateHorView.setVisibility(View.INVISIBLE);
				}
			}
			else{
				if(originalPrice == 0 && salePrice == 0){
					saleStateView.setImageResource(R.drawable.mianfei);
					saleStateHorView.setImageResource(R.drawable.mianfei1);
					saleStateHorView.setVisibility(View.VISIBLE);
					titleView.setText(R.string.Free_charge);
				}
				fontCountView.setVisibility(View.INVISIBLE);
			}
		}
		
		fontCountView.setText(originalPrice + "");
		fontCountView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//给字体加删除线
		priceDiscountView.setText(salePrice + "");
		buyMoneyView.setText(app.user.getMoney() + "");
		if(Util.isLogin()){
			// Free and limited-free books are always subscribable. Otherwise the balance must
			// cover salePrice: a balance of 50 against a price of 80 gives -30, so the button
			// offers recharge instead.
			if((originalPrice == 0 && salePrice == 0) || (originalPrice > 0 && salePrice == 0)){
				canSubscribe = true;
			}
			else{
				if(app.user.getMoney() - salePrice >= 0){
					canSubscribe = true;
				}
				else{
					canSubscribe = false;
				}
			}
			if(canSubscribe){
				buyButton.setText(getString(R.string.Subscribe_to));
			}
			else{
				buyButton.setText("余额不足，去充值");
			}
		}
		else{
			buyButton.setText("还没登录，去登录");
		}
		
		// Whether the next step is a purchase, a recharge or a login is left to
		// BuyCoinClickListener.
		buyButton.setOnClickListener(new BuyCoinClickListener(BookDescActivity.this));
		myMoneyView.setOnClickListener(new BuyCoinSimpleClickListener(BookDescActivity.this));
	
		subscriptionPopup = new PopupWindow(subscriptionView, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		subscriptionPopup.setFocusable(true);
		// A tap outside does not close this popup; only closeButton's listener does.
		subscriptionPopup.setOutsideTouchable(false);
		subscriptionPopup.showAtLocation((View) findViewById(R.id.layout), Gravity.LEFT | Gravity.TOP,
				0, 0);
	}
	
	/**购书*/
	public void sendPurchase(long bookId, int price, int payType){
		// Payload order is a long id, an int price, an int pay type, then the priceVersion of the
		// last price reply.
		BytesWriter writer = new BytesWriter();
		writer.writeLong(bookId);
		writer.writeInt(price);
		writer.writeInt(payType);
		writer.writeLong(priceVersion);
		sendRequest(writer.toByteArray(), 8530);
	}
	
	// 解析余额
	public void onBalanceReceived(byte[] bdata, int datalength) {
		// Balance reply: on success the 48-wide account string is skipped, then money, flowers and
		// tickets are read in that order, which must match the server's layout. progressHud is
		// dismissed even if parsing throws.
		try {
			BytesReader reader = new BytesReader(bdata);
			short resultCode = reader.readShort();
			if (resultCode == 20032) {
				reader.readPaddedString(48);
				long money = reader.readLong();// 余额
				long flower = reader.readLong();// 花的数量
				long ticket = reader.readLong();// 抵用券

				app.user.flowers = flower;
				app.user.throughcard = ticket;
				app.user.money = money;
			}
			else{ 
				showToast(MyApplication.getInstance().getErrorMessage(resultCode));
			}
			reader.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			progressHud.dismiss();
		}
	}
	
	// 解析花是否送到
	public void onFlowerReceived(byte[] bdata, int datalength) {
		try {
			BytesReader reader = new BytesReader(bdata);
			short resultCode = reader.readShort();

			// On success the remaining flower count is read and thrown away. The page is told to
			// refresh its flowers, and event 5 makes this activity also refresh the replies. The
			// reward popup closes, the balance is re-requested and the animated overlay is shown.
			if (resultCode == 20064) {
				reader.readLong();// 花的数量
				
				webView.callHandler("RefreshFlower", bookId, new JsReturnCallback2(BookDescActivity.this));
				
				EventBus.getDefault().post(new LoginMsgBean(5));

				if(dashangPopup != null && dashangPopup.isShowing()){
					dashangPopup.dismiss();
				}
				
				if(Util.isLogin()){
					sendEmptyRequest();
				}
				
				showLoadingOverlay();
				
			}else if (resultCode == 20065) {
				Bundle bundle = new Bundle();
				bundle.putInt("OPEN_BY_TIPS", 1);
				openActivityWithExtras(BuyFlowerActivity.class, bundle);
			}
			else if (resultCode == 20063) { 
				showToast(MyApplication.getInstance().getErrorMessage(resultCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			progressHud.dismiss();
		}
	}
	
	// 解析书籍价格
	public void onPriceReceived(byte[] bdata, int datalength) {
		try {
			final BytesReader reader = new BytesReader(bdata);
			//返回标识码
			short resultCode = reader.readShort();
			// Fields must be read in the server's order: id, sale price, original price, isBuy
			// byte, price type byte, version. The new BookPrice replaces the shared one, and the
			// cached originalPrice, salePrice and priceType feed showSubscribePopup.
			if (resultCode == 20127) {
				BookPrice bookPrice = new BookPrice();
				bookPrice.bookId = reader.readLong();
				bookPrice.salePrice = reader.readLong();
				bookPrice.originalPrice = reader.readLong();
				bookPrice.isBuy = reader.readByte();
				bookPrice.priceType = reader.readByte();
				bookPrice.priceVersion = reader.readLong();
				priceVersion = bookPrice.priceVersion;
				
				BookPreRead.getInstance().price = bookPrice;
				originalPrice = bookPrice.originalPrice;//原价
				salePrice = bookPrice.salePrice;//现价
				priceType = bookPrice.priceType;//0为收费作品,1为免费作品
				
				if(Util.isLogin())
					requestShareReward();
				
				// The direct-login override has to be applied after the shared price is replaced,
				// otherwise the new object would reset isBuy.
				if(Util.isDirectLoginChannel() && Integer.parseInt(bookId) == BookInfoConstant.bookInfoCount){
					BookPreRead.getInstance().price.isBuy = 1;
				}
				if(BookPreRead.getInstance().price.isBuy != 0){
					subscriptionTextView.setText("已订阅");
					subscriptionTextView.setTextColor(getResources().getColor(R.color.common_title_bg_c9c9c9));
				}
				else{
					subscriptionTextView.setText(getString(R.string.Subscribe_to));
					subscriptionTextView.setTextColor(getResources().getColor(R.color.shop_bg_24c8e0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			progressHud.dismiss();
		}
	}
	
	// 解析购书结果
	public void onBuyResult(byte[] bdata, int datalength) {
		try {
			final BytesReader reader = new BytesReader(bdata);
			short resultCode = reader.readShort();
			// A long and two ints are read before the result is checked, so these fields are
			// skipped for every result code.
			reader.readLong();
			reader.readInt();
			reader.readInt();
			
			if (resultCode == 20069) {
				String account = reader.readPaddedString(48);
				long money = reader.readLong();
				long flowers = reader.readLong();
				long throughcard = reader.readLong();
				app.user.setMoney(money);
				app.user.setFlowers(flowers);
				app.user.setThroughcard(throughcard);
				
				// The book is marked as bought in the shared price. The book is then collected on
				// the server, using the account string read from this reply for the callback.
				// Event 12 goes to other listeners, and event 1001 makes this activity refresh the
				// balance and share statistics.
				BookPreRead.getInstance().price.isBuy = 1;
				if(BookPreRead.getInstance().price.isBuy != 0){
					showToast("订阅成功");
					subscriptionTextView.setText("已订阅");
					subscriptionTextView.setTextColor(getResources().getColor(R.color.common_title_bg_c9c9c9));
					collectBook(webSrvHost, webSrvPort, account, loginToken);
					EventBus.getDefault().post(new LoginMsgBean(12));
				}
				else{
					subscriptionTextView.setText(getString(R.string.Subscribe_to));
					subscriptionTextView.setTextColor(getResources().getColor(R.color.shop_bg_24c8e0));
				}
				
				EventBus.getDefault().post(new LoginMsgBean(1001));
				
			} 
			else if(resultCode == 20070){
				showToast("购书金钱不足");
			}
			else if(resultCode == 20139){
				showToast("活动已过期");
			}
			else {
				showToast("购书失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			progressHud.dismiss();
		}
	
	}
	
	/**请求书籍详情*/
	public void requestBookShelfState(long bookId){
		// Sends only the book id, under code 8536; the dispatcher routes code 8537 to
		// onBookDetailReceived.
		BytesWriter writer = new BytesWriter();
		writer.writeLong(bookId);
		sendRequest(writer.toByteArray(), 8536);
	}
	
	/**解析书籍简介*/
	public void onBookDetailReceived(byte[] bdata, int datalength){
		try {
			BytesReader reader = new BytesReader(bdata);
			// The result code is read unsigned, and every field after it is read in a fixed order
			// with fixed string widths. Adding or moving one read shifts every later field. Only
			// success replaces BookPreRead.detail.
			int resultCode = reader.readUnsignedShort();
	
			if (resultCode == 20091) {
				BookDetail detail = new BookDetail();
				detail.authorAccount = reader.readPaddedString(48);//账号
				detail.authorNickName = reader.readPaddedString(64);
				detail.authorCover = reader.readPaddedString(128);
				detail.bookId = reader.readLong();
				detail.bookName = reader.readPaddedString(64);
				detail.bookType = reader.readByte();
				detail.bookState = reader.readByte();
				detail.bookCover = reader.readPaddedString(128);
				detail.bookDesc = reader.readPaddedString(2048);
				detail.bookLabel = reader.readPaddedString(64);
				detail.bookStyle = reader.readPaddedString(128);//风格
				detail.bookSize = reader.readInt();
				detail.bookVersion = reader.readInt();
				detail.bookPublish = reader.readByte();
				detail.bookHot = reader.readInt();
				detail.bookShare = reader.readInt();
				detail.bookLove = reader.readInt();
				detail.bookReply = reader.readInt();
				detail.bookChapterNum = reader.readInt();
				detail.bookReviewState = reader.readByte();
				detail.bookReviewChapter = reader.readInt();
				detail.bookReviewVersion = reader.readInt();
				detail.bookUpdateTime = reader.readLong();
				detail.encryptId = reader.readLong();//eid
				detail.compressFlag = reader.readByte();
				detail.music = reader.readPaddedString(64);
				detail.isShare = reader.readByte();
				
				LogUtil.logDebug("eid:" + detail.encryptId);
				LogUtil.logDebug("compress:" + (int) detail.compressFlag);
				LogUtil.logDebug("bookStyle:" + detail.bookStyle);
				LogUtil.logDebug("bookMusic:" + detail.bookStyle);
				BookPreRead.getInstance().detail = detail;
			} else {
				showToast(MyApplication.getInstance().getErrorMessage(resultCode));
			}
			
			if(reader != null)
				reader.clear();
		} catch (Exception e) {
			e.printStackTrace();
			// A parsing exception shows the message for code 20090, while a failure code shows the
			// message for that code.
			showToast(MyApplication.getInstance().getErrorMessage(20090));
		}
	}
	
	/**解析书籍密钥*/
	public void onBookKeyReceived(byte[] bdata, int datalength) {
		try {
			BytesReader reader = new BytesReader(bdata);
			int resultCode = reader.readUnsignedShort();
			
			// The key reply updates the existing detail object, so a detail reply must have
			// arrived first, then it starts loading the content.
			if (resultCode == 20051) {
				BookPreRead.getInstance().detail.encryptId = reader.readLong();
				BookPreRead.getInstance().detail.encryptKey = reader.readPaddedString(64);//密钥
				
				loadBookContent();
			}
			else{
				showToast(MyApplication.getInstance().getErrorMessage(resultCode));
			}
			
			if(reader != null)
				reader.clear();
		} catch (Exception e) {
			e.printStackTrace();
			showToast(MyApplication.getInstance().getErrorMessage(20050));
		}
	}
	
	/**加载书籍内容 先读取本地*/
	public void loadBookContent(){
		// Looks for a cached copy at booksDir/appId/bookId/version.xml; book 12 at version 3 maps
		// to ".../12/3.xml". A cached file that cannot be read falls back to the network, just
		// like a missing one.
		String appId = BookUtil.getAccount();
		long cryptoId = BookPreRead.getInstance().detail.encryptId;
		byte compressed = BookPreRead.getInstance().detail.compressFlag;
		long bookId = BookPreRead.getInstance().detail.bookId;
		int bookVersion = BookPreRead.getInstance().detail.bookVersion;
		
		File fdReadCountFilePath = new File(Constant.booksDir + "/" + appId + "/" + bookId + "/" + bookVersion + ".xml");
        if(fdReadCountFilePath.exists()){
        	LogUtil.logDebug("本地已存在bookId:" + bookId + " bookVersion:" + bookVersion);
        	byte[] res = FileUtil.readFileBytes(fdReadCountFilePath);
        	if(res != null){
        		// Cached bytes go through the same decrypt and decompress path with isSave false.
        		handleBookContent(cryptoId, compressed, res, false);
        	}
        	else{
        		requestBookContent(bookId, bookVersion);
        	}
        }
        else{
        	requestBookContent(bookId, bookVersion);
        }
	}
	
	/**请求数据 加载书籍内容*/
	public void requestBookContent(long bookId, int bookVersion){
		// Requests the content of one version under code 8514, with the book id as a long followed
		// by the version as an int.
		BytesWriter writer = new BytesWriter();
		writer.writeLong(bookId);
		writer.writeInt(bookVersion);
		sendRequest(writer.toByteArray(), 8514);
	}
	
	/**解析书籍内容*/
	public void onBookContentReceived(byte[] bdata, int datalength) {
		try {
			BytesReader reader = new BytesReader(bdata);
			int resultCode = reader.readUnsignedShort();

			// Both 20058 and 20015 count as success; every other code shows its error message.
			if (resultCode != 20058
					&& resultCode != 20015) {
				showToast(MyApplication.getInstance().getErrorMessage(resultCode));
			} else {
				// The reply's id, key id and compress flag overwrite detail, so handleBookContent
				// uses these values rather than the ones from the detail reply.
				BookPreRead.getInstance().detail.bookId = reader.readLong();// bookid
				BookPreRead.getInstance().detail.encryptId = reader.readLong();// 解密密钥id
				BookPreRead.getInstance().detail.compressFlag = reader.readByte();// 图书是否压缩
				// The payload is capped at 16 × 1024 × 1024 = 16,777,216 bytes by
				// readLimitedBytes.
				byte[] res = reader.readLimitedBytes(16 * 1024 * 1024);
				handleBookContent(BookPreRead.getInstance().detail.encryptId, BookPreRead.getInstance().detail.compressFlag, res, true);
			}
			
			if(reader != null)
				reader.clear();
		} catch (Exception e) {
			e.printStackTrace();
			showToast(MyApplication.getInstance().getErrorMessage(20057));
		}
	}
	
	/**
	 * Turns raw book bytes into text in detail.content, decrypting when cryptoId is above 0 and
	 * decompressing when compressed is 1. It then opens the reader and starts a background
	 * runnable that receives the raw bytes and isSave. Each of the four combinations uses its own
	 * runnable class.
	 */
	public void handleBookContent(long cryptoId, int compressed, byte[] res, boolean isSave){
		long bookId = BookPreRead.getInstance().detail.bookId;
		String account = BookPreRead.getInstance().detail.authorAccount;
		int bookVersion = BookPreRead.getInstance().detail.bookVersion;
		if (cryptoId > 0) {
			// 需要解密
			String szSeed = bookId + "-" + cryptoId + "-" + BookPreRead.getInstance().detail.encryptKey + "-" + account;

			// The key is the MD5 string of "bookId-cryptoId-encryptKey-account", for example
			// "12-5-" followed by the key and the account. Its characters are used directly as
			// Blowfish key bytes.
			byte[] resBytes = null;
			Cipher cipher;
			/* 创建Key对象 */
			String strKey = Util.md5(szSeed);
			byte[] blowfishkey = strKey.getBytes();
			
			try {
				SecretKeySpec key = new SecretKeySpec(blowfishkey,
						"Blowfish/ECB/NOPADDING");
				cipher = Cipher.getInstance("Blowfish/ECB/NOPADDING");
				cipher.init(Cipher.DECRYPT_MODE, key);
				// With NOPADDING the input length must be a multiple of Blowfish's 8-byte block;
				// any doFinal failure is only printed.
				resBytes = cipher.doFinal(res);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (compressed == 1) {
				// 需要解压
				try {
					resBytes = RSAHelper.uncompress(resBytes);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The bytes are decoded with the platform default charset, which is UTF-8 on
				// Android. content must be set before openReader so the reader finds it in the
				// shared detail.
				String content = new String(resBytes);
				BookPreRead.getInstance().detail.content = content;
				openReader();
				// openReader runs before the thread starts, so the reader does not wait for the
				// background work; the thread gets the raw bytes res, not the decrypted ones.
				new Thread(new ChapterLoadRunnable(BookDescActivity.this, isSave, bookId, bookVersion, res)).start();
			} else {
				String content = new String(resBytes);
				BookPreRead.getInstance().detail.content = content;
				openReader();
				new Thread(new ChapterSaveRunnable(BookDescActivity.this, isSave, bookId, bookVersion, res)).start();
			}
		} else {
			// 不需要解密
			if (compressed == 1) {
				// 需要解压
				byte[] resBytes = null;
				try {
					resBytes = RSAHelper.uncompress(res);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String content = new String(resBytes);
				BookPreRead.getInstance().detail.content = content;
				openReader();
				new Thread(new ChapterPreloadRunnable(BookDescActivity.this, isSave, bookId, bookVersion, res)).start();
			} else {
				// 无需解压
				String content = new String(res);
				BookPreRead.getInstance().detail.content = content;
				openReader();
				new Thread(new ChapterSyncRunnable(BookDescActivity.this, isSave, bookId, bookVersion, res)).start();
			}
		}
	}
	
	/**保存书籍到本地*/
	public void saveBookFile(long bookId, int bookVersion, byte[] res) {
        // Writes the bytes to booksDir/appId/bookId/version.xml, the same path that
        // loadBookContent reads. Missing folders are created and an existing file is deleted
        // first; the buffered stream is closed before the file stream. Failures are only printed.
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        long start = System.currentTimeMillis();
        LogUtil.logDebug("save book start time:" + start);
        
        try {
            String appId = BookUtil.getAccount();
            File fdBookPath = new File(Constant.booksDir + "/" + appId + "/" + bookId);
            if(!fdBookPath.exists())
            	fdBookPath.mkdirs();
            
            File fdReadCountFilePath = new File(Constant.booksDir + "/" + appId + "/" + bookId + "/" + bookVersion + ".xml");
            if(fdReadCountFilePath.exists()){
            	fdReadCountFilePath.delete();
            }
            fos = new FileOutputStream(fdReadCountFilePath);// 开始写文件
            bos = new BufferedOutputStream(fos);
            bos.write(res);
            bos.flush();
            fos.flush();
            
            long end = System.currentTimeMillis();
       	 	LogUtil.logDebug("save book end time:" + end);
       	 	LogUtil.logDebug("save book total time:" + (end - start) + "ms");
        } catch (Exception e) {
        	e.printStackTrace();
		}
        finally{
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

	/**查询分享奖励*/
	public void requestShareReward() {
		// Payload is a long 0 and the key "share_reward" in a 64-width field, sent under code
		// 8516; the dispatcher routes code 8517 to onActivityInfoReceived.
		BytesWriter writer = new BytesWriter();
		System.currentTimeMillis();
		writer.writeLong(0l);
		writer.writeFixedString("share_reward", 64);//参数2 key
		sendRequest(writer.toByteArray(), 8516);
	}
	
	/**解析分享奖励*/
	public void onActivityInfoReceived(byte[] bdata, int datalength) {
		try {
			BytesReader reader = new BytesReader(bdata);
			int resultCode = reader.readUnsignedShort();

			// After skipping a long and reading the key, the content must be JSON with all nine
			// fields, such as {"money":5,"flower":1,...}. getLong and getInt throw on a missing
			// key, so the fields before it stay updated and the rest keep their old values.
			if (resultCode == 20060) {
				reader.readLong();
				String key = reader.readPaddedString(64);// key
				String content = reader.readPaddedLongString(1024);// 返回数据
				
				LogUtil.logDebug("key:" + key);
				LogUtil.logDebug("content:" + content);
				
				try{
					JSONObject obj = new JSONObject(content);
					BookPreRead.getInstance().cloudConfig.money = obj.getLong("money");
					BookPreRead.getInstance().cloudConfig.flower = obj.getLong("flower");
					BookPreRead.getInstance().cloudConfig.ticket = obj.getLong("ticket");
					BookPreRead.getInstance().cloudConfig.moneycount = obj.getInt("moneycount");
					BookPreRead.getInstance().cloudConfig.setmoney = obj.getInt("setmoney");
					BookPreRead.getInstance().cloudConfig.flowercount = obj.getInt("flowercount");
					BookPreRead.getInstance().cloudConfig.setflower = obj.getInt("setflower");
					BookPreRead.getInstance().cloudConfig.ticketcount = obj.getInt("ticketcount");
					BookPreRead.getInstance().cloudConfig.setticket = obj.getInt("setticket");
				}
				catch(JSONException e){
					e.printStackTrace();
				}
			}
			else{
				showToast(getString(R.string.Failed_to_obtain_activity_information));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same subscribe rule as showSubscribePopup, but takes the texts from string
	 * resources. buyMoneyView and buyButton are bound only by that popup.
	 */
	private void refreshSubscribeButton(){
		buyMoneyView.setText(app.user.getMoney() + "");
		if(Util.isLogin()){
			if((originalPrice == 0 && salePrice == 0) || (originalPrice > 0 && salePrice == 0)){
				canSubscribe = true;
			}
			else{
				if(app.user.getMoney() - salePrice >= 0){
					canSubscribe = true;
				}
				else{
					canSubscribe = false;
				}
			}
			if(canSubscribe){
				buyButton.setText(getString(R.string.Subscribe_to));
			}
			else{
				buyButton.setText(R.string.Go_to_prepaid_phone);
			}
		}
		else{
			buyButton.setText(R.string.To_login);
		}
	}
	
	/**
	 * Launches the reader from the shared price and detail, so both must be set. The id is passed
	 * as the string bookId and the read type is always 0.
	 */
	public void openReader() {
		Bundle bundle = new Bundle();
		bundle.putString("book_id", bookId);
		bundle.putLong("BOOK_PRICE", BookPreRead.getInstance().price.salePrice);
		bundle.putString("bookname", BookPreRead.getInstance().detail.bookName);
		bundle.putLong("BOOK_CRYPTOID", BookPreRead.getInstance().detail.encryptId);
		bundle.putInt("BOOK_COMPRESS", BookPreRead.getInstance().detail.compressFlag);
		bundle.putString("BOOK_ACCOUNT", BookPreRead.getInstance().detail.authorAccount);
		bundle.putString("bookcover", BookPreRead.getInstance().detail.bookCover);
		bundle.putLong("BOOK_ORIGINALPRICE", BookPreRead.getInstance().price.originalPrice);
		bundle.putInt("BOOK_IS_BUY", BookPreRead.getInstance().price.isBuy);
		bundle.putInt("BOOK_READTYPE", 0);

		Intent intent = new Intent(BookDescActivity.this, ReadStoryActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Adds a new half-transparent black overlay (alpha 0x7F) on top of R.id.layout, with a 132×137
	 * dp image in the centre. Each call adds another overlay, and tapping one calls
	 * RemoveCoverViewClickListener.
	 */
	public void showLoadingOverlay(){
		rootLayout = (RelativeLayout)findViewById(R.id.layout);
		int dp100 = DensityUtil.dip2px(this, 132);//设置图片的宽度
		int dp111 = DensityUtil.dip2px(this, 137);//设置图片的高度
		
		overlayLayout = new RelativeLayout(this);
		overlayLayout.setBackgroundColor(0x7F000000);
		RelativeLayout.LayoutParams layoutParams = 
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
	                ViewGroup.LayoutParams.MATCH_PARENT);
		overlayLayout.setLayoutParams(layoutParams);
		//设置头像的宽高
		RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(dp100, dp111);
		rLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		ImageView imgView = new ImageView(this);
		imgView.setBackgroundResource(R.drawable.dahua);
		imgView.setLayoutParams(rLayoutParams);
		overlayLayout.addView(imgView);
		rootLayout.addView(overlayLayout);
		overlayLayout.setOnClickListener(new RemoveCoverViewClickListener(BookDescActivity.this));
		
		// Scales from 0 to full size around the image's centre over 500 ms.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1f, 0, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(500);
		scaleAnimation.setAnimationListener(new DahuaAnimationListener(BookDescActivity.this));
		imgView.startAnimation(scaleAnimation);
		
		// Message 1002 reaches uiHandler 2000 ms after the overlay appears.
		uiHandler.sendEmptyMessageDelayed(1002, 2 * 1000);
	}
	
	public void requestBookDetail(){
		String host = MyApplication.getInstance().preferences.getString("WebSrv", "");
		int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
		// Without a known server it only refetches the server list; nothing here retries the
		// detail request afterwards.
		if (TextUtils.isEmpty(host) || port == 0) {
			SrvUtil.getInstance().fetchServerList();
		} else {

			// Posts the id, ostype 1 and the channel name as pid, with 5-second timeouts;
			// IntroCallback receives the result.
			OkHttpUtils.post().url("http://" + host + ":" + port +"/book/h5/getbookdetail")
        			.addParams("id", bookId)
        			.addParams("ostype", "1")
        			.addParams("pid", Constant.testChannelName)
        			.build()
        			.readTimeOut(5 * 1000).writeTimeOut(5 * 1000).connTimeOut(5 * 1000)
        			.execute(new IntroCallback(BookDescActivity.this));
		}
	}
	
	/**从URL下载Bitmap*/
	public void fetchUrl(String url){
		
		// GETs the given URL with 5-second timeouts and passes the result to CoverBitmapCallback.
		OkHttpUtils.get().url(url).build()
    			.readTimeOut(5 * 1000).writeTimeOut(5 * 1000).connTimeOut(5 * 1000)
    			.execute(new CoverBitmapCallback(BookDescActivity.this));
	}
	
	/**分享弹框*/
	public void showSharePopup(){
		if(Util.isLogin()){
			// Statistics are requested before the views exist; the popup first shows the cached
			// totals, and onShareStatsReceived updates them if the reply arrives while it is
			// bound.
			requestShareStats(Long.valueOf(bookId).longValue());
		}
		
		shareInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sharePopupView = shareInflater.inflate(R.layout.popup_share_menu, null);
		sharePopupView.setFocusable(true);
		sharePopupView.setFocusableInTouchMode(true);
		sharePopupView.setOnKeyListener(new BuyBookDialogBackKeyListener(BookDescActivity.this));
		
		RelativeLayout layout = (RelativeLayout)sharePopupView.findViewById(R.id.pop_layout);
		// pop_layout gets its own touch and key listeners, and the root view gets
		// BuyBookDialogBackKeyListener for the back key.
		layout.setOnTouchListener(new NoOpTouchListener(BookDescActivity.this));
		layout.setOnKeyListener(new NoOpKeyListener(BookDescActivity.this));
		
		shareCloseButton = (LinearLayout)sharePopupView.findViewById(R.id.close_btn);
		shareTimelineLayout = (LinearLayout)sharePopupView.findViewById(R.id.share_to_timeline);
		shareFriendsLayout = (LinearLayout)sharePopupView.findViewById(R.id.share_to_friends);
		
		totalMoneyView = (TextView)sharePopupView.findViewById(R.id.total_money);
		todayMoneyView = (TextView)sharePopupView.findViewById(R.id.today_money);
		
		shareRootView = (LinearLayout)sharePopupView.findViewById(R.id.share_root_view);
		
		// A rewardFlag of 0 hides the reward totals section.
		if(rewardFlag == 0){
			shareRootView.setVisibility(View.GONE);
		}
		else{
			shareRootView.setVisibility(View.VISIBLE);
		}
		
		totalMoneyView.setText(totalReward + "");
		todayMoneyView.setText(todayReward + "");
		
		shareCloseButton.setOnClickListener(new DismissDialogClickListener(BookDescActivity.this));
		shareFriendsLayout.setOnClickListener(new ShareFriendClickListener(BookDescActivity.this));
		shareTimelineLayout.setOnClickListener(new ShareMomentsClickListener(BookDescActivity.this));
		
		sharePopup = new PopupWindow(sharePopupView, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		sharePopup.setFocusable(true);
		sharePopup.showAtLocation((View) findViewById(R.id.layout), Gravity.LEFT | Gravity.TOP,
				0, 0);
	}
	
	/**查询分享统计*/
	public void requestShareStats(long bookId){
		// Sends only the book id, under code 8998; the dispatcher routes code 8999 to
		// onShareStatsReceived.
		BytesWriter writer = new BytesWriter();
		writer.writeLong(bookId);
		sendRequest(writer.toByteArray(), 8998);
	}
	
	/**解析分享统计*/
	public void onShareStatsReceived(byte[] bdata, int datalength) {
		try {
			BytesReader reader = new BytesReader(bdata);
			int resultCode = reader.readUnsignedShort();

			// The stored shareId is what shareToWeChat appends for sources other than 0. The popup
			// views are updated only once showSharePopup has bound them, which the null checks
			// below enforce.
			if (resultCode == 20159) {
				shareId = reader.readLong();// shareid
				totalReward = reader.readLong();
				todayReward = reader.readLong();
				rewardFlag = reader.readLong();// 0为不显示，1为显示
			
				if(totalMoneyView != null && todayMoneyView != null && shareRootView != null){
					totalMoneyView.setText(totalReward + "");
					todayMoneyView.setText(todayReward + "");
					if(rewardFlag == 0){
						shareRootView.setVisibility(View.GONE);
					}
					else{
						shareRootView.setVisibility(View.VISIBLE);
					}
				}
			}
			
			if(reader != null)
				reader.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
