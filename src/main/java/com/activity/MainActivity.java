/*
 * Runs the app's main screen: four bottom tabs swap fragments inside one content container, and
 * the screen exchanges binary requests and replies for user info, unread push messages, book
 * config and purchases. onCreate binds the views, shows the first tab and sends the startup
 * requests. Replies come in through onDataReceived, which routes each one by message id either to
 * a fragment or to a handler in this class. The handlers parse with BytesReader and update the
 * shared user object in MyApplication, BookPreRead's cloud config or the red-dot views, or they
 * post LoginMsgBean events on EventBus. EventBus events coming in are handled by the two
 * onEventMainThread overloads, and switchTab is the one place that changes the visible fragment
 * and the tab highlight.
 */
package com.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.advertisement.AdvertisementActivity;
import com.activity.bookInfo.BookDescActivity;
import com.activity.personal.MyMessageActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.app.UpdateCheckTask;
import com.bean.LoginMsgBean;
import com.bean.MsgBean;
import com.book.BookPreRead;
import com.common.BookInfoConstant;
import com.common.Constant;
import com.db.MessageSave;
import com.db.MessageSaveManager;
import com.quarevex.BookshelvesFragment;
import com.quarevex.MyFragment;
import com.quarevex.NewRankingFragment;
import com.quarevex.RecommendFragment;
import com.quarevex.homepage.HomePageFragment;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.solvefen.UpdateChecker;
import com.utils.LogUtil;
import com.utils.NotificationsUtils;
import com.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	// 几种Fragment
	private FragmentManager fragmentManager = null;
	/**
	 * Shown for tab index 0. It is restored from saved state or created the first time switchTab
	 * selects that tab.
	 */
	private HomePageFragment homePageFragment = null;
	/**
	 * Only ever restored from saved state and hidden in switchTab; no switchTab case creates or
	 * shows it.
	 */
	private RecommendFragment recommendFragment = null;
	/**
	 * Public, and read by the reply router and by onResume and showMessageNotification, which call
	 * fetchCollection right after switchTab(1, 0) has made sure it exists.
	 */
	public BookshelvesFragment bookshelvesFragment = null;
	private MyFragment myFragment = null;
	/**
	 * Unlike the other fragments it is not restored in onCreate, so the first visit to tab 3
	 * always creates and adds a new instance.
	 */
	private NewRankingFragment rankingFragment = null;
	// 四个tab
	private RelativeLayout recommendTab = null;
	private RelativeLayout rankingTab = null;
	private RelativeLayout bookshelvesTab = null;
	private RelativeLayout myTab = null;
	// Tab Icon
	private ImageView recommendIcon = null;
	private ImageView rankingIcon = null;
	private ImageView bookshelvesIcon = null;
	private ImageView myIcon = null;
	/**
	 * Red dot on the "my" tab. handleUnreadMessages makes it visible when there are new or
	 * unclicked messages; visiting tab 2 or receiving event 17 hides it again.
	 */
	public ImageView updateDot = null;
	// Tab Text
	private TextView recommendText = null;
	private TextView rankingText = null;
	private TextView bookshelvesText = null;
	private TextView myText = null;
	private TextView updateText = null;
	private int currentTab = -1;
	public String pendingAccount = "";
	public String pendingToken = "";
	// 未读消息
	private ArrayList<MessageSave> unreadMessages = null;
	/**
	 * A partial wake lock, held only while showMessageNotification builds and posts a
	 * notification.
	 */
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * The last "open_type" extra that onResume read. A value of 1 opens the bookshelf tab;
	 * notifications for actions 14 and 15 set it.
	 */
	private int openType = 0;
	public static String defaultText = "";
	public static int unusedCounter = 0;

    /**
     * Keeps only a weak reference to the activity, so a delayed message does not keep a finished
     * activity in memory, and such a message is dropped once the activity has been collected.
     * Message 2222 switches to tab 0 using animation type 2.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<MainActivity> activityRef;

        public MyHandler(MainActivity activity) {
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        	MainActivity activity = activityRef.get();
        	if (activity == null) {
        		return;
        	}
            switch (msg.what) {
            case 2222:
            	activity.switchTab(0, 2);
            	break;
            default:
            	break;
            }
        }
    }
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * activity, which is the main thread, so handleMessage can touch views.
     */
    public final MyHandler uiHandler = new MyHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		PowerManager pm = (PowerManager)(getSystemService(Context.POWER_SERVICE));
		// Created once here; showMessageNotification acquires and releases it around each
		// notification.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		
		fragmentManager = getSupportFragmentManager();
		// savedInstanceState存放了后台将要被销毁Fragment的Instance State，恢复这些State
		if (savedInstanceState != null) {
			// getFragment只是获得对象，得到Fragment当时在Activity中的状态，使其依旧处于Activity的生命周期中
			Fragment orecommendFragment = fragmentManager.getFragment(savedInstanceState, RecommendFragment.class.getName());
			// Each of the four lookups may return nothing. The field then stays null, and
			// switchTab creates a fresh fragment on the first visit to that tab.
			if(orecommendFragment != null) {
				recommendFragment = (RecommendFragment)orecommendFragment;
			}
			Fragment ohomePageFragment = fragmentManager.getFragment(savedInstanceState, HomePageFragment.class.getName());
			if(ohomePageFragment != null) {
				homePageFragment = (HomePageFragment)ohomePageFragment;
			}
			Fragment obookshelvesFragment = fragmentManager.getFragment(savedInstanceState, BookshelvesFragment.class.getName());
			if(obookshelvesFragment != null) {
				bookshelvesFragment = (BookshelvesFragment)obookshelvesFragment;
			}
			Fragment omyFragment = fragmentManager.getFragment(savedInstanceState, MyFragment.class.getName());
			if(omyFragment != null) {
				myFragment = (MyFragment)omyFragment;
			}
		}
		
		// Must come before any switchTab call, because switchTab writes to the icon and text views
		// that initViews looks up. initViews itself ends by showing tab 0.
		initViews();
		initExtras();
		// 加载app升级配置信息
        if (!Util.isMiLoginChannel()) {
			// The update check is skipped on the Mi login channel; event 10000 applies the same
			// rule when it reruns the check.
			UpdateChecker.getInstance().checkUpdate(MainActivity.this, false);
		}
        // UpdateCheckTask runs on its own plain thread, separately from UpdateChecker.
        new Thread(new UpdateCheckTask(app)).start();
		if (Util.isLogin()) {
			// Asks for unread messages only when a user is logged in. The reply arrives as id 8769
			// and goes to handleUnreadMessages.
			sendPushMessageQuery();
		}
		// The config request goes over HTTP, while sendDeviceInfo uses the binary channel with id
		// 8516.
		requestAppConfig();
		sendDeviceInfo();
        
        // The notification permission state is only logged here; nothing else depends on it.
        boolean enableNotification = NotificationsUtils.areNotificationsEnabled(this);
        if (enableNotification) {
        	LogUtil.logDebug("\u901a\u77e5\u6743\u9650\u6253\u5f00");
        } else {
        	LogUtil.logDebug("\u901a\u77e5\u6743\u9650\u5173\u95ed");
        }
	}
	
	/**
	 * Writes a zero long followed by the key padded to a fixed 64 bytes and sends it as 8516, the
	 * same layout sendDeviceInfo uses. handleBookConfig reads a long and a 64-byte key in that
	 * order.
	 */
	public void sendHomePageNotify() {
		BytesWriter writer = new BytesWriter();
		writer.writeLong(0);
		writer.writeFixedString("HomePageNotify", 64);
		sendRequest(writer.toByteArray(), 8516);
	}
	
	/**
	 * Binds every tab view, registers this activity as click listener for the four tab containers,
	 * relabels the bookshelf tab on the Mi login channel, and then selects tab 0.
	 */
	public void initViews() {
		recommendTab = (RelativeLayout) findViewById(R.id.tab_recommend);
		rankingTab = (RelativeLayout) findViewById(R.id.tab_ranking);
		bookshelvesTab = (RelativeLayout) findViewById(R.id.tab_bookshelves);
		myTab = (RelativeLayout) findViewById(R.id.tab_my);
		recommendIcon = (ImageView) findViewById(R.id.recommend_iv);
		rankingIcon = (ImageView) findViewById(R.id.ranking_iv);
		bookshelvesIcon = (ImageView) findViewById(R.id.bookshelves_iv);
		myIcon = (ImageView) findViewById(R.id.my_iv);
		updateDot = (ImageView) findViewById(R.id.dian_gengxin);
		
		recommendText = (TextView) findViewById(R.id.recommend_tv);
		rankingText = (TextView) findViewById(R.id.ranking_tv);
		bookshelvesText = (TextView) findViewById(R.id.bookshelves_tv);
		myText = (TextView) findViewById(R.id.my_tv);
		updateText = (TextView) findViewById(R.id.update_tv);
		recommendTab.setOnClickListener(this);
		rankingTab.setOnClickListener(this);
		bookshelvesTab.setOnClickListener(this);
		myTab.setOnClickListener(this);
		
		if (Util.isMiLoginChannel()) {
			bookshelvesText.setText("\u6536\u85cf");
		}
		// On a fresh start homePageFragment is still null, so this call creates it and adds it to
		// the content container.
		switchTab(0, 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (getIntent() != null) {
			openType = getIntent().getIntExtra("open_type", 0);
			if (openType == 1) {
				// Writing 0 back into the intent makes this branch run once per notification tap.
				getIntent().putExtra("open_type", 0);
				switchTab(1, 0);
				if (Util.isLogin()) {
					// Safe to dereference because switchTab(1, 0) just created bookshelvesFragment
					// if it was missing.
					bookshelvesFragment.fetchCollection();
				}
				// When the "gototuijian" preference is true, it is reset and committed first, and
				// 1000 ms later the handler's 2222 message switches to tab 0 with animation type
				// 2. The user sees the bookshelf for about a second before the home page slides
				// back in.
				boolean skip = MyApplication.getInstance().preferences.getBoolean("gototuijian", false);
				if (skip) {
					// 延迟切换回首页
					MyApplication.getInstance().preferencesEditor.putBoolean("gototuijian", false);
					MyApplication.getInstance().preferencesEditor.commit();
					uiHandler.sendEmptyMessageDelayed(2222, 1000);
				}
			}
		}
	}
	
	public void initExtras() {
	}
	
	@Override
	public void onDataReceived(byte[] data, int msg_id) {
		if (msg_id == 8963) {
			if (myFragment != null) {
				myFragment.handleResponse(data, msg_id);
			}
		} else if (msg_id == 8569 
				|| msg_id == 8537 
				|| msg_id == 8505
				|| msg_id == 8515) {
			if (bookshelvesFragment != null) {
				bookshelvesFragment.handleResponse(data, msg_id);
			}
		} else if (msg_id == 8193) {
			handleUserInfo(data, msg_id);
		} else if (msg_id == 8769) {
			handleUnreadMessages(data, msg_id);
		} else if (msg_id == 8741) {
			handleMessageListReply(data, msg_id);
		} else if (msg_id == 8517) {
			handleBookConfig(data, msg_id);
		} else if (msg_id == 8531) {
			handleBuyResult(data, msg_id);
		}
	}
	
	@Override
	public void onMessageReceived(int msg_id) {
		// Id 8962 carries no payload handling; it only closes the progress indicator.
		if (msg_id == 8962) {
			progressHud.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After this, the onEventMainThread methods stop receiving events from the default bus.
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == recommendTab) {
			switchTab(0, 0);
		} else if (v == rankingTab) {
			switchTab(3, 0);
		} else if (v == bookshelvesTab) {
			switchTab(1, 0);
		} else if (v == myTab) {
			switchTab(2, 0);
		}
	}

	/**
	 * Only adds hide operations to the caller's transaction. Nothing takes effect until that
	 * transaction is committed.
	 */
	private void hideAllFragments(FragmentTransaction fragmentTransaction) {
		if (recommendFragment != null) {
			fragmentTransaction.hide(recommendFragment);
		}
		if (bookshelvesFragment != null) {
			fragmentTransaction.hide(bookshelvesFragment);
		}
		if (myFragment != null) {
			fragmentTransaction.hide(myFragment);
		}
		if (homePageFragment != null) {
			fragmentTransaction.hide(homePageFragment);
		}
		if (rankingFragment != null) {
			fragmentTransaction.hide(rankingFragment);
		}
	}
	
	/**
	 * Puts all four tabs back to their normal icon and grey text, so that switchTab can highlight
	 * exactly one.
	 */
	private void resetTabStyles() {
		recommendIcon.setBackgroundResource(R.drawable.main_recommend_normal);
		rankingIcon.setBackgroundResource(R.drawable.main_ranking_normal);
		bookshelvesIcon.setBackgroundResource(R.drawable.main_bookshelves_normal);
		myIcon.setBackgroundResource(R.drawable.main_me_normal);
		recommendText.setTextColor(getResources().getColor(R.color.common_text_bg_969696));
		rankingText.setTextColor(getResources().getColor(R.color.common_text_bg_969696));
		bookshelvesText.setTextColor(getResources().getColor(R.color.common_text_bg_969696));
		myText.setTextColor(getResources().getColor(R.color.common_text_bg_969696));
	}

	/**
	 * Hides every fragment and resets every tab style before showing the chosen one, so only one
	 * fragment is visible and one tab highlighted. Fragments are created and added on first visit
	 * only; later visits just show them. Index 3 is the ranking tab. Any other index hides everything,
	 * shows nothing and still commits.
	 */
	public void switchTab(int index, int type) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		hideAllFragments(fragmentTransaction);
		resetTabStyles();
		switch (index) {
		case 0:
			currentTab = index;
			recommendIcon.setBackgroundResource(R.drawable.main_recommend_pressed);
			recommendText.setTextColor(getResources().getColor(R.color.common_text_bg_323232));
			if (homePageFragment == null) {
				homePageFragment = new HomePageFragment();
				fragmentTransaction.add(R.id.content, homePageFragment);
			} else {
				// Animations apply only when an existing home fragment is shown again: type 1 and
				// type 2 pick different right-push animation pairs, and type 0 uses none. They are
				// set before show because a transaction's custom animations cover only the
				// operations added after them.
				if (type == 1) {
					fragmentTransaction.setCustomAnimations(R.anim.new_push_right_in, R.anim.new_push_right_out);
				} else if (type == 2) {
					fragmentTransaction.setCustomAnimations(R.anim.new_push_right_in1, R.anim.new_push_right_out1);
				}
				fragmentTransaction.show(homePageFragment);
			}
			if (bookshelvesFragment != null) {
				// Leaving for tab 0, 2 or 3 turns off the bookshelf's edit mode, so it is not
				// still active when the user returns.
				bookshelvesFragment.exitEditMode();
			}
			LogReport.getInstance().reportPlatformLog("action", null, "btn_recommendation", -1);
			break;
		case 1:
			currentTab = index;
			bookshelvesIcon.setBackgroundResource(R.drawable.main_bookshelves_pressed);
			bookshelvesText.setTextColor(getResources().getColor(R.color.common_text_bg_323232));
			if (bookshelvesFragment == null) {
				bookshelvesFragment = new BookshelvesFragment();
				fragmentTransaction.add(R.id.content, bookshelvesFragment);
			} else {
				fragmentTransaction.show(bookshelvesFragment);
			}
			LogReport.getInstance().reportPlatformLog("action", null, "btn_bookshelf", -1);
			break;
		case 2:
			currentTab = index;
			myIcon.setBackgroundResource(R.drawable.main_me_pressed);
			myText.setTextColor(getResources().getColor(R.color.common_text_bg_323232));
			if (myFragment == null) {
				myFragment = new MyFragment();
				fragmentTransaction.add(R.id.content, myFragment);
			} else {
				fragmentTransaction.show(myFragment);
				if (Util.isLogin()) {
					// Requests the user info again only when logged in with an empty nickname. The
					// reply, id 8193, fills the shared user object through handleUserInfo.
					if (TextUtils.isEmpty(MyApplication.getInstance().user.getNickName())) {
						requestUserInfo();
					}
				}
			}
			if (bookshelvesFragment != null) {
				bookshelvesFragment.exitEditMode();
			}
			// Opening "my" hides the dot and marks the account's messages as clicked in
			// MessageSaveManager, so hasUnclickedButton no longer turns the dot on for them. A
			// failure is only logged.
			updateDot.setVisibility(View.GONE);
			try {
				String account = MyApplication.getInstance().preferences.getString("Account", "");
				MessageSaveManager.getInstance().markButtonClicked(account);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogReport.getInstance().reportPlatformLog("action", null, "btn_me", -1);
			break;
		case 3:
			currentTab = index;
			// The ranking case changes only the text colour; its icon keeps the normal drawable
			// that resetTabStyles set.
			rankingText.setTextColor(getResources().getColor(R.color.common_text_bg_323232));
			if (rankingFragment == null) {
				rankingFragment = new NewRankingFragment();
				fragmentTransaction.add(R.id.content, rankingFragment);
			} else {
				fragmentTransaction.show(rankingFragment);
			}
			if (bookshelvesFragment != null) {
				bookshelvesFragment.exitEditMode();
			}
			break;
		default:
			break;
		}
		// commitAllowingStateLoss lets the switch go ahead even after the activity's state has
		// been saved, for example when the delayed 2222 message fires. The cost is that such a
		// change may not survive a restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 不调用父类，不保存Fragment状态
	}
	
	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly; it always opens the exit dialog.
		showExitDialog();
	}
	
	/**
	 * A "push_msg" event sends the unread query again, but only when logged in.
	 */
	public void onEventMainThread(MsgBean msg) {
		if (TextUtils.equals(msg.getName(), "push_msg")) {
			if (Util.isLogin()) {
				sendPushMessageQuery();
			}
		}
	}
	
	/**
	 * Type 1 sends a buy request with BookInfoConstant.bookInfoCount as the book id, on the direct
	 * login channel only. Type 17 clears the dot the same way visiting tab 2 does. Type 10000
	 * reruns the update check, except on the Mi channel.
	 */
	public void onEventMainThread(LoginMsgBean msg) {
		switch (msg.getType()) {
		case 1: {
			if (Util.isDirectLoginChannel()) {
				sendBuyBookRequest(BookInfoConstant.bookInfoCount, 0, 0);
			}
			break;
		}
		case 17: {
			updateDot.setVisibility(View.GONE);
			try {
				String account = MyApplication.getInstance().preferences.getString("Account", "");
				MessageSaveManager.getInstance().markButtonClicked(account);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// 重新加载app升级配置信息的入口
		case 10000: {
			if (!Util.isMiLoginChannel()) {
				UpdateChecker.getInstance().checkUpdate(MainActivity.this, false);
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * An empty request with id 8768; the reply comes back as 8769.
	 */
	public void sendPushMessageQuery() {
		BytesWriter writer = new BytesWriter();
		sendRequest(writer.toByteArray(), 8768);
	}
	
	/**
	 * Reply layout: a short status, a short count, then for each message a long id, a string of at
	 * most 32768 characters holding JSON, an int read flag, an int push type, a long send time and
	 * an int delete flag. Any exception, such as bad JSON or a short buffer, drops into the catch:
	 * nothing is saved, no ack is sent and reader.clear is skipped. A count of zero or less only
	 * clears the reader.
	 */
	public void handleUnreadMessages(byte[] data, int msg_id) {
		try {
			BytesReader reader = new BytesReader(data);
			short bProtoID = reader.readShort();
			// Any other status value is ignored without feedback.
			if (msg_id == 8769 && bProtoID == 0x4EB4) {
				short count = reader.readShort();
				if (count > 0) {
					String account = MyApplication.getInstance().preferences.getString("Account", "");
					// The list is reused between replies and emptied, so messages from an earlier
					// reply do not mix with this one.
					if (unreadMessages == null) {
						unreadMessages = new ArrayList<MessageSave>();
					} else {
						unreadMessages.clear();
					}
					for (int i = 0; i < count; i++) {
						long msgID = reader.readLong();
						String msg = reader.readLimitedString(32768);
						LogUtil.logDebug("get unread messages msg :" + msg);
						int read = reader.readInt();
						int push_type = reader.readInt();
						long sendtime = reader.readLong();
						int isdelete = reader.readInt();
						
						int action = 0;
						String content = "";
						String title = "";
						String cover = "";
						long bookId = 0;
						String bookname = "";
						long advertisementId = 0;
						String url = "";
						int type = 0;
						// Every key is optional and falls back to the default set just above. A
						// malformed msg throws here and abandons the whole reply.
						JSONObject jsonObj = new JSONObject(msg);
						if (jsonObj.has("action")) {
							action = jsonObj.getInt("action");
						}
						if (jsonObj.has("content")) {
							content = jsonObj.getString("content");
						}
						if (jsonObj.has("title")) {
							title = jsonObj.getString("title");
						}
						if (jsonObj.has("cover")) {
							cover = jsonObj.getString("cover");
						}
						if (jsonObj.has("type")) {
							type = jsonObj.getInt("type");
						}
						if (jsonObj.has("advertisementid")) {
							advertisementId = jsonObj.getLong("advertisementid");
						}
						if (jsonObj.has("url")) {
							url = jsonObj.getString("url");
						}
						String chapterlist = "";
						// Book id, name and chapter list are read only for actions 0, 1, 2, 3 and
						// 14. Action 15 takes just the book id, and every other action keeps 0 and
						// empty strings.
						if (action == 0 || action == 1 || action == 2 || action == 3 || action == 14) {
							if (jsonObj.has("bookid")) {
								bookId = jsonObj.getLong("bookid");
							}
							if (jsonObj.has("name")) {
								bookname = jsonObj.getString("name");
							}
							if (jsonObj.has("chapterlist")) {
								chapterlist = jsonObj.getString("chapterlist");
							}
						}
						if (action == 15) {
							if (jsonObj.has("bookid")) {
								bookId = jsonObj.getLong("bookid");
							}
						}
						MessageSave mgs = new MessageSave();
						mgs.setAccount(account);
						mgs.setMsgId(msgID);
						mgs.setPushType(push_type);
						mgs.setSendTime(sendtime);
						mgs.setContextInfo(msg);
						mgs.setAction(action);
						mgs.setIsDelete(isdelete);
						mgs.setContent(content);
						mgs.setTitle(title);
						mgs.setCover(cover);
						mgs.setBookID(bookId);
						mgs.setName(bookname);
						// Messages with action 13 or 14 are stored as already clicked and read, so
						// they never count toward the red dots.
						if (action == 13 || action == 14) {
							mgs.setIsClickMyBtn(1);
							mgs.setIsRead(1);
						} else {
							mgs.setIsClickMyBtn(0);
							mgs.setIsRead(read);
						}
						mgs.setChapterlist(chapterlist);
						mgs.setAdvertisementid(advertisementId);
						mgs.setUrl(url);
						mgs.setType(type);
						unreadMessages.add(mgs);
					}
					if (unreadMessages.size() > 0) {
						// Only the first message is checked. If its id is already stored locally
						// the reply holds nothing new, so no notification is shown and the dots
						// reappear only if the store still has unclicked or unread entries.
						if (MessageSaveManager.getInstance().hasMessage(account, unreadMessages.get(0).getMsgId())) {
							if (unreadMessages.get(0).getAction() != 14 && unreadMessages.get(0).getAction() != 13) {
								if (MessageSaveManager.getInstance().hasUnclickedButton(account)) {
									updateDot.setVisibility(View.VISIBLE);
								}
								if (MessageSaveManager.getInstance().hasUnread(account)) {
									if (myFragment != null) {
										myFragment.updateDot.setVisibility(View.VISIBLE);
									}
								}
							}
						} else {
							// A new first message always produces a notification, but the dots are
							// turned on only when its action is not 13 or 14. Example: a new first
							// message with action 14 gives a notification and no dots.
							showMessageNotification(unreadMessages);
							if (unreadMessages.get(0).getAction() != 14 && unreadMessages.get(0).getAction() != 13) {
								updateDot.setVisibility(View.VISIBLE);
								if (myFragment != null) {
									myFragment.updateDot.setVisibility(View.VISIBLE);
								}
							}
						}
						
						// Stores each message not yet known locally, except those with action 2 or
						// 13. The hasMessage check on the first message above must run before this
						// loop, because after saving it would always be true.
						for (int i = 0; i < unreadMessages.size(); i++) {
							if (!MessageSaveManager.getInstance().hasMessage(account, unreadMessages.get(i).getMsgId())) {
								if (unreadMessages.get(i).getAction() != 2 && unreadMessages.get(i).getAction() != 13) {
									unreadMessages.get(i).save();
								}
							}
						}
						// Acknowledges only the first message's id, with time 0.
						sendMessageAck(unreadMessages.get(0).getMsgId(), 0);
					}
				}
			}
			reader.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the first message is turned into a notification. Every action from 0 to 15 uses the
	 * message's own title and content, and an action outside that range leaves both empty.
	 */
	private void showMessageNotification(ArrayList<MessageSave> unreadMessages) {
		wakeLock.acquire();
		
		MessageSave mgs = unreadMessages.get(0);
		String content = "";
		String title = "";
		switch (mgs.getAction()) {
			case 0: {
				title = mgs.getTitle();
				content = mgs.getContent();
				break;
			}
			case 1: {
				title = mgs.getTitle();
				content = mgs.getContent();
				break;
			}
			case 2: {
				title = mgs.getTitle();
				content = mgs.getContent();
				break;
			}
			case 3: {
				title = mgs.getTitle();
				content = mgs.getContent();
				break;
			}
			case 4: {
				title = mgs.getTitle();
				content = mgs.getContent();
				break;
			}
			case 5: {
				title = mgs.getTitle();
				content = mgs.getContent();
				break;
			}
			case 6: {
				title = mgs.getTitle();
				content = mgs.getContent();
				break;
			}
			case 7: {
				title = mgs.getTitle();
				content = mgs.getContent();
				break;
			}
			case 8: {
				title = mgs.getTitle();
				content = mgs.getContent();
				break;
			}
			case 9: {
				title = mgs.getTitle();
				content = mgs.getContent();
				break;
			}
			case 10: {
				title = mgs.getTitle();
				content = mgs.getContent();
				break;
			}
			case 11: {
				title = mgs.getTitle();
				content = mgs.getContent();
				// Action 11 also posts LoginMsgBean 16 on the bus when a user is logged in, so
				// listeners act while the notification is being posted.
				if (Util.isLogin()) {
					EventBus.getDefault().post(new LoginMsgBean(16));
				}
				break;
			}
			case 12: {
				title = mgs.getTitle();
				content = mgs.getContent();
				break;
			}
			case 13: {
				title = mgs.getTitle();
				content = mgs.getContent();
				break;
			}
			case 14: {
				title = mgs.getTitle();
				content = mgs.getContent();
				break;
			}
			case 15: {
				title = mgs.getTitle();
				content = mgs.getContent();
				break;
			}
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setTicker(content)
				.setContentTitle(title)
				.setContentText(content);
		mBuilder.setDefaults(Notification.DEFAULT_VIBRATE| Notification.DEFAULT_SOUND| Notification.DEFAULT_LIGHTS);
		
		Intent it = null;
		// The tap target depends on the action. Action 13 with type 3 opens BookDescActivity, any
		// other action 13 opens AdvertisementActivity, actions 0 to 12 open MyMessageActivity, and
		// 14 or 15 reopen this activity on the bookshelf. Any other action posts a notification
		// with no content intent.
		if (mgs.getAction() == 13) {
			if (mgs.getType() == 3) {
				String bookID = "";
				String bookName = "";
				String bookCover = "";
				String account = "";
				long cryptoID = 0;
				int compress = 0;
				int chapter = 0;
				
				try {
					// Book fields come from the stored raw JSON, not from the parsed MessageSave
					// fields. A parse failure keeps whatever values were read before the failing
					// key.
					JSONObject js = new JSONObject(mgs.getContextInfo());
					if (js.has("url")) {
						js.getString("url");
					}
					if (js.has("type")) {
						js.getInt("type");
					}
					if (js.has("id")) {
						js.getInt("id");
					}
					if (js.has("bookid")) {
						bookID = js.getString("bookid");
					}
					if (js.has("bookname")) {
						bookName = js.getString("bookname");
					}
					if (js.has("bookcover")) {
						bookCover = js.getString("bookcover");
					}
					if (js.has("account")) {
						account = js.getString("account");
					}
					if (js.has("cryptoid")) {
						cryptoID = js.getLong("cryptoid");
					}
					if (js.has("compress")) {
						compress = js.getInt("compress");
					}
					if (js.has("chapter")) {
						chapter = js.getInt("chapter");
					}
					if (js.has("encrypt_policy")) {
						js.getInt("encrypt_policy");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				it = new Intent(MyApplication.getInstance(), BookDescActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String webSrv = MyApplication.getInstance().preferences.getString("WebSrv", "");
				int webSrvPort = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
				Bundle bundle = new Bundle();
				// The detail URL is built from the WebSrv host and port preferences plus the
				// channel name, in the same way requestAppConfig builds its URL.
				bundle.putString("book_details", "http://" + webSrv 
						+ ":" + webSrvPort + "/bookdetails" + "?id=" + bookID 
						+ "&ostype=1&pid=" + Constant.testChannelName);
		        bundle.putString("book_id", bookID);
		        bundle.putString("bookname", bookName);
		        bundle.putString("bookcover", bookCover);
		        bundle.putString("BOOK_ACCOUNT", account);
		        bundle.putLong("BOOK_CRYPTOID", cryptoID);
		        bundle.putInt("BOOK_COMPRESS", compress);
	            bundle.putLong("BOOK_READTYPE", 0);
	            bundle.putInt("BOOK_OPEN_TYPE", 4);
	            bundle.putInt("BOOK_CHAPTER", chapter);
		        it.putExtras(bundle);
			} else {
				it = new Intent(MyApplication.getInstance(), AdvertisementActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putString("adUrl", mgs.getUrl());
				bundle.putInt("adType", mgs.getType());
				bundle.putString("adTitle", title);
				it.putExtras(bundle);
			}
		}
		else if (mgs.getAction() == 1 || mgs.getAction() == 2 || mgs.getAction() == 0 
				|| mgs.getAction() == 3 || mgs.getAction() == 4 || mgs.getAction() == 5 
				|| mgs.getAction() == 6 || mgs.getAction() == 7 || mgs.getAction() == 8 
				|| mgs.getAction() == 9 || mgs.getAction() == 11 || mgs.getAction() == 12
				|| mgs.getAction() == 10) {
			it = new Intent(MyApplication.getInstance(), MyMessageActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (mgs.getAction() == 14 || mgs.getAction() == 15) {
			it = new Intent(MyApplication.getInstance(), MainActivity.class);
			it.putExtra("open_type", 1);
			// With SINGLE_TOP, if MainActivity is already on top the system delivers the intent to
			// that instance instead of starting a second one.
			it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (this.getClass() != null) {
				// Besides arming the notification, the app switches to the bookshelf right away
				// and refreshes the collection when logged in.
				switchTab(1, 0);
				if (Util.isLogin()) {
					bookshelvesFragment.fetchCollection();
				}
			}
		}
		if (it != null) {
			// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the
			// newest extras are the ones delivered.
			mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_CANCEL_CURRENT));
		}
		NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is always 0, so each new message notification replaces the previous
		// one instead of stacking.
		mNotificationManager.notify(0, mBuilder.build());
		
		wakeLock.release();
	}
	
	/**
	 * Sends two longs, the message id and a time value, as request 8740.
	 */
	public void sendMessageAck(long msgId, long time) {
		BytesWriter writer = new BytesWriter();
		writer.writeLong(msgId);
		writer.writeLong(time);
		sendRequest(writer.toByteArray(), 8740);
	}
	
	/**
	 * Reads the status as an unsigned short. Any value other than the success code shows the app's
	 * error text for that number as a toast.
	 */
	public void handleMessageListReply(byte[] data, int msg_id) {
		try {
			BytesReader reader = new BytesReader(data);
			int errorNumber = reader.readUnsignedShort();
			if (errorNumber != 0x4E87) {
				showToast(MyApplication.getInstance().getErrorMessage(errorNumber));
			}
			if (reader != null) {
				reader.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An empty request with id 8192; handleUserInfo handles the 8193 reply.
	 */
	public void requestUserInfo() {
		BytesWriter writer = new BytesWriter();
		sendRequest(writer.toByteArray(), 8192);
	}
	
	/**
	 * Fields are fixed-width and must be read in this exact order: account 48, nickname 64 and
	 * image URL 128, then an auth byte, five longs, an author byte and a settings long. Each value
	 * is written into the shared user object as it is read, so a short buffer leaves a partial
	 * update and no 1001 event.
	 */
	public void handleUserInfo(byte[] data, int msg_id) {
		try {
			BytesReader reader = new BytesReader(data);
			short bProtoID = reader.readShort();
			if (msg_id == 8193 && bProtoID == 0x36C1) {
				MyApplication.getInstance().user.setAccount(reader.readPaddedString(48));
				MyApplication.getInstance().user.setNickName(reader.readPaddedString(64));
				MyApplication.getInstance().user.setImgUrl(reader.readPaddedString(128));
				// Only a byte value of 1 counts as authenticated; 0, 2 or any other value sets
				// false.
				if (reader.readByte() == 1) {
					MyApplication.getInstance().user.setAuthed(true);
				} else {
					MyApplication.getInstance().user.setAuthed(false);
				}
				MyApplication.getInstance().user.setMoney(reader.readLong());
				MyApplication.getInstance().user.setFlowers(reader.readLong());
				MyApplication.getInstance().user.setThroughcard(reader.readLong());
				MyApplication.getInstance().user.setIncome(reader.readLong());
				MyApplication.getInstance().user.setWorks(reader.readLong());
				MyApplication.getInstance().user.setIsauthor(reader.readByte());
				MyApplication.getInstance().user.setSetting(reader.readLong());
				EventBus.getDefault().post(new LoginMsgBean(1001));
			}
			reader.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns without sending anything when the host preference is empty or the port is 0.
	 * Otherwise it posts key "app_config" with 5-second read, write and connect timeouts, and
	 * ConfigResponseCallback receives the result.
	 */
	public void requestAppConfig() {
		String webSrv = MyApplication.getInstance().preferences.getString("WebSrv", "");
		int webSrvPort = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
		MyApplication.getInstance().preferences.getString("Account", "");
		MyApplication.getInstance().preferences.getString("Token", "");
		if(TextUtils.isEmpty(webSrv) || 0 == webSrvPort) {
			return;
		}
		
		String url = "http://" + webSrv + ":" + webSrvPort + "/book/single/config";
		
		OkHttpUtils
			.post()
			.url(url)
			.addParams("key", "app_config")
			.build()
			.readTimeOut(5 * 1000)
			.writeTimeOut(5 * 1000)
			.connTimeOut(5 * 1000)
			.execute(new ConfigResponseCallback(this));
	}
	
	/**
	 * The same layout as sendHomePageNotify, with the channel name as the 64-byte key.
	 */
	public void sendDeviceInfo() {
		BytesWriter writer = new BytesWriter();
		writer.writeLong(0);
		writer.writeFixedString(Constant.testChannelName, 64);
		sendRequest(writer.toByteArray(), 8516);
	}
	
	/**
	 * After the status it skips a long, reads a 64-byte key and a JSON body of up to 1024
	 * characters. Each known key updates BookPreRead's shared cloud config; keys missing from the
	 * JSON leave the old values in place.
	 */
	public void handleBookConfig(byte[] data, int msg_id) {
		try {
			BytesReader reader = new BytesReader(data);
			int bProtoID = reader.readUnsignedShort();
			if (bProtoID == 0x4E5C) {
				reader.readLong();
				String key = reader.readPaddedString(64);
				String storyString = reader.readPaddedLongString(1024 * 1);
				LogUtil.logDebug("key:" + key);
				LogUtil.logDebug("content:" + storyString);
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(storyString);
					// isNull is true both for a missing key and for an explicit JSON null, so only
					// real values overwrite the config.
					if (jsonObj.isNull("isShowAdverView") == false) {
						if (jsonObj.has("isShowAdverView")) {
							BookPreRead.getInstance().cloudConfig.isShowAdverView = jsonObj.getString("isShowAdverView");
						}
					}
					if (jsonObj.isNull("isShowAddQQ") == false) {
						if (jsonObj.has("isShowAddQQ")) {
							BookPreRead.getInstance().cloudConfig.isShowAddQQ = jsonObj.getString("isShowAddQQ");
						}
					}
					if (jsonObj.isNull("isShowToolsBarShare") == false) {
						if (jsonObj.has("isShowToolsBarShare")) {
							BookPreRead.getInstance().cloudConfig.isShowToolsBarShare = jsonObj.getString("isShowToolsBarShare");
						}
					}
					if (jsonObj.isNull("NoJumpUntilEnd") == false) {
						if (jsonObj.has("NoJumpUntilEnd")) {
							BookPreRead.getInstance().cloudConfig.NoJumpUntilEnd = jsonObj.getString("NoJumpUntilEnd");
						}
					}
					if (jsonObj.isNull("isOpenChuanyueTickets") == false) {
						if (jsonObj.has("isOpenChuanyueTickets")) {
							BookPreRead.getInstance().cloudConfig.isOpenChuanyueTickets = jsonObj.getString("isOpenChuanyueTickets");
							// Only the exact string "0" turns debugMode off; "1", "" or any other
							// string turns it on.
							if (TextUtils.equals(BookPreRead.getInstance().cloudConfig.isOpenChuanyueTickets, "0")) {
								Constant.debugMode = false;
							} else {
								Constant.debugMode = true;
							}
						}
					}
					// 设置推荐界面公告
					if (jsonObj.isNull("HomePageNotifyStr") == false) {
						// The marquee also needs integer "duration" and "interval" keys. If either
						// is missing, a JSONException ends parsing, but because this block comes
						// last the earlier keys are already applied. homePageFragment exists from
						// the first switchTab in onCreate.
						if (jsonObj.has("HomePageNotifyStr")) {
							String str = jsonObj.getString("HomePageNotifyStr");
							int dur = jsonObj.getInt("duration");
							int interval = jsonObj.getInt("interval");
							homePageFragment.setupMarquee(str, dur, interval);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Layout: long book id, int book type, int pay way, then a trailing long -1. It is sent as
	 * 8530, and the 8531 reply goes to handleBuyResult.
	 */
	public void sendBuyBookRequest(long bookId, int bookType, int payWay) {
		BytesWriter writer = new BytesWriter();
		writer.writeLong(bookId);
		writer.writeInt(bookType);
		writer.writeInt(payWay);
		writer.writeLong(-1);
		sendRequest(writer.toByteArray(), 8530);
	}
	
	/**
	 * The status, a long and two ints are read whatever the status is. On success it skips the
	 * 48-byte account, copies money, flowers and pass cards into the user, marks the price as
	 * bought, and posts events 12 and 1001.
	 */
	public void handleBuyResult(byte[] data, int msg_id) {
		try {
			BytesReader reader = new BytesReader(data);
			short bProtoID = reader.readShort();
			reader.readLong();
			reader.readInt();
			reader.readInt();
			LogUtil.logDebug("buy book result:" + bProtoID);
			if (bProtoID == 0x4E65) {
				reader.readPaddedString(48);
				long money = reader.readLong();
				long fruit = reader.readLong();
				long cards = reader.readLong();
				
				app.user.setMoney(money);
				app.user.setFlowers(fruit);
				app.user.setThroughcard(cards);
				BookPreRead.getInstance().price.isBuy = 1;
				
				if (BookPreRead.getInstance().price.isBuy != 0) {
					EventBus.getDefault().post(new LoginMsgBean(12));
				}
				EventBus.getDefault().post(new LoginMsgBean(1001));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The progress indicator is closed for every outcome, including a parse failure or a
			// non-success status.
			progressHud.dismiss();
		}
	}
}
