/*
 * Builds the account page of the main screen: user name and avatar, coin, flower and ticket
 * balances, author income and works, the installed version with an update tip, and a row of taps
 * that lead to purchase, registration, login, message, settings and binding screens. All figures
 * come from the shared `MyApplication.getInstance().user` object and the app preferences, so every
 * redraw goes through `refreshUserInfo()` or the event handler reading that shared state.
 * `LoginMsgBean` events posted on the EventBus trigger redraws or new user-info requests.
 * `handleResponse` parses a binary balance reply into the user object, redraws, and then posts any
 * pending reward event. The host activity is captured in `onAttach`, which runs before
 * `onCreateView`, so `initViews` can use it.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.MainActivity;
import com.activity.advertisement.AdvertisementActivity;
import com.activity.bindphone.BindPhoneActivity;
import com.activity.login.LoginActivity;
import com.activity.personal.MyMessageActivity;
import com.activity.personal.MySettingActivity;
import com.activity.personal.MyWorksActivity;
import com.activity.personal.PersonalInfoActivity;
import com.activity.register.RegisterActivity;
import com.activity.shop.BuyCoinActivity;
import com.activity.shop.BuyFlowerActivity;
import com.activity.shop.BuyTicketActivity;
import com.activity.shop.CoinConsumeActivity;
import com.activity.shop.MyEarningsActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.common.Constant;
import com.db.MessageSaveManager;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.ResponseManager.ResourceManagement;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.solvefen.UpdateChecker;
import com.utils.LogUtil;
import com.utils.Util;
import com.widget.iosdialog.AlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class MyFragment extends Fragment implements View.OnClickListener {
	/**
	 * Host activity, set in `onAttach`; every navigation, toast and request in this class goes
	 * through it.
	 */
	MainActivity mainActivity;
	public View rootView = null;
	private DisplayImageOptions imageOptions;
	
	private RelativeLayout moneyLayout = null;
	private RelativeLayout flowerLayout = null;
	private RelativeLayout ticketLayout = null;
	private RelativeLayout consumeLayout = null;
	private RelativeLayout incomeLayout = null;
	private RelativeLayout worksLayout = null;
	private RelativeLayout authorLayout = null;
	private RelativeLayout warnAccountLayout = null;
	private RelativeLayout updateLayout = null;
	private RelativeLayout settingLayout=null;

	RelativeLayout moreGameLayout=null;
	private RelativeLayout qqTeamLayout=null;

	private LinearLayout afterLoginLayout = null;
	private TextView logoutText = null;

	private TextView coinText = null;
	private TextView flowerText = null;
	private TextView ticketText = null;
	private TextView incomeText = null;
	private TextView worksText = null;
	private TextView authorArrowText = null;
	private CircleImageView coverImage=null;
	private TextView nameText=null;

	private RelativeLayout messageLayout=null;
	public ImageView updateDot=null;//消息红点
	public ImageView authorLine=null;
	
	private TextView versionText=null;
	private ImageView redTipsImage = null;
	
	ImageView redDotImage=null;

	private TextView logoutDebugText=null;
	/**
	 * Set from the status of a type 18 event and used once after the next successful balance
	 * reply: 1, 2 and 3 post events 19, 20 and 21, then it goes back to 0.
	 */
	private int pendingRewardType = 0;//用户信息刷新后需要发送的奖励事件类型

	/**
	 * Replaced by whatever `readGameMap` returns in `loadGameId`, so it can end up null.
	 */
	private HashMap<String, Long> gameIdMap = new HashMap<>();
	boolean isLoaded=false;
	
	String moreGameUrl="http://testweb.example/moregame/?appid=YOUR_APP_ID";
	/**
	 * Default only; `openMoreGame` overwrites it with the stored "MoreGameVersion" value, falling
	 * back to the same "1.0.0".
	 */
	String moreGameVersion="1.0.0";
	private TextView warnText=null;

	Handler handler = new MoreGameHandler(this);


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup conttainer, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout attributes from the XML are not applied
		// until the container attaches the returned view.
		rootView = inflater.inflate(R.layout.fragment_my, null);
		// Registration is paired with the unregister in `onDestroyView`, so each recreated view
		// registers exactly once. It happens before `initViews` so events that follow its
		// user-info request reach this fragment.
		EventBus.getDefault().register(this);
		initViews();
		return rootView ;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	
	private void initViews() {
		// Shows the default avatar while loading. Power-of-two sampling and RGB_565 (2 bytes per
		// pixel instead of 4) keep avatar bitmaps small, and EXIF orientation is honoured.
		imageOptions =new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang_wo)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.build();

		moneyLayout = (RelativeLayout)rootView.findViewById(R.id.money_rl);
		flowerLayout = (RelativeLayout)rootView.findViewById(R.id.xianhua_rl);
		ticketLayout = (RelativeLayout)rootView.findViewById(R.id.ticket_rl);
		consumeLayout = (RelativeLayout)rootView.findViewById(R.id.xiaofeijilu_rl);
		incomeLayout = (RelativeLayout)rootView.findViewById(R.id.shouru_rl);
		worksLayout = (RelativeLayout)rootView.findViewById(R.id.zuopin_rl);

		authorLayout = (RelativeLayout)rootView.findViewById(R.id.chengwei_author_rl);
		updateLayout = (RelativeLayout)rootView.findViewById(R.id.appUpdate_rl);
		warnAccountLayout = (RelativeLayout)rootView.findViewById(R.id.warn_account_dangerous_rl);
		warnText=(TextView)rootView.findViewById(R.id.warn_tv);

		messageLayout=(RelativeLayout)rootView.findViewById(R.id.message_btn);
		settingLayout=(RelativeLayout)rootView.findViewById(R.id.setting_rl);
		updateDot=(ImageView)rootView.findViewById(R.id.dian_gengxin);
		authorLine=(ImageView)rootView.findViewById(R.id.chengwei_author_line);

		moreGameLayout =(RelativeLayout)rootView.findViewById(R.id.more_game_rl);
		qqTeamLayout =(RelativeLayout)rootView.findViewById(R.id.add_qq_team_rl);
		
		afterLoginLayout = (LinearLayout)rootView.findViewById(R.id.after_login_ll);
		logoutText = (TextView)rootView.findViewById(R.id.logout);
		logoutDebugText = (TextView)rootView.findViewById(R.id.logout_debug);

		coverImage=(CircleImageView)rootView.findViewById(R.id.my_cover);
		nameText=(TextView)rootView.findViewById(R.id.my_name);
		coinText=(TextView)rootView.findViewById(R.id.my_coin);
		flowerText=(TextView)rootView.findViewById(R.id.my_flower);
		ticketText=(TextView)rootView.findViewById(R.id.my_ticket);
		incomeText=(TextView)rootView.findViewById(R.id.my_income);
		worksText=(TextView)rootView.findViewById(R.id.my_works);
		authorArrowText=(TextView)rootView.findViewById(R.id.chengwei_author_arrow_tv);

		versionText=(TextView)rootView.findViewById(R.id.ver_tv);
		redDotImage=(ImageView)rootView.findViewById(R.id.red_dot_iv);
		// Stays empty if the package lookup fails, in which case the version label shows only its
		// prefix text.
		String versionName = "";
		try {
			versionName = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		versionText.setText(getString(R.string.Current_version_number) + versionName);

		redTipsImage = (ImageView)rootView.findViewById(R.id.red_tips_iv);
		
		moneyLayout.setOnClickListener(this);
		flowerLayout.setOnClickListener(this);
		ticketLayout.setOnClickListener(this);
		consumeLayout.setOnClickListener(this);
		incomeLayout.setOnClickListener(this);
		worksLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		logoutText.setOnClickListener(this);
		logoutDebugText.setOnClickListener(this);
		coverImage.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);

		warnAccountLayout.setOnClickListener(this);
		authorLayout.setOnClickListener(this);
		qqTeamLayout.setOnClickListener(this);

		// Logged-in users see both logout entries, except that on `Util.isMiLoginChannel()` only
		// `logoutDebugText` stays. Logged-out users lose the author section and see the sign-in
		// prompt instead of a name.
		if (Util.isLogin()) {
			logoutText.setVisibility(View.VISIBLE);
			logoutDebugText.setVisibility(View.VISIBLE);
			nameText.setText(MyApplication.getInstance().user.getNickName());
				if (Util.isMiLoginChannel()) {
					logoutText.setVisibility(View.GONE);
				}

		}else {
			afterLoginLayout.setVisibility(View.GONE);
			logoutText.setVisibility(View.GONE);
			logoutDebugText.setVisibility(View.GONE);
			nameText.setText(R.string.Synchronous_cloud_shelf);
		}
		// Must run after all views are found, since it writes to most of them; it repeats the
		// login-dependent visibility set just above.
		refreshUserInfo();

		if (Util.isLogin()) {
			mainActivity.requestUserInfo();
		}
		// The tip is shown only when the stored "APP_VERSION" converts through `Util.versionToInt`
		// to a larger number than the installed version. With nothing stored, or a stored value
		// that is equal or lower, it is hidden. Event 10002 uses a plain string comparison
		// instead.
		String oldVersionName=MyApplication.getInstance().preferences.getString("APP_VERSION", "");
		if (!TextUtils.isEmpty(oldVersionName)) {
		 	int oldVersioncode=Util.versionToInt(versionName);
			int newVersionCode=Util.versionToInt(oldVersionName);
			if (newVersionCode>oldVersioncode) {
				redTipsImage.setVisibility(View.VISIBLE);
			}else {
				redTipsImage.setVisibility(View.GONE);
			}
		}else {
			redTipsImage.setVisibility(View.GONE);
		}

		// The row is visible only for the PLATFORM package type, and the later
		// `Util.isMiLoginChannel()` check runs last, so it hides the row even then.
		if (Constant.packageType!= Constant.PackageType.PLATFORM) {
			moreGameLayout.setVisibility(View.GONE);
		}else {
			moreGameLayout.setVisibility(View.VISIBLE);
		}
		if (Util.isMiLoginChannel()) {
			moreGameLayout.setVisibility(View.GONE);
		}
		// The listener is attached even when the row is hidden, so it takes effect whenever the
		// row is shown again.
		moreGameLayout.setOnClickListener(new MoreGameClickListener(this));


		// Reads the channel-to-id table and, if the test channel has an entry, starts the game
		// config request right away.
		loadGameId(Constant.testChannelName,"channel.txt");


	}
	
	@Override
	public void onClick(View view) {
		// Views are matched by identity against the cached fields, so the first matching branch
		// handles the tap. Each of the first four logged-out branches commits a
		// "REGIST_SUCCESS_FROM" marker before opening registration; `commit()` writes
		// synchronously, so the marker is stored before the next screen starts.
		if (view == moneyLayout) {
			if(Util.isLogin()) {
				LogReport.getInstance().reportPlatformLog("action", null, "btn_money", -1L);
				Bundle bundle = new Bundle();
				// Only the key is passed; the value 0 carries no amount.
				bundle.putInt("OPEN_BY_COIN", 0);
				mainActivity.openActivityWithExtras(BuyCoinActivity.class, bundle);
			} else {
				MyApplication.getInstance().preferencesEditor.putString("REGIST_SUCCESS_FROM", "regist_success_from_recharge");
				MyApplication.getInstance().preferencesEditor.commit();
				mainActivity.openActivity(RegisterActivity.class);
				LogReport.getInstance().reportPlatformLog("regist", "regist_from_recharge", null, -1L);
			}
		} else if (view == flowerLayout) {
			if(Util.isLogin()) {
				LogReport.getInstance().reportPlatformLog("action", null, "btn_flower", -1L);
				Bundle bundle = new Bundle();
				bundle.putInt("OPEN_BY_TIPS", 0);
				mainActivity.openActivityWithExtras(BuyFlowerActivity.class, bundle);
			} else {
				MyApplication.getInstance().preferencesEditor.putString("REGIST_SUCCESS_FROM", "regist_success_from_buy_flower");
				MyApplication.getInstance().preferencesEditor.commit();
				mainActivity.openActivity(RegisterActivity.class);
				LogReport.getInstance().reportPlatformLog("regist", "regist_from_buy_flower", null, -1L);
			}
		} else if (view == ticketLayout) {
			if(Util.isLogin()) {
				LogReport.getInstance().reportPlatformLog("action", null, "btn_tickets", -1L);
				Bundle bundle = new Bundle();
				bundle.putInt("OPEN_BY_TICKETS", 0);
				mainActivity.openActivityWithExtras(BuyTicketActivity.class, bundle);
			} else {
				MyApplication.getInstance().preferencesEditor.putString("REGIST_SUCCESS_FROM", "regist_success_from_buy_ticket");
				MyApplication.getInstance().preferencesEditor.commit();
				mainActivity.openActivity(RegisterActivity.class);
				LogReport.getInstance().reportPlatformLog("regist", "regist_from_buy_ticket", null, -1L);
			}
		} else if (view == consumeLayout) {
			if(Util.isLogin()) {
				LogReport.getInstance().reportPlatformLog("action", null, "btn_consume", -1L);
				mainActivity.openActivity(CoinConsumeActivity.class);
			} else {
				MyApplication.getInstance().preferencesEditor.putString("REGIST_SUCCESS_FROM", "regist_success_from_consume_record");
				MyApplication.getInstance().preferencesEditor.commit();
				mainActivity.openActivity(RegisterActivity.class);
				LogReport.getInstance().reportPlatformLog("regist", "regist_from_consume_record", null, -1L);
			}
		} else if (view == incomeLayout) {
			if(Util.isLogin()) {
				LogReport.getInstance().reportPlatformLog("action", null, "btn_income", -1L);
				mainActivity.openActivity(MyEarningsActivity.class);
			} else {
				mainActivity.openActivity(RegisterActivity.class);
			}
		}  else if (view == logoutText) {
			// The tap is logged only when logged in, but the login screen opens either way.
			if(Util.isLogin()) {
				LogReport.getInstance().reportPlatformLog("action", null, "btn_change_account", -1L);
			}
			mainActivity.openActivity(LoginActivity.class);
		}else if (view == logoutDebugText) {
			// Exiting the account is deferred to a confirmation dialog whose two button listeners
			// are constructed with this fragment.
			new AlertDialog(mainActivity).builder().setMsg(getString(R.string.Determine_exit_current_account)) .setPositiveButton(getString(R.string.Confirm), new RefreshClickListener(this)).setNegativeButton(getString(R.string.cancel), new NoOpClickListener(this)).show();
		}else if (view == coverImage) {
			LogReport.getInstance().reportPlatformLog("action", null, "btn_head", -1L);
			if(Util.isLogin()) {
				mainActivity.openActivity(PersonalInfoActivity.class);
			} else {
				mainActivity.openActivity(RegisterActivity.class);
			}
		}else if (view == messageLayout) {
			LogReport.getInstance().reportPlatformLog("action", null, "btn_message", -1L);
			if(Util.isLogin()) {
				mainActivity.openActivity(MyMessageActivity.class);
				// Both this fragment's dot and the activity's own dot are hidden, so the tab and
				// the page agree.
				updateDot.setVisibility(View.GONE);
				mainActivity.updateDot.setVisibility(View.GONE);
			} else {
				mainActivity.openActivity(RegisterActivity.class);
			}

			// Repeats the hide for the logged-out path. The click is then recorded against the
			// stored "Account" value, and any storage exception is printed, so the tap cannot
			// crash the page.
			updateDot.setVisibility(View.GONE);
			try {
				String token=	MyApplication.getInstance().preferences.getString("Account","");
				MessageSaveManager.getInstance().markButtonClicked(token);
			}catch (Exception e){
				e.printStackTrace();
			}
		} else if (view==warnAccountLayout) {
			//暂未绑定按钮
			mainActivity.openActivity(BindPhoneActivity.class);
		}  else if (view==updateLayout) {
			//检查更新
			if (!Util.isMiLoginChannel()) {
				// The manual check is skipped on `Util.isMiLoginChannel()`, so the row does
				// nothing there.
				UpdateChecker.getInstance().checkUpdate(mainActivity, true);
			}
		} else if (view == worksLayout) {
			mainActivity.openActivity(MyWorksActivity.class);
			LogReport.getInstance().reportPlatformLog("action", null, "btn_works", -1L);
		}	else if (view == authorLayout) {
			// Opens the intro page in the advertisement screen with `adType` 4; no login is
			// required.
			Bundle bundle = new Bundle();
			bundle.putString("adUrl", "http://www.bookportal.example/intro/");
			bundle.putInt("adType", 4);
			mainActivity.openActivityWithExtras(AdvertisementActivity.class, bundle);
			LogReport.getInstance().reportPlatformLog("action", null, "btn_as_author", -1L);
		}else if (view == settingLayout) {
			mainActivity.openActivity(MySettingActivity.class);
		}else if (view==qqTeamLayout) {
			// A `false` return means no installed app accepted the link, and the user is told the
			// feature is unsupported.
			if(!openQqTeam(Constant.apiKey)){
				mainActivity.showToast( getString(R.string.The_uninstalled_version_does_not_support));
			}
		}
	}

	/**
	 * Appends `key` unescaped to an already percent-encoded query, so the key must need no
	 * escaping itself. `startActivity` throws when no activity can handle the URI; that exception,
	 * or any other, turns into `false`.
	 */
	public boolean openQqTeam(String key){
		Intent intent = new Intent();
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"+key));
		boolean success=false;
		try {
			startActivity(intent);
			success=true;
		} catch (Exception e) {
			success=false;
		}
		return success;
	}
	
	/**
	 * Called by the EventBus on the main thread because of its `onEventMainThread` name, so view
	 * changes are allowed. Types 12 and 1001 only redraw from cached data. Types 1 and 16 request
	 * fresh user info when logged in. Type 2 is the one `logout()` posts.
	 */
	public void onEventMainThread(LoginMsgBean postingBean) {
		switch(postingBean.getType()) {
			case 12:
				refreshUserInfo();
				break;
			case 1:
				if (Util.isLogin()) {
					mainActivity.requestUserInfo();
				}
				LogUtil.logDebug("LoginMsgBean LOGIN_SUCCESS");
				break;
			case 2:
				if (Util.isLogin()) {
					afterLoginLayout.setVisibility(View.VISIBLE);
					logoutText.setVisibility(View.VISIBLE);
					logoutDebugText.setVisibility(View.VISIBLE);
					if (Util.isMiLoginChannel()) {
						logoutText.setVisibility(View.GONE);
					}
					nameText.setText(MyApplication.getInstance().user.getNickName());
				}else{
					afterLoginLayout.setVisibility(View.GONE);
					logoutText.setVisibility(View.GONE);
					logoutDebugText.setVisibility(View.GONE);
					nameText.setText(R.string.Synchronous_cloud_shelf);
					coverImage.setImageResource(R.drawable.morentouxiang_wo_weidenglu);
				}
				//刷新数据
				MyApplication.getInstance().user.money = 0L;
				MyApplication.getInstance().user.flowers = 0L;
				MyApplication.getInstance().user.throughcard = 0L;
				coinText.setText(getString(R.string.My_steamed_bun) + MyApplication.getInstance().user.getMoney() + ")");
				flowerText.setText(getString(R.string.My_flowers) + MyApplication.getInstance().user.getFlowers() + ")");
				ticketText.setText(getString(R.string.My_crossing_ticket) + MyApplication.getInstance().user.getThroughcard() + ")");
				break;
			case 16:
				if (Util.isLogin()) {
					mainActivity.requestUserInfo();
				}
				break;
			case 18:
				// The event's status is stored as the reward to announce after the next balance
				// reply. The request is sent without checking login.
				pendingRewardType = postingBean.getStatus();
				mainActivity.requestUserInfo();
				break;

			case 1001:
				refreshUserInfo();
				break;
			// Compares the strings exactly, so any difference between stored and installed
			// version, higher or lower, shows the tip; "1.0.1" against "1.0.1" hides it.
			case 10002:
				String versionName = "";
				try {
					versionName = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				String oldVersionName = MyApplication.getInstance().preferences.getString("APP_VERSION", "");
				if (!TextUtils.isEmpty(oldVersionName)) {
					if (TextUtils.equals(oldVersionName, versionName)) {
						redTipsImage.setVisibility(View.GONE);
					} else {
						redTipsImage.setVisibility(View.VISIBLE);
					}
				} else {
					redTipsImage.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}

	//退出停止服务
	public void logout(){
		// The background service connection is stopped only when it exists.
		MyApplication.getInstance().unbindBackService();
		if(MyApplication.getInstance().backService != null) {
			MyApplication.getInstance().backService.stopConnection();
		}
		// Runs while the stored credentials are still present; it sends request 4112 only if
		// `Util.isLogin()` holds at that moment, so it has to come before the clearing below.
		refreshSession();

		MyApplication.getInstance().preferencesEditor.putBoolean("isAutoLogin", false);
		MyApplication.getInstance().preferencesEditor.putString("Token", "");
		MyApplication.getInstance().preferencesEditor.putString("Account", "");
		MyApplication.getInstance().preferencesEditor.commit();

		// Type 2 makes this fragment, and any other subscriber, redraw in the logged-out state.
		EventBus.getDefault().post(new LoginMsgBean(2));
	}
	
	public void refreshSession() {
		if(Util.isLogin()) {
			mainActivity.sendRequest(null, 4112);
		}
	}
	
	public void refreshUserInfo() {
		String imageSrv = MyApplication.getInstance().preferences.getString("ImageSrv", "");
		int imgPort = MyApplication.getInstance().preferences.getInt("ImageSrv_Port", 0);
		String token= MyApplication.getInstance().preferences.getString("Account","");
		String tokenkey = MyApplication.getInstance().preferences.getString("Token","");
		if (Util.isLogin()) {
			nameText.setVisibility(View.VISIBLE);
			nameText.setText(MyApplication.getInstance().user.getNickName());
		}
		else {
			nameText.setVisibility(View.VISIBLE);
			nameText.setText(R.string.Synchronous_cloud_shelf);
		}
		if(Util.isLogin()) {

			String	imgUrl = "http://" + imageSrv + ":" + imgPort + "/"+ MyApplication.getInstance().user.imgUrl;
			// An empty image path falls back to the logged-in default avatar, without touching the
			// network.
			if (!TextUtils.isEmpty(MyApplication.getInstance().user.imgUrl)&&!TextUtils.equals("",MyApplication.getInstance().user.imgUrl)) {
				ImageLoader.getInstance().displayImage(imgUrl, coverImage, imageOptions);
			}else {
				coverImage.setImageResource(R.drawable.morentouxiang_wo);
			}
		} else {
			coverImage.setImageResource(R.drawable.morentouxiang_wo_weidenglu);
		}

		// Money and flowers are drawn only when not negative, so a negative value leaves the
		// previous text. The ticket line at the end is always drawn.
		if(MyApplication.getInstance().user.getMoney() > -1L) {
			coinText.setText(getString(R.string.My_steamed_bun) + MyApplication.getInstance().user.getMoney() + ")");
		}
		if(MyApplication.getInstance().user.getFlowers() > -1L) {
			flowerText.setText(getString(R.string.My_flowers) + MyApplication.getInstance().user.getFlowers() + ")");
		}


		long works=MyApplication.getInstance().user.getWorks();
		// A positive `getIsauthor()` shows the income and works block and hides the invitation row
		// and its divider; otherwise the reverse.
		if(MyApplication.getInstance().user.getIsauthor()>0) {
			afterLoginLayout.setVisibility(View.VISIBLE);
			authorLayout.setVisibility(View.GONE);
			authorLine.setVisibility(View.GONE);
			if(MyApplication.getInstance().user.getIncome() > -1L) {
				incomeText.setText(getString(R.string.My_income) + MyApplication.getInstance().user.getIncome() + ")");
			}
			if(MyApplication.getInstance().user.getWorks()> -1L) {
				// Shows the works count in parentheses, e.g. 3 works gives the label followed by
				// "(3)".
				worksText.setText(getString(R.string.My_work) + "(" + works+ ")");
			}
		}else {
			afterLoginLayout.setVisibility(View.GONE);
			authorLayout.setVisibility(View.VISIBLE);
			authorLine.setVisibility(View.VISIBLE);

			authorArrowText.setText(R.string.As_the_author);
		}
		ticketText.setText(getString(R.string.My_crossing_ticket) + MyApplication.getInstance().user.getThroughcard() + ")");


		// Same visibility rule as in `initViews`: on `Util.isMiLoginChannel()` only the debug
		// logout entry remains.
		if(Util.isLogin()) {
			logoutText.setVisibility(View.VISIBLE);
			logoutDebugText.setVisibility(View.VISIBLE);
			if (Util.isMiLoginChannel()) {
				logoutText.setVisibility(View.GONE);
			}

		}
		else {
			logoutText.setVisibility(View.GONE);
			logoutDebugText.setVisibility(View.GONE);
		}

		//账号安全提示

		if(Util.isLogin()) {
			//如果未绑定手机号显示以下布局，暂时未绑定手机号
			if (MyApplication.getInstance().user.authed) {
				warnAccountLayout.setVisibility(View.GONE);
			}
			else {
				warnAccountLayout.setVisibility(View.VISIBLE);
				if (Util.isMiLoginChannel()) {
					warnText.setText(R.string.Start_the_next_big_book_game_making_trip);
				}
			}
		}
		else {
			warnAccountLayout.setVisibility(View.GONE);
		}
		// Runs on every path, so this text replaces the one set in the non-author branch above.
		authorArrowText.setText(R.string.I_also_need_to_make_big_book_games);
	}
	
	/**
	 * Only response type 8963 is parsed. The payload is a leading short status, the padded account (48),
	 * then three longs in the order coin, flowers, tickets. Any read failure, such as too little
	 * data, is caught and printed, and the balances stay unchanged.
	 */
	public void handleResponse(byte[] data, int responseType) {
		try {
			BytesReader br = new BytesReader(data);
			// The status is read before the type is checked, so every reply, whatever its type,
			// needs at least two bytes; shorter data ends in the catch.
			short status = br.readShort();
			switch (responseType) {
				case 8963:
					// Only this status counts as success; any other status is shown to the user
					// through the application's error text lookup.
					if(status == 20032) {
						br.readPaddedString(48);
						long coin = br.readLong();
						long flowers = br.readLong();
						long tickets = br.readLong();
						LogUtil.logDebug("coin:" + coin);
						LogUtil.logDebug("flower:" + flowers);
						LogUtil.logDebug("ticket:" + tickets);
						MyApplication.getInstance().user.flowers = flowers;
						MyApplication.getInstance().user.throughcard = tickets;
						MyApplication.getInstance().user.money = coin;
						refreshUserInfo();
						// The balances are stored and redrawn before the reward event is posted,
						// so subscribers see the new figures. The reset afterwards makes each
						// reward fire at most once.
						if(pendingRewardType == 1) {
							EventBus.getDefault().post(new LoginMsgBean(19));
						}else if(pendingRewardType == 2) {
							EventBus.getDefault().post(new LoginMsgBean(20));
						}else if(pendingRewardType == 3) {
							EventBus.getDefault().post(new LoginMsgBean(21));
						}
						pendingRewardType = 0;
					} else {
						mainActivity.showToast(MyApplication.getInstance().getErrorMessage(status));
					}
					break;
				default:
					break;
			}
			br.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// The progress indicator is dismissed on every path, including failed parses and
			// unhandled types.
			mainActivity.progressHud.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The coin label here joins `R.string.mine`, `Constant.currencyName` and "(", a different
		// format from the one `refreshUserInfo` uses.
		coinText.setText(getString(R.string.mine) + Constant.currencyName+"("+MyApplication.getInstance().user.getMoney()+")");
		flowerText.setText(getString(R.string.My_flowers) + MyApplication.getInstance().user.getFlowers() + ")");
		ticketText.setText(getString(R.string.My_crossing_ticket) + MyApplication.getInstance().user.getThroughcard() + ")");

		// The unread dot follows the message store for the stored "Account"; a store exception is
		// printed and leaves the dot unchanged.
		try {
			String token= MyApplication.getInstance().preferences.getString("Account","");
			boolean unRead=MessageSaveManager.getInstance().hasUnread(token);
			if (unRead) {
				updateDot.setVisibility(View.VISIBLE);
			}else {
				updateDot.setVisibility(View.GONE);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		//验证登录是否完整
		if (Util.isLogin()) {
			if (TextUtils.isEmpty(MyApplication.getInstance().user.getNickName())) {
			mainActivity.requestUserInfo();
			}
		}
	}

	/**
	 * Replaces `gameIdMap` and starts the game config request only when the channel name is a key
	 * in a non-empty map; the return value is always 0.
	 */
	private long loadGameId(String channelName,String fileName) {


		gameIdMap = readGameMap(fileName);
		if (gameIdMap != null && gameIdMap.size() > 0) {
			if (gameIdMap.containsKey(channelName)) {
				openMoreGame(gameIdMap.get(channelName));
			}
		}
		return 0;
	}

	private HashMap<String, Long> readGameMap(String strFileName) {

		InputStream inputStream = null;
		InputStreamReader inputStreamReader=null;
		BufferedReader bufferedReader=null;
		HashMap<String, Long> gameMap=null;
		try{
			// The resource manager's stream is preferred and the bundled asset is the fallback. A
			// missing asset throws, which lands in the catch while `gameMap` is still null, so the
			// method returns null.
			inputStream = ResourceManagement.getInstance().getResourceStream(strFileName);
			if (inputStream == null) {
				inputStream = mainActivity.getAssets().open(strFileName);
			}
			if (inputStream == null) {
				return null;
			}

			inputStreamReader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(inputStreamReader);
			String tempString = null;
			gameMap=new HashMap<>();
			int line = 0;
			// Lines are tab-separated, with the channel name in the second column and the numeric
			// id in the third, e.g. "x\tabc\t42" maps "abc" to 42. The first line, empty lines and
			// any line containing "#" are skipped. A malformed line throws and ends the loop,
			// keeping the entries read so far.
			while ((tempString = bufferedReader.readLine()) != null) {
				++line;
				if (!tempString.contains("#"))
				{
					if(!TextUtils.isEmpty(tempString)) {
						if (line != 1) {
							String[] data = tempString.split("\t");
							gameMap.put(data[1],Long.parseLong(data[2]));

						}
					}
				}
			}
			inputStream.close();
			inputStreamReader.close();
			bufferedReader.close();

		}catch (Exception e){
			e.printStackTrace();
		}

		return gameMap;
	}

	public void openMoreGame(long gameId){

		// The stored web host and port only gate the request, which is built from
		// `Constant.moreGameHost`, the stored game version and the id.
		String webSrv = MyApplication.getInstance().preferences.getString("WebSrv", "");
		int webPort = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
		String token= MyApplication.getInstance().preferences.getString("Account","");
		String tokenkey = MyApplication.getInstance().preferences.getString("Token","");

		moreGameVersion=MyApplication.getInstance().preferences.getString("MoreGameVersion","1.0.0");


		// Nothing is sent unless the user is logged in and a web host and nonzero port are stored.
		// Each timeout is 5 seconds, and the result goes to a `GameConfigCallback` holding this
		// fragment.
		if(Util.isLogin() && !TextUtils.isEmpty(webSrv) && webPort != 0) {
			OkHttpUtils
					.get()
					.url("http://"+Constant.moreGameHost+"/204/"+moreGameVersion+"/"+gameId+"/index.html")
					.build()
					.readTimeOut(5 * 1000L)
					.writeTimeOut(5 * 1000L)
					.connTimeOut(5 * 1000L)
					.execute(new GameConfigCallback(this));



		}

	}
}
