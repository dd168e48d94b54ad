/*
 * Runs the reading screen, shown as a ListView of BookItem entries that grows as BookManager
 * advances, one item per step with auto read off (pageType 1) or in batches with it on (pageType
 * 2), stopping at options, timed locks and the chapter limit. onCreate runs initViews, then
 * loadBook, which restores the saved record via loadBookData, then initReadSettings; later steps
 * arrive as uiHandler and delayHandler messages. Binary requests go out through sendRequest, and
 * onDataReceived routes each reply, coded as the request code plus one, to a reader that must
 * match the field order. Shared state lives in bookItems, buyState, readType, record versions and
 * the BookManager, BookPreRead and app.user singletons.
 */
package com.activity.read;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.activity.MainActivity;
import com.activity.login.SplashActivity;
import com.activity.register.RegisterActivity;
import com.activity.shop.BuyTicketActivity;
import com.adapter.BookItemNewStyleAdapter2;
import com.adapter.BuyBookAdapter;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.bean.ChapterItem;
import com.bean.LoginMsgBean;
import com.bean.ReadRecord;
import com.book.BookManager;
import com.book.BookPreRead;
import com.book.BookUtil;
import com.book.data.BookItem;
import com.book.data.BookStyleRead;
import com.book.data.Chapter;
import com.common.BookInfoConstant;
import com.common.Constant;
import com.common.Constant.PackageType;
import com.common.MiConstant;
import com.db.BookReadCountManager;
import com.db.BookRecord;
import com.db.BookRecordBasicManager;
import com.db.BookShelf;
import com.db.BookShelfManager;
import com.db.MiInfoManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import com.utils.SignUtils;
import com.utils.SoundHelper;
import com.utils.Util;
import com.widget.iosdialog.AlertDialog;
import com.widget.iosdialog.ShareDialog;
import com.widget.numberprogressbar.NumberProgressBar;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides click handling, the class is the listener for two SDK callback interfaces; their
 * callbacks are the methods a (login result, per its log text) and c (payment result) near the end
 * of the class.
 */
