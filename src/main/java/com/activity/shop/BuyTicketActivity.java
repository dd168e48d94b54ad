/*
 * Runs the ticket purchase screen: it shows the ticket balance, takes a ticket count, prices it
 * and starts the purchase either through the app server (platform package) or through a channel
 * payment path (Xiaomi game SDK, a ZhangYue order or Alipay). Server replies come into
 * onDataReceived keyed by protocol id and update both the views and the shared user object held by
 * MyApplication. SDK callbacks and the Alipay result are turned into message codes handled by
 * MyHandler on the main thread. The static ticketCount carries the chosen count from onClick to
 * those later success paths, so it must be set before any channel payment starts. A share popup
 * shows share earnings and sends a WeChat webpage message.
 */
package com.activity.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.common.MiConstant;
import com.common.ZhangYueConstant;
import com.db.MiInfoManager;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.utils.DensityUtil;
import com.utils.LogUtil;
import com.utils.SignUtils;
import com.utils.Util;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods a and c below are the SDK callbacks; both only post message codes to uiHandler or start
 * the next SDK call, and never touch views directly.
 */
public class BuyTicketActivity extends BaseActivity implements View.OnClickListener,com.xiaomi.gamecenter.sdk.e,com.xiaomi.gamecenter.sdk.f{
	//标题栏
	public TextView titleTv=null;
    public RelativeLayout backLayout=null; //返回键
    public  RelativeLayout rightLayout=null;
    public TextView rightTv=null; //右键


    public RelativeLayout rootLayout=null;

    public TextView ticketBalanceTv=null; //烽火票余额
    public TextView buyTicketBtn=null;//购买烽火票按钮
    public EditText ticketInputEt=null;//输入框

    public TextView coinTv=null;
    public TextView buyCoinTv=null;
    public TextView ticketCoinTv=null;

    long placeholderLong=0;
    /**
     * Read from the "OPEN_BY_TICKETS" extra; 1 makes a successful server purchase close the
     * screen, 0 keeps it open and plays the success animation.
     */
    private int openByTickets=0;

    /**
     * Filled from the activity info JSON and sent with every platform purchase request; stays 0
     * until that reply arrives.
     */
    public long activityId=0;


    /**
     * Static so MyHandler can add it to the stored count after an SDK or Alipay success; onClick
     * sets it from the input before each channel payment.
     */
    static int ticketCount=0;

    /**
     * Each entry is {from, to, reward}; a to of -1 means the range has no upper bound.
     */
    ArrayList<int[]> sectionRewards=new ArrayList<int[]>();
    public TextView rewardTv=null;
    public TextView buyTipsTv=null;

    public ImageView giftImageView=null;
    public TextView zhangyueRewardTv=null;

    /**
     * Set from the 8997 reply; nothing else shown reads it.
     */
    public String tradeNo="";
    /**
     * Price of one ticket in currency units; 50 until the activity info reply overrides it.
     */
    long price=50;
    public DecimalFormat priceFormat=null;
   
    private TextView freeMoneyTv=null;

    private int lastShareScene=0;
	int shareScene=1;
	private String extraText="";
	/**
	 * When still null, shareToWeChat uses the launcher icon as the thumbnail.
	 */
	private Bitmap thumbBitmap = null;// 微信分享方式需要附带上缩略图
	private String extraInfo="";
	 
	private String shareTitle="";
	
	private String notes = "";
	private long shareId = 0;
	/**
	 * totalMoney, todayMoney and shareRewardFlag are cached so showSharePopup can fill its views
	 * before a fresh share info reply arrives.
	 */
	private long totalMoney = 0;
	private long todayMoney = 0;
	private long  shareRewardFlag = 0;
    
