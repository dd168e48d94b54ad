/*
 * Lets the user buy flowers with the app currency and offers a share popup. On creation it sets
 * the form to a default of 10 flowers, then asks the server for the flower activity. The
 * activity's JSON reply sets the unit price, the activity id and the reward tiers that depend on
 * quantity. The buy button sends the entered count with that activity id. Server replies are
 * handled in onDataReceived, which branches on message id, writes new balances to both the screen
 * and the app-wide user object, and always dismisses the progress HUD. Share data is cached in
 * fields so the popup can show it whether it opens before or after the reply.
 */
package com.activity.shop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.book.BookPreRead;
import com.common.Constant;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.utils.DensityUtil;
import com.utils.LogUtil;
import com.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyFlowerActivity extends BaseActivity implements View.OnClickListener{

	public TextView titleTv = null;
	public RelativeLayout backRl = null;
	public RelativeLayout rightRl = null;
	public TextView rightTv = null;
	
	public RelativeLayout rootViewRl = null;
	public TextView flowerBalanceTv = null;		// 鲜花余额
	public TextView buyFlowerBtn = null;		// 购买
	public EditText flowerInputEt = null;		// 输入鲜花数量
	public TextView coinTv = null; 				// 余额
	public TextView buyCoinTv = null; 			// 购买
	public TextView flowerCoinTv = null; 		// 消费
	public TextView buyFlowerTipsTv = null; 	// 说明
	long openedFlag = 0;
	/**
	 * Read from the OPEN_BY_TIPS extra. A value of 1 or 2 makes a successful purchase toast, post
	 * an event and close the screen; any other value shows the success animation instead.
	 */
	private int openByTips = 0;

	/**
	 * Stays 0 until the activity reply arrives, so a purchase sent before that reply carries 0.
	 */
	public long activityId = 0;	//活动id

	/**
	 * Reward tiers from the activity reply, each stored as {from, to, reward}; a "to" of -1 leaves
	 * the tier open-ended.
	 */
	ArrayList<int[]> sectionCosts = new ArrayList<int[]>();

	public TextView rewardTv = null;	//奖励鲜花数

	/**
	 * Replaced by the price from the activity reply. Until then the default cost line uses 100, so
	 * 10 flowers show 1000.
	 */
	long price = 100;	//1朵鲜花的价格
	private TextView freeMoneyView = null;	//免费得馒头入口

	private int lastScene = 0;
	/**
	 * Checked by shareToWeChat to decide whether to flag the book detail as shared, and copied
	 * into lastScene on each send.
	 */
	int scene = 1;

	private String unusedText = "";

	private Bitmap shareBitmap = null;

	private String shareLink = "";

	private String shareContent = "";

	/**
	 * Filled by handleShareInfo. shareId goes into the shared link, and a shareCount of 0 hides
	 * the earnings block in the popup.
	 */
	private long shareId = 0;

	private long totalMoney = 0;

	private long todayMoney = 0;

	private long shareCount = 0;

	private LayoutInflater inflater = null;
	private View popupView = null;
	PopupWindow popupWindow = null;
	private LinearLayout closeBtn = null;
	private LinearLayout timelineButton = null;
	private LinearLayout friendsButton = null;
	private TextView totalMoneyView = null;
	private TextView todayMoneyView = null;
	private LinearLayout shareRootView = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_flower);
		
		initViews();
		
		sendEmptyRequest();

		requestActivityInfo();
	}
	
	public void initTitleBar(){
		titleTv = (TextView) findViewById(R.id.title);
		rightTv = (TextView) findViewById(R.id.right_tv);
		backRl = (RelativeLayout) findViewById(R.id.back_rl);
		rightRl = (RelativeLayout) findViewById(R.id.right_rl);
		
		backRl.setOnClickListener(this);
		rightRl.setOnClickListener(this);
		
		titleTv.setText(getResources().getString(R.string.buy_flowers));
		rightTv.setTextColor(getResources().getColor(R.color.common_text_bg_969696));
		rightTv.setText(getResources().getString(R.string.enjoy_the_record));	//消费记录
	}
	
	public void initViews(){
		// Expects the launching intent to carry an extras bundle; a missing OPEN_BY_TIPS key reads
		// as 0.
		openByTips = getIntent().getExtras().getInt("OPEN_BY_TIPS", 0);
		
		initTitleBar();
		flowerBalanceTv = (TextView) findViewById(R.id.flower_yue_tv);
		buyFlowerBtn = (TextView) findViewById(R.id.buy_flower_tv);
		flowerInputEt = (EditText) findViewById(R.id.flower_input_et);
		coinTv = (TextView) findViewById(R.id.coin_tv);
		buyCoinTv = (TextView) findViewById(R.id.buycoin_tv);
		flowerCoinTv = (TextView) findViewById(R.id.flower_coin_tv);
		rewardTv = (TextView) findViewById(R.id.reward_tv);
		buyFlowerTipsTv = (TextView) findViewById(R.id.buy_flower_tips);

		rewardTv.setText("");

		buyFlowerBtn.setOnClickListener(this);
		buyCoinTv.setOnClickListener(this);
		flowerInputEt.addTextChangedListener(new BuyFlowerTextWatcher(this));	// 输入框内容变化监听

		rootViewRl = (RelativeLayout)findViewById(R.id.root_view_rl);

		// Default quantity of 10, with the cursor placed at its end. The cost line below uses the
		// same 10 with whatever price holds at this point.
		flowerInputEt.setText("10");
		
		flowerInputEt.setSelection("10".length());
		flowerCoinTv.setText(getResources().getString(R.string.consume1)+10*price+" "+ Constant.currencyName);
		buyFlowerBtn.setEnabled(true);

		freeMoneyView = (TextView) findViewById(R.id.free_money);
		freeMoneyView.setOnClickListener(new BuyFlowerShareClickListener(this));

		//免费馒头
		if(TextUtils.equals(Constant.testChannelName, "h_mi")||Util.isMiLoginChannel()){
			// Hidden for the h_mi test channel and for channels where Util.isMiLoginChannel() is
			// true.
			freeMoneyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDataReceived(byte[] data, int msgId) {
		try{
			BytesReader reader = new BytesReader(data);
			// Every reply starts with a status short, and each branch compares it against its own
			// success code.
			short error = reader.readShort();
			if(msgId == 8963){	//查询余额返回
				
				if(error == 20032){
					
					
					// Skips a 48-byte padded string; the three longs after it are money, flowers
					// and through-card count.
					reader.readPaddedString(48);
					long money = reader.readLong();
					long flower = reader.readLong();
					long throughcard = reader.readLong();
					
					flowerBalanceTv.setText(flower+"");
					coinTv.setText(Constant.currencyName+getResources().getString(R.string.balance)+money);
					// Mirrors the balances into the app-wide user object so other screens see
					// them.
					MyApplication.getInstance().user.money = money;
					MyApplication.getInstance().user.flowers = flower;
					MyApplication.getInstance().user.throughcard = throughcard;
					
				}else{
					showToast(MyApplication.getInstance().getErrorMessage(error));
				}
				
			}else if(msgId == 8965){	//买花返回
				
				if(error == 20034){
					
					// Same layout as the balance reply: a skipped 48-byte string, then money,
					// flowers and through-card count.
					reader.readPaddedString(48);
					long money = reader.readLong();
					long flower = reader.readLong();
					long throughcard = reader.readLong();
					
					flowerBalanceTv.setText(flower+"");
					coinTv.setText(Constant.currencyName+getResources().getString(R.string.balance)+money);
					// Resets the form after a purchase: empty input, zero cost and a disabled buy
					// button.
					flowerInputEt.setText("");
					flowerCoinTv.setText(getResources().getString(R.string.consume1)+"0"+" "+ Constant.currencyName);
					buyFlowerBtn.setEnabled(false);
					MyApplication.getInstance().user.money = money;
					MyApplication.getInstance().user.flowers = flower;
					MyApplication.getInstance().user.throughcard = throughcard;

					// When opened from a tip (1 or 2), it toasts, posts event 7 or 15 and closes.
					// Otherwise it posts event 9 and stays open to show the animation.
					if(openByTips == 1){
						showToast(getResources().getString(R.string.Buy_success));
						EventBus.getDefault().post(new LoginMsgBean(7));
						finish();
					}else if(openByTips == 2){
						showToast(getResources().getString(R.string.Buy_success));
						EventBus.getDefault().post(new LoginMsgBean(15));
						finish();
					}else {
						EventBus.getDefault().post(new LoginMsgBean(9));
						showSuccessAnimation();
					}
				}else if(error == 20144){	//活动不存在
					
					showToast(getResources().getString(R.string.Activity_does_not_exist));
					
				}else{
					
					showToast(MyApplication.getInstance().getErrorMessage(error));
				}
				
			}else if(msgId == 8517){ //查询活动返回
				if(error == 20060){
					
					// Skips a leading long, then reads the echoed 64-byte key and the JSON body
					// from a 1024-wide padded field.
					reader.readLong();
			    	String key = reader.readPaddedString(64);
			    	String content = reader.readPaddedLongString(1024);
			    	
			    	LogUtil.logDebug("key:"+key);
			    	LogUtil.logDebug("content:"+content);
			    	try {
			    		JSONObject jsonObject = new JSONObject(content);

			    		jsonObject.getString("name");
			    		activityId = jsonObject.getLong("activityId");
			    		price = jsonObject.getLong("price");
			    		buyFlowerTipsTv.setText("1朵鲜花="+price+"馒头币；鲜花可以给喜欢的作品打赏~鲜花越多，人气越高，还能帮助心爱的作品提升曝光率。");	//说明
			    		// Recomputes the cost line from the current input using the new price.
			    		flowerCoinTv.setText(getResources().getString(R.string.consume1)+Integer.valueOf(flowerInputEt.getText().toString())*price+" "+ Constant.currencyName);
			    		
			    		//赠送形式
			    		JSONArray jsonArray = null;
			    		
			    		// A missing or null sectioncost leaves jsonArray null, so the loop below
			    		// adds nothing and no tiers remain.
			    		if(!jsonObject.isNull("sectioncost")){
			    			jsonArray = jsonObject.getJSONArray("sectioncost");
			    		}
			    		
			    		// Cleared before refilling so a repeated reply does not duplicate tiers.
			    		sectionCosts.clear();
			    		
			    		for(int i = 0; jsonArray != null && i<jsonArray.length(); i++){
			    			
			    			JSONObject object = jsonArray.getJSONObject(i);
			    			
			    			int reward[] = {object.getInt("from"), object.getInt("to"), object.getInt("reward")};
			    			
			    			LogUtil.logDebug("reward[0]:"+reward[0]);
			    			LogUtil.logDebug("reward[1]:"+reward[1]);
			    			LogUtil.logDebug("reward[2]:"+reward[2]);
			    			sectionCosts.add(reward);
			    			
			    		}
			    		
			    		int buyCount = Integer.parseInt(flowerInputEt.getText().toString());
			    		
			    		// Shows the reward of the first tier that contains the current count. For
			    		// example, with tiers {1,9,0} and {10,-1,5} and a count of 10, the first
			    		// tier is skipped and "+ 5" is shown. A matching tier whose reward is 0
			    		// leaves the text unchanged.
			    		for(int i = 0; i<sectionCosts.size(); i++){
			    			int reward[] = sectionCosts.get(i);
			    			
			    			if(buyCount >= reward[0] && (buyCount <= reward[1] || reward[1] == -1)){
			    				
			    				if(reward[2] != 0){
			    					rewardTv.setText("+ "+reward[2]);
			    				}
			    				
			    				break;
			    				
			    			} 
			    		}
			    		
			    	} catch (JSONException e) {
			    		e.printStackTrace();
			    	}
			    	
				}else{
					
					showToast(getResources().getString(R.string.Failed_to_obtain_activity_information));	//获取活动信息失败
				}		
			}else if(msgId == 8999){

				// The whole payload is handed over and re-read from the start, with the status
				// parsed as unsigned there.
				handleShareInfo(data, msgId);
			}
			reader.clear();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Runs for every reply, including unknown ids and parse failures, so the HUD is
			// dismissed whatever arrives.
			progressHud.dismiss();
		}
	}

	@Override
	public void onMessageReceived(int msgId) {
		// Only dismisses the progress HUD; the message id is ignored.
		progressHud.dismiss();
	}
	

	@Override
	public void onClick(View view) {
		if(view == backRl) {
			finish();
		}else if(view == buyFlowerBtn){

			String flowerNumStr = flowerInputEt.getText().toString();
			
			long flowerNum = 0;
			try {
				
				// Non-numeric input shows a toast, while zero or negative counts return silently
				// without sending anything.
				flowerNum = Long.parseLong(flowerNumStr);
				
				if(flowerNum<=0){
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast(getResources().getString(R.string.Please_enter_the_correct_number));	//请输入正确的数字格式
				return;
			}
			
			LogReport.getInstance().reportPlatformLog("action", null, "btn_flower_buy", -1);
			
			// Sends the count with the activity id loaded from the server, which is 0 if that
			// reply has not arrived yet.
			sendLoadRequest(0, flowerNum, activityId);
		}else if(view == rightRl){

			LogReport.getInstance().reportPlatformLog("action", null, "btn_flower_record", -1);
			openActivity(TicketConsumeActivity.class);
			
		}else if(view == buyCoinTv){
			LogReport.getInstance().reportPlatformLog("action", null, "btn_flower_recharge", -1);
			
			Bundle b= new Bundle();
			// OPEN_BY_COIN is passed as 0 to the currency purchase screen.
			b.putInt("OPEN_BY_COIN", 0);
			openActivityWithExtras(BuyCoinActivity.class, b);
		}
	}

	/**
	 * 成功动画
	 */
	public void showSuccessAnimation(){

		// Builds a full-screen semi-transparent black overlay on rootViewRl with a 247x223 dp
		// success image centred in it. The image then scales from nothing to full size around its
		// centre over 500 ms. The overlay itself is handed to its click listener.
		int width = DensityUtil.dip2px(this, 247);
		int height = DensityUtil.dip2px(this, 223);
		final RelativeLayout bg = new RelativeLayout(this);
		bg.setBackgroundColor(0x7F000000);
		bg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		final ImageView iv = new ImageView(this);
		iv.setBackgroundResource(R.drawable.tishi_goumaichenggong);
		iv.setLayoutParams(params);
		
		bg.addView(iv);
		rootViewRl.addView(bg);

		bg.setOnClickListener(new BuyFlowerRemoveClickListener(this, bg));

		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(500);
		scaleAnimation.setAnimationListener(new ScaleAnimationEndListener(this));
		
		iv.startAnimation(scaleAnimation);
	}
	
	/**
     * 查询活动
     */
	public void requestActivityInfo(){
		
		BytesWriter writer = null;
		writer = new BytesWriter();
		
		//活动的唯一标识符
		String key = "buy_activity_flower";
		long idx = System.currentTimeMillis();
			
		// Request 8516 body: a long 0, then the activity key padded to 64 bytes. The activity data
		// it asks for is read in the 8517 branch of onDataReceived.
		writer.writeLong(0);
		writer.writeFixedString(key, 64);
			
		sendRequest(writer.toByteArray(), 8516);

	}

	/**
	 * 分享菜单
	 */
	public void showSharePopup(){

		//刷新分享界面
		if (Util.isLogin()) {
			// Refreshes share data asynchronously. The popup first shows the cached values, and
			// handleShareInfo updates its views once they are assigned below.
			requestShareInfo(0);
		}

		// Each call inflates a new popup and reassigns the view fields, so later share replies
		// update only the newest popup.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.popup_share_menu, null);
		popupView.setFocusable(true);
		popupView.setFocusableInTouchMode(true);
		popupView.setOnKeyListener(new BuyFlowerDismissKeyListener(this));

		RelativeLayout popLayout = (RelativeLayout)popupView.findViewById(R.id.pop_layout);
		popLayout.setOnTouchListener(new BuyFlowerTouchListener(this));
		popLayout.setOnKeyListener(new BuyFlowerEmptyKeyListener(this));

		closeBtn = (LinearLayout) popupView.findViewById(R.id.close_btn);
		timelineButton = (LinearLayout) popupView.findViewById(R.id.share_to_timeline);
		friendsButton = (LinearLayout) popupView.findViewById(R.id.share_to_friends);

		totalMoneyView = (TextView) popupView.findViewById(R.id.total_money);
		todayMoneyView = (TextView) popupView.findViewById(R.id.today_money);

		shareRootView = (LinearLayout) popupView.findViewById(R.id.share_root_view);

		if(shareCount == 0){
			shareRootView.setVisibility(View.GONE);
		}else {
			shareRootView.setVisibility(View.VISIBLE);
		}

		totalMoneyView.setText(totalMoney+"");
		todayMoneyView.setText(todayMoney+"");

		closeBtn.setOnClickListener(new BuyFlowerDismissClickListener(this));
		friendsButton.setOnClickListener(new BuyFlowerWxPayClickListener(this));
		timelineButton.setOnClickListener(new BuyFlowerWxClickListener(this));

		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		popupWindow.setFocusable(true);

		// Full-screen popup anchored at the top-left of the root layout.
		popupWindow.showAtLocation((View) findViewById(R.id.root_view_rl), Gravity.LEFT | Gravity.TOP, 0, 0);
	}

	/**
	 * The scene parameter picks the share target. The field this.scene decides whether the book
	 * detail is flagged as shared.
	 */
	public void shareToWeChat(int scene){

		try{
			WXWebpageObject webpageObject = new WXWebpageObject();

			// The link is built from the WebSrv host and WebSrv_Port stored in preferences, plus
			// shareId and the channel name. For example, a shareId of 5 puts shareid=5 in the
			// query.
			webpageObject.webpageUrl = "http://"+MyApplication.getInstance().preferences.getString("WebSrv", "")+":"+MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0)+"/bookh5/index.html?shareid="+shareId+"&ostype=1&pid="+Constant.testChannelName;

			WXMediaMessage message = new WXMediaMessage(webpageObject);
			message.description = shareContent;
			message.description = "互动小说游戏平台，故事不止一个结局；玩家主导，剧情养成；体验小说游戏双特色";
			// Falls back to the launcher icon when no share bitmap has been set.
			message.thumbData = Util.bitmapToBytes(shareBitmap == null ? BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)
					: shareBitmap, false);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = message;

			// Sharing to a session gets a fixed title, while the timeline reuses the description
			// as its title.
			if(scene == SendMessageToWX.Req.WXSceneSession){
				message.title = "隔壁大书-互动小说游戏平台";
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}else if(scene == SendMessageToWX.Req.WXSceneTimeline){
				message.title = message.description;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}

			if(Util.isLogin() && this.scene != 0){
				BookPreRead.getInstance().detail.isShare = 1;
			}

			// Records the field scene, not the parameter, as the last scene.
			this.lastScene = this.scene;
			MyApplication.getInstance().wxApi.sendReq(req);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public void requestShareInfo(long activityID){
		BytesWriter writer = new BytesWriter();
		
		// Request 8998 carries only the activity id; showSharePopup passes 0.
		writer.writeLong(activityID);
		
		sendRequest(writer.toByteArray(), 8998);
	}

	public void handleShareInfo(byte[] bytes, int msgId) {

		try{
			BytesReader reader = new BytesReader(bytes);

			// Status is read unsigned here, unlike the signed read in onDataReceived. The payload
			// is shareId, total money, today money and share count.
			int error = reader.readUnsignedShort();

			if(error == 20159){
				shareId = reader.readLong();
				totalMoney = reader.readLong();
				todayMoney = reader.readLong();
				shareCount = reader.readLong();

				// The popup views exist only after showSharePopup has run; before that the values
				// are just cached for it.
				if(totalMoneyView != null && todayMoneyView != null && shareRootView != null){
					totalMoneyView.setText(totalMoney +"");
					todayMoneyView.setText(todayMoney+"");

					if(shareCount == 0){
						shareRootView.setVisibility(View.GONE);
					}else {
						shareRootView.setVisibility(View.VISIBLE);
					}
				}
			}

			if(reader!=null) {
				reader.clear();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