public class ReadStoryActivity extends BaseActivity implements View.OnClickListener,
		com.xiaomi.gamecenter.sdk.e, com.xiaomi.gamecenter.sdk.f {
	private static int counter = 0;
	int stateA;
	int stateB;
	int stateC;
	int stateD;
	private DisplayImageOptions imageOptions;
	public BookItemNewStyleAdapter2 bookAdapter = null;
	/**
	 * Backs bookAdapter and is changed in place, so every change must be followed by
	 * notifyDataSetChanged. A BookItem with show_state 100 serves as a trailing placeholder: it is
	 * appended after loading, a first choice or a restart, and step-by-step advancing inserts new
	 * items just before it.
	 */
	public ArrayList<BookItem> bookItems = null;	
	private int animDuration = 200;
	int stateE = 0;
	int stateF = 0;
	boolean stateFlag = false;
	/**
	 * Set from BookManager.getInstance() in loadBook; it holds the story position (currentItem),
	 * the chosen path, chapter tables and the chapter limit. Its shouldCache flag doubles as the
	 * sound switch toggled by shareLayout. onDestroy releases it only when the activity is
	 * finishing.
	 */
	public BookManager bookManager = null;	
	/**
	 * Parsed from the book_id extra in initViews (0 if not numeric), checked by loadBook and then
	 * replaced by BookPreRead's detail.bookId. Every binary request carries it, and replies whose
	 * book id differs are ignored or rejected.
	 */
	long bookIdLong = 0;
	private int bookMode = 0;
	int bookCompress = 0;
	long bookCryptoId = 0;
	private String bookExtra = "";
	String bookAccount = "";
	String accountKey = "";
	private int recordChapter = 0;
	private long recordTime = 0;
	/**
	 * Purchase state; 1 lifts the chapter limit in applyChapterLimit. Starts from the BOOK_IS_BUY
	 * extra and is set to 1 by single-book setup, some channel rules in loadBook and successful
	 * buy or consume replies.
	 */
	public byte buyState = 0;
	/**
	 * 1 marks the book as free: no chapter limit, and a logged-out reader may restart it locally
	 * in restartReadingPrompt.
	 */
	public int isFree = 0;
	private RelativeLayout backLayout = null;
	private LinearLayout shareLayout = null;
	private ImageView soundIcon = null;
	private View headView = null;
	private View footView = null;
	private RelativeLayout loadingView = null;
	private NumberProgressBar loadingProgress = null;
	private TextView loadingText = null;
	public ListView listView = null;
	TranslateAnimation hideTopAnim = null;
	TranslateAnimation hideBottomAnim = null;
	TranslateAnimation showTopAnim = null;
	TranslateAnimation showBottomAnim = null;
	RelativeLayout topMenu = null;
	LinearLayout bottomMenu = null;
	private RelativeLayout catalogLayout = null;
	private RelativeLayout detailLayout = null;
	private RelativeLayout dashangLayout = null;
	private RelativeLayout shareMenuLayout = null;
	private RelativeLayout moreWorksLayout = null;
	private RelativeLayout ticketLayout = null;
	private RelativeLayout addQqLayout = null;
	TextView ticketDownText = null;
	private ImageView ticketIcon = null;
	// auto read speed settings
	private LinearLayout settingReadLayout = null;
	private TextView autoReadText = null;
	LinearLayout readSpeedLayout = null;
	LinearLayout autoReadSpeed1Layout = null;
	LinearLayout autoReadSpeed2Layout = null;
	LinearLayout autoReadSpeed3Layout = null;
	LinearLayout autoReadSpeed4Layout = null;
	LinearLayout autoReadSpeed5Layout = null;
	LinearLayout stopAutoReadLayout = null;
	private ImageView autoReadSpeed1Icon = null;
	private TextView autoReadSpeed1Text = null;
	private ImageView autoReadSpeed2Icon = null;
	private TextView autoReadSpeed2Text = null;
	private ImageView autoReadSpeed3Icon = null;
	private TextView autoReadSpeed3Text = null;
	private ImageView autoReadSpeed4Icon = null;
	private TextView autoReadSpeed4Text = null;
	private ImageView autoReadSpeed5Icon = null;
	private TextView autoReadSpeed5Text = null;
	private ImageView stopAutoReadIcon = null;
	private TextView stopAutoReadText = null;	
	// share settings
	private LinearLayout shareFriendsLayout = null;
	private LinearLayout shareTimelineLayout = null;
	public int readMode = 0;
	/**
	 * JSON of the last record sent by saveReadRecord; an identical record is not sent again.
	 */
	public String recordJson = "";
	/**
	 * While true, the back key on the platform package is consumed without leaving the screen.
	 */
	public boolean popupShowing = false;
	/**
	 * System screen-off timeout read in onResume before it is raised, and written back in onPause.
	 */
	private int savedScreenTimeout = 0;
	/**
	 * From the BOOK_OPEN_TYPE extra: 2 runs showSubscribeInfo directly, 0 first checks the shelf,
	 * and any other value skips both in loadBook.
	 */
	private int openType = 0;
	String bookIdStr = "";
	private long bookPrice = 0;
	String bookName = "";
	String bookCover = "-1";
	private long originalPrice = 0;
	int chapterCount = 0;
	private ArrayList<LinearLayout> autoReadLayouts = null;
	private ArrayList<ImageView> autoReadIcons = null;
	private ArrayList<TextView> autoReadTexts = null;
	/**
	 * Packed per-user reading setting from app.user; bit 23 is auto read and bits 18 to 22 are the
	 * five speeds. Other bits pass through untouched between initReadSettings and saveReadSettings
	 * because only these six are set.
	 */
	private long settingValue = 0;
	private BitSet settingBits = null;
	/**
	 * Auto-read flag and the five speed flags, speed1 at 3500 ms down to speed5 at 500 ms. If
	 * several speed flags are set, the highest-numbered one decides the delay in both
	 * refreshAutoReadSpeed and saveReadSettings.
	 */
	boolean autoReadEnabled = false;
	boolean speed1On = false;
	boolean speed2On = false;
	boolean speed3On = false;
	boolean speed4On = false;
	boolean speed5On = false;
	/**
	 * Number of first choices made in this book; kept in BookReadCountManager and, when logged in,
	 * reconciled with the server so both sides end with the larger count.
	 */
	public int readCount = 0;
	public boolean hasBought = false;
	public int readType = 0;
	long dashangAmount = 0;
	int shareType = 1;
	String orderInfo = "";
	Bitmap shareBitmap = null;
	String shareDesc = "";
	private ImageView coverImage = null;
	/**
	 * Nonzero once a share was sent; onResume uses it together with the SHARE_TYPE preference to
	 * claim the share reward once.
	 */
	private int shareStatus = 0;
	/**
	 * Share statistics: taken from extras at start and refreshed by the 8999 reply; showViewFlag 0
	 * hides the statistics block in the share popup.
	 */
	private long shareId = 0;
	private long weekCount = 0;
	private long dayCount = 0;
	private long showViewFlag = 0;
	private TextView particularsText = null;
	// 微信分享用的封面地址（书籍详情 wxcover）
	public String wxCoverUrl = "";
	/**
	 * Codes posted to uiHandler here include 1000 after a choice or an unblocked chapter, 1002 and
	 * 1004 after loading, 1003 with an error text in obj, and 1101 from syncReadRecord;
	 * delayHandler gets 20000 when a timed lock ends. Both are cleared in onDestroy.
	 */
	public final ReadStoryHandler uiHandler = new ReadStoryHandler(this);
	Handler delayHandler = new WaitTimeHandler(this);
	// platform sync record
	public int recordVersion = 0;
	public long lastRecordTime = 0;
	// popup views	
	private LayoutInflater defaultInflater = null;
	private View defaultPopupView = null;
	private PopupWindow defaultPopup = null;
	// buy chapters
	private BuyBookAdapter buyBookAdapter = null;
	private ListView buyBookListView = null;
	private TextView selectedTotalText = null;
	private TextView moneyText = null;
	private LinearLayout buyBottomLayout = null;
	/**
	 * Chapter index keys selected in the buy list; shared with each new BuyBookAdapter and summed
	 * by refreshBuyBookTotal.
	 */
	private Map<Integer, Integer> selectionMap = new HashMap<Integer, Integer>();	
	// dashang popup
	private LayoutInflater dashangInflater = null;
	private View dashangView = null;
	PopupWindow dashangPopup = null;
	private TextView flowersNumText = null;
	EditText dashangNumEdit = null;
	// zhixian popup
	private LayoutInflater zhixianInflater = null;
	private View zhixianView = null;
	PopupWindow zhixianPopup = null;
	private TextView zhixianInfoText = null;
	private RelativeLayout buyTicketLayout = null;
	// restart popup
	private LayoutInflater restartInflater = null;
	private View restartView = null;
	PopupWindow restartPopup = null;
	private byte buyFlag = 0;
	// subscribe popup
	private LayoutInflater subscribeInflater = null;
	private View subscribeView = null;
	PopupWindow subscribePopup = null;
	private ImageView subscribeIcon = null;
	private TextView myMoneyText = null;
	private TextView fontCountText = null;
	private TextView priceDiscountText = null;
	private TextView buyMoneyText = null;
	private TextView buyButton = null;
	private TextView bookNameText = null;
	private TextView titleText = null;
	private ImageView saleStateIcon = null;
	private ImageView saleStateHorIcon = null;	
	private LinearLayout bgLayout = null;
	boolean canSubscribe = false;
	private LinearLayout priceDownLayout = null;
	private TextView unitText = null;
	private TextView sharePromptText = null;
	private TextView shareContextText = null;
	private TextView freeMoneyText = null;
	public FrameLayout contentLayout = null;
	public RelativeLayout dahuaLayout = null;
	public String tradeNo = "";
	private LayoutInflater chuanyueInflater = null;
	private View chuanyueView = null;
	PopupWindow chuanyuePopup = null;
	private ImageView closeIcon = null;
	private LayoutInflater shareInflater = null;
	private View shareView = null;
	PopupWindow sharePopup = null;
	private LinearLayout closeLayout = null;
	private LinearLayout shareMenuTimeline = null;
	private LinearLayout shareMenuFriends = null;
	private TextView totalMoneyText = null;
	private TextView todayMoneyText = null;
	private LinearLayout shareRootLayout = null;
	/**
	 * The call order matters: initViews reads the extras and binds views that loadBook uses,
	 * loadBook creates bookAdapter and assigns bookManager, and initReadSettings reads
	 * bookAdapter.delays and sets bookManager.pageType. READ_OPEN stores the open time; onDestroy
	 * stores READ_CLOSE.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_story_0204);
		initViews();
		loadBook();
		initReadSettings();		
		MyApplication.getInstance().preferencesEditor.putLong("READ_OPEN",
				System.currentTimeMillis());
		MyApplication.getInstance().preferencesEditor.commit();
		
	}
	/**
	 * Pushes the auto-read flags into BookManager, BookUtil and the speed indicators. Auto read
	 * gives pageType 2, otherwise 1. Each speed block sets the adapter delay and saved speed when
	 * its flag is on, so with several flags on the later block (speed5 last) overrides earlier
	 * ones; with none on, defaultDelay keeps its previous value. Selected dots are 10 dp with 12
	 * sp text, others 8 dp with 10 sp.
	 */
	public void refreshAutoReadSpeed() {
		int iconSize = DensityUtil.dip2px(ReadStoryActivity.this, 10.0f);
		int yuandianIconSize = DensityUtil.dip2px(ReadStoryActivity.this, 8.0f);
		if (autoReadEnabled) {
			bookManager.pageType = 2;
			BookUtil.setReadType(bookManager.pageType);
			LinearLayout.LayoutParams autoReadIconLayoutParams = (LinearLayout.LayoutParams) stopAutoReadIcon.getLayoutParams();
			autoReadIconLayoutParams.width = iconSize;
			autoReadIconLayoutParams.height = iconSize;
			stopAutoReadIcon.setLayoutParams(autoReadIconLayoutParams);
			stopAutoReadIcon.setBackgroundResource(R.drawable.yuandian_checked);
			stopAutoReadText.setTextSize(12);
			stopAutoReadText.setTextColor(getResources().getColor(R.color.shop_text_bg_24c8e0));
			autoReadText.setText(getResources().getString(R.string.stop_auto_read_tv));
		} else {
			autoReadText.setText(getResources().getString(R.string.auto_read_tv));
			bookManager.pageType = 1;
			BookUtil.setReadType(bookManager.pageType);
			LinearLayout.LayoutParams autoReadIconLayoutParams = (LinearLayout.LayoutParams) stopAutoReadIcon.getLayoutParams();
			autoReadIconLayoutParams.width = yuandianIconSize;
			autoReadIconLayoutParams.height = yuandianIconSize;
			stopAutoReadIcon.setLayoutParams(autoReadIconLayoutParams);
			stopAutoReadIcon.setBackgroundResource(R.drawable.yuandian_normal);
			stopAutoReadText.setTextSize(10);
			stopAutoReadText.setTextColor(getResources().getColor(R.color.common_text_bg_969696));
		}
		if (speed1On) {
			// 3.5s
			bookAdapter.defaultDelay = bookAdapter.delays[0];
			BookUtil.setReadSpeed(3500);
			LinearLayout.LayoutParams autoReadIconLayoutParams = (LinearLayout.LayoutParams) autoReadSpeed1Icon.getLayoutParams();
			autoReadIconLayoutParams.width = iconSize;
			autoReadIconLayoutParams.height = iconSize;
			autoReadSpeed1Icon.setLayoutParams(autoReadIconLayoutParams);
			autoReadSpeed1Icon.setBackgroundResource(R.drawable.yuandian_checked);
			autoReadSpeed1Text.setTextSize(12);
			autoReadSpeed1Text.setTextColor(getResources().getColor(R.color.shop_text_bg_24c8e0));
		} else {
			LinearLayout.LayoutParams autoReadIconLayoutParams = (LinearLayout.LayoutParams) autoReadSpeed1Icon.getLayoutParams();
			autoReadIconLayoutParams.width = yuandianIconSize;
			autoReadIconLayoutParams.height = yuandianIconSize;
			autoReadSpeed1Icon.setLayoutParams(autoReadIconLayoutParams);
			autoReadSpeed1Icon.setBackgroundResource(R.drawable.yuandian_normal);
			autoReadSpeed1Text.setTextSize(10);
			autoReadSpeed1Text.setTextColor(getResources().getColor(R.color.common_text_bg_969696));
		}
		if (speed2On) {
			// 2.5s
			bookAdapter.defaultDelay = bookAdapter.delays[1];
			BookUtil.setReadSpeed(2500);
			LinearLayout.LayoutParams autoReadIconLayoutParams = (LinearLayout.LayoutParams) autoReadSpeed2Icon.getLayoutParams();
			autoReadIconLayoutParams.width = iconSize;
			autoReadIconLayoutParams.height = iconSize;
			autoReadSpeed2Icon.setLayoutParams(autoReadIconLayoutParams);
			autoReadSpeed2Icon.setBackgroundResource(R.drawable.yuandian_checked);
			autoReadSpeed2Text.setTextSize(12);
			autoReadSpeed2Text.setTextColor(getResources().getColor(R.color.shop_text_bg_24c8e0));
		} else {
			LinearLayout.LayoutParams autoReadIconLayoutParams = (LinearLayout.LayoutParams) autoReadSpeed2Icon.getLayoutParams();
			autoReadIconLayoutParams.width = yuandianIconSize;
			autoReadIconLayoutParams.height = yuandianIconSize;
			autoReadSpeed2Icon.setLayoutParams(autoReadIconLayoutParams);
			autoReadSpeed2Icon.setBackgroundResource(R.drawable.yuandian_normal);
			autoReadSpeed2Text.setTextSize(10);
			autoReadSpeed2Text.setTextColor(getResources().getColor(R.color.common_text_bg_969696));
		}
		if (speed3On) {
			// 1.5s
			bookAdapter.defaultDelay = bookAdapter.delays[2];
			BookUtil.setReadSpeed(1500);
			LinearLayout.LayoutParams autoReadIconLayoutParams = (LinearLayout.LayoutParams) autoReadSpeed3Icon.getLayoutParams();
			autoReadIconLayoutParams.width = iconSize;
			autoReadIconLayoutParams.height = iconSize;
			autoReadSpeed3Icon.setLayoutParams(autoReadIconLayoutParams);
			autoReadSpeed3Icon.setBackgroundResource(R.drawable.yuandian_checked);
			autoReadSpeed3Text.setTextSize(12);
			autoReadSpeed3Text.setTextColor(getResources().getColor(R.color.shop_text_bg_24c8e0));
		} else {
			LinearLayout.LayoutParams autoReadIconLayoutParams = (LinearLayout.LayoutParams) autoReadSpeed3Icon.getLayoutParams();
			autoReadIconLayoutParams.width = yuandianIconSize;
			autoReadIconLayoutParams.height = yuandianIconSize;
			autoReadSpeed3Icon.setLayoutParams(autoReadIconLayoutParams);
			autoReadSpeed3Icon.setBackgroundResource(R.drawable.yuandian_normal);
			autoReadSpeed3Text.setTextSize(10);
			autoReadSpeed3Text.setTextColor(getResources().getColor(R.color.common_text_bg_969696));
		}
		if (speed4On) {
			// 1.0s
			bookAdapter.defaultDelay = bookAdapter.delays[3];
			BookUtil.setReadSpeed(1000);
			LinearLayout.LayoutParams autoReadIconLayoutParams = (LinearLayout.LayoutParams) autoReadSpeed4Icon.getLayoutParams();
			autoReadIconLayoutParams.width = iconSize;
			autoReadIconLayoutParams.height = iconSize;
			autoReadSpeed4Icon.setLayoutParams(autoReadIconLayoutParams);
			autoReadSpeed4Icon.setBackgroundResource(R.drawable.yuandian_checked);
			autoReadSpeed4Text.setTextSize(12);
			autoReadSpeed4Text.setTextColor(getResources().getColor(R.color.shop_text_bg_24c8e0));
		} else {
			LinearLayout.LayoutParams autoReadIconLayoutParams = (LinearLayout.LayoutParams) autoReadSpeed4Icon.getLayoutParams();
			autoReadIconLayoutParams.width = yuandianIconSize;
			autoReadIconLayoutParams.height = yuandianIconSize;
			autoReadSpeed4Icon.setLayoutParams(autoReadIconLayoutParams);
			autoReadSpeed4Icon.setBackgroundResource(R.drawable.yuandian_normal);
			autoReadSpeed4Text.setTextSize(10);
			autoReadSpeed4Text.setTextColor(getResources().getColor(R.color.common_text_bg_969696));
		}
		if (speed5On) {
			// 0.5s
			bookAdapter.defaultDelay = bookAdapter.delays[4];
			BookUtil.setReadSpeed(500);
			LinearLayout.LayoutParams autoReadIconLayoutParams = (LinearLayout.LayoutParams) autoReadSpeed5Icon.getLayoutParams();
			autoReadIconLayoutParams.width = iconSize;
			autoReadIconLayoutParams.height = iconSize;
			autoReadSpeed5Icon.setLayoutParams(autoReadIconLayoutParams);
			autoReadSpeed5Icon.setBackgroundResource(R.drawable.yuandian_checked);
			autoReadSpeed5Text.setTextSize(12);
			autoReadSpeed5Text.setTextColor(getResources().getColor(R.color.shop_text_bg_24c8e0));
		} else {
			LinearLayout.LayoutParams autoReadIconLayoutParams = (LinearLayout.LayoutParams) autoReadSpeed5Icon.getLayoutParams();
			autoReadIconLayoutParams.width = yuandianIconSize;
			autoReadIconLayoutParams.height = yuandianIconSize;
			autoReadSpeed5Icon.setLayoutParams(autoReadIconLayoutParams);
			autoReadSpeed5Icon.setBackgroundResource(R.drawable.yuandian_normal);
			autoReadSpeed5Text.setTextSize(10);
			autoReadSpeed5Text.setTextColor(getResources().getColor(R.color.common_text_bg_969696));
		}
	}
	/**
	 * Loads the auto-read state and wires the speed rows. Logged in, it decodes the bits of the
	 * account setting; logged out, it uses the locally saved read type and speed. It ends with
	 * refreshAutoReadSpeed, so bookAdapter and bookManager must already exist. The login event
	 * handler calls it again to switch to the account's setting.
	 */
	public void initReadSettings() {
		if (Util.isLogin()) {
			settingValue = app.user.getSetting();
			// A missing or non-positive setting falls back to a fixed default bit pattern, used
			// only locally here.
			if (settingValue <= 0) {
				settingValue = -2139095040L;
			}
			// This one stored value is replaced by the default, and the replacement is also sent
			// to the server (8210) so later reads get the default.
			if (settingValue == 2147483648L) {
				settingValue = -2139095040L;
				requestSaveSetting(settingValue);
			}
			settingBits = Util.toBitSet(settingValue);
			autoReadEnabled = settingBits.get(23);
			speed1On = settingBits.get(18);
			speed2On = settingBits.get(19);
			speed3On = settingBits.get(20);
			speed4On = settingBits.get(21);
			speed5On = settingBits.get(22);
		} else {
			// Logged out, read type 1 means auto read off; the speed is restored by matching the
			// saved milliseconds against the adapter delays, e.g. a saved 1500 selects speed3 only
			// if delays[2] is 1500.
			if (BookUtil.getReadType() == 1) {
				int autoReadSpeed = BookUtil.getReadSpeed();
				if (autoReadSpeed == bookAdapter.delays[0]) {
					speed1On = true;
				} else {
					speed1On = false;
				}
				if (autoReadSpeed == bookAdapter.delays[1]) {
					speed2On = true;
				} else {
					speed2On = false;
				}
				if (autoReadSpeed == bookAdapter.delays[2]) {
					speed3On = true;
				} else {
					speed3On = false;
				}
				if (autoReadSpeed == bookAdapter.delays[3]) {
					speed4On = true;
				} else {
					speed4On = false;
				}
				if (autoReadSpeed == bookAdapter.delays[4]) {
					speed5On = true;
				} else {
					speed5On = false;
				}
				// When the saved speed matches no delay, for example the 0 that saveReadSettings
				// stores when no speed was picked, speed3 is selected.
				if (!speed1On && !speed2On && !speed3On && !speed4On && !speed5On) {
					speed3On = true;
				}
				autoReadEnabled = false;
			} else {
				// Any other read type means auto read on with no speed row highlighted;
				// refreshAutoReadSpeed then leaves defaultDelay unchanged.
				autoReadEnabled = true;
				speed1On = false;
				speed2On = false;
				speed3On = false;
				speed4On = false;
				speed5On = false;
			}
		}
		refreshAutoReadSpeed();
		// The stop row and the five speed rows each get a listener holding this activity;
		// autoReadLayouts, autoReadIcons and autoReadTexts list the same rows in the same order,
		// stop row first.
		stopAutoReadLayout.setOnClickListener(new ReadSpeed5Listener(this));
		autoReadSpeed1Layout.setOnClickListener(new ReadSpeed0Listener(this));
		autoReadSpeed2Layout.setOnClickListener(new ReadSpeed1Listener(this));
		autoReadSpeed3Layout.setOnClickListener(new ReadSpeed2ClickListener(
				this));
		autoReadSpeed4Layout.setOnClickListener(new ReadSpeed3ClickListener(
				this));
		autoReadSpeed5Layout.setOnClickListener(new ReadSpeed4Click(this));
	}
	@Override
	protected void onStop(){
		super.onStop();
		if(Constant.packageType != PackageType.PLATFORM && Util.isAppInBackground(this)){
			if(!MyApplication.getInstance().isBackRun){
				MyApplication.getInstance().isBackRun = true;
				LogUtil.logDebug("MyApplication.getInstance().isBackRun = "+MyApplication.getInstance().isBackRun);
				MyApplication.getInstance().backRunTime = DateUtils.now();
				LogUtil.logDebug("MyApplication.getInstance().backRunTime = "+MyApplication.getInstance().backRunTime);
			}
		}
		
	}
	/**
	 * Pending handler messages are removed first so no delayed 1000, 1101 or 20000 message runs
	 * against the destroyed screen. Background music is stopped only when sound is on, the
	 * preloaded content bytes are dropped, the close time and three end-of-reading log events are
	 * recorded, and the share thumbnail is recycled.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHandler.removeCallbacksAndMessages(null);
		delayHandler.removeCallbacksAndMessages(null);
		if (bookManager != null && bookManager.shouldCache) {
			SoundHelper.getInstance(this).stopBackgroundMusic();
		}
		EventBus.getDefault().unregister(this);
		BookPreRead.getInstance().detail.contentBytes = null;
		// 重建（如旋转屏幕）时新页面仍要用这本书，只在真正关闭时释放
		if (isFinishing()) {
			bookManager.release();
		}
		MyApplication.getInstance().preferencesEditor.putLong("READ_CLOSE",
				System.currentTimeMillis());
		MyApplication.getInstance().preferencesEditor.commit();
		LogReport.getInstance().reportClientLog("action", null,
				"single_read_page_end", -1);
		LogReport.getInstance().reportClientLog("duration", null,
				"single_read_duration", -1);
		LogReport.getInstance().reportClientLog("progress", null, null, -1);
		if (shareBitmap != null) {
			if (!shareBitmap.isRecycled()) {
				shareBitmap.recycle();
				shareBitmap = null;
			}
		}
	}	
	/**
	 * Handles the back and sound buttons. The back branch repeats onKeyDown's back handling, so
	 * both must change together. On the platform package with the login channels checked here,
	 * single mode (IS_SINGLE_OR_PLATFORM, defaulting to the cloud value, equal to "0") just
	 * finishes; otherwise the first exit while SplashActivity.launchState is 0 sets it to 1 and
	 * brings MainActivity to front with open_type 1, and later exits go through handleBackAction.
	 */
	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			if (Constant.packageType == PackageType.PLATFORM) {
				if(Util.isMiLoginChannel() || Util.isDirectLoginChannel()){
					if(TextUtils.equals(MyApplication.getInstance().preferences
							.getString("IS_SINGLE_OR_PLATFORM",
									BookPreRead.getInstance().cloudConfig.isSingle), "0")){	
						finish();
					}else{
						if(SplashActivity.launchState == 0){
							SplashActivity.launchState = 1;
							Intent intent = new Intent(ReadStoryActivity.this, MainActivity.class);
							intent.putExtra("open_type", 1);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
							finish();
						}else{
							handleBackAction();
						}						
					}
					LogReport.getInstance().reportPlatformLog("action", null, "transfer_btn_back", -1);
				}else{
					handleBackAction();
				}	
			} else {
				finish();
				LogReport.getInstance().reportClientLog("action", null,
						"single_btn_back_tohome", -1);
			}
		} else if (v == shareLayout) {
			// shareLayout is the sound toggle: shouldCache holds the on/off state, and each change
			// updates the icon, starts or pauses background music via updateSoundState and
			// persists the switch with BookUtil.setSoundSwitch.
			if (!bookManager.shouldCache) {
				bookManager.shouldCache = true;
				soundIcon.setBackgroundResource(R.drawable.sound_on);
				updateSoundState();
				BookUtil.setSoundSwitch(bookManager.shouldCache);
				LogReport.getInstance().reportClientLog("action", null, "single_btn_sound_on", -1);
			} else {
				if (bookManager.shouldCache) {
					bookManager.shouldCache = false;
					soundIcon.setBackgroundResource(R.drawable.sound_off);
					updateSoundState();
					BookUtil.setSoundSwitch(bookManager.shouldCache);
					LogReport.getInstance().reportClientLog("action", null, "single_btn_sound_off", -1);
				}
			}
			LogReport.getInstance().reportPlatformLog("action", null,
					"btn_game_setting", bookIdLong);
		}
	}
	/**
	 * Decides how leaving the book ends. Shelf membership is checked with flag 1 when logged in
	 * and 0 otherwise; any failure, such as a non-numeric bookIdStr, counts as not on the shelf.
	 * Books already on the shelf, or opened with readType 1, finish at once; otherwise a
	 * non-cancelable dialog offers to add the book, ShowMenuClick on confirm and FinishClick on
	 * cancel.
	 */
	private void handleBackAction() {
		String accountKey = MyApplication.getInstance().preferences.getString("Account", "");
		boolean bookInShelf = false;
		if (Util.isLogin()) {
			try {
				bookInShelf = BookShelfManager.getInstance().hasOnShelf(accountKey, Integer.valueOf(bookIdStr), 1);
			} catch (Exception e) {
				e.printStackTrace();
				bookInShelf = false;
			}
		} else {
			try {
				bookInShelf = BookShelfManager.getInstance().hasOnShelf(accountKey, Integer.valueOf(bookIdStr), 0);
			} catch (Exception e) {
				e.printStackTrace();
				bookInShelf = false;
			}
		}
		if (!bookInShelf) {
			if (readType == 1) {
				finish();
			} else {
				// Both the dialog title and message embed this label, which switches to a
				// different string when Util.isMiLoginChannel() is true.
				String collect = "\u4e66\u67b6";
				if(Util.isMiLoginChannel()){
					collect = "\u6536\u85cf";
				}
				new AlertDialog(this)
						.builder()
						.setTitle("\u52a0\u5165" + collect)
						.setMsg("\u559c\u6b22\u8fd9\u672c\u4e66\u5c31\u52a0\u5165" + collect + "\u5427?")
						.setPositiveButton(getString(R.string.Confirm), new ShowMenuClick(this))
						.setNegativeButton(getString(R.string.cancel), new FinishClick(this))
						.setCancelable(false).show();
			}
		} else {
			finish();
		}
	}
	/**
	 * Adds the book to the shelf. Logged in, it posts a collection-add request to the web server
	 * stored in preferences, with 5 s read, write and connect timeouts, and leaves the outcome to
	 * LoginSaveBookCallback; a missing server or port 0 shows an error and refreshes the server
	 * list instead. Logged out, it writes a local BookShelf row and always finishes the screen.
	 */
	void addToShelf(boolean isVest) {
		if (Util.isLogin()) {
			String webSrv = MyApplication.getInstance().preferences
					.getString("WebSrv", "");
			String accountKey = MyApplication.getInstance().preferences
					.getString("Account", "");
			int port = MyApplication.getInstance().preferences.getInt(
					"WebSrv_Port", 0);
			String token = MyApplication.getInstance().preferences.getString(
					"Token", "");
			if (TextUtils.isEmpty(webSrv) || port == 0) {
				showToast(getResources().getString(R.string.website_error));
				SrvUtil.getInstance().fetchServerList();
				return;
			}
			// The data parameter carries one entry, e.g. {"data":[{"book_id":"42","state":"1"}]}
			// for book 42.
			JSONObject json = new JSONObject();
			String jsonStr_Books = "";
			try {
				JSONArray jsonArray_Books = new JSONArray();
				JSONObject json_Books = new JSONObject();
				json_Books.put("book_id", bookIdStr);
				json_Books.put("state", "1");
				jsonArray_Books.put(json_Books);
				json.put("data", jsonArray_Books);
				jsonStr_Books = json.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
				showToast("json\u6570\u636e\u6709\u8bef");
				return;
			}
			LogUtil.logDebug("json :" + jsonStr_Books);
			OkHttpUtils
					.post()
					.url("http://" + webSrv + ":" + port
							+ "/book/collection/add")
					.addParams("account", MyApplication.getInstance().getSavedAccount())
					.addParams("token", token).addParams("data", jsonStr_Books).build()
					.readTimeOut(5000L)
					.writeTimeOut(5000L).connTimeOut(5000L)
					.execute(new LoginSaveBookCallback(this, accountKey, isVest));
		} else {
			BookShelf bookShelf = new BookShelf();
			bookShelf.setBook_id(Integer.valueOf(bookIdStr));
			bookShelf.setBookName(bookName);
			bookShelf.setBookCover(bookCover);
			bookShelf.setBook_account(bookAccount);
			bookShelf.setBook_cryptoid(bookCryptoId);
			bookShelf.setBook_compress(bookCompress);
			bookShelf.setChapter(chapterCount);
			bookShelf.setIsUpdate(0);
			bookShelf.setVest(0);
			bookShelf.setModifyTime(DateUtils.now());
			bookShelf.setLastModifyTime(0);
			try {
				// saveIfAbsent returns 1 when a new row was written, which selects the added
				// toast; any other result shows the already-added toast. Either way LoginMsgBean
				// type 3 is posted and the screen closes.
				if (BookShelfManager.getInstance().saveIfAbsent(
						bookShelf) == 1) {
					if(Util.isMiLoginChannel()){
						showToast("\u52a0\u5165\u6536\u85cf");
					}else{
						showToast("\u52a0\u5165\u672c\u5730\u4e66\u67b6");
					}
				} else {
					if(Util.isMiLoginChannel()){
						showToast("\u5df2\u52a0\u5165\u6536\u85cf");
					}else{
						showToast("\u5df2\u52a0\u5165\u672c\u5730\u4e66\u67b6");
					}					
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			EventBus.getDefault().post(new LoginMsgBean(3));
			finish();
		}
	}
	/**
	 * On the platform package every key press first runs syncReadRecord, and back is always
	 * consumed: ignored while popupShowing, otherwise handled like the back button in onClick.
	 * Other packages log the back-to-home event for any key and return the default handling, which
	 * finishes the activity on back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Constant.packageType == PackageType.PLATFORM) {
			syncReadRecord();
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				if (!popupShowing) {
					if(Util.isMiLoginChannel() || Util.isDirectLoginChannel()){
						if(TextUtils.equals(MyApplication.getInstance().preferences
								.getString("IS_SINGLE_OR_PLATFORM",
										BookPreRead.getInstance().cloudConfig.isSingle), "0")){	
							finish();
						}else{
							if(SplashActivity.launchState == 0){
								SplashActivity.launchState = 1;
								Intent intent = new Intent(ReadStoryActivity.this, MainActivity.class);
								intent.putExtra("open_type", 1);
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(intent);
								finish();
							}else{
								handleBackAction();
							}						
						}
						LogReport.getInstance().reportPlatformLog("action", null, "transfer_btn_back", -1);
					}else{
						handleBackAction();
					}					
				}
				return true;
			}
		} else {
			LogReport.getInstance().reportClientLog("action", null,
					"single_btn_back_tohome", -1);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Reads the launch extras, builds the list with header and footer, the toolbar animations and
	 * the menu rows, and sets row visibility by package, channel and cloud config. The launching
	 * intent must carry extras, since getExtras() returns null otherwise. Visibility is set in
	 * several passes and the last assignment wins, so the order of the blocks below matters.
	 */
	private void initViews() {
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.cover_default_new)
				.showImageOnFail(R.drawable.cover_default_new)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
		Bundle bundle = getIntent().getExtras();
		openType = bundle.getInt("BOOK_OPEN_TYPE", 0);
		bookIdStr = bundle.getString("book_id", "");
		LogUtil.logDebug("initviews book_id:" + bookIdStr);
		bookCryptoId = bundle.getLong("BOOK_CRYPTOID", 0);
		bookCompress = bundle.getInt("BOOK_COMPRESS", 0);
		bookAccount = bundle.getString("BOOK_ACCOUNT");
		buyState = (byte) bundle.getInt("BOOK_IS_BUY", 0);
		bookPrice = bundle.getLong("BOOK_PRICE", 0);
		bookName = bundle.getString("bookname");
		bookCover = bundle.getString("bookcover");
		originalPrice = bundle.getLong("BOOK_ORIGINALPRICE", 0);
		readType = bundle.getInt("BOOK_READTYPE", 0);
		chapterCount = bundle.getInt("BOOK_CHAPTER", 0);
		isFree = bundle.getInt("BOOK_IS_FREE");
		shareId = bundle.getLong("shareid", 0);
		weekCount = bundle.getLong("WeekCount", 0);
		dayCount = bundle.getLong("DayCount", 0);
		showViewFlag = bundle.getLong("IsShowView", 0);

		try {
			// A non-numeric id leaves bookIdLong at 0, which loadBook reports as an error on the
			// platform package.
			bookIdLong = Integer.valueOf(bookIdStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			bookIdLong = 0;
		}
		accountKey = BookUtil.getAccount();

		listView = (ListView) findViewById(R.id.listview);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		headView = inflater.inflate(R.layout.activity_read_head, null);
		footView = inflater.inflate(R.layout.activity_read_footer, null);
		// Header and footer are not selectable and occupy list positions, so list position n is
		// bookItems index n - 1; the setSelection calls that pass bookItems sizes depend on this
		// offset.
		listView.addHeaderView(headView, null, false);
		listView.addFooterView(footView, null, false);
		topMenu = (RelativeLayout) findViewById(R.id.top_menu);
		bottomMenu = (LinearLayout) findViewById(R.id.bottom_menu);
		int topMenuHeight = DensityUtil.dip2px(ReadStoryActivity.this, 44.0f);
		int bottomMenuHeight = DensityUtil
				.dip2px(ReadStoryActivity.this, 50.0f);
		// Hide slides the top bar up by 44 dp and the bottom bar down by 50 dp, show reverses
		// that, each over animDuration (200 ms). Only the two top animations get listeners.
		hideTopAnim = new TranslateAnimation(0, 0, 0, -topMenuHeight);
		hideTopAnim.setDuration(animDuration);
		hideBottomAnim = new TranslateAnimation(0, 0, 0, bottomMenuHeight);
		hideBottomAnim.setDuration(animDuration);
		hideTopAnim
				.setAnimationListener(new HideBarsAnimationListener(this));
		showTopAnim = new TranslateAnimation(0, 0, -topMenuHeight, 0);
		showTopAnim.setDuration(animDuration);
		showBottomAnim = new TranslateAnimation(0, 0, bottomMenuHeight, 0);
		showBottomAnim.setDuration(animDuration);
		showTopAnim
				.setAnimationListener(new ShowBarsAnimationListener(this));
		listView.setOnTouchListener(new BarToggleTouchListener(this));
		backLayout = (RelativeLayout) findViewById(R.id.back_rl);
		backLayout.setOnClickListener(this);
		shareLayout = (LinearLayout) findViewById(R.id.share_rl);
		shareLayout.setOnClickListener(this);
		soundIcon = (ImageView) findViewById(R.id.refresh);
		loadingView = (RelativeLayout) findViewById(R.id.loading_view);
		loadingProgress = (NumberProgressBar) findViewById(R.id.loading_pb);
		loadingText = (TextView) findViewById(R.id.loading_tv);
		catalogLayout = (RelativeLayout) findViewById(R.id.mulu);
		// The catalog row shows only when the preloaded detail has chapters; later passes in this
		// method and in loadBook can hide it again.
		if (BookPreRead.getInstance().detail.bookChapterNum == 0) {
			catalogLayout.setVisibility(View.GONE);
		} else {
			catalogLayout.setVisibility(View.VISIBLE);
		}
		detailLayout = (RelativeLayout) findViewById(R.id.xiangqing);
		dashangLayout = (RelativeLayout) findViewById(R.id.dashang);
		shareMenuLayout = (RelativeLayout) findViewById(R.id.fenxiang);

		moreWorksLayout = (RelativeLayout) findViewById(R.id.more_works);		
		ticketLayout = (RelativeLayout) findViewById(R.id.ticket_rl);
		addQqLayout = (RelativeLayout) findViewById(R.id.add_qq_team);
		ticketIcon = (ImageView) findViewById(R.id.ticket_iv);
		ticketDownText = (TextView) findViewById(R.id.ticket_down_tv);
		// The ticket row shows the nickname on user channels and the through-card count elsewhere;
		// onResume refreshes the count on non-user channels.
		if (Util.isUserChannel()) {
			ticketDownText.setText(MyApplication.getInstance().user.nickName);
			ticketIcon.setBackgroundResource(R.drawable.morentouxiang_wo);
		} else {
			ticketDownText.setText(getString(R.string.throughcard1) + app.user.throughcard
					+ getString(R.string.throughcard2));
		}
		
		StringBuilder logStr_ShowToolsBarShare = new StringBuilder();
		logStr_ShowToolsBarShare.append("0")
		.append(Constant.testChannelName)
		.append(Util.getVersionName(this));
		LogUtil.logDebug("ShowToolsBarShare = "+logStr_ShowToolsBarShare.toString());
		// Cloud config strings equal to "0" hide the share row here and the add-group row below.
		if (BookPreRead.getInstance().cloudConfig.isShowToolsBarShare
				.equals("0")) {
			shareMenuLayout.setVisibility(View.GONE);
		} else {
			shareMenuLayout.setVisibility(View.VISIBLE);
		}
		
		StringBuilder logStr_ShowAddQQ = new StringBuilder();
		logStr_ShowAddQQ.append("0")
		.append(Constant.testChannelName)
		.append(Util.getVersionName(this));
		LogUtil.logDebug("ShowAddQQ = "+logStr_ShowAddQQ.toString());
		if (BookPreRead.getInstance().cloudConfig.isShowAddQQ
				.equals("0")) {
			addQqLayout.setVisibility(View.GONE);
		} else {
			addQqLayout.setVisibility(View.VISIBLE);
		}

		addQqLayout.setOnClickListener(new AddQqTeamClickListener(this));

		catalogLayout.setOnClickListener(new CatalogClickListener(this));
		detailLayout
				.setOnClickListener(new BookDetailClickListener(this));
		dashangLayout.setOnClickListener(new GameTipsClickListener(this));
		shareMenuLayout
				.setOnClickListener(new TitleShareClickListener(this));
		moreWorksLayout
				.setOnClickListener(new ReadBarMoreClickListener(this));
		ticketLayout.setOnClickListener(new BuyTicketClickListener(this));
		// Non-platform packages: more-works follows the cloud switch, the ticket row shows only in
		// debug mode, the detail row only for the SSSWYNR package type, and tipping and catalog
		// rows are always hidden. Platform package: more-works and ticket rows are hidden, and
		// readType 1 also hides detail, tipping and share.
		if (Constant.packageType != PackageType.PLATFORM) {			
			StringBuilder logStr_ShowAdverViewSwich = new StringBuilder();
			logStr_ShowAdverViewSwich.append("0")
			.append(Constant.testChannelName)
			.append(Util.getVersionName(this));
			LogUtil.logDebug("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!ShowAdverViewSwich = "+logStr_ShowAdverViewSwich.toString());
			if (BookPreRead.getInstance().cloudConfig.isShowAdverView
					.equals("0")) {
				moreWorksLayout.setVisibility(View.GONE);
			} else {
				moreWorksLayout.setVisibility(View.VISIBLE);
			}
			if (Constant.debugMode) {
				ticketLayout.setVisibility(View.VISIBLE);
			} else {
				ticketLayout.setVisibility(View.GONE);
			}
			if(Constant.packageType == PackageType.SSSWYNR){
				detailLayout.setVisibility(View.VISIBLE);
			}else{
				detailLayout.setVisibility(View.GONE);
			}
			
			dashangLayout.setVisibility(View.GONE);			
			catalogLayout.setVisibility(View.GONE);
		} else {
			moreWorksLayout.setVisibility(View.GONE);
			ticketLayout.setVisibility(View.GONE);
			if (readType == 1) {
				detailLayout.setVisibility(View.GONE);
				dashangLayout.setVisibility(View.GONE);
				shareMenuLayout.setVisibility(View.GONE);
			} else {
				detailLayout.setVisibility(View.VISIBLE);
			}

		}
		// These channel rules run after the package rules and override them: the share row is
		// hidden for the h_mi channel name or a Mi login channel, and on login channels the ticket
		// row follows the debug flag again.
		if (TextUtils.equals(Constant.testChannelName, "h_mi") || Util.isMiLoginChannel()) {
			shareMenuLayout.setVisibility(View.GONE);
		}
		if(Util.isMiLoginChannel() || Util.isDirectLoginChannel()){
			if (Constant.debugMode) {
				ticketLayout.setVisibility(View.VISIBLE);
			} else {
				ticketLayout.setVisibility(View.GONE);
			}
		}
		// auto read speed views
		settingReadLayout = (LinearLayout) findViewById(R.id.setting_read);
		settingReadLayout
				.setOnClickListener(new ToggleViewClickListener(this));
		autoReadText = (TextView) findViewById(R.id.read_new_tv);
		readSpeedLayout = (LinearLayout) findViewById(R.id.read_speed_ll);
		autoReadSpeed1Layout = (LinearLayout) findViewById(R.id.auto_read_speed1);
		autoReadSpeed2Layout = (LinearLayout) findViewById(R.id.auto_read_speed2);
		autoReadSpeed3Layout = (LinearLayout) findViewById(R.id.auto_read_speed3);
		autoReadSpeed4Layout = (LinearLayout) findViewById(R.id.auto_read_speed4);
		autoReadSpeed5Layout = (LinearLayout) findViewById(R.id.auto_read_speed5);
		stopAutoReadLayout = (LinearLayout) findViewById(R.id.stop_auto_read);

		autoReadSpeed1Icon = (ImageView) findViewById(R.id.auto_read_speed1_iv);
		autoReadSpeed1Text = (TextView) findViewById(R.id.auto_read_speed1_tv);
		autoReadSpeed2Icon = (ImageView) findViewById(R.id.auto_read_speed2_iv);
		autoReadSpeed2Text = (TextView) findViewById(R.id.auto_read_speed2_tv);
		autoReadSpeed3Icon = (ImageView) findViewById(R.id.auto_read_speed3_iv);
		autoReadSpeed3Text = (TextView) findViewById(R.id.auto_read_speed3_tv);
		autoReadSpeed4Icon = (ImageView) findViewById(R.id.auto_read_speed4_iv);
		autoReadSpeed4Text = (TextView) findViewById(R.id.auto_read_speed4_tv);
		autoReadSpeed5Icon = (ImageView) findViewById(R.id.auto_read_speed5_iv);
		autoReadSpeed5Text = (TextView) findViewById(R.id.auto_read_speed5_tv);
		stopAutoReadIcon = (ImageView) findViewById(R.id.stop_auto_read_iv);
		stopAutoReadText = (TextView) findViewById(R.id.stop_auto_read_tv);

		autoReadLayouts = new ArrayList<LinearLayout>();
		autoReadLayouts.add(stopAutoReadLayout);
		autoReadLayouts.add(autoReadSpeed1Layout);
		autoReadLayouts.add(autoReadSpeed2Layout);
		autoReadLayouts.add(autoReadSpeed3Layout);
		autoReadLayouts.add(autoReadSpeed4Layout);
		autoReadLayouts.add(autoReadSpeed5Layout);
		autoReadIcons = new ArrayList<ImageView>();
		autoReadIcons.add(stopAutoReadIcon);
		autoReadIcons.add(autoReadSpeed1Icon);
		autoReadIcons.add(autoReadSpeed2Icon);
		autoReadIcons.add(autoReadSpeed3Icon);
		autoReadIcons.add(autoReadSpeed4Icon);
		autoReadIcons.add(autoReadSpeed5Icon);
		autoReadTexts = new ArrayList<TextView>();
		autoReadTexts.add(stopAutoReadText);
		autoReadTexts.add(autoReadSpeed1Text);
		autoReadTexts.add(autoReadSpeed2Text);
		autoReadTexts.add(autoReadSpeed3Text);
		autoReadTexts.add(autoReadSpeed4Text);
		autoReadTexts.add(autoReadSpeed5Text);
		// Starts from the locally stored count; when logged in, the 8578 request brings the server
		// count, reconciled in onReadNumReply2.
		readCount = BookReadCountManager.getInstance().getCount(
				accountKey, bookIdLong);
		if (Util.isLogin()) {
			// platform get readnum from server
			requestReadNum(bookIdLong);
		}
		contentLayout = (FrameLayout) findViewById(R.id.layout);
		coverImage = (ImageView) findViewById(R.id.cover_1);
		// The platform package fetches the book detail over HTTP through BookInfoCallback; other
		// packages build the share thumbnail from a bundled image scaled to 72 by 72 and take a
		// bundled description.
		if (Constant.packageType == PackageType.PLATFORM) {
			requestBookDetail();
		} else {
			shareBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.single_book_share_icon);
			if (shareBitmap != null) {
				shareBitmap = Util.scaleBitmap(shareBitmap, 72d, 72d);
			}
			shareDesc = getResources().getString(R.string.single_book_share_desc);
		}
		particularsText = (TextView) findViewById(R.id.xiangqing_tv);
		// Last pass for login channels: in single mode the detail row gives way to more-works;
		// otherwise the detail row's label depends on whether SplashActivity.launchState is still
		// 0.
		if(Util.isMiLoginChannel() || Util.isDirectLoginChannel()){		
			if(TextUtils.equals(MyApplication.getInstance().preferences
											.getString("IS_SINGLE_OR_PLATFORM",
													BookPreRead.getInstance().cloudConfig.isSingle), "0")){	
				detailLayout.setVisibility(View.GONE);
				moreWorksLayout.setVisibility(View.VISIBLE);
			}else{
				if(SplashActivity.launchState == 0){
					particularsText.setText(R.string.More_works);					
				}else{
					particularsText.setText(R.string.particulars);
				}
			}
		}		
	}
	// 显示或隐藏加载中的页面
	static void setBookLoading(ReadStoryActivity activity, boolean show) {
		// Does nothing until initViews has bound loadingView; the activity is passed in because
		// the method is static.
		if (activity.loadingView != null) {
			activity.loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
	/**
	 * Opens a custom-scheme link with the key appended as its final query value; returns false
	 * when startActivity throws, for example when no installed app handles the scheme.
	 */
	public boolean openQQChat(String key) {
		Intent intent = new Intent();
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"+key));
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Shows the share dialog; its friend and moments buttons get listeners holding both this
	 * activity and the dialog.
	 */
	public void showShareDialog() {
		ShareDialog shareDialog = new ShareDialog(ReadStoryActivity.this);
		shareDialog.init();
		shareDialog.friendButton.setOnClickListener(new ShareFriendClickListener(ReadStoryActivity.this, shareDialog));
		shareDialog.momentsButton.setOnClickListener(new ShareMomentsClickListener2(ReadStoryActivity.this, shareDialog));
		shareDialog.show();
	}
	/**
	 * Sends the book page to WeChat. mShareFlag 0 builds the page address without a share id, any
	 * other value appends shareid. mTargetScene 0 targets a chat with bookName as title, 1 targets
	 * the timeline with the description as title; any other scene leaves title and scene unset.
	 * Any exception is printed and the share is dropped.
	 */
	@SuppressLint("SetTextI18n")
	public void shareBookToWeChat(int mTargetScene, int mShareFlag) {
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			String webSrv = MyApplication.getInstance().preferences
					.getString("WebSrv", "");
			int port = MyApplication.getInstance().preferences.getInt(
					"WebSrv_Port", 0);

			if (mShareFlag == 0) {
				webpage.webpageUrl = "http://" + webSrv + ":" + port
						+ "/bookh5/detail.html?id=" + bookIdStr
						+ "&ostype=1&pid=" + Constant.testChannelName;
			} else {
				webpage.webpageUrl = "http://" + webSrv + ":" + port
						+ "/bookh5/detail.html?id=" + bookIdStr
						+ "&ostype=1&pid=" + Constant.testChannelName + "&shareid="
						+ shareId;
			}
			WXMediaMessage shareMsg = new WXMediaMessage(webpage);
			String title = bookName;
			String description = bookName;
			// Without shareDesc both texts are bookName. With it, a chat gets shareDesc plus the
			// suffix string, and the timeline gets the book name and a colon in front, e.g.
			// bookName "Rain" and shareDesc "A tale" give "Rain:A tale" followed by the suffix.
			if (!TextUtils.isEmpty(shareDesc)) {
				if (mTargetScene == 0) {
					description = shareDesc
							+ getString(R.string.share_book_desc);
				} else {
					description = bookName + ":" + shareDesc
							+ getString(R.string.share_book_desc);
				}
			}
			shareMsg.description = description;
			// Falls back to the launcher icon when no thumbnail was prepared or the bundled image
			// failed to decode.
			Bitmap thumb = shareBitmap;
			if (thumb == null) {
				thumb = BitmapFactory.decodeResource(this.getResources(),
						R.mipmap.ic_launcher);
			}
			shareMsg.thumbData = Util.bitmapToBytes(thumb, false);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "" + System.currentTimeMillis();
			req.message = shareMsg;
			if (mTargetScene == 0) {
				shareMsg.title = title;
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (mTargetScene == 1) {
				shareMsg.title = description;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			// State is set before sending: detail.isShare marks a logged-in share, and shareStatus
			// takes shareType, which onResume checks to claim the reward.
			if(Util.isLogin() && shareType != 0){
				BookPreRead.getInstance().detail.isShare = 1;
			}
			shareStatus = shareType;
			// On non-platform Mi channels a share is rewarded locally: while the cloud config's
			// ticketcount is below setticket, 3 through cards are added, e.g. 2 stored cards
			// become 5 and the ticket row is refreshed. ticketcount and the stored share count
			// grow by one on every share, rewarded or not.
			if(Constant.packageType != PackageType.PLATFORM){
				if(shareType != 0){
					if(Util.isMiChannel() || Util.isMiChannel()){
						shareStatus = 2;
						if (BookPreRead.getInstance().cloudConfig.ticketcount < BookPreRead.getInstance().cloudConfig.setticket) {
							// 通关卡
							long count = MiInfoManager.getInstance().getTicketCount2(BookInfoConstant.bookInfoCount) + 3;
							MiInfoManager.getInstance().setTicketCount(BookInfoConstant.bookInfoCount, count);
							app.user.throughcard = count;
							ticketDownText.setText(getString(R.string.throughcard1) + app.user.throughcard
									+ getString(R.string.throughcard2));
						}
						BookPreRead.getInstance().cloudConfig.ticketcount++;
						int shareTimes = MiInfoManager.getInstance().getShareCount2(BookInfoConstant.bookInfoCount)+1;
						MiInfoManager.getInstance().setShareCount(BookInfoConstant.bookInfoCount, shareTimes);
					}
				}
			}			
			MyApplication.getInstance().wxApi.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Handles the share-reward reply (8995). On 20151 three longs are skipped and, outside the
	 * platform package, an empty request is sent; shareType 1 posts LoginMsgBean type 18 with
	 * status 2 and shareType 3 posts one with status 3, while other share types post nothing.
	 * 20149 and any other id show two different toasts.
	 */
	public void onShareRewardReceived(byte[] msg, int msgSize) {
		try {
			BytesReader reader = new BytesReader(msg);
			int msgid = reader.readShort();
			if (msgid == 20151) {
				reader.readLong();
				reader.readLong();
				reader.readLong();
				//返回奖励分享的处理
				if (Constant.packageType != PackageType.PLATFORM) {
					sendEmptyRequest();
				}
				if (shareType == 1) {
					shareStatus = 1;
					LoginMsgBean bean = new LoginMsgBean(18);
					if (shareStatus == 1) { // 分享成功型图书
						bean.setStatus(2);
					} else if (shareStatus == 2) { // 分享成功通关卡型图书
						bean.setStatus(3);
					}
					EventBus.getDefault().post(bean);					
				} else if(shareType != 2 && shareType == 3){
					shareStatus = 2;
					LoginMsgBean bean = new LoginMsgBean(18);
					if (shareStatus == 1) { // 分享成功型图书
						bean.setStatus(2);
					} else if (shareStatus == 2) { // 分享成功通关卡型图书
						bean.setStatus(3);
					}
					EventBus.getDefault().post(bean);
				}
			} else if (msgid == 20149) {
				showToast(getString(R.string.EC_SHARE_REWARD_COUNT_FAILED));				
			} else {
				showToast(getString(R.string.get_share_and_give_away_money));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	/**
	 * Highlights the row equal to layout and resets the rest. Index i in autoReadLayouts,
	 * autoReadIcons and autoReadTexts must refer to the same row. Dot sizes here are 26 dp and 22
	 * dp, unlike the 10 dp and 8 dp in refreshAutoReadSpeed, so whichever method ran last decides
	 * the size.
	 */
	public void selectAutoReadSpeed(LinearLayout layout) {
		for (int i = 0; i < autoReadLayouts.size(); i++) {
			if (autoReadLayouts.get(i) == layout) {
				LinearLayout.LayoutParams autoReadSpeed11LayoutParams = (LinearLayout.LayoutParams) autoReadIcons
						.get(i).getLayoutParams();
				autoReadSpeed11LayoutParams.width = DensityUtil
						.dip2px(ReadStoryActivity.this, 26.0f);
				autoReadSpeed11LayoutParams.height = DensityUtil
						.dip2px(ReadStoryActivity.this, 26.0f);
				autoReadIcons.get(i).setLayoutParams(
						autoReadSpeed11LayoutParams);
				autoReadIcons.get(i).setBackgroundResource(
						R.drawable.yuandian_checked);
				autoReadTexts.get(i).setTextSize(12);
				autoReadTexts.get(i).setTextColor(
						getResources().getColor(R.color.shop_text_bg_24c8e0));
			} else {
				LinearLayout.LayoutParams autoReadSpeed11LayoutParams = (LinearLayout.LayoutParams) autoReadIcons
						.get(i).getLayoutParams();
				autoReadSpeed11LayoutParams.width = DensityUtil
						.dip2px(ReadStoryActivity.this, 22.0f);
				autoReadSpeed11LayoutParams.height = DensityUtil
						.dip2px(ReadStoryActivity.this, 22.0f);
				autoReadIcons.get(i).setLayoutParams(
						autoReadSpeed11LayoutParams);
				autoReadIcons.get(i).setBackgroundResource(
						R.drawable.yuandian_normal);
				autoReadTexts.get(i).setTextSize(10);
				autoReadTexts.get(i).setTextColor(
						getResources().getColor(R.color.common_text_bg_969696));
			}
		}
	}
	/**
	 * Persists the current flags. Logged in, they are written back into the same bit positions,
	 * stored on app.user and sent with requestSaveSetting. Logged out, the page type and one speed
	 * in milliseconds go to BookUtil; later flags override earlier ones, and with none set 0 is
	 * saved, which initReadSettings turns into speed3 when auto read is off and no delay equals 0.
	 */
	public void saveReadSettings() {
		if (Util.isLogin()) {
			settingBits.set(23, autoReadEnabled);
			settingBits.set(18, speed1On);
			settingBits.set(19, speed2On);
			settingBits.set(20, speed3On);
			settingBits.set(21, speed4On);
			settingBits.set(22, speed5On);
			settingValue = Util.toLong(settingBits);
			app.user.setSetting(settingValue);
			// send setting request to server
			requestSaveSetting(settingValue);
		} else {
			if (autoReadEnabled) {
				bookManager.pageType = 2;
			} else {
				bookManager.pageType = 1;
			}
			BookUtil.setReadType(bookManager.pageType);
			int autoReadSpeed = 0;
			if (speed1On) {
				autoReadSpeed = 3500;
			}
			if (speed2On) {
				autoReadSpeed = 2500;
			}
			if (speed3On) {
				autoReadSpeed = 1500;
			}
			if (speed4On) {
				autoReadSpeed = 1000;
			}
			if (speed5On) {
				autoReadSpeed = 500;
			}
			BookUtil.setReadSpeed(autoReadSpeed);
		}
	}
	/**
	 * Sends the 8-byte setting; the 8211 reply (onSettingReply) stores the server's value on
	 * app.user.
	 */
	public void requestSaveSetting(long setting) {
		BytesWriter writer = new BytesWriter();
		writer.writeLong(setting);
		sendRequest(writer.toByteArray(), 8210);
	}
	/**
	 * Routes server replies by the code passed as the second argument; the msg bytes start with a
	 * short result id that each handler checks. Codes 8515, 8711 and 8569, like unknown codes, are
	 * accepted and ignored.
	 */
	@Override
	public void onDataReceived(byte[] msg, int msgSize) {
		switch (msgSize) {
		case 8519:
			handleChapterListReply(msg, msgSize);
			break;
		case 8515:
		case 8711:
			break;
		case 8569:
			break;
		case 8529:
			onChapterPriceReply(msg, msgSize);
			break;
		case 8521:
			onFlowersReceived(msg, msgSize);
			break;
		case 8531:
			onBuyBookResponse(msg, msgSize);
			break;
		case 8551:
			onRecordVersionReply(msg, msgSize);
			break;
		case 8583:
			onRecordPathReply(msg, msgSize);
			break;
		case 8593:
			onRestartRecordReply(msg, msgSize);
			break;
		case 8585:
			onRecordSaveReply(msg, msgSize);
			break;
		case 8577:
			onReadNumReply(msg, msgSize);
			break;
		case 8579:
			onReadNumReply2(msg, msgSize);
			break;
		case 8211:
			onSettingReply(msg, msgSize);
			break;
		case 8995:
			onShareRewardReceived(msg, msgSize);
			break;
		case 8997:
			onOrderReply(msg, msgSize);
			break;
		case 8983:
			onConsumeReply(msg, msgSize);
			break;
		case 8963:
			onMoneyReply(msg, msgSize);
			break;
		case 8771:
			onSetTimeReply(msg, msgSize);
			break;
		case 8999:
			onShareInfoReply(msg, msgSize);
			break;
		default:
			break;
		}
	}
	/**
	 * Receives a request code: it shows the matching string resource, finishes the screen for
	 * 8504, 8514, 8536, 8550 and 8582, and always dismisses the progress HUD shown by request
	 * methods.
	 */
	@Override
	public void onMessageReceived(int messageCode) {
		if (messageCode == 8504) {
			finish();
		} else if (messageCode == 8518) {
			showToast(getString(R.string.C2M_Req_GetBookChapter));
		} else if (messageCode == 8520) {
			showToast(getString(R.string.C2M_Req_RewardFlower));
		} else if (messageCode == 8528) {
			showToast(getString(R.string.C2M_Req_GetBookPriceInfo));
		} else if (messageCode == 8530) {
			showToast(getString(R.string.C2M_Req_BuyBook));
		} else if (messageCode == 8536) {
			finish();
			showToast(getString(R.string.C2M_Req_GetBookDetail));
		} else if (messageCode == 8514) {
			finish();
			showToast(getString(R.string.C2M_Req_GetBook));
		} else if (messageCode == 8550) {
			showToast(getString(R.string.C2M_Req_Book_RecordVersion));
			finish();
		} else if (messageCode == 8582) {
			showToast(getString(R.string.C2M_Req_Book_RecordPathV3));
			finish();
		} else if (messageCode == 8592) {
			showToast(getString(R.string.C2M_Req_Book_RestartV3));
		} else if (messageCode == 8584) {
			showToast(getString(R.string.C2M_Req_Book_UploadRecordPathV3));
		}
		progressHud.dismiss();
	}
	/**
	 * Returns a deep copy of the manager's current item, so list entries can be edited without
	 * touching BookManager's own objects; null when the manager is stopped or copying throws. Two
	 * calls without an advance return two copies of the same item.
	 */
	public BookItem getNextBookItem() {
		BookItem bookItem = null;
		if (!bookManager.isStopped()) {
			try {
				bookItem = bookManager.currentItem.deepCopy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bookItem;
	}
	/**
	 * Moves the manager one step, except when it is stopped or the current item has show_state 2,
	 * which then stays current.
	 */
	public void requestNextItem() {
		if (!bookManager.isStopped()) {
			if (bookManager.currentItem.show_state != 2) {
				bookManager.advance();
			}
		}
	}
	/**
	 * Handles a tap on an item. An item whose option is still -1 takes this tap as its first
	 * choice; later taps lead to the ticket popup or, on the platform package with readType 1, a
	 * restart from the item's chapter. Sound is played only when the sound switch is on.
	 */
	public void onItemClicked(final int position, BookItem bookItem) {
		if(bookManager != null){
			if (bookManager.shouldCache) {
				SoundHelper.getInstance(this).playSound(R.raw.button_tap, this);
			}
		}
		// First choice: the option is stored on the item, BookManager gets it, a placeholder is
		// appended and the list scrolls to it, and message 1000 follows after 500 ms with auto
		// read off or at once with it on.
		if (bookItem.option == -1) {
			bookItem.option = position;
			bookManager.selectChoice(position);
			BookItem emptyBookItem = new BookItem();
			emptyBookItem.show_state = 100;
			bookItems.add(emptyBookItem);
			bookAdapter.notifyDataSetChanged();
			listView.setSelection(bookItems.size() - 1);
			if (bookManager.pageType == 1) {
				uiHandler.sendEmptyMessageDelayed(1000, 500);
			} else {
				uiHandler.sendEmptyMessage(1000);
			}
			// The count is re-read from local storage and incremented, e.g. 4 becomes 5. Logged
			// in, only the server is told (8576) and its 8577 reply stores the larger value
			// locally; logged out, it is saved locally.
			readCount = BookReadCountManager.getInstance().getCount(accountKey,
					bookIdLong);
			readCount++;
			if (Util.isLogin()) {
				requestRecordSync(bookIdLong, readCount);
			} else {
				BookReadCountManager.getInstance().saveCount(accountKey, bookIdLong,
						readCount);
			}
			if(Constant.packageType != PackageType.PLATFORM){
				if(Util.isMiChannel() || Util.isMiChannel()){
					long bookId = BookPreRead.getInstance().detail.bookId;
					int selectCount = MiInfoManager.getInstance().getSelectCount2(bookId)+1;
					MiInfoManager.getInstance().setSelectCount(bookId, selectCount);
				}
			}
			LogReport.getInstance().reportPlatformLog("action", null, "btn_game_firt_choice", bookIdLong);
		} else {
			if(Constant.packageType == PackageType.PLATFORM){
				if (Util.isLogin()) {
					if (readType == 0) {
						if (zhixianPopup == null || !zhixianPopup.isShowing()) {
							showBuyTicketPopup(bookItem);
						}
					} else {
						// readType 1 jumps by chapter: tryRestorePath must succeed before a
						// restart request carrying the selected path is sent; a negative
						// chapterIndex is treated as a read error.
						if (bookItem.chapterIndex >= 0) {
							// goto chapter from catalog
							if (bookManager.tryRestorePath(bookItem)) {
								String record = app.gson.toJson(bookManager.selectedPath);
								requestRestartBook((byte) 0, bookManager.selectedIndex, record,
										bookManager.chapterItems, Constant.testChannelName, "" + (int) Util.getClientVersion(ReadStoryActivity.this), 1);
							} else {
								showToast(getString(R.string.Through_failure));
							}
						} else {
							showToast(getString(R.string.Cross_parameter_error));
							handleReadError();
						}
					}
				} else {
					openActivity(RegisterActivity.class);
				}
			}else{
				// the book is already finished
				if (TextUtils.equals(BookPreRead.getInstance().cloudConfig.NoJumpUntilEnd, "1")
						&& bookItems.get(bookItems.size() - 1).show_state != 4) {
					// Taps are ignored while the cloud switch NoJumpUntilEnd is "1" and the last
					// list item is not yet in show_state 4.
					return;
				}
				if (zhixianPopup == null || !zhixianPopup.isShowing()) {
					showBuyTicketPopup(bookItem);
				}				
			}			
		}
	}
	/**
	 * Adds the next story items to the list. With pageType 1 it adds one item per call before the
	 * placeholder and either advances BookManager or, for a locked item, starts or resumes its
	 * wait timer. With pageType 2 it pulls items in a loop until a stop condition, then scrolls to
	 * the first new one. Nothing happens when the manager is stopped.
	 */
	public void requestChapterAdvance() {
		BookItem bookItem = getNextBookItem();
		if (bookItem != null) {			
			if (bookManager.pageType == 1) {
				// An action_type 3 item is not shown: the manager moves on and the following item
				// takes the placeholder's slot, e.g. [A, P] becomes [A, B].
				if (bookItem.action_type == 3) {
					bookManager.advance();
					BookItem nextItem = getNextBookItem();
					bookItems.add(bookItems.size() - 1, nextItem);
					bookItems.remove(bookItems.size() - 1);
					bookAdapter.notifyDataSetChanged();
				} else {
					if (bookItems.size() > 0) {
						bookItems.add(bookItems.size() - 1, bookItem);
					} else {
						bookItems.add(bookItem);
					}
					// For show_state 2, 3 and 4 the placeholder is removed. For state 4 without
					// b_action the entry before the new item is removed too, e.g. [A, B, P] plus C
					// in state 4 becomes [A, B, C] and then [A, C].
					if (bookItem.show_state == 2
							|| bookItem.show_state == 3
							|| bookItem.show_state == 4) {
						bookItems.remove(bookItems.size() - 1);
						if (bookItem.show_state == 4) {
							if (!bookItem.b_action) {
								if (bookItems.size() - 2 >= 0
										&& bookItems.size() - 2 < bookItems.size()) {
									bookItems.remove(bookItems.size() - 2);
								}
							}
						}
					}
					bookAdapter.notifyDataSetChanged();
					// A locked item's wait is stored in BookRecordBasicManager per account, book,
					// branch version and read type. State 0 saves state 1 with the start time,
					// delay and chapter, reports the wait via requestCollectionAdd and fires 20000
					// after delay ms. State 1 resumes: with delay 60000 and 45000 ms already
					// passed it fires after 15000 ms, and once the delay has passed it fires after
					// 3 s.
					if (bookItem.isLocked) {
						int isWaitStart = BookRecordBasicManager.getInstance().getWaitState(
								accountKey, bookIdLong, bookManager.branchVersion, readType);
						if (isWaitStart == 0) {
							BookRecordBasicManager.getInstance().saveWaitState(accountKey,
									bookIdLong, bookManager.branchVersion, readType,
									1,
									System.currentTimeMillis(), bookItem.delay,
									bookItem.chapterIndex);
							requestCollectionAdd(bookItem.extend);
							delayHandler.sendEmptyMessageDelayed(
									20000, bookItem.delay);
						} else if (isWaitStart == 1) {
							long startWaitTime = BookRecordBasicManager.getInstance().getWaitStartTime(
									accountKey, bookIdLong, bookManager.branchVersion, readType);
							long currentTime = System.currentTimeMillis();
							if ((currentTime - startWaitTime) >= bookItem.delay) {
								delayHandler.sendEmptyMessageDelayed(20000, 3 * 1000);
							} else {
								delayHandler.sendEmptyMessageDelayed(20000, bookItem.delay - (currentTime - startWaitTime));
							}
						}
					} else {
						requestNextItem();
					}
				}
			} else if (bookManager.pageType == 2) {
				// The placeholder is dropped first because this mode appends items directly; the
				// list must not be empty here, since get(size - 1) would throw.
				if (bookItems.get(bookItems.size() - 1).show_state == 100) {
					bookItems.remove(bookItems.size() - 1);
				}
				boolean continueRequest = true;
				int oldItemCount = bookItems.size();
				BookItem lastItem = null;
				while (continueRequest) {
					BookItem newItem = getNextBookItem();
					// The loop stops when the manager returns nothing or an item with show_state 2
					// or 4. For state 2 after a state 1 item, the manager advances and the next
					// item is appended; after another state 2 item, the next item is appended only
					// if it starts a new chapter, otherwise currentItem is set back to the saved
					// copy, undoing the advance.
					if (newItem == null || newItem.show_state == 2
							|| newItem.show_state == 4) {
						if (newItem != null && newItem.show_state == 2) {
							if (bookItems != null && bookItems.size() > 0) {
								lastItem = bookItems.get(bookItems.size() - 1);
							}
							if (lastItem != null && lastItem.show_state == 1) {
								bookManager.advance();
								BookItem item = getNextBookItem();
								item.itemSelectState = true;
								bookItems.add(item);
							} else if (lastItem != null && lastItem.show_state == 2) {
								BookItem item = getNextBookItem();
								bookManager.advance();
								BookItem temp = getNextBookItem();
								if (temp.chapterIndex != lastItem.chapterIndex) {
									temp.itemSelectState = true;
									bookItems.add(temp);
								} else {
									bookManager.currentItem = item;
								}
							}
						}
						break;
					}
					// action_type 2 shows the item and its successor, action_type 3 shows only the
					// successor, and action_type 5 with mcontinue -1 shows the item and advances
					// past it; each of these ends the loop after this round.
					if (newItem.action_type == 2) {
						bookItems.add(newItem);
						bookManager.advance();
						newItem = getNextBookItem();
						continueRequest = false;
					} else if (newItem.action_type == 3) {
						bookManager.advance();
						newItem = getNextBookItem();
						continueRequest = false;
					} else if (newItem.action_type == 5 && newItem.mcontinue == -1) {
						bookManager.advance();
						continueRequest = false;
					}
					newItem.itemSelectState = true;
					if (bookItems != null && bookItems.size() > 0) {
						lastItem = bookItems.get(bookItems.size() - 1);
					}
					// The item is appended unless the last shown item is locked and this one is
					// unread, so nothing new appears behind an active lock.
					if (bookItems.size() == 0
							|| (lastItem != null && (!lastItem.isLocked || newItem.isRead))) {
						bookItems.add(newItem);
					}
					// Unlocked items keep the loop going; requestNextItem is skipped when an
					// action above already advanced and ended the loop.
					if (!newItem.isLocked) {
						if (continueRequest) {
							requestNextItem();
						}
						continue;
					}
					// Same wait bookkeeping as the pageType 1 path, except that pending 20000
					// messages are removed before a resumed wait is rescheduled.
					int isWaitStart = BookRecordBasicManager.getInstance().getWaitState(
							accountKey, bookIdLong, bookManager.branchVersion, readType);
					if (isWaitStart == 0) {
						BookRecordBasicManager.getInstance().saveWaitState(accountKey,
								bookIdLong, bookManager.branchVersion, readType, 1,
								System.currentTimeMillis(), newItem.delay, newItem.chapterIndex);
						requestCollectionAdd(newItem.extend);
						delayHandler.sendEmptyMessageDelayed(
								20000, newItem.delay);
					} else if (isWaitStart == 1) {
						long startWaitTime = BookRecordBasicManager.getInstance().getWaitStartTime(
								accountKey, bookIdLong, bookManager.branchVersion, readType);
						long currentTime = System.currentTimeMillis();
						if ((currentTime - startWaitTime) >= newItem.delay) {
							delayHandler.removeCallbacksAndMessages(null);
							delayHandler.sendEmptyMessageDelayed(
									20000, 3 * 1000);
						} else {
							delayHandler.removeCallbacksAndMessages(null);
							delayHandler.sendEmptyMessageDelayed(
									20000, newItem.delay - (currentTime - startWaitTime)); 
						}
					}
					break;
				}
				bookAdapter.notifyDataSetChanged();
				// Scrolls to list position oldItemCount, which with the header offset is the last
				// item shown before this call.
				listView.setSelection(oldItemCount);
			}
		}
	}
	/**
	 * Starts the list over from the manager's current position: the list is emptied, a placeholder
	 * is added only if there is a current item, and requestChapterAdvance fills in from there.
	 */
	public void restartReading() {
		bookItems.clear();
		BookItem item = getNextBookItem();
		if (item != null) {
			BookItem emptyBookItem = new BookItem();
			emptyBookItem.show_state = 100;
			bookItems.add(emptyBookItem);
		}
		bookAdapter.notifyDataSetChanged();
		listView.setSelection(bookItems.size() - 1);
		requestChapterAdvance();
	}
	public void refreshChapterList() {
		refreshBookItems();
	}
	/**
	 * Rebuilds the list from bookManager.itemList, sharing its objects and setting itemSelectState
	 * on each; a placeholder follows a trailing show_state 1 item. Without a catalog target
	 * (lastWhereFrom -1) it scrolls to the end; otherwise it selects the entry whose index
	 * matches, falling back to the last entry, and resets lastWhereFrom so the jump happens once.
	 * Message 1000 follows after 800 ms when the list ends in state 1 or the placeholder.
	 */
	private void refreshBookItems() {
		for (int i = 0; i < bookManager.itemList.size(); i++) {
			bookManager.itemList.get(i).itemSelectState = true;
		}
		bookItems.clear();
		bookItems.addAll(bookManager.itemList);
		if (bookItems != null) {
			if (bookItems.size() > 0) {
				if (bookItems.get(bookItems.size() - 1).show_state == 1) {
					BookItem item = new BookItem();
					item.show_state = 100;
					bookItems.add(item);
				}
			}
		}
		bookAdapter.notifyDataSetChanged();
		if (CatalogueActivity.lastWhereFrom == -1) {
			listView.setSelection(bookItems.size() - 1);
			if (bookItems != null) {
				if (bookItems.size() > 0) {
					if (bookItems.get(bookItems.size() - 1).show_state == 1 || bookItems.get(bookItems.size() - 1).show_state == 100) {
						uiHandler.sendEmptyMessageDelayed(1000, 800);
					}
				}
			}
			if (bookItems != null) {
				if (bookItems.size() > 0) {
					if (bookItems.get(bookItems.size() - 1).show_state == 4) {
						// smoothScrollToPosition(size) targets the last item, because the header
						// shifts list positions by one.
						listView.smoothScrollToPosition(bookItems.size());
					}
				}
			}
		} else {
			int position = bookItems.size() - 1;
			for (int j = 0; j < bookItems.size(); j++) {
				if (bookItems.get(j).index == CatalogueActivity.lastWhereFrom) {
					position = j;
					break;
				}
			}
			CatalogueActivity.lastWhereFrom = -1;
			listView.setSelection(position);
			if (bookItems != null) {
				if (bookItems.size() > 0) {
					if (bookItems.get(bookItems.size() - 1).show_state == 1
							|| bookItems.get(bookItems.size() - 1).show_state == 100) {
						uiHandler.sendEmptyMessageDelayed(1000, 800);
					}
				}
			}
		}
	}
	/**
	 * Platform, logged in: readType 0 shows the restart popup unless it is already up, other read
	 * types clear the path and, when clearPath returns true, send a restart request. Platform,
	 * logged out: free books reset the record and restart locally, paid books open registration.
	 * Other packages ask for confirmation in a dialog.
	 */
	public void restartReadingPrompt() {
		if (Constant.packageType == PackageType.PLATFORM) {
			if (Util.isLogin()) {
				if (readType == 0) {
					if (restartPopup == null || !restartPopup.isShowing()) {
						showRestartPopup();
					}
				} else {
					boolean needBuyBook = bookManager.clearPath();
					if (needBuyBook) {
						String record = app.gson.toJson(bookManager.selectedPath);
						requestRestartBook((byte) 0, bookManager.selectedIndex,
								record, bookManager.chapterItems, Constant.testChannelName, "" + (int) Util.getClientVersion(this), 1);
					}
				}
			} else {
				if (isFree == 1) {					
					bookManager.resetRecord();
					restartBookData();
				} else {
					openRegister();
				}
			}
		} else {
			new AlertDialog(this)
				.builder()
				.setTitle(getString(R.string.Are_you_sure_you_want_to_start_over))
				.setMsg(getString(R.string.for_better_reading_experience))
				.setPositiveButton(getString(R.string.Confirm), new ReloadClickListener(this))
				.setNegativeButton(getString(R.string.cancel), new PlaceholderClickListener(this)).show();
			LogReport.getInstance().reportClientLog("action", null,
					"single_btn_read_restart", -1);
		}
	}
	public void showContinuePrompt() {
		new AlertDialog(this)
				.builder()
				.setTitle(getString(R.string.To_be_continued))
				.setMsg(getString(R.string.You_can_wait_for_updates_or_travel_to_other_branches))
				.setPositiveButton(getString(R.string.Confirm), new EmptyClickListener(this))
				.show();
	}

	/**
	 * Applies the sound switch (shouldCache) to the background music.
	 */
	public void updateSoundState() {
		if (bookManager.shouldCache) {
			SoundHelper.getInstance(this).resumeBackgroundMusic();
		} else {
			SoundHelper.getInstance(this).pauseBackgroundMusic();
		}
	}
	/**
	 * Background music pauses regardless of the switch, and the screen timeout raised in onResume
	 * is written back.
	 */
	@Override
	public void onPause() {
		super.onPause();
		SoundHelper.getInstance(this).pauseBackgroundMusic();
		restoreScreenTimeout();
	}
	/**
	 * Resumes music only when sound is on and raises the screen timeout. On non-platform packages,
	 * returning from the background after more than 60 s (e.g. 90000 ms) posts LoginMsgBean type
	 * 22. After the catalog (whereFrom 1) it re-requests chapter prices while a limit is active on
	 * the platform package and jumps to the chosen entry.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (bookManager.shouldCache) {
			SoundHelper.getInstance(this).resumeBackgroundMusic();
		}
		setScreenTimeoutLong();		
		// 奖励分享回来：微信成功时 SHARE_TYPE 仍在（取消、失败时为 -1），领取一次分享奖励（8995 回复）
		if (shareStatus != 0 && app.preferences.getInt("SHARE_TYPE", -1) != -1) {
			// The preference is reset before the request so the reward is claimed once; the
			// payload is the book id and shareType.
			app.preferencesEditor.putInt("SHARE_TYPE", -1).commit();
			BytesWriter writer = new BytesWriter();
			writer.writeLong(bookIdLong);
			writer.writeByte((byte) shareType);
			sendRequest(writer.toByteArray(), 8994);
		}
		if (!Util.isUserChannel()) {
			ticketDownText.setText(getString(R.string.throughcard1) + app.user.throughcard
					+ getString(R.string.throughcard2));
		}
		if(Constant.packageType != PackageType.PLATFORM && !Util.isAppInBackground(this)){
			if(MyApplication.getInstance().isBackRun){
				MyApplication.getInstance().isBackRun = false;
				LogUtil.logDebug("MyApplication.getInstance().isBackRun = "+MyApplication.getInstance().isBackRun);
				MyApplication.getInstance().foregRunTime = DateUtils.now();
				LogUtil.logDebug("MyApplication.getInstance().foregRunTime = "+MyApplication.getInstance().foregRunTime);
				long backGroundRunTotalTime = MyApplication.getInstance().foregRunTime-MyApplication.getInstance().backRunTime;
				LogUtil.logDebug("MyApplication.getInstance().backRunTotalTime = "+backGroundRunTotalTime);
				if(backGroundRunTotalTime > 60*1000){
					EventBus.getDefault().post(new LoginMsgBean(22));					
				}				
			}			
		}
		if (CatalogueActivity.whereFrom == 1) {
			CatalogueActivity.whereFrom = 0;
			if (bookManager != null && bookManager.limitChapter != Integer.MAX_VALUE
					&& Constant.packageType == PackageType.PLATFORM) {
				requestChapterPrices();
			}
			if (CatalogueActivity.lastWhereFrom != -1) {
				int position = bookItems.size() - 1;
				for (int j = 0; j < bookItems.size(); j++) {
					if (bookItems.get(j).index == CatalogueActivity.lastWhereFrom) {
						position = j;
						break;
					}
				}
				CatalogueActivity.lastWhereFrom = -1;
				listView.setSelection(position);
			}
		}
	}
	/**
	 * Sets or clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS together.
	 */
	private void setFullScreen(boolean isFullScreen) {
		if (isFullScreen) {
			WindowManager.LayoutParams p = getWindow().getAttributes();
			p.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(p);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Sets up the adapter and BookManager, applies package and channel rules to purchase state and
	 * chapter count, handles shelf and subscription on open, then copies book metadata from
	 * BookPreRead's detail and calls loadBookData. On the platform package a bookIdLong of 0 or
	 * less posts error message 1003 and returns before any record is loaded.
	 */
	public void loadBook() {
		String isSignle = MyApplication.getInstance().preferences
				.getString("IS_SINGLE_OR_PLATFORM",
						BookPreRead.getInstance().cloudConfig.isSingle);
		if (Constant.packageType != PackageType.PLATFORM) {
			initSingleBook();
		} else {
			// Login channels in single mode, or while SplashActivity.launchState is 0, treat the
			// book as bought and take the chapter count from a string resource; a count of 0 hides
			// the catalog row.
			if (Util.isMiLoginChannel() || Util.isDirectLoginChannel()) {
				if(SplashActivity.launchState == 0 || TextUtils.equals(isSignle, "0")){
					chapterCount = Integer.parseInt(getResources().getString(
							R.string.single_book_chapter));
					buyState = 1;
					if (chapterCount == 0) {
						catalogLayout.setVisibility(View.GONE);
					}
				}				
			}
		}
		// On the direct login channel, the book whose id equals BookInfoConstant.bookInfoCount
		// counts as bought.
		if (Util.isDirectLoginChannel()) {
			if (bookIdLong == BookInfoConstant.bookInfoCount) {
				buyState = 1;
			}
		}
		bookItems = new ArrayList<BookItem>();
		BookItem emptyBookItem = new BookItem();
		emptyBookItem.show_state = 100;
		bookItems.add(emptyBookItem);
		// A loaded custom style is handed to the adapter only on the platform package; other
		// packages pass null.
		BookStyleRead style = null;
		if(BookStyleRead.getInstance().styleLoaded){
			style = BookStyleRead.getInstance();
		}	
		BookStyleRead styleVoid = null;
		if (Constant.packageType == PackageType.PLATFORM) {
			styleVoid = style;
		}
		bookAdapter = new BookItemNewStyleAdapter2(this, bookItems,
				16, styleVoid);
		applyBookBackground();
		listView.setAdapter(bookAdapter);
		bookManager = BookManager.getInstance();
		if (bookIdLong <= 0 && Constant.packageType == PackageType.PLATFORM) {
			Message msg = uiHandler.obtainMessage(1003);
			msg.obj = getResources().getString(R.string.get) + " BOOK ID "
					+ getResources().getString(R.string.fail);
			uiHandler.sendMessage(msg);
			return;
		}

		boolean isOn = BookUtil.isSoundSwitchOn();
		if (!isOn) {
			soundIcon.setBackgroundResource(R.drawable.sound_off);
		} else {
			soundIcon.setBackgroundResource(R.drawable.sound_on);
		}
		readMode = 1;
		if (Constant.packageType == PackageType.PLATFORM) {
			// see catalog button visibility
			if (BookPreRead.getInstance().detail.bookChapterNum == 0) {
				catalogLayout.setVisibility(View.GONE);
			} else {
				catalogLayout.setVisibility(View.VISIBLE);
			}
			if (Util.isMiLoginChannel() || Util.isDirectLoginChannel()) {
				if (SplashActivity.launchState == 0 || TextUtils.equals(isSignle, "0")) {
					chapterCount = Integer.parseInt(getResources().getString(
							R.string.single_book_chapter));
					if (chapterCount == 0) {
						catalogLayout.setVisibility(View.GONE);
					}
				}				
			}
		} else {
			// Non-platform packages start DelayedRunnable on a new thread, where views must not be
			// touched directly.
			new Thread(new DelayedRunnable(this)).start();
		}
		if (openType == 2) {
			showSubscribeInfo();
		} else if (openType == 0) {
			String accountKey = MyApplication.getInstance().preferences
					.getString("Account", "");
			boolean bookInShelf = false;
			if (Util.isLogin()) {
				try {
					bookInShelf = BookShelfManager.getInstance().hasOnShelf(
							accountKey, Integer.valueOf(bookIdStr), 1);
				} catch (Exception e) {
					e.printStackTrace();
					bookInShelf = false;
				}
			} else {
				try {
					bookInShelf = BookShelfManager.getInstance().hasOnShelf(
							accountKey, Integer.valueOf(bookIdStr), 0);
				} catch (Exception e) {
					e.printStackTrace();
					bookInShelf = false;
				}
			}
			// A logged-in reader with the book on the shelf also triggers the collection-add post;
			// for a logged-out reader the local shelf entry is touched and LoginMsgBean type 14 is
			// posted.
			if (bookInShelf && Util.isLogin()) {
				showSubscribeInfo();
			} else {
				if (!Util.isLogin()) {
					try {
						BookShelfManager.getInstance().touchBook(accountKey,
								Integer.valueOf(bookIdStr), 0);
						EventBus.getDefault().post(new LoginMsgBean(14));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The intent values are replaced by BookPreRead's preloaded detail before records are
		// read, so loadBookData works with the detail's id, type and crypto settings.
		bookIdLong = BookPreRead.getInstance().detail.bookId;
		bookMode = BookPreRead.getInstance().detail.bookType;
		bookCompress = BookPreRead.getInstance().detail.compressFlag;
		bookCryptoId = BookPreRead.getInstance().detail.encryptId;
		bookExtra = BookPreRead.getInstance().detail.encryptKey;
		bookAccount = BookPreRead.getInstance().detail.authorAccount;
		loadBookData();
	}
	/**
	 * For the STAY and DREAM package types, reads the bundled book asset and starts its looping
	 * background music; if the asset cannot be read, shows a toast and finishes.
	 */
	public void showSubscribeOrBuy() {
		if (Constant.packageType == PackageType.STAY) {
			byte[] data = readAssetBytes("stay.book");
			if (data != null) {
				SoundHelper.getInstance(this).playBackgroundMusic("music053_stay.mp3", true, true);
				updateSoundState();
			} else {
				showToast(getString(R.string.STAY));
				finish();
			}
		} else if (Constant.packageType == PackageType.DREAM) {
			byte[] data = readAssetBytes("dream.book");
			if (data != null) {
				SoundHelper.getInstance(this).playBackgroundMusic("music054_dream.mp3", true, true);
				updateSoundState();
			} else {
				showToast(getString(R.string.DREAM));
				finish();
			}
		}
	}
	/**
	 * Setup for non-platform packages: chapter count and name come from string resources (the
	 * count must parse as an int) and the cover from a drawable URI. The account key becomes the
	 * stored MIACCOUNT id or "notaccount"; user channels use the BookUtil account and the
	 * preloaded purchase flag, and Mi channels read through cards and purchase state from
	 * MiInfoManager and blank the saved Account preference.
	 */
	public void initSingleBook() {
		chapterCount = Integer.parseInt(getResources().getString(
				R.string.single_book_chapter));
		bookName = getResources().getString(R.string.single_book_name_display);
		bookCover = "drawable://2130837881";
		long bookId = BookPreRead.getInstance().detail.bookId;
		long miId = MyApplication.getInstance().preferences.getLong("MIACCOUNT", -1);
		if (miId != -1) {
			accountKey = "" + miId;
		} else {
			accountKey = "notaccount";
		}
		if(Util.isMiChannel()){
			accountKey = "notaccount";
		}
		if (Util.isUserChannel()) {
			accountKey = BookUtil.getAccount();
			buyState = BookPreRead.getInstance().price.isBuy;
		} else if (Util.isMiChannel()  || Util.isMiChannel()) {
			long ticketCount = MiInfoManager.getInstance().getTicketCount2(bookId);
			app.user.throughcard = ticketCount;
			buyState = (byte) MiInfoManager.getInstance().getIsBuy2(bookId);
			MyApplication.getInstance().preferencesEditor.putString("Account", "");
			MyApplication.getInstance().preferencesEditor.commit();
		}
	}
	/**
	 * Reads a bundled asset into a byte array sized by available(); returns null when opening or
	 * reading throws.
	 */
	public byte[] readAssetBytes(String name) {
		byte[] data = null;
		try {
			InputStream is = getResources().getAssets().open(name);
			data = new byte[is.available()];
			is.read(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * With a loaded style, the background and optional foreground layer are decoded from its
	 * files, and an exception leaves whatever the layout already shows. Without one, the bundled
	 * background and foreground drawables are used.
	 */
	public void applyBookBackground() {
		RelativeLayout bgLayout = (RelativeLayout) findViewById(R.id.book_bg);
		RelativeLayout qianjingLayout = (RelativeLayout) findViewById(R.id.qianjing_rl);
		BookStyleRead style = BookStyleRead.getInstance();
		if (style != null && style.styleLoaded) {
			try {
				Bitmap bgBitmap = FileUtil.readBitmap(style.bgImagePath);
				bgLayout.setBackgroundDrawable(new BitmapDrawable(bgBitmap));
				if (style.hasQianjing) {
					Bitmap qianjingBitmap = FileUtil.readBitmap(style.qianjingPath);
					qianjingLayout.setVisibility(View.VISIBLE);
					qianjingLayout.setBackgroundDrawable(new BitmapDrawable(
							qianjingBitmap));
				} else {
					qianjingLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			bgLayout.setBackgroundResource(R.drawable.bg);
			qianjingLayout.setBackgroundResource(R.drawable.qianjing);
		}
	}
	/**
	 * Uploads or fetches the reading record when logged in. The local record is found by account,
	 * book, branch version and read type; none means nothing to do. If the branch version equals
	 * the server's recordVersion, its chapterfirst, read_flag and path JSON go to saveReadRecord;
	 * otherwise a differing lasttime in either direction fetches the server path (8582). The
	 * finally block posts 1101 after 5 s, even on the early return.
	 */
	public void syncReadRecord() {
		if (Util.isLogin()) {
			try {
				BookRecord bookRecord = DbUtil
						.queryRecord(accountKey, bookIdLong, bookManager.branchVersion, readType);
				if (bookRecord == null) {
					return;
				}
				if (bookManager.branchVersion == recordVersion) {
					JsonParser parser = new JsonParser();
					String chapterfirst = bookRecord.getChapterfirst();
					JsonArray chapterfirstArray = null;
					if (!TextUtils.isEmpty(chapterfirst)) {
						chapterfirstArray = parser.parse(chapterfirst)
								.getAsJsonArray();
					}
					String read_flag = bookRecord.getRead_flag();
					JsonArray readflagArray = null;
					if (!TextUtils.isEmpty(read_flag)) {
						readflagArray = parser.parse(read_flag)
								.getAsJsonArray();
					}
					String path_record = bookRecord.getPath();
					JsonArray pathArray = null;
					if (path_record != null) {
						if (!TextUtils.isEmpty(path_record)) {
							pathArray = parser.parse(path_record)
									.getAsJsonArray();
						}
					}
					saveReadRecord(bookRecord.getCurrent(), pathArray,
							readflagArray, chapterfirstArray);
				} else {
					if (bookRecord.lasttime > lastRecordTime) {
						requestRecordPath();
					} else if (bookRecord.lasttime < lastRecordTime) {
						requestRecordPath();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				uiHandler.sendEmptyMessageDelayed(1101, 5 * 1000);
			}
		}
	}
	/**
	 * Logged in, posts ReadDataErrorRunnable; logged out, sends message 1102.
	 */
	public void handleReadError() {
		if (Util.isLogin()) {
			postUiRefresh();
		} else {
			uiHandler.sendEmptyMessage(1102);
		}
	}
	public void openRegister() {
		openActivity(RegisterActivity.class);
	}
	// 收费书未购买时只能读到免费或已购买的章节为止：超出的剧情由 BookManager 标为中断项
	// （点击后订阅）；已购买、免费作品、作者预览不受限制
	public void applyChapterLimit() {
		// Bought, free, zero-price or readType 1 books are unlimited. Otherwise the sorted price
		// table is walked until the first paid, unbought chapter, e.g. chapters 1 (free), 2
		// (bought), 3 (price 5, unbought), 4 (free) give lastFree 2, so chapter 4 stays blocked
		// too. With no price table the first item's chapter is used, and with neither lastFree
		// stays -1.
		if (buyState == 1 || isFree == 1 || bookPrice <= 0 || readType == 1) {
			bookManager.limitChapter = Integer.MAX_VALUE;
			return;
		}
		// 章节价格表未到时只放开第一章
		int lastFree = -1;
		if (bookManager.chapterMap != null && bookManager.chapterMap.size() > 0) {
			ArrayList<Integer> indexes = new ArrayList<Integer>(bookManager.chapterMap.keySet());
			Collections.sort(indexes);
			for (Integer index : indexes) {
				Chapter chapter = bookManager.chapterMap.get(index);
				if (chapter.price > 0 && chapter.buyFlag != 1) {
					break;
				}
				lastFree = index;
			}
		} else if (bookManager.itemMap != null) {
			BookItem first = bookManager.itemMap.get(bookManager.getFirstIndex());
			if (first != null) {
				lastFree = first.chapterIndex;
			}
		}
		// 平台包挡住序号大于 limitChapter 的章节，单机包挡住序号不小于 limitChapter 的章节
		if (Constant.packageType == PackageType.PLATFORM) {
			// With lastFree 2 the platform limit is 2 and the other packages' limit is 3; with
			// lastFree -1 they are -1 and 0.
			bookManager.limitChapter = lastFree;
		} else {
			bookManager.limitChapter = lastFree + 1;
		}
	}
	// 限制变化后（购买成功、价格表到达）：被挡住的剧情如已可读，从它接着读
	public void refreshChapterLimit() {
		// Acts only when the manager reported the limit and the last list entry is the blocked
		// item (show_state 3). The readable test must match each package's meaning of
		// limitChapter; on non-platform packages a limit of 0 or less counts as no limit here. A
		// readable item is removed, the manager restarts from its index, a placeholder is added,
		// the adapter animates the entry before it, and message 1000 follows at once.
		if (bookManager == null) {
			return;
		}
		applyChapterLimit();
		if (!bookManager.chapterLimitReached || bookItems == null || bookItems.size() == 0) {
			return;
		}
		BookItem blocked = bookItems.get(bookItems.size() - 1);
		if (blocked.show_state != 3) {
			return;
		}
		boolean readable;
		if (Constant.packageType == PackageType.PLATFORM) {
			readable = blocked.chapterIndex <= bookManager.limitChapter;
		} else {
			readable = bookManager.limitChapter <= 0 || blocked.chapterIndex < bookManager.limitChapter;
		}
		if (!readable) {
			return;
		}
		bookManager.chapterLimitReached = false;
		bookItems.remove(bookItems.size() - 1);
		bookManager.beginFrom(blocked.index);
		BookItem emptyBookItem = new BookItem();
		emptyBookItem.show_state = 100;
		bookItems.add(emptyBookItem);
		bookAdapter.animPosition = bookItems.size() - 2;
		bookAdapter.notifyDataSetChanged();
		uiHandler.sendEmptyMessage(1000);
	}
	// 章节价格表（8528）：每章价格与是否已购买
	public void requestChapterPrices() {
		// Payload: book id and one byte, 1 for readType 0 and 0 otherwise; the 8529 reply fills
		// chapterMap.
		BytesWriter writer = new BytesWriter();
		writer.writeLong(bookIdLong);
		writer.writeByte((byte) (readType == 0 ? 1 : 0));
		sendRequest(writer.toByteArray(), 8528);
	}
	/**
	 * On 20067 for this book, reads a short count and then one fixed-layout record per chapter;
	 * the reads must keep this order and size, since a missing or extra read shifts every later
	 * record. A price above 0 makes the chapter VIP. Entries replace same-index ones in
	 * chapterMap, then refreshChapterLimit may unblock reading. Other result ids are ignored
	 * silently.
	 */
	public void onChapterPriceReply(byte[] msg, int msgSize) {
		try {
			BytesReader reader = new BytesReader(msg);
			int msgid = reader.readShort();
			if (msgid == 20067 && bookManager != null && bookManager.chapterMap != null) {
				long bookId = reader.readLong();
				short count = reader.readShort();
				if (bookId == bookIdLong) {
					for (int i = 0; i < count; i++) {
						Chapter chapter = new Chapter();
						chapter.index = (int) reader.readLong();
						chapter.title = reader.readPaddedString(64);
						reader.readLong();
						chapter.price = (int) reader.readLong();
						reader.readDouble();
						reader.readLong();
						reader.readLong();
						chapter.updateTime = reader.readLong();
						chapter.buyFlag = reader.readByte();
						chapter.vipFlag = chapter.price > 0 ? 1 : 0;
						bookManager.chapterMap.put(chapter.index, chapter);
					}
					refreshChapterLimit();
				}
			}
			reader.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Restores the saved record for the current account, book and read type and starts reading.
	 * The chapter limit is applied before positioning, and on the platform package a limited book
	 * also requests prices. If the record's current is the first index the story starts fresh
	 * (1002), otherwise the saved path is replayed (1004); then syncReadRecord runs. An unloaded
	 * book posts 1003 after 1 s with a message naming this method.
	 */
	public void loadBookData() {
		bookManager.branchVersion = DbUtil.getRecordVersion(accountKey, bookIdLong,
				readType);
		recordVersion = bookManager.branchVersion;
		bookManager.setRecordType(readType);
		bookManager.initRecordData(DbUtil.queryRecord(
				accountKey, bookIdLong, bookManager.branchVersion, readType));
		applyChapterLimit();
		if (bookManager.limitChapter != Integer.MAX_VALUE
				&& Constant.packageType == PackageType.PLATFORM) {
			requestChapterPrices();
		}
		if (bookManager.loaded) {
			int startChapterId = bookManager.getFirstIndex();
			if (bookManager.recordData.current == startChapterId) {
				bookManager.beginFrom(startChapterId);
				uiHandler.sendEmptyMessage(1002);
			} else {
				bookManager.restorePath(startChapterId);
				uiHandler.sendEmptyMessage(1004);
			}
			syncReadRecord();
		} else {
			Message msg = uiHandler.obtainMessage(1003);
			msg.obj = getResources().getString(R.string.record_book_fail)
					+ " loadBookData";
			uiHandler.sendMessageDelayed(msg, 1000);
		}
	}
	/**
	 * Like loadBookData but for a restart: the item list and selection flags are cleared, the stop
	 * and limit flags and stackCount are reset, and neither the limit nor the record sync is
	 * re-run. hasBought ends false whenever itemMap has entries.
	 */
	public void restartBookData() {
		if (bookManager.itemList != null) {
			bookManager.itemList.clear();
		}
		bookManager.branchVersion = DbUtil.getRecordVersion(accountKey, bookIdLong,
				readType);
		bookManager.setRecordType(readType);
		bookManager.initRecordData(DbUtil.queryRecord(
				accountKey, bookIdLong, bookManager.branchVersion, readType));
		for (Integer key : bookManager.itemMap.keySet()) {
			bookManager.itemMap.get(key).itemSelectState = false;
			hasBought = false;
		}
		bookAdapter.animPosition = -1;
		bookManager.stopped = false;
		bookManager.chapterLimitReached = false;
		bookManager.stackCount = 0;
		if (bookManager.loaded) {
			int startChapterId = bookManager.getFirstIndex();
			if (bookManager.recordData.current == bookManager.getFirstIndex()) {
				bookManager.beginFrom(startChapterId);
				uiHandler.sendEmptyMessage(1002);
			} else {
				bookManager.restorePath(startChapterId);
				uiHandler.sendEmptyMessage(1004);				
			}
		} else {
			Message msg = uiHandler.obtainMessage(1003);
			msg.obj = getResources().getString(R.string.record_book_fail)
					+ " restartBookData";
			uiHandler.sendMessageDelayed(msg, 1000);
		}
	}
	/**
	 * On 20062, rebuilds chapterList from a JSON array read from a padded 8192-size field, each
	 * element an object or a string holding one, e.g. [{"chapterid":3,"chaptername":"..."}]; then
	 * copies vipFlag, buyFlag and price from chapterMap for the indexes it has and rebuilds the
	 * buy list. Other ids show their error text, and the HUD is always dismissed.
	 */
	public void handleChapterListReply(byte[] msg, int msgSize) {
		try {
			BytesReader reader = new BytesReader(msg);
			int msgid = reader.readShort();
			if (msgid == 20062) {
				bookManager.chapterList.clear();
				reader.readLong();
				String chapters = reader.readPaddedLongString(8192);
				if (!TextUtils.isEmpty(chapters)) {
					JSONArray chapterArray = new JSONArray(chapters);
					if (chapterArray.length() > 0) {
						for (int i = 0; i < chapterArray.length(); i++) {
							JSONObject object = new JSONObject(
									chapterArray.getString(i));
							int chapterId = object.getInt("chapterid");
							String chapterName = object.getString("chaptername");
							Chapter chapter = new Chapter();
							chapter.index = chapterId;
							chapter.title = chapterName;
							bookManager.chapterList.add(chapter);
						}
					}
				}
				for (int i = 0; i < bookManager.chapterList.size(); i++) {
					Chapter chapter = bookManager.chapterList.get(i);
					if (bookManager.chapterMap.containsKey(chapter.index)) {
						bookManager.chapterList.get(i).vipFlag =
								bookManager.chapterMap.get(chapter.index).vipFlag;
						bookManager.chapterList.get(i).buyFlag =
								bookManager.chapterMap.get(chapter.index).buyFlag;
						bookManager.chapterList.get(i).price =
								bookManager.chapterMap.get(chapter.index).price;
					}
				}
				refreshBuyBookList();
			} else {
				showToast(MyApplication.getInstance().getErrorMessage(msgid));
			}
			if (reader != null) {
				reader.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			progressHud.dismiss();
		}
	}
	/**
	 * Sends the tip amount with the book id (8520); the 8521 reply sets the new flower count and
	 * runs showDahuaAnimation.
	 */
	public void requestBuyFlowers(long count) {
		progressHud.showWithStatus(getString(R.string.In_the_load));
		BytesWriter writer = new BytesWriter();
		writer.writeLong(bookIdLong);
		writer.writeLong(count);
		sendRequest(writer.toByteArray(), 8520);
	}
	/**
	 * 20064 carries the updated flower count; 20063 shows its error text. The HUD from
	 * requestBuyFlowers is always dismissed.
	 */
	public void onFlowersReceived(byte[] msg, int msgSize) {
		try {
			BytesReader reader = new BytesReader(msg);
			int msgid = reader.readShort();
			if (msgid == 20064) {
				long count = reader.readLong();				
				app.user.setFlowers(count);
				showDahuaAnimation();
				EventBus.getDefault().post(new LoginMsgBean(12));
			} else if (msgid != 20065 && msgid == 20063) {
				showToast(MyApplication.getInstance().getErrorMessage(msgid));
			}
			if (reader != null) {
				reader.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			progressHud.dismiss();
		}
	}
	/**
	 * Empties the list down to a single placeholder.
	 */
	public void resetBookList() {
		bookItems.clear();
		BookItem item = new BookItem();
		item.show_state = 100;
		bookItems.add(item);
		bookAdapter.notifyDataSetChanged();
	}
	/**
	 * Buys chapters startChapter to endChapter, with BookPreRead's price version last; the caller
	 * here passes 0 and 0. requestBuyTicket uses the same code with -1 in that slot, so both
	 * replies reach onBuyBookResponse.
	 */
	public void requestBuyBook(long bookId, int startChapter, int endChapter) {
		progressHud.showWithStatus(getString(R.string.In_the_load));
		BytesWriter writer = new BytesWriter();
		writer.writeLong(bookId); 
		writer.writeInt(startChapter); 
		writer.writeInt(endChapter); 
		writer.writeLong(BookPreRead.getInstance().price.priceVersion);
		sendRequest(writer.toByteArray(), 8530);
	}
	/**
	 * The book id and two chapter ints are read for every result before the id is checked. On
	 * 20069 the wallet values are stored, the book becomes bought and the limit is lifted, the
	 * toast is skipped for the direct channel's special book, a book missing from the shelf is
	 * added, and LoginMsgBean type 10 is posted.
	 */
	public void onBuyBookResponse(byte[] msg, int msgSize) {
		try {
			BytesReader reader = new BytesReader(msg);
			int msgid = reader.readShort();
			reader.readLong();
			reader.readInt();
			reader.readInt();
			if (msgid == 20069) {
				reader.readPaddedString(48);
				long money = reader.readLong();
				long flowers = reader.readLong();
				long throughcard = reader.readLong();
				app.user.setMoney(money); // 铜板
				app.user.setFlowers(flowers); // 花朵数
				app.user.setThroughcard(throughcard); // 通关卡数
				buyState = 1;
				hasBought = false;
				refreshChapterLimit();
				if(!Util.isDirectLoginChannel() || bookIdLong != BookInfoConstant.bookInfoCount){
					showToast(getString(R.string.SINGLE_BOOK_ID));
				}				
				String accountKey = MyApplication.getInstance().preferences
						.getString("Account", "");
				boolean isOnShelf = BookShelfManager.getInstance().isOnShelf(
						accountKey, Integer.valueOf(bookIdStr), 1);
				if (!isOnShelf) {
					addToShelf(false);
				}
				EventBus.getDefault().post(new LoginMsgBean(10));
			} else if (msgid == 20139){
				showToast(getString(R.string.EC_REQUEST_BUYBOOK_ACTIVITY_FAILED));
			}else {
				showToast(MyApplication.getInstance().getErrorMessage(msgid));
			}
			if (reader != null) {
				reader.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			progressHud.dismiss();
		}
	}
	/**
	 * A new BuyBookAdapter is made on every refresh, all sharing selectionMap, so selections
	 * survive the rebuild.
	 */
	public void refreshBuyBookList() {
		buyBookAdapter = new BuyBookAdapter(this, bookManager.chapterList,
				selectionMap);
		buyBookListView.setAdapter(buyBookAdapter);
		refreshBuyBookTotal();
	}
	/**
	 * Sums prices of selected chapters that chapterMap knows, e.g. selections 2 and 3 priced 5 and
	 * 8 show 13; the bottom bar shows only when chapterMap has entries.
	 */
	public void refreshBuyBookTotal() {
		int totalMoney = 0;
		if (selectionMap.size() > 0) {
			for (Map.Entry<Integer, Integer> mapentry : selectionMap.entrySet()) {
				if (bookManager.chapterMap.containsKey(mapentry.getKey())) {
					totalMoney += bookManager.chapterMap.get(mapentry.getKey()).price;
				}
			}
		}
		selectedTotalText.setText("" + totalMoney);
		moneyText.setText("" + app.user.money);
		if (bookManager.chapterMap.size() > 0) {
			buyBottomLayout.setVisibility(View.VISIBLE);
		} else {
			buyBottomLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Inflates the tipping popup anew on every call and shows it full-screen over R.id.layout.
	 * Event type 15 later parses dashangNumEdit with Long.valueOf, so the amount must be numeric
	 * by then, and event 9 can update flowersNumText only after this popup was built.
	 */
	public void showDashangPopup() {
		dashangInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		dashangView = dashangInflater.inflate(R.layout.popup_dashang_v2, null);
		dashangView.setFocusable(true);
		dashangView.setFocusableInTouchMode(true);
		dashangView.setOnKeyListener(new BackKeyDismissListener(this));
		RelativeLayout pop_layout = (RelativeLayout) dashangView.findViewById(R.id.pop_layout);
		pop_layout.setOnKeyListener(new KeyDownDismissListener(this));
		TextView mBtn3 = (TextView) dashangView.findViewById(R.id.btn_dashang);
		TextView mBtn4 = (TextView) dashangView.findViewById(R.id.btn_close);
		flowersNumText = (TextView) dashangView.findViewById(R.id.num);
		dashangNumEdit = (EditText) dashangView.findViewById(R.id.dashang_num);
		TextView buyFlowerBtn = (TextView) dashangView.findViewById(R.id.buy);
		flowersNumText.setText("" + app.user.flowers);
		mBtn3.setOnClickListener(new RewardTipClickListener(this));
		mBtn4.setOnClickListener(new TipDialogDismissListener(this));
		buyFlowerBtn.setOnClickListener(new BuyFlowersClickListener(this));
		dashangPopup = new PopupWindow(dashangView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dashangPopup.setFocusable(true);
		dashangPopup.showAtLocation((View) findViewById(R.id.layout), Gravity.LEFT
				| Gravity.TOP, 0, 0);
	}
	/**
	 * Builds the ticket popup for a tapped item; its OK button gets the item through
	 * ReadJumpClickListener. The buy-ticket row is first set by package (platform: shown below one
	 * card; others: hidden, with a purchase label at zero cards), but the debug-mode block at the
	 * end sets it last and so decides.
	 */
	public void showBuyTicketPopup(final BookItem bookItem) {
		zhixianInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		zhixianView = zhixianInflater.inflate(R.layout.popup_zhixian, null);
		zhixianView.setFocusable(true);
		zhixianView.setFocusableInTouchMode(true);
		zhixianView.setOnKeyListener(new DialogKeyDismissListener(this));
		RelativeLayout pop_layout = (RelativeLayout) zhixianView.findViewById(R.id.pop_layout);
		pop_layout.setOnKeyListener(new DialogActionKeyDismissListener(this));
		buyTicketLayout = (RelativeLayout) zhixianView.findViewById(R.id.buy_ticket_btn);
		TextView mBtn3 = (TextView) zhixianView.findViewById(R.id.btn_ok);
		TextView mBtn4 = (TextView) zhixianView.findViewById(R.id.btn_close);
		bgLayout = (LinearLayout) zhixianView.findViewById(R.id.lLayout_bg);
		shareTimelineLayout = (LinearLayout) zhixianView.findViewById(R.id.share_to_timeline);
		shareFriendsLayout = (LinearLayout) zhixianView.findViewById(R.id.share_to_friends);
		sharePromptText = (TextView) zhixianView.findViewById(R.id.share_prompt);
		shareContextText = (TextView) zhixianView.findViewById(R.id.share_context);
		if (BookPreRead.getInstance().cloudConfig != null) {
			if (BookPreRead.getInstance().cloudConfig.ticketcount < BookPreRead.getInstance().cloudConfig.setticket) {
			}
		}
		sharePromptText.setText(getString(R.string.Free_of_charge1)
				+ BookPreRead.getInstance().cloudConfig.ticket
				+ getString(R.string.Through_the_tickets));
		shareContextText.setText(getString(R.string.Now_share_this_book_to_your_friends)
						+ BookPreRead.getInstance().cloudConfig.ticket + getString(R.string.Through_the_tickets));
		shareFriendsLayout.setOnClickListener(new ShareWeChatFriendsClickListener(this));
		shareTimelineLayout.setOnClickListener(new ShareMomentsClickListener(this));
		mBtn3.setOnClickListener(new ReadJumpClickListener(this, bookItem));
		mBtn4.setOnClickListener(new PopupDismissClickListener(this));
		if (Constant.packageType == PackageType.PLATFORM) {
			if (app.user.throughcard < 1) {
				buyTicketLayout.setVisibility(View.VISIBLE);
			} else {
				buyTicketLayout.setVisibility(View.GONE);
			}
		} else {
			buyTicketLayout.setVisibility(View.GONE);
			if (app.user.throughcard <= 0) {
				LogReport.getInstance().reportClientLog("action", null,
						"single_btn_read_show_buy_ticket", -1);
				mBtn3.setText(R.string.purchasing);
			} else {
				mBtn3.setText(R.string.determine);
			}
		}
		buyTicketLayout
				.setOnClickListener(new BuyTicketsClickListener(this));
		zhixianInfoText = (TextView) zhixianView.findViewById(R.id.zhixian_info);
		if (Constant.debugMode) {
			zhixianInfoText.setText(getString(R.string.IS_OPEN_CHUANYUE_TICKETS)
							+ app.user.throughcard + getString(R.string.IS_OPEN_CHUANYUE_TICKETS2));
			buyTicketLayout.setVisibility(View.VISIBLE);
		} else {
			zhixianInfoText.setText(R.string.IS_OPEN_CHUANYUE_TICKETS3);
			buyTicketLayout.setVisibility(View.GONE);
		}
		zhixianPopup = new PopupWindow(zhixianView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		zhixianPopup.setFocusable(true);
		zhixianPopup.showAtLocation((View) findViewById(R.id.layout), Gravity.LEFT
				| Gravity.TOP, 0, 0);
	}
	/**
	 * EventBus delivers LoginMsgBean here on the main thread. Type 1 (login while reading) moves
	 * progress and settings to the new account and asks for the record version; 8 restarts with
	 * record type 1; 11 buys the whole book; 13 refreshes the ticket popup; 15 sends the tip
	 * amount; 20 and 21 bump cloud counters and refresh the subscription popup. Types 9, 13, 15,
	 * 20 and 21 need their popup's views already built.
	 */
	public void onEventMainThread(LoginMsgBean bean) {
		switch (bean.getType()) {
		case 1:
			accountKey = BookUtil.getAccount();
			// 阅读中登录：此后的进度与设置记在该账号下
			bookManager.account = accountKey;
			bookManager.setCachePath(accountKey);
			initReadSettings();
			requestRecordVersion();
			if(Util.isDirectLoginChannel()){
				requestBuyTicket(BookInfoConstant.bookInfoCount, 0, 0);
			}
			break;
		case 8:
			String record_str = app.gson.toJson(bookManager.selectedPath);
			requestRestartBook((byte) 1,
					bookManager.selectedIndex, record_str, bookManager.chapterItems, Constant.testChannelName,
					"" + (int) Util.getClientVersion(this), 1);
			break;
		case 9:
			flowersNumText.setText("" + app.user.flowers);
			break;
		case 11:
			requestBuyBook(Long.valueOf(bookIdLong),0,0);
			break;
		case 13:
			long throughcard = app.user.throughcard ;			
			zhixianInfoText.setText(getString(R.string.REFRESH_BUY_TICKETS_TO_REFRESH)
					+ throughcard + getString(R.string.IS_OPEN_CHUANYUE_TICKETS2));
			if (throughcard > 0) {
				buyTicketLayout.setVisibility(View.GONE);
			}
			break;
		case 15:
			if (dashangPopup != null) {
				if (dashangPopup.isShowing()) {
					dashangPopup.dismiss();
				}
			}
			dashangAmount  = Long.valueOf(dashangNumEdit.getText().toString());
			requestBuyFlowers(dashangAmount);
			break;
		case 20:
			BookPreRead.getInstance().cloudConfig.moneycount++;
			refreshBuyPopupMoney();
			break;
		case 21:
			BookPreRead.getInstance().cloudConfig.ticketcount++;
			int ticketCount = BookPreRead.getInstance().cloudConfig.ticketcount;
			refreshBuyPopupMoneyOffline();
			break;
		default:
			break;
		}
	}
	/**
	 * canSubscribe is true for a price of 0 and otherwise when coins cover the price, e.g. 30
	 * against 50 gives false and the recharge label. Requires showSubscriptionPopup to have bound
	 * buyMoneyText and buyButton.
	 */
	private void refreshBuyPopupMoney() {
		if (BookPreRead.getInstance().cloudConfig != null) {
			if (BookPreRead.getInstance().cloudConfig.moneycount < BookPreRead.getInstance().cloudConfig.setmoney) {
			}
		}
		if (BookPreRead.getInstance().cloudConfig != null) {
			if (BookPreRead.getInstance().cloudConfig.ticketcount < BookPreRead.getInstance().cloudConfig.setticket) {
			}
		}
		buyMoneyText.setText("" +app.user.getMoney());
		if(Util.isLogin()){
			if ((originalPrice == 0 && bookPrice == 0)
					|| (originalPrice > 0 && bookPrice == 0)) {
				canSubscribe = true;
			} else {
				canSubscribe = (app.user.getMoney() - bookPrice) < 0 ? false : true;
			}
			if (canSubscribe) {
				buyButton.setText(R.string.Subscribe_to);
			} else {
				buyButton.setText(R.string.Go_to_prepaid_phone);
			}
		}else{
			buyButton.setText(R.string.Tologin);
		}
	}
	/**
	 * Same as refreshBuyPopupMoney except for the logged-out label resource.
	 */
	private void refreshBuyPopupMoneyOffline() {
		if (BookPreRead.getInstance().cloudConfig != null) {
			if (BookPreRead.getInstance().cloudConfig.ticketcount < BookPreRead.getInstance().cloudConfig.setticket) {
			}
		}

		buyMoneyText.setText("" +app.user.getMoney());
		if(Util.isLogin()){
			if ((originalPrice == 0 && bookPrice == 0)
					|| (originalPrice > 0 && bookPrice == 0)) {
				canSubscribe = true;
			} else {
				canSubscribe = (app.user.getMoney() - bookPrice) < 0 ? false : true;
			}
			if (canSubscribe) {
				buyButton.setText(R.string.Subscribe_to);
			} else {
				buyButton.setText(R.string.Go_to_prepaid_phone);
			}
		}else{
			buyButton.setText(R.string.To_log_in);
		}
		
	}
	/**
	 * Full-screen restart confirmation; OK goes to DialogSubmitClickListener and close to
	 * ConfirmPopupCancelClickListener.
	 */
	public void showRestartPopup() {
		restartInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		restartView = restartInflater.inflate(R.layout.popup_restart, null);
		restartView.setFocusable(true);
		restartView.setFocusableInTouchMode(true);
		restartView.setOnKeyListener(new PopupKeyDismissListener(this));
		RelativeLayout pop_layout = (RelativeLayout) restartView.findViewById(R.id.pop_layout);
		pop_layout.setOnKeyListener(new PopupActionKeyDismissListener(this));		
		TextView mBtn3 = (TextView) restartView.findViewById(R.id.btn_ok);
		TextView mBtn4 = (TextView) restartView.findViewById(R.id.btn_close);
		mBtn3.setOnClickListener(new DialogSubmitClickListener(this));
		mBtn4.setOnClickListener(new ConfirmPopupCancelClickListener(this));
		restartPopup = new PopupWindow(restartView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		restartPopup.setFocusable(true);
		restartPopup.showAtLocation((View) findViewById(R.id.layout), Gravity.LEFT
				| Gravity.TOP, 0, 0);
	}
	// platform read sync
	public void saveReadRecord(int current, JsonArray path,
			JsonArray readflags, JsonArray isFirsts) {
		// Serialises current, path, read flags and chapter-first flags into a ReadRecord JSON and
		// uploads it (8584) with the book id and read type, only when it differs from recordJson;
		// recordJson is updated before sending.
		try {
			Gson gson = new Gson();
			ReadRecord readRecord = new ReadRecord(current, path, readflags,
					isFirsts);
			String record_str = gson.toJson(readRecord);
			if (!TextUtils.equals(recordJson, record_str)) {
				// request save to server
				recordJson = record_str;
				BytesWriter writer = new BytesWriter();
				writer.writeLong(bookIdLong);
				writer.writeString(record_str);
				writer.writeByte((byte)readType);
				sendRequest(writer.toByteArray(), 8584);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * On 20083 for this book, stores the server's time and read type and compares the int after
	 * the id with branchVersion. If equal, the local last time is updated; if not, the manager
	 * adopts that value and syncReadRecord runs again to compare it with recordVersion.
	 */
	public void onRecordSaveReply(byte[] msg, int msgSize) {
		try {
			BytesReader reader = new BytesReader(msg);
			int msgid = reader.readShort();
			if (msgid == 20083) {
				long bookId = reader.readLong();
				int chapter = reader.readInt();
				long lastTime = reader.readLong();
				byte type = reader.readByte();
				if (bookIdLong == bookId) {
					recordChapter = chapter;
					recordTime = lastTime;
					readType = type; 
					if (bookManager.branchVersion == recordChapter) {
						DbUtil.updateLastTime(accountKey, bookIdLong,
								bookManager.branchVersion, recordTime, readType);
					} else {
						// request path data from server
						bookManager.branchVersion = chapter;
						syncReadRecord();
					}
					LogUtil.logDebug("upload record success");
				} else {
					showToast("BOOK ID "
							+ getResources().getString(R.string.fail));
				}
			} else {
				showToast(MyApplication.getInstance().getErrorMessage(msgid));
			}
			if (reader != null) {
				reader.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Asks the server to restart from a record. The JSON reuses the local record's read flags and
	 * carries the chapter items in its fourth slot. Fields go out as record type byte, book id,
	 * JSON, read type byte, a 32-byte device_id field, an 8-byte client field and restartType;
	 * callers here pass the channel name as device_id and the integer client version as text.
	 */
	public void requestRestartBook(byte recordType, int version,
			String record_str, ArrayList<ChapterItem> sys, String device_id,
			String client, int restartType) {
		try {
			BookRecord bookRecord = DbUtil.queryRecord(accountKey,
					bookIdLong, bookManager.branchVersion, readType);
			JsonParser parser = new JsonParser();
			JsonArray readflagArray = null;
			if (bookRecord != null) {
				String read_flag = bookRecord.getRead_flag();
				if (!TextUtils.isEmpty(read_flag)) {
					readflagArray = parser.parse(read_flag).getAsJsonArray();
				}
			}
			JsonArray pathArray = null;
			if (!TextUtils.isEmpty(record_str)) {
				pathArray = parser.parse(record_str).getAsJsonArray();
			}
			Gson gson = new Gson();
			String sys_str = gson.toJson(sys);
			JsonArray sysArray = null;
			if (!TextUtils.isEmpty(sys_str)) {
				sysArray = parser.parse(sys_str).getAsJsonArray();
			}
			ReadRecord readRecord = new ReadRecord(version, pathArray,
					readflagArray, sysArray);
			String restartRecord_str = gson.toJson(readRecord);
			LogUtil.logDebug("=============book restart record_str:"
					+ restartRecord_str);

			BytesWriter writer = new BytesWriter();
			writer.writeByte(recordType);
			writer.writeLong(bookIdLong);
			writer.writeString(restartRecord_str);
			writer.writeByte((byte)readType);
			writer.writeFixedString(device_id, 32);
			writer.writeFixedString(client, 8);
			writer.writeInt(restartType);
			sendRequest(writer.toByteArray(), 8592);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * On 20085 for this book, stores the returned record locally (chapter-first flags, path,
	 * version), sets the card count and both versions, and reloads with restartBookData. The tip
	 * overlay shows unless the record is at the very start, i.e. current 0 and path "[]". 20119
	 * opens BuyTicketActivity when logged in.
	 */
	public void onRestartRecordReply(byte[] msg, int msgSize) {
		try {
			BytesReader reader = new BytesReader(msg);
			int msgid = reader.readShort();
			if (msgid == 20085) {
				long bookId = reader.readLong();
				int recordVer = reader.readInt();
				long lastTime = reader.readLong();
				String str = reader.readString();
				LogUtil.logDebug("--------------get book restart:" + str);
				long guoka_num = reader.readLong();
				byte type = reader.readByte();
				if (bookIdLong == bookId) {
					JsonParser parser = new JsonParser();
					JsonObject object = parser.parse(str).getAsJsonObject();
					int current = object.get("current").getAsInt();
					String string_path = "";
					try {
						// Missing path, read_flag or chapterfirst members end up as empty strings
						// instead of failing the whole reply.
						string_path = object.get("path").toString();
					} catch (Exception e) {
						e.printStackTrace();
						string_path = "";
					}
					String read_flag = "";
					try {
						read_flag = object.getAsJsonArray("read_flag")
								.toString();
					} catch (Exception e) {
						e.printStackTrace();
						read_flag = "";
					}
					String string_chapterfirst = "";
					try {
						string_chapterfirst = object.getAsJsonArray(
								"chapterfirst").toString();
					} catch (Exception e) {
						e.printStackTrace();
						string_chapterfirst = "";
					}
					LogUtil.logDebug("gson read_flag:" + read_flag
							+ " current:" + current + " path:" + string_path
							+ " chapterfirst:" + string_chapterfirst);
					recordTime = lastTime;
					readType = type; 					
					DbUtil.saveChapterFirst(accountKey, bookId, recordVer,
							readType, string_chapterfirst);
					DbUtil.savePath(accountKey, bookIdLong, recordVer,
							string_path, current, lastTime, readType, read_flag);
					app.user.throughcard = guoka_num;
					DbUtil.saveVersion(accountKey, bookIdLong,
							recordVer, readType);
					bookManager.branchVersion = recordVer;
					recordVersion = bookManager.branchVersion;
					restartBookData();
					if (current != 0 || !string_path.equals("[]")) {
						showTipAnimation(0);
					}
					if(Util.isMiLoginChannel() || Util.isDirectLoginChannel()){
						ticketDownText.setText(getString(R.string.throughcard1) + app.user.throughcard
								+ getString(R.string.throughcard2));
					}
					
				}
			} else if (msgid == 20119) {
				if (Util.isLogin()) {
					Bundle bundle = new Bundle();
					bundle.putInt("OPEN_BY_TICKETS", 1);
					openActivityWithExtras(BuyTicketActivity.class, bundle);
				} else {
					showToast(MyApplication.getInstance().getErrorMessage(msgid));
				}
			} else {
				showToast(MyApplication.getInstance().getErrorMessage(msgid));
			}
			if (reader != null) {
				reader.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// platform read count
	public void requestRecordSync(long bookId, long readnum) {
		// Uploads this device's read count; the 8577 reply is reconciled in onReadNumReply.
		BytesWriter writer = new BytesWriter();
		writer.writeLong(bookId);
		writer.writeLong(readnum);
		sendRequest(writer.toByteArray(), 8576);
	}
	/**
	 * On 20130 for this book, readnum is parsed from a JSON string and the larger count wins: a
	 * higher server count is saved locally, a lower one is overwritten by sending the local count,
	 * e.g. server 7 and local 9 send 9 and keep 9.
	 */
	public void onReadNumReply(byte[] msg, int msgSize) {
		try {
			BytesReader reader = new BytesReader(msg);
			int msgid = reader.readShort();
			if (msgid == 20130) {
				long bookId = reader.readLong();
				String readnumStr = reader.readPaddedString(2048);
				if (bookIdLong == bookId) {
					JSONObject object = new JSONObject(readnumStr);
					readCount = object.getInt("readnum");
					int localReadCount = BookReadCountManager.getInstance()
							.getCount(accountKey, bookIdLong);
					if (readCount >= localReadCount) {
						BookReadCountManager.getInstance().saveCount(
								accountKey, bookIdLong, readCount);
					} else if (readCount < localReadCount) {
						requestRecordSync(bookIdLong, localReadCount);
						readCount = localReadCount;
					}
				}
			} else {
				showToast(MyApplication.getInstance().getErrorMessage(msgid));
			}
			if (reader != null) {
				reader.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Asks the server for the read count; the 8579 reply goes to onReadNumReply2.
	 */
	public void requestReadNum(long bookId) {
		BytesWriter writer = new BytesWriter();
		writer.writeLong(bookId);
		sendRequest(writer.toByteArray(), 8578);
	}
	/**
	 * Same reconciliation as onReadNumReply, for result id 20132.
	 */
	public void onReadNumReply2(byte[] msg, int msgSize) {
		try {
			BytesReader reader = new BytesReader(msg);
			int msgid = reader.readShort();
			if (msgid == 20132) {
				long bookId = reader.readLong();
				String readnumStr = reader.readPaddedString(2048);
				if (bookIdLong == bookId) {
					JSONObject object = new JSONObject(readnumStr);
					int readNum = object.getInt("readnum");
					LogUtil.logDebug("readNum:" + readNum);
					readCount = readNum;
					int localReadCount = BookReadCountManager.getInstance()
							.getCount(accountKey, bookIdLong);
					if (readCount >= localReadCount) {
						BookReadCountManager.getInstance().saveCount(
								accountKey, bookIdLong, readCount);
					} else if (readCount < localReadCount) {
						requestRecordSync(bookIdLong, localReadCount);
						readCount = localReadCount;
					}
				}
			} else {
				showToast(MyApplication.getInstance().getErrorMessage(msgid));
			}
			if (reader != null) {
				reader.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 10252 carries the stored setting, which replaces app.user's; other ids are ignored.
	 */
	public void onSettingReply(byte[] msg, int msgSize) {
		try {
			BytesReader reader = new BytesReader(msg);
			int msgid = reader.readShort();
			if (msgid == 10252) {
				// save to memory
				long setting = reader.readLong();
				app.user.setSetting(setting);
			}
			if (reader != null) {
				reader.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void postUiRefresh() {
		uiHandler.post(new ReadDataErrorRunnable(this));
	}
	/**
	 * Raises the system screen-off timeout to 300000 ms (5 minutes) when it is at or below that,
	 * after saving the old value; writing system settings needs the WRITE_SETTINGS permission.
	 */
	public void setScreenTimeoutLong() {
		try {
			savedScreenTimeout = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
			if (savedScreenTimeout <= 300000) {
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT, 300000);
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}
	public void restoreScreenTimeout() {
		Settings.System.putInt(getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, savedScreenTimeout);
	}
	/**
	 * Platform-only subscription popup; other packages get showBuyBookPopup. When the original
	 * price differs from the price, the struck-through original shows, e.g. 100 and 60 give the
	 * discount badge, and an original above 0 with price 0 gives the limited-free badge. Equal
	 * prices show the paid title, or for free books priced 0 the free badge.
	 */
	public void showSubscriptionPopup() {
		if (Constant.packageType != PackageType.PLATFORM) {
			showBuyBookPopup();
			return;
		}

		subscribeInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		subscribeView = subscribeInflater.inflate(R.layout.popup_subscription, null);
		subscribeView.setFocusable(true);
		subscribeView.setFocusableInTouchMode(true);
		subscribeView.setOnKeyListener(new PopupKeyDismissListener2(this));
		RelativeLayout pop_layout = (RelativeLayout) subscribeView.findViewById(R.id.pop_layout);
		pop_layout.setOnTouchListener(new PopupTouchDismissListener(this));
		pop_layout.setOnKeyListener(new PopupActionKeyDismissListener2(this));
		subscribeIcon = (ImageView) subscribeView.findViewById(R.id.icon);
		myMoneyText = (TextView) subscribeView.findViewById(R.id.my_money);
		fontCountText = (TextView) subscribeView.findViewById(R.id.font_count);
		priceDiscountText = (TextView) subscribeView.findViewById(R.id.price_discount);
		buyMoneyText = (TextView) subscribeView.findViewById(R.id.buy_money);
		buyButton = (TextView) subscribeView.findViewById(R.id.btn_buy);
		bookNameText = (TextView) subscribeView.findViewById(R.id.bookName);
		titleText = (TextView) subscribeView.findViewById(R.id.title_tv);
		saleStateIcon = (ImageView) subscribeView.findViewById(R.id.sale_state);
		saleStateHorIcon = (ImageView) subscribeView
				.findViewById(R.id.sale_state_hor);
		priceDownLayout = (LinearLayout) subscribeView
				.findViewById(R.id.price_down);
		unitText = (TextView) subscribeView.findViewById(R.id.danwei);

		bgLayout = (LinearLayout) subscribeView.findViewById(R.id.lLayout_bg);
		shareTimelineLayout = (LinearLayout) subscribeView
				.findViewById(R.id.share_to_timeline);
		shareFriendsLayout = (LinearLayout) subscribeView
				.findViewById(R.id.share_to_friends);
		sharePromptText = (TextView) subscribeView
				.findViewById(R.id.share_prompt);
		shareContextText = (TextView) subscribeView
				.findViewById(R.id.share_context);
		freeMoneyText = (TextView) subscribeView.findViewById(R.id.free_money);
		freeMoneyText
				.setOnClickListener(new OpenPopupClickListener(this));
		if (TextUtils.equals(Constant.testChannelName, "h_mi") || Util.isMiLoginChannel()) {
			freeMoneyText.setVisibility(View.GONE);
		}
		if (BookPreRead.getInstance().cloudConfig != null) {
			if (BookPreRead.getInstance().detail != null) {
				if (BookPreRead.getInstance().detail.isShare == 0) {
					if (BookPreRead.getInstance().cloudConfig.moneycount < BookPreRead.getInstance().cloudConfig.setmoney) {
					}
				}
			}
		}
		sharePromptText.setText(getResources().getString(R.string.pull_down)
				+ BookPreRead.getInstance().cloudConfig.money+getResources().getString(R.string.space)+getResources().getString(R.string.gold));
		shareContextText.setText("\u73b0\u5728\u5206\u4eab\u6b64\u4e66\u7ed9\u4f60\u7684\u597d\u53cb,\u5373\u5f97"
				+ BookPreRead.getInstance().cloudConfig.money
				+ "\n\u9992\u5934\u5e01!(\u53ef\u7528\u4e8e\u8d2d\u4e70\u56fe\u4e66\u548c\u9053\u5177)");
		shareFriendsLayout.setOnClickListener(new WxShareFriendClick(this));
		shareTimelineLayout.setOnClickListener(new WxShareMomentsClick(this));
		if(bookCover!=null){
			ImageLoader.getInstance().displayImage(bookCover, subscribeIcon, imageOptions);
		}
		bookNameText.setText(bookName);
		if (originalPrice != bookPrice) {
			fontCountText.setVisibility(View.VISIBLE);
			saleStateIcon.setVisibility(View.INVISIBLE);
			saleStateHorIcon.setVisibility(View.VISIBLE);
			if (originalPrice > 0 && bookPrice == 0) {
				saleStateIcon.setImageResource(R.drawable.xianmian);
				saleStateHorIcon.setImageResource(R.drawable.xianmian1);
				titleText.setText(getResources().getString(
						R.string.Free_of_charge));
			}
			if (originalPrice > 0 && bookPrice > 0) {
				saleStateIcon.setImageResource(R.drawable.zhe);
				saleStateHorIcon.setImageResource(R.drawable.zhekou1);
				titleText.setText(getResources().getString(
						R.string.discount));
			}
			if (originalPrice < bookPrice) {
				if (isFree == 0) {
					titleText.setText(R.string.Paid_work);
					saleStateHorIcon.setVisibility(View.INVISIBLE);
				}
				fontCountText.setVisibility(View.INVISIBLE);
			}
		} else {
			fontCountText.setVisibility(View.INVISIBLE);
			saleStateIcon.setVisibility(View.INVISIBLE);
			if (isFree == 0) {
				titleText.setText(R.string.Paid_work);
				saleStateHorIcon.setVisibility(View.INVISIBLE);
			} else {
				if (originalPrice == 0 && bookPrice == 0) {
					saleStateIcon.setImageResource(R.drawable.mianfei);
					saleStateHorIcon.setImageResource(R.drawable.mianfei1);
					saleStateHorIcon.setVisibility(View.VISIBLE);
					titleText.setText(R.string.free_of_charge);
				}
				fontCountText.setVisibility(View.INVISIBLE);
			}
		}
		fontCountText.setText("" + originalPrice);
		fontCountText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		priceDiscountText.setText("" + bookPrice);
		buyMoneyText.setText(""+app.user.getMoney());
		// The button label follows the same canSubscribe rule as refreshBuyPopupMoney.
		if(Util.isLogin()){
			if ((originalPrice == 0 && bookPrice == 0)
					|| (originalPrice > 0 && bookPrice == 0)) {
				canSubscribe = true;
			} else {
				canSubscribe = (app.user.getMoney() - bookPrice) >= 0 ? true : false;
			}
			if (canSubscribe) {
				buyButton.setText(getString(R.string.Subscribe_to));
			} else {
				buyButton.setText(getResources().getString(
						R.string.Go_to_prepaid_phone));
			}
		}else{
			buyButton.setText(getResources().getString(
					R.string.To_login));
		}
		buyButton.setOnClickListener(new PlatformBuyClick(this));
		myMoneyText.setOnClickListener(new BuyCoinClick(this));
		if (Constant.packageType != PackageType.PLATFORM) {
			buyButton.setText(getResources().getString(R.string.buy_tv));
			priceDownLayout.setVisibility(View.GONE);
			unitText.setText(getResources().getString(R.string.yuan));
			priceDiscountText.setText("1");
		}
		subscribePopup = new PopupWindow(subscribeView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		subscribePopup.setFocusable(true);
		subscribePopup.showAtLocation((View) findViewById(R.id.layout), Gravity.LEFT
				| Gravity.TOP, 0, 0);
	}
	/**
	 * True when the subscription popup was never built or is not showing.
	 */
	public boolean isBuyPopupHidden() {
		if (subscribePopup == null || !subscribePopup.isShowing()) {
			return true;
		}
		return false;
	}
	/**
	 * Logged in with a known web server, posts the collection-add request for this book in the
	 * same data format as addToShelf and leaves the result to LoginStatusCallback; otherwise does
	 * nothing.
	 */
	public void showSubscribeInfo() {
		String webSrv = MyApplication.getInstance().preferences
				.getString("WebSrv", "");
		int port = MyApplication.getInstance().preferences.getInt(
				"WebSrv_Port", 0);
		String token = MyApplication.getInstance().preferences.getString(
				"Token", "");
		if (!Util.isLogin() || TextUtils.isEmpty(webSrv) || port == 0) {
			return;
		}
		JSONObject json = new JSONObject();
		String jsonStr = "";
		try {
			JSONArray jsonArray = new JSONArray();
			JSONObject json_Books = new JSONObject();
			json_Books.put("book_id", bookIdStr);
			json_Books.put("state", "1");
			jsonArray.put(json_Books);
			json.put("data", jsonArray);
			jsonStr = json.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			showToast(getResources().getString(R.string.json_data_err));
			return;
		}
		LogUtil.logDebug("json :" + jsonStr);
		OkHttpUtils.post()
				.url("http://" + webSrv + ":" + port + "/book/collection/add")
				.addParams("account", MyApplication.getInstance().getSavedAccount())
				.addParams("token", token).addParams("data", jsonStr).build()
				.readTimeOut(5000L).writeTimeOut(5000L)
				.connTimeOut(5000L).execute(new LoginStatusCallback(this));
	}
	/**
	 * Shows a centred image over a half-transparent black overlay added to contentLayout; types 0
	 * to 3 choose the image and its size in dp, and other values keep the 264 by 237 default with
	 * no image. Tapping removes the overlay, and the image scales from 0 to full size around its
	 * centre in 500 ms.
	 */
	public void showTipAnimation(int type) {
		int imageWidth = 264;
		int imageHeight = 237;
		if(type == 0){
			imageWidth = 264;
			imageHeight = 237;
		}else if(type == 1){
			imageWidth = 235;
			imageHeight = 255;
		}else if(type == 2){
			imageWidth = 235;
			imageHeight = 255;
		}else if(type == 3){
			imageWidth = 247;
			imageHeight = 223;
		}		
		int width = DensityUtil.dip2px(ReadStoryActivity.this, imageWidth);
		int height = DensityUtil.dip2px(ReadStoryActivity.this,imageHeight);
		RelativeLayout layout = new RelativeLayout(ReadStoryActivity.this);
		layout.setBackgroundColor(0x7F000000); 
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(width, height);
		layoutParams11.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView image = new ImageView(ReadStoryActivity.this);
		if(type == 0){
			image.setBackgroundResource(R.drawable.tishi_chuanyuechenggong);
		}else if(type == 1){
			image.setBackgroundResource(R.drawable.tishi_fenxiangchenggong);
		}else if(type == 2){
			image.setBackgroundResource(R.drawable.tishi_fenxiangchenggongchuanyuepiao);
		}else if(type == 3){
			image.setBackgroundResource(R.drawable.tishi_goumaichenggong);
		}		
		image.setLayoutParams(layoutParams11);
		layout.addView(image);
		contentLayout.addView(layout);
		layout.setOnClickListener(new RemoveLayoutClick(this, layout));
		ScaleAnimation scaleAnim = new ScaleAnimation(0, 1f, 0, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(500);
		scaleAnim.setAnimationListener(new TipAnimationListener(this));
		image.startAnimation(scaleAnim);
	}
	/**
	 * Rebinds contentLayout, then shows the image on a half-transparent overlay kept in the public
	 * dahuaLayout field; tapping removes it, the image scales in over 500 ms, and message 10002 is
	 * posted after 2 s.
	 */
	public void showDahuaAnimation() {
		contentLayout = (FrameLayout) findViewById(R.id.layout);
		int width = DensityUtil.dip2px(ReadStoryActivity.this, 132.0f);
		int height = DensityUtil.dip2px(ReadStoryActivity.this,137.0f);
		dahuaLayout = new RelativeLayout(ReadStoryActivity.this);
		dahuaLayout.setBackgroundColor(0x7F000000);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dahuaLayout.setLayoutParams(params);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ImageView image = new ImageView(ReadStoryActivity.this);
		image.setBackgroundResource(R.drawable.dahua);
		image.setLayoutParams(layoutParams);
		dahuaLayout.addView(image);
		contentLayout.addView(dahuaLayout);
		dahuaLayout.setOnClickListener(new RemoveViewClick(this));
		ScaleAnimation scaleAnim = new ScaleAnimation(0, 1f, 0, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(500);
		scaleAnim.setAnimationListener(new DahuaAnimationListener(this));
		image.startAnimation(scaleAnim);
		uiHandler.sendEmptyMessageDelayed(10002, 2000);
	}
	/**
	 * Sends book id and read type; the 8551 reply fills recordVersion and lastRecordTime.
	 */
	public void requestRecordVersion() {
		BytesWriter writer = new BytesWriter();
		writer.writeLong(bookIdLong);
		writer.writeByte((byte)readType);
		sendRequest(writer.toByteArray(), 8550);
	}
	/**
	 * On 20087, recordVersion and lastRecordTime are taken before the book id is checked. For this
	 * book the version is saved locally; the path is fetched when no local record exists but the
	 * server reports a nonzero time, or when the local record's version differs.
	 */
	public void onRecordVersionReply(byte[] msg, int msgSize) {
		try {
			BytesReader reader = new BytesReader(msg);
			int msgid = reader.readShort();
			if (msgid == 20087) {
				long bookId = reader.readLong();
				int version = reader.readInt();
				long lastTime = reader.readLong();	
				byte type = reader.readByte();
				recordVersion = version;
				lastRecordTime = lastTime;
				if (bookIdLong == bookId) {
					DbUtil.saveVersion(accountKey, bookId, version, type);
					BookRecord bookRecord = DbUtil.queryRecord(accountKey,
							bookId, bookManager.branchVersion, type);
					if (bookRecord == null) {
						if (lastTime != 0) {
							requestRecordPath();
						}
					} else if (bookRecord.version != recordVersion) {
						requestRecordPath();
					}
				} else {
					showToast(getResources().getString(
							R.string.book_id_error));
				}
			}
			if (reader != null) {
				reader.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows the HUD and requests the server path for this book and read type; onRecordPathReply
	 * dismisses the HUD.
	 */
	public void requestRecordPath() {
		progressHud.showWithStatus(getString(R.string.In_the_load));
		BytesWriter writer = new BytesWriter();
		writer.writeLong(bookIdLong);
		writer.writeByte((byte)readType);
		sendRequest(writer.toByteArray(), 8582);
	}
	/**
	 * On 20089, stores the server's chapter-first flags, version and path locally, clears every
	 * pending uiHandler message (including the 1101 sync timer) and reloads with loadBookData,
	 * which positions the story and starts syncing again.
	 */
	public void onRecordPathReply(byte[] msg, int msgSize) {
		try {
			BytesReader reader = new BytesReader(msg);
			int msgid = reader.readShort();
			if (msgid == 20089) {
				long bookId = reader.readLong();
				int version = reader.readInt();
				long lastTime = reader.readLong();
				String pathRecord = reader.readString();
				reader.readByte();
				JsonParser parser = new JsonParser();
				JsonObject object = parser.parse(pathRecord).getAsJsonObject();
				int current = object.get("current").getAsInt();
				String string_path = "";
				try {
					string_path = object.get("path").toString();
				} catch (Exception e) {
					e.printStackTrace();
					string_path = "";
				}

				String read_flag = "";
				try {
					read_flag = object.getAsJsonArray("read_flag").toString();
				} catch (Exception e) {
					e.printStackTrace();
					read_flag = "";
				}
				String string_chapterfirst = "";
				try {
					string_chapterfirst = object.getAsJsonArray("chapterfirst")
							.toString();
				} catch (Exception e) {
					e.printStackTrace();
					string_chapterfirst = "";
				}				
				DbUtil.saveChapterFirst(accountKey, bookId, version, readType, string_chapterfirst);
				DbUtil.saveVersion(accountKey, bookId, version, readType);
				DbUtil.savePath(accountKey, bookId, version, string_path, current, lastTime, readType, read_flag);
				// restart reading by new record
				uiHandler.removeCallbacksAndMessages(null);
				loadBookData();
			} else {
				showToast(MyApplication.getInstance().getErrorMessage(msgid));
			}
			if (reader != null) {
				reader.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			progressHud.dismiss();
		}
	}
	/**
	 * Stores only a marker and skips super, so no view state is saved.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isFromDestroy", true);
		LogUtil.logDebug("onSaveInstanceState!!!!");
	}
	/**
	 * A recreated instance that finds the marker finishes immediately instead of resuming the
	 * story.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState.getBoolean("isFromDestroy")) {
			finish();
		}
		LogUtil.logDebug("onRestoreInstanceState====");
	}
	/**
	 * Code 0 stores the session id and uid, posts 80000 and at once passes an offline purchase of
	 * product "buybook", count 1, to the SDK with this activity as listener; any other code clears
	 * the session id and posts 80001.
	 */
	@Override
	public void a(int code, MiAccountInfo accountInfo) {
		LogUtil.logDebug("milogin code:" + code);
		if (code == 0) {
			MiConstant.sessionId = accountInfo.getSessionId();
			MiConstant.uid = accountInfo.getUid();
			uiHandler.sendEmptyMessage(80000);
			MiBuyInfoOffline info = buildSubscribeInfo("buybook", 1);
			com.xiaomi.gamecenter.sdk.c.a().a(this, info, this);
		} else {
			MiConstant.sessionId = "";
			uiHandler.sendEmptyMessage(80001);
		}
	}
	/**
	 * Maps result codes to uiHandler messages: 0 to 80002, -18003 to 80004, -18004 to 80003,
	 * -18006 to 80005; -102 clears the session id, and other codes are ignored.
	 */
	@Override
	public void c(int code) {
		LogUtil.logDebug("mipay code:" + code);
		switch (code) {
		case -18006:
			uiHandler.sendEmptyMessage(80005);
			break;
		case -18004:
			uiHandler.sendEmptyMessage(80003);
			break;
		case -18003:
			uiHandler.sendEmptyMessage(80004);
			break;
		case -102:
			MiConstant.sessionId = "";
			break;
		case 0:
			uiHandler.sendEmptyMessage(80002);
			break;
		default:
			break;
		}
	}
	/**
	 * Every call gets a fresh random UUID as the order id, so each purchase attempt has its own
	 * id.
	 */
	MiBuyInfoOffline buildSubscribeInfo(String productCode, int count) {
		MiBuyInfoOffline info = new MiBuyInfoOffline();
		info.setProductCode(productCode);
		info.setCount(count);
		info.setCpOrderId(UUID.randomUUID().toString());
		return info;
	}
	/**
	 * Non-platform buy popup with cover, name, author and book type; outside the platform package
	 * the price reads 1 with the yuan unit.
	 */
	public void showBuyBookPopup() {
		LogReport.getInstance().reportClientLog("action", null,
				"single_btn_read_show_buy_book", -1);
		subscribeInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		subscribeView = subscribeInflater.inflate(R.layout.popup_single_book_buy, null);
		subscribeView.setFocusable(true);
		subscribeView.setFocusableInTouchMode(true);
		subscribeView.setOnKeyListener(new ActivityBackKeyListener(this));
		RelativeLayout pop_layout = (RelativeLayout) subscribeView.findViewById(R.id.pop_layout);
		pop_layout.setOnTouchListener(new ActivityTouchDismissListener(this));
		pop_layout.setOnKeyListener(new ActivityBackKeyUpListener(this));
		subscribeIcon = (ImageView) subscribeView.findViewById(R.id.icon);
		priceDiscountText = (TextView) subscribeView.findViewById(R.id.price_discount);
		buyButton = (TextView) subscribeView.findViewById(R.id.btn_buy);
		bookNameText = (TextView) subscribeView.findViewById(R.id.bookName);
		titleText = (TextView) subscribeView.findViewById(R.id.title_tv);
		unitText = (TextView) subscribeView.findViewById(R.id.danwei);
		if (bookCover != null) {
			ImageLoader.getInstance().displayImage(bookCover, subscribeIcon, imageOptions);
		}
		bookNameText.setText(bookName);
		String bookTypeStr = getResources().getString(R.string.single_book_type);
		String bookType = getResources().getString(R.string.category) + "\uff1a";
		// If the type text contains the category label plus its separator, only the part after the
		// first separator is kept, e.g. label, separator, value becomes value.
		if (bookTypeStr.contains(bookType)) {
			int appendIndex = bookTypeStr.indexOf("\uff1a");
			bookTypeStr = bookTypeStr.substring(appendIndex + 1, bookTypeStr.length());		
		} 
		TextView titleTv = (TextView) subscribeView.findViewById(R.id.bookInfo_tv);
		titleTv.setText(getResources().getString(R.string.single_book_author_zhu)
						+ "|" + bookTypeStr);
		buyButton.setOnClickListener(new BuyBookClick(this));
		if (Constant.packageType != PackageType.PLATFORM) {
			unitText.setText(getResources().getString(R.string.yuan));
			priceDiscountText.setText("1");
		}
		subscribePopup = new PopupWindow(subscribeView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		subscribePopup.setFocusable(true);
		subscribePopup.showAtLocation((View) findViewById(R.id.layout), Gravity.LEFT
				| Gravity.TOP, 0, 0);
	}
	/**
	 * Posts the book detail request with id, ostype 1 and the channel; without a server address it
	 * only refreshes the server list.
	 */
	public void requestBookDetail() {
		String webSrv = MyApplication.getInstance().preferences
				.getString("WebSrv", "");
		int port = MyApplication.getInstance().preferences.getInt(
				"WebSrv_Port", 0);
		if (TextUtils.isEmpty(webSrv) || port == 0) {
			SrvUtil.getInstance().fetchServerList();
			return;
		}
		OkHttpUtils
				.post()
				.url("http://" + webSrv + ":" + port + "/book/h5/getbookdetail")
				.addParams("id", bookIdStr).addParams("ostype", "1").addParams("pid", Constant.testChannelName).build()
				.readTimeOut(5000L).writeTimeOut(5000L)
				.connTimeOut(5000L).execute(new BookInfoCallback(this));
	}
	/**
	 * Downloads url with a GET, 5 s timeouts, and hands the response to CoverBitmapCallback.
	 */
	public void fetchUrl(String url) {
		OkHttpUtils.get().url(url).build().readTimeOut(5000L)
				.writeTimeOut(5000L).connTimeOut(5000L)
				.execute(new CoverBitmapCallback(this));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	/**
	 * Sends price, a 128-byte description field, pay type and book id (8996); the 8997 reply
	 * carries the trade number.
	 */
	public void requestAlipayOrder(float price, String buyDesc, byte payType,
			long bookId) {
		progressHud.showWithStatus(getString(R.string.In_the_load));
		BytesWriter writer = new BytesWriter();
		writer.writeFloat(price);
		writer.writeFixedString(buyDesc, 128);
		writer.writeByte(payType);
		writer.writeLong(bookId);
		sendRequest(writer.toByteArray(), 8996);
	}
	/**
	 * On 20155 keeps the 64-byte trade number in tradeNo and logs the 512-byte order text; other
	 * ids show a failure toast.
	 */
	public void onOrderReply(byte[] msg, int msgSize) {
		try {
			BytesReader reader = new BytesReader(msg);
			int msgid = reader.readShort();
			if (msgid == 20155) {
				tradeNo = reader.readPaddedString(64);
				String string_order = reader.readPaddedString(512);
				LogUtil.logDebug("tradeNo:" + tradeNo + " orderInfo:"
						+ string_order);
			} else {
				showToast(getResources().getString(
						R.string.Failed_to_obtain_order_information));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The state byte and coin amount are read before the id is checked. 20072 with state 1 marks
	 * the book bought, lifts the limit and stores the new coin balance; other outcomes show the
	 * customer-service toast, and the HUD is always dismissed.
	 */
	public void onConsumeReply(byte[] msg, int msgSize) {
		try {
			BytesReader reader = new BytesReader(msg);
			int msgid = reader.readShort();
			byte state = reader.readByte();
			long money = reader.readLong();
			LogUtil.logDebug("state:" + state);
			LogUtil.logDebug("coin:" + money);
			if (msgid == 20072) {
				if (state == 1) {
					buyState = 1;
					refreshChapterLimit();
					MyApplication.getInstance().user.money = money;
					showToast(getResources().getString(R.string.Consumption_of_success));
				} else {
					showToast(getResources().getString(
							R.string.Please_contact_customer_service));
				}
			} else {
				showToast(getResources().getString(R.string.Please_contact_customer_service));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			progressHud.dismiss();
		}
	}
	/**
	 * 20032 replaces coins, flowers and through cards on the user after skipping a 48-byte field.
	 */
	public void onMoneyReply(byte[] msg, int msgSize) {
		try {
			BytesReader reader = new BytesReader(msg);
			int msgid = reader.readShort();
			if (msgid == 20032) {
				reader.readPaddedString(48);
				long money = reader.readLong();
				long flowers = reader.readLong();
				long throughcard = reader.readLong();
				MyApplication.getInstance().user.money = money;
				MyApplication.getInstance().user.flowers = flowers;
				MyApplication.getInstance().user.throughcard = throughcard;
			} else {
				showToast(MyApplication.getInstance().getErrorMessage(msgid));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows the wait guide only the first time, tracked by the isShowWait preference, then, when
	 * logged in, reports the wait with the item's extend text (8770).
	 */
	public void requestCollectionAdd(String waitUrl) {
		if(!MyApplication.getInstance().preferences.getBoolean("isShowWait", false)){
			MyApplication.getInstance().preferencesEditor.putBoolean("isShowWait", true);
			MyApplication.getInstance().preferencesEditor.commit();
			showWaitGuidePopup();
		}
		if (Util.isLogin()) {
			BytesWriter writer = new BytesWriter();
			writer.writeLong(bookIdLong);
			writer.writeString(waitUrl);
			sendRequest(writer.toByteArray(), 8770);
		}
	}
	/**
	 * 20158 only logs success; other ids show their error text.
	 */
	public void onSetTimeReply(byte[] msg, int msgSize) {
		try {
			BytesReader reader = new BytesReader(msg);
			int msgid = reader.readShort();
			if (msgid == 20158) {
				LogUtil.logDebug("\u8bbe\u5b9a\u65f6\u95f4\u6210\u529f####");
			} else {
				showToast(MyApplication.getInstance().getErrorMessage(msgid));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Unlike the other popups this one is not focusable and ignores outside touches; the close
	 * icon gets NotifyDialogConfirmClick.
	 */
	public void showWaitGuidePopupCatalog() {
		LogReport.getInstance().reportClientLog("action", null,
				"single_btn_read_show_buy_book", -1);
		chuanyueInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		chuanyueView = chuanyueInflater.inflate(R.layout.popup_chuanyue_notify, null);
		chuanyueView.setFocusable(true);
		chuanyueView.setFocusableInTouchMode(true);
		chuanyueView.setOnKeyListener(new DialogBackKeyNoopListener(this));
		RelativeLayout pop_layout = (RelativeLayout) chuanyueView.findViewById(R.id.pop_layout);
		pop_layout.setOnTouchListener(new DialogTouchNoopListener(this));
		pop_layout.setOnKeyListener(new DialogKeyUpNoopListener(this));		
		closeIcon = (ImageView) chuanyueView.findViewById(R.id.close_btn);
		closeIcon.setOnClickListener(new NotifyDialogConfirmClick(this));
		chuanyuePopup = new PopupWindow(chuanyueView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		chuanyuePopup.setFocusable(false);
		chuanyuePopup.setOutsideTouchable(false);
		chuanyuePopup.showAtLocation((View) findViewById(R.id.layout), Gravity.LEFT
				| Gravity.TOP, 0, 0);
	}
	/**
	 * Asks for share statistics; the 8999 reply updates the share fields.
	 */
	public void requestShareStats(long now) {
		BytesWriter writer = new BytesWriter();
		writer.writeLong(now);
		sendRequest(writer.toByteArray(), 8998);
	}
	/**
	 * 20159 updates the share id and counters; the share popup views change only if showSharePopup
	 * has already built them.
	 */
	public void onShareInfoReply(byte[] msg, int msgSize) {
		try {
			BytesReader reader = new BytesReader(msg);
			int msgid = reader.readShort();
			if (msgid == 20159) {
				shareId = reader.readLong();
				weekCount = reader.readLong();
				dayCount = reader.readLong();
				showViewFlag = reader.readLong();
				if (totalMoneyText != null && todayMoneyText != null
						&& shareRootLayout != null) {
					totalMoneyText.setText("" + weekCount);
					todayMoneyText.setText("" + dayCount);
					if (showViewFlag == 0) {
						shareRootLayout.setVisibility(View.GONE);
					} else {
						shareRootLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			if (reader != null) {
				reader.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows the share menu with cached statistics right away; when logged in, a stats request is
	 * sent first and its reply updates the open popup. The sharePopup and shareView fields are
	 * shared with showWaitGuidePopup.
	 */
	public void showSharePopup() {
		if (Util.isLogin()) {
			requestShareStats(0);
		}
		shareInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		shareView = shareInflater.inflate(R.layout.popup_share_menu, null);
		shareView.setFocusable(true);
		shareView.setFocusableInTouchMode(true);
		shareView.setOnKeyListener(new CtDialogBackKeyListener(this));
		RelativeLayout pop_layout = (RelativeLayout) shareView
				.findViewById(R.id.pop_layout);
		pop_layout.setOnTouchListener(new ViewTouchNoopListener(this));
		pop_layout.setOnKeyListener(new ViewKeyNoopListener(this));
		closeLayout = (LinearLayout) shareView.findViewById(R.id.close_btn);
		shareMenuTimeline = (LinearLayout) shareView
				.findViewById(R.id.share_to_timeline);
		shareMenuFriends = (LinearLayout) shareView
				.findViewById(R.id.share_to_friends);
		totalMoneyText = (TextView) shareView.findViewById(R.id.total_money);
		todayMoneyText = (TextView) shareView.findViewById(R.id.today_money);
		shareRootLayout = (LinearLayout) shareView
				.findViewById(R.id.share_root_view);

		if (showViewFlag == 0) {
			shareRootLayout.setVisibility(View.GONE);
		} else {
			shareRootLayout.setVisibility(View.VISIBLE);
		}
		totalMoneyText.setText("" + weekCount);
		todayMoneyText.setText("" + dayCount);
		closeLayout.setOnClickListener(new CtDialogDismissClick(this));
		shareMenuFriends.setOnClickListener(new ShareOrRegisterClick(this));
		shareMenuTimeline.setOnClickListener(new ShareMomentsOrRegisterClick(this));
		sharePopup = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		sharePopup.setFocusable(true);
		sharePopup.showAtLocation((View) findViewById(R.id.layout), Gravity.LEFT
				| Gravity.TOP, 0, 0);
	}
	/**
	 * Builds the order string, signs it with SignUtils, URL-encodes the signature, appends sign
	 * and sign_type, and runs the payment on a new thread through AlipayPayRunnable; if encoding
	 * fails, the raw signature is used.
	 */
	public void requestAlipayPay(String orderInfo) {
		String order_info = buildAlipayOrderInfo(orderInfo);
		String sign = SignUtils.sign(order_info, MiConstant.privateKey);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogUtil.logDebug("sign_new:" + sign);
		final String payInfo = order_info + "&sign=\"" + sign
				+ "\"&sign_type=\"RSA\"";
		LogUtil.logDebug("payInfo:" + payInfo);
		AlipayPayRunnable alipayPayRunnable = new AlipayPayRunnable(this,
				payInfo);
		Thread payThread = new Thread(alipayPayRunnable);
		payThread.start();
	}
	/**
	 * Builds the order as key="value" pairs joined by &, in a fixed order; price goes into
	 * total_fee as given.
	 */
	private String buildAlipayOrderInfo(String price) {
		String name = getResources().getString(R.string.unlock_all_vip_chapter);
		String description = getResources().getString(
				R.string.unlock_all_vip_chapter);
		String orderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";
		orderInfo += "&seller_id=\"YOUR_ALIPAY_PARTNER_ID\"";
		orderInfo += "&out_trade_no=\"" + generateOrderNo() + "\"";
		orderInfo += "&subject=\"" + name + "\"";
		orderInfo += "&body=\"" + description + "\"";
		orderInfo += "&total_fee=\"" + price + "\"";
		orderInfo += "&notify_url=\"http://notify.msp.hk/notify.htm\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}
	/**
	 * Date in MMddHHmmss (10 characters) plus a random int, cut to 15 characters, e.g. 0412153045
	 * and -123456789 give 0412153045-1234.
	 */
	private String generateOrderNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String orderNo = format.format(date);
		Random random = new Random();
		int nextNumber = random.nextInt();
		orderNo = orderNo + nextNumber;
		orderNo = orderNo.substring(0, 15);
		LogUtil.logDebug("orderInfo:" + orderNo);
		return orderNo;
	}
	/**
	 * Shown only when the sharePopup field holds no visible popup, since it reuses that field and
	 * shareView; gotoTv's text is parsed as HTML.
	 */
	public void showWaitGuidePopup() {
		if (sharePopup == null || !sharePopup.isShowing()) {
			shareInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			shareView = shareInflater.inflate(R.layout.popup_wait_guide, null);
			shareView.setFocusable(true);
			shareView.setFocusableInTouchMode(true);
			shareView.setOnKeyListener(new ReadCtDialogBackKeyListener(this));
			RelativeLayout pop_layout = (RelativeLayout) shareView.findViewById(R.id.pop_layout);
			pop_layout.setOnTouchListener(new ViewTouchNoopListener2(this));
			pop_layout.setOnKeyListener(new ViewKeyNoopListener2(this));
			closeLayout = (LinearLayout) shareView.findViewById(R.id.close_btn);
			closeLayout.setOnClickListener(new CtDialogDismissClickA(this));
			TextView readTv = (TextView) shareView.findViewById(R.id.read_tv);
			readTv.setOnClickListener(new CtDialogDismissClickB(this));
			TextView gotoTv = (TextView) shareView.findViewById(R.id.goto_tv);
			gotoTv.setText(Html.fromHtml(getString(R.string.Follow_up_action_will_inform_you)));
			gotoTv.setOnClickListener(new BackToMainClick(this));
			sharePopup = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			sharePopup.setFocusable(true);
			sharePopup.showAtLocation((View) findViewById(R.id.layout), Gravity.LEFT
					| Gravity.TOP, 0, 0);
		}
	}
	/**
	 * Uses the buy code 8530 with -1 in the price-version slot; the login event calls it on the
	 * direct channel with start and end 0.
	 */
	public void requestBuyTicket(long bookId, int start, int end) {
		BytesWriter writer = new BytesWriter();
		writer.writeLong(bookId);
		writer.writeInt(start);
		writer.writeInt(end);
		writer.writeLong(-1L); // 支付方式为通关卡
		sendRequest(writer.toByteArray(), 8530);
	}
}