	/**
	 * Receives SDK and Alipay results so UI work runs on the main thread.
	 */
	public final MyHandler uiHandler=new MyHandler(this);
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_ticket);
        initViews();
        // The platform build loads balances, activity pricing and, for a logged-in user, share
        // stats; other builds only ask for balances on the ZhangYue channel and otherwise use the
        // cached user balance set in initViews.
        if(Constant.packageType==Constant.PackageType.PLATFORM){
            sendEmptyRequest();
            requestBuyActivity();
            if(Util.isLogin()){
            	requestShareInfo(0L);
            }
        } else {
            if(Util.isZhangYueChannel()){
                sendEmptyRequest();
            }
        }
    }
	public void initTitleBar(){
        titleTv=(TextView)findViewById(R.id.title);
        rightTv=(TextView)findViewById(R.id.right_tv);
        backLayout=(RelativeLayout)findViewById(R.id.back_rl);
        rightLayout=(RelativeLayout)findViewById(R.id.right_rl);

        backLayout.setOnClickListener(this);
        rightLayout.setVisibility(View.GONE);
        titleTv.setText(R.string.Through_ticket_purchase);
	}
	public void initViews(){
		priceFormat=new DecimalFormat("0.00");
		// getExtras() is used without a null check, so the starting intent must carry a bundle; a
		// missing key gives 0.
		openByTickets=getIntent().getExtras().getInt("OPEN_BY_TICKETS",0);
		initTitleBar();
		ticketBalanceTv=(TextView)findViewById(R.id.ticket_yue_tv);
		buyTicketBtn=(TextView)findViewById(R.id.buy_ticket_tv);
		ticketInputEt=(EditText)findViewById(R.id.ticket_input_et);
		coinTv=(TextView)findViewById(R.id.coin_tv);
		buyCoinTv=(TextView)findViewById(R.id.buycoin_tv);
		ticketCoinTv=(TextView)findViewById(R.id.ticket_coin_tv);
		rewardTv=(TextView)findViewById(R.id.reward_tv);
		rewardTv.setText("");
		giftImageView=(ImageView)findViewById(R.id.songxianhua_iv);
		giftImageView.setVisibility(View.GONE);
		
		zhangyueRewardTv=(TextView)findViewById(R.id.zhangyue_reward_tv);
		if(Constant.packageType==Constant.PackageType.PLATFORM){

		}else{
			if(Util.isZhangYueChannel()){
				zhangyueRewardTv.setVisibility(View.VISIBLE);
			}
		}
		
		buyTicketBtn.setOnClickListener(this);
		buyCoinTv.setOnClickListener(this);
		
		ticketInputEt.addTextChangedListener(new BuyTicketAmountWatcher(this));
		
		rootLayout=(RelativeLayout)findViewById(R.id.root_view_rl);
		// The default amount is 10 tickets, or 1 on the ZhangYue channel, and the cursor is placed
		// after it.
		String buyTicketAmount = "10";
		if(Constant.packageType==Constant.PackageType.PLATFORM){

		} else {
			if(Util.isZhangYueChannel()){
				buyTicketAmount = "1";
			}
		}
		ticketInputEt.setText(buyTicketAmount);
		ticketInputEt.setSelection(buyTicketAmount.length());
		// Uses the default price 50, so the first label reads "consume500" plus the currency name
		// until the activity info reply recomputes it.
		ticketCoinTv.setText(getString(R.string.consume)+10*price+" "+Constant.currencyName);
		buyTicketBtn.setEnabled(true);

		buyTipsTv=(TextView)findViewById(R.id.buy_ticket_tips);
		freeMoneyTv=(TextView)findViewById(R.id.free_money);
		freeMoneyTv.setOnClickListener(new BuyTicketShareClickListener(this));
		// The free-money share entry is hidden for the "h_mi" test channel and for Mi login
		// channels.
		if(TextUtils.equals(Constant.testChannelName, "h_mi") || Util.isMiLoginChannel()){
			freeMoneyTv.setVisibility(View.GONE);
		}
		
		if(Constant.packageType==Constant.PackageType.PLATFORM){

		}else{
			coinTv.setVisibility(View.GONE);
			// Non-platform builds show a fixed cost of "1.00" and hide the coin balance and
			// recharge controls.
			ticketCoinTv.setText(getString(R.string.consume)+priceFormat.format(1.0)+" "+Constant.currencyName);
			buyCoinTv.setVisibility(View.GONE);
			freeMoneyTv.setVisibility(View.GONE);
			
			if(Util.isZhangYueChannel()){
				buyTipsTv.setText(R.string.Enjoy_the_experience);
			} else {
				buyTipsTv.setText(R.string.Applicable_to_all_works);
			}
			ticketBalanceTv.setText(""+MyApplication.getInstance().user.throughcard);
		}
	}
	
	@Override
	@SuppressLint("SetTextI18n")
	public void onDataReceived(byte[] data, int xyid) {
		try {
			BytesReader reader=new BytesReader(data);
			// Every reply starts with a signed short result code; the fields after it are only
			// read when that code matches the expected success value.
			short result=reader.readShort();
			if(xyid == 8963) {
				if(result == 20032) {
					// The leading 48-byte padded string is skipped; only the three balances after
					// it are used.
					reader.readPaddedString(48);
					long rmb = reader.readLong();
					long money = reader.readLong();
					long throughcard = reader.readLong();
					ticketBalanceTv.setText(""+throughcard);
					if(Constant.packageType==Constant.PackageType.PLATFORM){
						coinTv.setText(Constant.currencyName+"："+rmb);
					}
					// The shared user object is updated too, so other screens see the new balances
					// without another request.
					MyApplication.getInstance().user.money = rmb;
					MyApplication.getInstance().user.flowers = money;
					MyApplication.getInstance().user.throughcard = throughcard;
				} else {
					showToast(MyApplication.getInstance().getErrorMessage(result));
				}
			} else if(xyid == 8965) {
				if(result == 20034) {
					reader.readPaddedString(48);
					long rmb = reader.readLong();
					long money = reader.readLong();
					long throughcard = reader.readLong();
					ticketBalanceTv.setText(""+throughcard);
					coinTv.setText(Constant.currencyName+getString(R.string.balance)+rmb);
					// After a purchase the input is cleared and the buy button disabled until the
					// amount watcher enables it again.
					ticketInputEt.setText("");
					ticketCoinTv.setText(getString(R.string.consume)+"0 "+Constant.currencyName);
					buyTicketBtn.setEnabled(false);
					
					MyApplication.getInstance().user.money = rmb;
					MyApplication.getInstance().user.flowers = money;
					MyApplication.getInstance().user.throughcard = throughcard;

					// openByTickets decides the follow-up: 1 posts event 8 and closes, 0 posts
					// event 13 and stays open with the animation.
					if(openByTickets==1){
						showToast(getString(R.string.Buy_success));
						EventBus.getDefault().post(new LoginMsgBean(8));
						finish();
					}
					if(openByTickets==0){
						EventBus.getDefault().post(new LoginMsgBean(13));
						showSuccessAnimation();
					}

				} else if(result == 20144) {
					showToast(getString(R.string.Activity_does_not_exist));
				} else {
					showToast(MyApplication.getInstance().getErrorMessage(result));
				}
			} else if(xyid==8517){
				if(result==20060){
                    String name = "";
					reader.readLong();
					// The content is a JSON object carrying name, activityId, price and an
					// optional sectioncost array.
					String key = reader.readPaddedString(64);
					String content = reader.readPaddedLongString(1024);
					LogUtil.logDebug("key:"+key);
					LogUtil.logDebug("content:"+content);
					try {
						JSONObject jsonObj=new JSONObject(content);
						name = jsonObj.getString("name");
						activityId = jsonObj.getLong("activityId");
						price = jsonObj.getLong("price");
						buyTipsTv.setText(getString(R.string.through_the_ticket)+price+getString(R.string.Applicable_to_all_works1));
						// Cost is the current input times the new price, e.g. 10 tickets at 30
						// gives 300.
						ticketCoinTv.setText(getString(R.string.consume)+Integer.valueOf(ticketInputEt.getText().toString())*price+" "+Constant.currencyName);
						
						JSONArray sectionCosts=null;
						if(!jsonObj.isNull("sectioncost")){
							sectionCosts=jsonObj.getJSONArray("sectioncost");
						}
						sectionRewards.clear();
						if(sectionCosts!=null){
							int len=sectionCosts.length();
							for(int i=0;i<len;i++){
								JSONObject aJson=sectionCosts.getJSONObject(i);
								int[] aReward=new int[]{aJson.getInt("from"),aJson.getInt("to"),aJson.getInt("reward")};
								LogUtil.logDebug("reward[0]:"+aReward[0]);
								LogUtil.logDebug("reward[1]:"+aReward[1]);
								LogUtil.logDebug("reward[2]:"+aReward[2]);
								sectionRewards.add(aReward);
							}
						}
						// Finds the first range that holds the entered count; e.g. count 25 with
						// ranges {1,10,0} and {11,50,5} matches the second and shows "+ 5" with
						// the gift icon. A matching range with reward 0 stops the search without
						// showing anything.
						int count=Integer.parseInt(ticketInputEt.getText().toString());
						for(int i=0;i<sectionRewards.size();i++){
							int[] aReward=sectionRewards.get(i);
							if(count>=aReward[0]){
								if((count<=aReward[1])||(aReward[1]==-1)){
									if(aReward[2]!=0){
										rewardTv.setText("+ "+aReward[2]);
										giftImageView.setVisibility(View.VISIBLE);
									}
									break;
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					showToast(getString(R.string.Failed_to_obtain_activity_information));
				}
			}else if(xyid==8997){
				if(result==20155){
					tradeNo=reader.readPaddedString(64);
					String orderInfo=reader.readPaddedString(512);
					LogUtil.logDebug("tradeNo:"+tradeNo+" orderInfo:"+orderInfo);
				}else{
					showToast(getString(R.string.Failed_to_obtain_order_information));
				}
			}else if(xyid==8983){
				// This reply puts a status byte and a coin amount right after the result, and both
				// are read before the result is checked.
				byte useGold=reader.readByte();
				long coin=reader.readLong();
				LogUtil.logDebug("state:"+useGold);
				LogUtil.logDebug("coin:"+coin);
				if(result==20072){
					if(useGold==1){
						MyApplication.getInstance().user.money = coin;
						showToast(getString(R.string.Consumption_of_success));
						/********buy success******/
						sendEmptyRequest();
					}else{
						// 消费过程出错
						showToast(getString(R.string.Please_contact_customer_service));
					}
				}else{
					// 支付金币失败
					showToast(getString(R.string.Please_contact_customer_service));
				}
			}else if(xyid==8993){
				LogUtil.logDebug("result:"+result);
				if(result==20105){
					LogUtil.logDebug(getString(R.string.Cancel_the_success));
				}else{
					LogUtil.logDebug(getString(R.string.Cancel_the_failure));
				}
			} else if(xyid==8999){
				handleShareInfo(data, xyid);
			}
		// Reached only when parsing does not throw; the finally block always hides the progress
		// indicator whatever the reply.
		reader.clear();	
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			progressHud.dismiss();
		}
	}

	@Override
	public void onMessageReceived(int xyid) {
		// A message without a payload still hides the progress indicator, so a waiting request
		// cannot leave it on screen.
		progressHud.dismiss();
	}

	@Override
	public void onClick(View v) {
		if(v==backLayout){
			finish();
		}else if(v==buyTicketBtn){
			// A zero or negative count returns silently; only text that does not parse as a number
			// shows the error toast.
			String ticketNumStr = ticketInputEt.getText().toString();
			long count=0;
			try{
				count=Long.parseLong(ticketNumStr);
				if(count<=0){
					return;
				}
			}catch(Exception e){
				e.printStackTrace();
				showToast(getString(R.string.Please_enter_the_correct_number));
				return;
			}
			if(Constant.packageType==Constant.PackageType.PLATFORM){
				LogReport.getInstance().reportPlatformLog("action", null, "btn_tickets_buy", -1);
				// Platform purchases go to the server together with the activityId from the
				// activity info reply.
				sendLoadRequest(1,count,activityId);
			}else{
				if(Util.isMiChannel()){
					LogUtil.logDebug("mi islogin:" + com.xiaomi.gamecenter.sdk.c.a().b());
					ticketCount = (int)count;
					
					// A saved pay token skips the login and pays at once; with no token the SDK
					// login runs first and its callback a starts the payment.
					if(!TextUtils.isEmpty(MiConstant.payToken)){
		    			MiBuyInfoOffline offlineInfo=buildOfflineInfo("jump",ticketCount);
				        com.xiaomi.gamecenter.sdk.c.a().a(BuyTicketActivity.this,offlineInfo,this);
		    		} else {
		    			com.xiaomi.gamecenter.sdk.c.a().a(this, this);
		    		}
				}else if(Util.isZhangYueChannel()){
					ticketCount = (int)count;
					// The amount sent is the count times 10 times 0.1, e.g. 3 tickets send 3.0.
					sendTicketOrder(ticketCount*10*0.1f,ZhangYueConstant.zhangyueAppId,(byte)1,646);
				}else if(Util.isAlipayChannel()){
					ticketCount = (int)count;
					// Alipay charges 0.1 per ticket formatted to two decimals, e.g. 3 tickets give
					// "0.30".
					startAlipayPay(priceFormat.format(0.1*ticketCount));
				}
				LogReport.getInstance().reportClientLog("action", null, "single_btn_read_click_buy_ticket", -1);
			}
		}else if(v==buyCoinTv){
			LogReport.getInstance().reportPlatformLog("action", null, "btn_tickets_recharge", -1);
			Bundle bundle=new Bundle();
			bundle.putInt("OPEN_BY_COIN", 0);
			openActivityWithExtras(BuyCoinActivity.class,bundle);
		}
	}
	
	public void showSuccessAnimation(){
		int imageW=DensityUtil.dip2px(this,247);
		int imageH=DensityUtil.dip2px(this,223);
		
		RelativeLayout insideAlertLayout=new RelativeLayout(this);
		// The overlay is a half-transparent black layer covering the whole root layout, with the
		// image centred on it.
		insideAlertLayout.setBackgroundColor(0x7f000000);
		RelativeLayout.LayoutParams insideAlertLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		insideAlertLayout.setLayoutParams(insideAlertLayoutParams);
		
		RelativeLayout.LayoutParams callLayoutParams=new RelativeLayout.LayoutParams(imageW,imageH);
		callLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		ImageView callImageView=new ImageView(this);
		callImageView.setBackgroundResource(R.drawable.tishi_goumaichenggong);
		callImageView.setLayoutParams(callLayoutParams);
		insideAlertLayout.addView(callImageView);
		rootLayout.addView(insideAlertLayout);
		insideAlertLayout.setOnClickListener(new BuyTicketRemoveViewListener(this, insideAlertLayout));
		
		//动画
		ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		animation.setAnimationListener(new PopupAnimationListener(this));
		callImageView.startAnimation(animation);
	}

	public void requestBuyActivity(){
		BytesWriter writer=new BytesWriter();
		long idx=System.currentTimeMillis();
		// The request is a long 0 followed by the key "buy_activity_ticket" padded to 64 bytes.
		writer.writeLong(0L);
		writer.writeFixedString("buy_activity_ticket",64);
		sendRequest(writer.toByteArray(),8516);
	}
	
    @Override
    public void a(int resultCode,MiAccountInfo accountInfo) {
		LogUtil.logDebug("milogin code:" + resultCode);
		
       // On code 0 the session id and uid are saved so later purchases skip the login, and the
       // payment starts with the count already stored in ticketCount; any other code clears the
       // token.
       if(resultCode==0){
    	   MiConstant.payToken = accountInfo.getSessionId();
    	   MiConstant.startTime = accountInfo.getUid();
    	   
    	   uiHandler.sendEmptyMessage(80000);
   		   MiBuyInfoOffline offlineInfo=buildOfflineInfo("jump",ticketCount);
		   com.xiaomi.gamecenter.sdk.c.a().a(BuyTicketActivity.this,offlineInfo,this);
       }else{
       // 登录失败，状态码为 resultCode
    	   MiConstant.payToken = "";
    	   uiHandler.sendEmptyMessage(80001);
       }
   }

    @Override
    public void c(int resultCode) {
    	LogUtil.logDebug("mipay code:" + resultCode);
    	
    	switch (resultCode) {
		case 0:// 支付成功
			uiHandler.sendEmptyMessage(80002);
			break;
		case -18004:// 支付取消
			uiHandler.sendEmptyMessage(80003);
			break;
		case -18003:// 支付失败
			uiHandler.sendEmptyMessage(80004);
			break;
		case -102:
			// Clearing the token makes the next buy tap go through the SDK login again.
			MiConstant.payToken = "";
			break;
		case -18006:// 支付操作正在进行中
			uiHandler.sendEmptyMessage(80005);
			break;
		default:
			break;
		}

    }

    private MiBuyInfoOffline buildOfflineInfo(String name,int amount){
    	MiBuyInfoOffline mOfflineInfo=new MiBuyInfoOffline();
    	mOfflineInfo.setProductCode(name);
        mOfflineInfo.setCount(amount);
        // Each payment gets a fresh random order id, so a retry never reuses an earlier one.
        mOfflineInfo.setCpOrderId(UUID.randomUUID().toString());//randomly generated order ID 
        return mOfflineInfo;
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void sendTicketOrder(float money, String accountId ,byte bagId,long customerId){
		// The progress indicator shown here is hidden by onDataReceived or onMessageReceived when
		// the server answers.
		progressHud.showWithStatus(getString(R.string.In_the_load));
		BytesWriter writer=new BytesWriter();
		// Field order and fixed widths make up the wire format: double amount, 128-byte account
		// id, one byte bag id, long customer id.
		writer.writeDouble(money);//money
		writer.writeFixedString(accountId,128);//accountId
		writer.writeByte(bagId);//bagId
		writer.writeLong(customerId);//customerId
		sendRequest(writer.toByteArray(),8996);
	}
	
	/******************************************分享获得烽火券         分享******************************************************/
	private LayoutInflater inflater=null;
	private View popupView = null;
	PopupWindow popupWindow = null;
	private LinearLayout closeBtn=null;
	private LinearLayout shareTimelineBtn=null;
	private LinearLayout shareFriendsBtn=null;
	private TextView totalMoneyTv=null;
	private TextView todayMoneyTv=null;
	private LinearLayout shareRootLayout=null;
	public void showSharePopup() {
		// The popup first shows the cached share stats; handleShareInfo fills in the views when
		// the fresh reply arrives, because they exist by then.
		if(Util.isLogin()){
        	requestShareInfo(0L);
        }
		inflater=(LayoutInflater)this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.popup_share_menu,null);
		popupView.setFocusable(true);
		popupView.setFocusableInTouchMode(true);
		popupView.setOnKeyListener(new BuyTicketDismissKeyListener(this));
		RelativeLayout popLayout=(RelativeLayout)popupView.findViewById(R.id.pop_layout);
		popLayout.setOnTouchListener(new BuyTicketTouchListener(this));
		popLayout.setOnKeyListener(new BuyTicketKeyListener(this));
		
		closeBtn=(LinearLayout)popupView.findViewById(R.id.close_btn);
		shareTimelineBtn=(LinearLayout)popupView.findViewById(R.id.share_to_timeline);
		shareFriendsBtn=(LinearLayout)popupView.findViewById(R.id.share_to_friends);
		totalMoneyTv=(TextView)popupView.findViewById(R.id.total_money);
		todayMoneyTv=(TextView)popupView.findViewById(R.id.today_money);
		shareRootLayout=(LinearLayout)popupView.findViewById(R.id.share_root_view);
		if(shareRewardFlag == 0){
			shareRootLayout.setVisibility(View.GONE);	
		}else{
			shareRootLayout.setVisibility(View.VISIBLE);
		}
		totalMoneyTv.setText("" + totalMoney);
		todayMoneyTv.setText("" + todayMoney);
		closeBtn.setOnClickListener(new BuyTicketDismissListener(this));
		shareFriendsBtn.setOnClickListener(new BuyTicketWxClickListener(this));
		shareTimelineBtn.setOnClickListener(new BuyTicketWxPayClickListener(this));
		// The popup fills the screen and takes focus so the key and touch listeners on its views
		// receive events.
		popupWindow=new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation((View) findViewById(
				R.id.root_view_rl), Gravity.TOP | Gravity.LEFT, 0, 0);
	}
	
	public void shareToWeChat(int scene) {
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			// The shared link points at the web server host and port saved in preferences and
			// carries the share id and channel name as query parameters.
			webpage.webpageUrl = "http://" + MyApplication.getInstance().preferences.getString("WebSrv","") + ":" + MyApplication.getInstance().preferences.getInt("WebSrv_Port",0)
					+ "/bookh5/index.html?shareid=" + shareId + "&ostype=1&pid=" + Constant.testChannelName;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			String tempTitle = shareTitle;
			msg.description =getString(R.string.Experience_fiction_game_dual_features);

			byte[] thumbBt = Util.bitmapToBytes(thumbBitmap == null
					? BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher) : thumbBitmap, false);
			msg.thumbData = thumbBt;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "" + System.currentTimeMillis();
			req.message = msg;
			// Only scenes 0 and 1 set a title and target; any other value sends the request with
			// neither set.
			if (scene == 0) {// 微信好友
				msg.title = getString(R.string.msg_title);
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (scene == 1) {// 朋友圈
				msg.title = msg.description;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}

			if(Util.isLogin()){
		        // A logged-in user with a nonzero shareScene marks the current book detail as
		        // shared.
		        if(shareScene!=0){
		        	BookPreRead.getInstance().detail.isShare = 1;
		        }
			}
			
			lastShareScene=shareScene;
			MyApplication.getInstance().wxApi.sendReq(req);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void requestShareInfo(long shareMapId){
		BytesWriter writer=new BytesWriter();
		writer.writeLong(shareMapId);
		sendRequest(writer.toByteArray(),8998);
	}
	
	
	public void handleShareInfo(byte[] data, int xyid) {
		BytesReader reader = null;
		
			try {
				reader = new BytesReader(data);
				// Reads the result as an unsigned short from a new reader, so the data is parsed
				// from its start again, separately from onDataReceived.
				int result = reader.readUnsignedShort();
				if(result == 20159){
					shareId = reader.readLong();
					totalMoney = reader.readLong();
					todayMoney = reader.readLong();
					shareRewardFlag = reader.readLong();
					// The popup views are null until showSharePopup has run, so only the cached
					// fields are updated in that case.
					if(totalMoneyTv!=null && todayMoneyTv!=null && shareRootLayout!=null){
						totalMoneyTv.setText("" + totalMoney);
						todayMoneyTv.setText("" + todayMoney);
						if(shareRewardFlag == 0){
							shareRootLayout.setVisibility(View.GONE);	
						}else{
							shareRootLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				if(reader != null){
					reader.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	
	public void startAlipayPay(String couponNumber){
		String payInfo=buildPayInfo(couponNumber);
        String sign_old= MiConstant.rsaPublicKey;
        // The signature is URL-encoded before it is appended as the quoted sign field with
        // sign_type RSA.
        String sign_new=SignUtils.sign(payInfo, sign_old);
        try {
        	sign_new = URLEncoder.encode(sign_new, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
        LogUtil.logDebug("sign_new:"+sign_new);
        final String payInfo_String=payInfo+"&sign=\""+sign_new+"\"&sign_type=\"RSA\"";
        LogUtil.logDebug("payInfo:"+payInfo_String);
        
        // The payment runs on a new thread; MyHandler's case 90001 parses the raw result string.
        BuyTicketAlipayTask payTask=new BuyTicketAlipayTask(this,payInfo_String);
        Thread payThread=new Thread(payTask);
        payThread.start();
	}
	
	private String buildPayInfo(String couponNumber){
	    String subject = getString(R.string.subject);
	    String body = getString(R.string.subject);
	    // Builds key="value" pairs joined by &; total_fee is the formatted amount passed in and
	    // out_trade_no is a new order number.
	    String orderInfo = "partner=" + "\"" + "PARTNER_ID_PLACEHOLDER" + "\"";
        orderInfo += "&seller_id=\"PARTNER_ID_PLACEHOLDER\"";
        orderInfo += "&out_trade_no=" + "\"" + generateOrderNo() + "\"";
        orderInfo += "&subject=" + "\"" + subject + "\"";
        orderInfo += "&body=\"" + body + "\"";
        orderInfo += "&total_fee=\"" + couponNumber+ "\"";//充值金额
        orderInfo += "&notify_url=" + "\""
                + "http://notify.msp.hk/notify.htm" + "\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        orderInfo += "&it_b_pay=\"30m\"";
        orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}
	private String generateOrderNo(){
		// Ten date digits plus a random int, cut to 15 characters; e.g. "0312143005" plus
		// -12345678 gives "0312143005-1234".
		SimpleDateFormat format=new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date=new Date();
		String key=format.format(date);
		Random r=new Random();
		key=key+r.nextInt();
		key=key.substring(0,15);
		LogUtil.logDebug("orderInfo:"+key);
		return key;
	}

	public static class MyHandler extends Handler {
		/**
		 * A weak reference so pending messages do not keep a closed activity; messages that arrive
		 * after it is collected are ignored.
		 */
		private final WeakReference<BuyTicketActivity> mActivity;

		public MyHandler(BuyTicketActivity activity) {
			mActivity = new WeakReference<BuyTicketActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BuyTicketActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
					case 80000:
						activity.showToast(activity.getString(R.string.Login_successful));
						break;
					case 80001:
						activity.showToast(activity.getString(R.string.Please_try_again_later));
						break;
					case 80002:
						long detailId = BookPreRead.getInstance().detail.bookId;
						// The new balance is the count stored for the current book detail plus the
						// tickets just bought, e.g. 4 stored plus 3 gives 7, which is saved back
						// and shown as the ticket balance.
						long count = MiInfoManager.getInstance().getTicketCount2(detailId) + BuyTicketActivity.ticketCount;
						MiInfoManager.getInstance().setTicketCount(detailId, count);

						MyApplication.getInstance().user.throughcard = count;
						activity.ticketBalanceTv.setText("" + MyApplication.getInstance().user.throughcard);
						activity.showSuccessAnimation();

						LogReport.getInstance().reportClientLog("action", null, "single_btn_read_buy_ticket_success", -1);
		        	break;
		        case 80003:
		        	activity.showToast(activity.getString(R.string.MI_PAYMENT_CANCEL));
		        	break;
		        case 80004:
		        	activity.showToast(activity.getString(R.string.MI_PAYMENT_FAILURE));
		        	break;
		        case 80005:
		        	activity.showToast(activity.getString(R.string.MI_PAYMENT_EXECUTED));
		        	break;
		        case 90001:
		        	String rawResult=(String)msg.obj;
		        	PayResult pResult=new PayResult(rawResult);
		        	if(pResult!=null){
		        		String resultString=pResult.getResult();
		        		String resultStatus = pResult.getResultStatus();
		        		LogUtil.logDebug("resultStatus:"+resultStatus);
		        		
		        		// 判断resultStatus 为“9000”则代表支付成功
		        		if (TextUtils.equals(resultStatus, "9000")) {
		        			LogUtil.logDebug("resultInfo:"+resultString);
		        			// The order number is cut out between out_trade_no=" and "&subject=,
		        			// and is only logged.
		        			int index1=resultString.indexOf("out_trade_no=\"");
		        			String orderKey="out_trade_no=\"";
		        			int index2=resultString.indexOf("\"&subject=");
		        			String order=resultString.substring(index1+orderKey.length(),index2);
		        			LogUtil.logDebug("order:"+order);

					        	// Alipay success updates the stored count the same way as the
					        	// Xiaomi success case 80002.
					        	long aDetailId = BookPreRead.getInstance().detail.bookId;
						        long aCount = MiInfoManager.getInstance().getTicketCount2(aDetailId) + BuyTicketActivity.ticketCount;
						        MiInfoManager.getInstance().setTicketCount(aDetailId, aCount);
						        
						        MyApplication.getInstance().user.throughcard = aCount;
							activity.ticketBalanceTv.setText("" + MyApplication.getInstance().user.throughcard);
						        activity.showSuccessAnimation();
								LogReport.getInstance().reportClientLog("action", null, "single_btn_read_buy_ticket_success", -1);
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
		        		} else if (TextUtils.equals(resultStatus, "8000")) {
		        			activity.showToast(activity.getString(R.string.Confirm_the_payment_result));
		        		} else if (TextUtils.equals(resultStatus, "6001")) {
		        			activity.showToast(pResult.getMemo());
		        		} else {
		        			activity.showToast(pResult.getMemo());
		        		}
		        	}
		        	break;
		        default:
		        	break;
		        }
			}
		}
	}
}
