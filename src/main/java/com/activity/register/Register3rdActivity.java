/*
 * Finishes a third-party sign-in by registering the account and then logging in. The binding_phone
 * extra actually carries a JSON profile (NickName, HeadUrl, Gender, birth date, LoginType, OpenID,
 * OpenToken, UnionId), which initViews displays and sendRegister packs into a binary request with
 * id 4114. Replies arrive in onDataReceived: 4099 goes to handleLoginResult, which stores the
 * credentials and starts the avatar download. 8193 fills in the user and closes the screen through
 * onLoginSuccess, and 8465 answers a cover update and is followed by an empty 8192 message.
 * Backing out posts the profile over EventBus instead.
 */
package com.activity.register;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.activity.login.LoginActivity;
import com.app.MyApplication;
import com.bean.LoginMsgBean;
import com.bean.MsgBean;
import com.common.Constant;
import com.zenranex.ssswynr.google.R;
import com.dorritec.GetSDKHeadAsync;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.LogUtil;
import com.utils.SharedManager;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class Register3rdActivity extends BaseActivity implements View.OnClickListener {
	public RelativeLayout backLayout = null;
	public TextView titleView = null;
	public Button loginButton = null;
	public ImageView coverView = null;
	public TextView nameView = null;
	public boolean enabled = true;
	/**
	 * -1 marks an unparsed login type; sendRegister aborts while it stays -1.
	 */
	private byte loginTypeCode = -1;
	private String openToken = "";
	private String unionId = "";
	private String loginType = "";
	private int smsCountdown = 60;
	private String pendingText = "";
	private boolean sending = false;
	public String bindingPhone = "";
	private String phonePattern = "";
	private String nickName = "";
	private String headUrl = "";
	private String openId = "";

	private final MyHandler handler = new MyHandler(this);

	/**
	 * Holds the activity weakly, so a queued message does not keep a finished activity alive.
	 */
	static class MyHandler extends Handler {
		private final WeakReference<Register3rdActivity> activityRef;

		public MyHandler(Register3rdActivity activity) {
			activityRef = new WeakReference<Register3rdActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final Register3rdActivity activity = activityRef.get();
			// Every message first dismisses the progress hud, and at the end clears isLoading and
			// sets hasResponded, whatever its code.
			if (activity.progressHud.isShowing())
				activity.progressHud.dismiss();
			switch (msg.what) {
			// 10100 starts the background service, binds it and finishes LoginActivity; other
			// codes show the matching error text.
			case 10100: {
				Bundle bundle = new Bundle();
				bundle.putInt("to_type", 1);
				activity.startService(activity.app.backServiceIntent);
				activity.app.isServiceBound = activity.app.bindService(
						activity.app.backServiceIntent,
						activity.app.serviceConnection, Context.BIND_AUTO_CREATE);
				MyApplication.getInstance().stateHolder.finishActivity(LoginActivity.class);
				break;
			}
			default:
				activity.showToast(MyApplication.getInstance()
						.getErrorMessage(msg.what));
				break;
			}
			activity.isLoading = false;
			activity.hasResponded = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_3rd_layout);
		// Holds JSON despite the name; an absent extra leaves it null, which onClick treats the
		// same as empty.
		String tmp = getIntent().getStringExtra("binding_phone");
		bindingPhone = tmp;
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a press outside the focused EditText hides the keyboard; the event is passed on
		// afterwards either way.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutside(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isTouchOutside(View v, MotionEvent ev) {
		boolean isOutside = false;
		if (v != null && (v instanceof EditText)) {
			int[] pos = { 0, 0 };
			v.getLocationInWindow(pos);
			int top = pos[1];
			int left = pos[0];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The strict comparisons mean a touch exactly on the field's edge counts as outside. A
			// null or non-EditText focus is never treated as outside.
			boolean isInX = ev.getX() > left && ev.getX() < right;
			boolean isInY = ev.getY() > top && ev.getY() < bottom;
			if (isInX && isInY) {
				isOutside = false;
			} else {
				isOutside = true;
			}
		}
		return isOutside;
	}

	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly still showing.
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			// Leaving the screen hands the profile JSON back over EventBus before the cancel toast
			// is shown.
			postThirdLoginResult();
			showToast(getResources().getString(R.string.MI_XIAOMI_GAMECENTER_ERROR_CANCEL));
			finish();
		} else if (v == loginButton) {
			phonePattern = "^\\+86(1[3-578])\\d{9}$";
			// isEmpty also covers a null extra. The hud shown here is dismissed by whichever step
			// ends the flow: a failed check in sendRegister, an error reply, or onLoginSuccess.
			if (TextUtils.isEmpty(bindingPhone)) {
				showToast(getResources().getString(R.string.getting_user_information_errors));
			} else {
				progressHud.showWithStatus(getResources().getString(
						R.string.third_data_synchronization));
				sendRegister();
			}
		}
	}

	@Override
	public void onDataReceived(byte[] bytes, int msgId) {
		switch (msgId) {
		case 4099:
			handleLoginResult(bytes, msgId);
			break;
		case 8465:
			handleUserInfoResult(bytes, msgId);
			break;
		case 8193:
			handleUserInfo(new BytesReader(bytes));
			break;
		}
	}

	@Override
	public void onMessageReceived(int msgId) {
		switch (msgId) {
		case 4098:
			showToast(getResources().getString(R.string.regist_unsuccess));
			break;
		case 8464:
			showToast(getResources().getString(R.string.change_user_info_unsuccess));
			break;
		}
	}

	public void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.back_rl);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.user_info));
		loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		coverView = (ImageView) findViewById(R.id.my_cover);
		nameView = (TextView) findViewById(R.id.my_name);
		try {
			// Catches every exception, including one from a null extra, so a bad profile just
			// leaves the avatar or name unfilled.
			JSONObject jsonObj = new JSONObject(bindingPhone);
			final String nickNameText = jsonObj.getString("NickName");
			String headUrlText = jsonObj.getString("HeadUrl");
			ImageLoader.getInstance().displayImage(headUrlText, coverView);
			nameView.setText(nickNameText);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendRegister() {
		BytesWriter writer = new BytesWriter();
		int gender = 0;
		String genderStr = "0";
		String birYear = "";
		String birMonth = "";
		String birDay = "";

		try {
			// Every key is required: one missing key throws JSONException, which dismisses the hud
			// and stops before anything is sent.
			JSONObject jsonObj = new JSONObject(bindingPhone);
			nickName = jsonObj.getString("NickName");
			genderStr = jsonObj.getString("Gender");
			headUrl = jsonObj.getString("HeadUrl");
			birYear = jsonObj.getString("BirthYear");
			birMonth = jsonObj.getString("BirthMonth");
			birDay = jsonObj.getString("BirthDay");
			loginType = jsonObj.getString("LoginType");
			openId = jsonObj.getString("OpenID");
			openToken = jsonObj.getString("OpenToken");
			unionId = jsonObj.getString("UnionId");
		} catch (JSONException e) {
			e.printStackTrace();
			if (progressHud.isShowing())
				progressHud.dismiss();
			showToast(getResources().getString(R.string.parsing_user_data_errors));
			return;
		}
		// Only the exact string "0" maps to gender 0; any other value, "2" included, becomes 1.
		if (TextUtils.equals(genderStr, "0"))
			gender = 0;
		else
			gender = 1;

		short ByR = 0;
		try {
			// A parse failure leaves the default 0, which the check below rejects. Byte.valueOf
			// throws above 127, so a month of "200" also ends up as 0.
			ByR = Short.valueOf(birYear);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
		byte ByM = 0;
		try {
			ByM = Byte.valueOf(birMonth);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
		byte ByD = 0;
		try {
			ByD = Byte.valueOf(birDay);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}

		if (ByR == 0 || ByM == 0 || ByD == 0) {
			if (progressHud.isShowing())
				progressHud.dismiss();
			showToast(getResources().getString(R.string.borhtday_error));
			return;
		}

		try {
			// A non-number, or a number outside -128..127, falls back to -1 and stops the request.
			loginTypeCode = Byte.valueOf(loginType);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			loginTypeCode = -1;
		}
		if (loginTypeCode == -1) {
			if (progressHud.isShowing())
				progressHud.dismiss();
			showToast(getResources().getString(R.string.login_type_err));
			return;
		}
		String versionStr = "";
		try {
			versionStr = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		int version;
		if (versionStr.length() > 0) {
			// Dots are removed and the digits are read as one number, so "1.2.3" becomes 123.
			// Non-digit characters or a value above 32767 make parseShort throw, and nothing here
			// catches it.
			version = (int) Short.parseShort(versionStr.replaceAll("\\.", ""));
		} else
			version = 0;
		// The order and fixed widths of these writes define the request layout; changing either
		// one changes what the receiver reads.
		writer.writeInt(version);
		writer.writeInt(1);
		writer.writeFixedString(MyApplication.osVersion, 8);
		writer.writeFixedString(MyApplication.model, 64);
		writer.writeFixedString(MyApplication.imei, 64);
		writer.writeFixedString(nickName, 64);

		writer.writeByte((byte) gender);
		// A constant short 0 sits between gender and birth year in every request, and the year
		// goes out through writeInt even though it was parsed as a short.
		writer.writeShort((short) 0);
		writer.writeInt(ByR);
		writer.writeByte(ByM);
		writer.writeByte(ByD);

		writer.writeByte(loginTypeCode);
		writer.writeFixedString(openId, 256);
		writer.writeFixedString(openToken, 256);
		// Only these login types carry a union id.
		if (loginTypeCode == 1
				|| (loginTypeCode >= 120 && loginTypeCode <= 150))
			writer.writeFixedString(unionId, 256);
		writer.writeFixedString(Constant.testChannelName, 32);
		LogUtil.logDebug("sendId:"
				+ Integer.toHexString(4114));
		sendRequest(writer.toByteArray(), 4114);
	}

	@Override
	public void sendRequest(byte[] buffer, int msgId) {
		super.sendRequest(buffer, msgId);
	}

	public void handleLoginResult(byte[] bytes, int msgId) {
		try {
			BytesReader reader = new BytesReader(bytes);
			// Only 10100 is handled as success; it is followed by padded strings of width 48 and
			// 32, read as the user id and token.
			int flag = reader.readUnsignedShort();
			LogUtil.logDebug("result:" + flag);
			if (flag == 10100) {
				String userID = reader.readPaddedString(48);
				String token = reader.readPaddedString(32);
				LogUtil.logDebug("UserID:" + userID);

				// Saves the credentials and third-party identity for automatic login, and commits
				// them before downloadSavedHead reads Account back from preferences.
				MyApplication.getInstance().preferencesEditor.putBoolean(
						"isAutoLogin", true);
				MyApplication.getInstance().preferencesEditor.putString(
						"Account", userID);
				MyApplication.getInstance().preferencesEditor.putString(
						"Token", token);
				MyApplication.getInstance().preferencesEditor.putString(
						"OpenID", openId);
				MyApplication.getInstance().preferencesEditor.putString(
						"OpenToken", openToken);
				MyApplication.getInstance().preferencesEditor.putString(
						"UnionID", unionId);
				MyApplication.getInstance().preferencesEditor.commit();
				SharedManager.getInstance().setLoginTypeFromString(loginType);
				SharedManager
						.getInstance()
						.saveHeadUrl(userID, loginType, headUrl);
				// The progress hud is left showing here on success; onLoginSuccess dismisses it.
				downloadSavedHead();

				MyApplication.getInstance().user.account = userID;
				MyApplication.getInstance().user.nickName = nickName;
			} else {
				if (progressHud.isShowing())
					progressHud.dismiss();
				showToast(MyApplication.getInstance().getErrorMessage(flag));
			}
			if (reader != null) {
				reader.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void postThirdLoginResult() {
		MsgBean bean = new MsgBean("3rd_login_receiver");
		int type = 4;
		bean.put("receiver_type", type);
		bean.put("binding_phone", bindingPhone);
		EventBus.getDefault().post(bean);
	}

	public void downloadSavedHead() {
		// Looks up the head URL saved for this account and login type. Clearing it right after the
		// download starts means a repeated call finds it empty and does not download twice.
		if (SharedManager.getInstance().isLoggedIn()) {
			String userID = MyApplication.getInstance().preferences.getString(
					"Account", "");
			int loginType = SharedManager.getInstance().getLoginType();
			String headUrl = SharedManager.getInstance().getHeadUrl(userID,
					loginType + "");
			if (!TextUtils.isEmpty(headUrl)) {
				GetSDKHeadAsync task = new GetSDKHeadAsync();
				// On success, the callback stores the image paths and starts HeadUploadThread.
				task.setListener(new CoverDownloadCallback(this));
				task.execute(headUrl);
				SharedManager.getInstance().saveHeadUrl(userID,
						loginType + "", "");
			}
		}
	}

	public void uploadCover(String path) {
		try {
			JSONObject jsonObj = new JSONObject();
			// 与PersonalInfoActivity相同的 {"key":"cover","value":...} 格式（8464）
			jsonObj.put("key", "cover");
			jsonObj.put("value", path);
			String tmp = jsonObj.toString();
			if (!TextUtils.isEmpty(tmp)) {
				sendUserInfo(tmp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * EventBus delivers this on the main thread because of the method name; upload_head_error
	 * shows a toast and still sends the acknowledgement.
	 */
	public void onEventMainThread(MsgBean bean) {
		if (TextUtils.equals(bean.getName(), "upload_head_error")) {
			showToast(getResources().getString(R.string.upload_cover_err));
			sendAck();
		}
	}

	public void onLoginSuccess() {
		if (progressHud != null && progressHud.isShowing())
			progressHud.dismiss();
		app.isServiceBound = app.bindService(app.backServiceIntent,
				app.serviceConnection, Context.BIND_AUTO_CREATE);

		showToast(getString(R.string.Login_successful));
		// Closes the LoginActivity and RegisterActivity instances tracked by stateHolder as well
		// as this screen.
		app.stateHolder.finishActivity(LoginActivity.class);
		app.stateHolder.finishActivity(RegisterActivity.class);
		finish();
	}

	public void sendUserInfo(String cover) {
		BytesWriter writer = new BytesWriter();
		// The whole JSON string goes into one fixed field of width 4096 under id 8464.
		writer.writeFixedString(cover, 4096);
		sendRequest(writer.toByteArray(), 8464);
	}

	public void handleUserInfoResult(byte[] bytes, int msgId) {
		try {
			BytesReader reader = new BytesReader(bytes);
			int flag = reader.readUnsignedShort();
			if (flag != 14020) {
				showToast(MyApplication.getInstance().getErrorMessage(flag));
			}
			if (reader != null) {
				reader.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block sends the 8192 acknowledgement even when reading the reply throws.
			sendAck();
		}
	}

	@Override
	public void onBackPressed() {
		postThirdLoginResult();
		showToast(getResources().getString(R.string.MI_XIAOMI_GAMECENTER_ERROR_CANCEL));
		finish();
	}

	public void sendAck() {
		BytesWriter writer = new BytesWriter();
		// Empty payload: only the id 8192 is sent.
		sendRequest(writer.toByteArray(), 8192);
	}

	public void handleUserInfo(BytesReader reader) {
		// 14017 means the profile follows. The reads must stay in this order and width, since each
		// one advances through the same buffer.
		short flag = reader.readShort();
		if (flag == 14017) {
			MyApplication.getInstance().user.setAccount(reader
					.readPaddedString(48));
			MyApplication.getInstance().user.setNickName(reader
					.readPaddedString(64));
			MyApplication.getInstance().user.setImgUrl(reader
					.readPaddedString(128));
			// Only a byte of exactly 1 marks the user as authed.
			if (reader.readByte() == 1) {
				MyApplication.getInstance().user.setAuthed(true);
			} else {
				MyApplication.getInstance().user.setAuthed(false);
			}
			MyApplication.getInstance().user.setMoney(reader.readLong());
			MyApplication.getInstance().user.setFlowers(reader.readLong());
			MyApplication.getInstance().user
					.setThroughcard(reader.readLong());
			MyApplication.getInstance().user.setIncome(reader.readLong());
			MyApplication.getInstance().user.setWorks(reader.readLong());
			MyApplication.getInstance().user.setIsauthor(reader.readByte());
			MyApplication.getInstance().user.setSetting(reader.readLong());
			EventBus.getDefault().post(new LoginMsgBean(1001));
		} else {
			showToast(MyApplication.getInstance().getErrorMessage(flag));
		}
		// Runs for every flag, so an error reply still binds the service and closes the screen
		// after its toast.
		onLoginSuccess();
	}
}
