/*
 * Lets the user change the nickname passed in as the "title" extra. Confirm rejects a blank name,
 * shows a loading dialog and sends an UpdateUserInfo with key "nickname" as request 8464. A reply
 * under 8465 with code 14020 stores the name in the app user and returns it as the nickName extra
 * with RESULT_OK, which PersonalInfoActivity reads under request code 1000.
 */
package com.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.app.MyApplication;
import com.bean.UpdateUserInfo;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.net.SrvUtil;
import com.utils.JsonUtils;
import com.utils.Util;
import com.widget.shapeloading.ShapeLoadingDialog;

public class PersonalInfoEdit extends BaseActivity implements OnClickListener {
	
	private static  int minYear = 1900;
	private static  int maxYear = 2100;

	public TextView titleView = null;
	public ImageView backImage = null;
	public TextView rightText = null;
	public EditText nicknameEdit = null;
	public RelativeLayout rightLayout = null;
	public RelativeLayout backLayout = null;
	private Intent intent = null;
	private ShapeLoadingDialog loadingDialog = null;
	private int status = -1;

	/**
	 * Only webSrvAddress and webSrvPort are checked, in updateNickname, before anything is sent.
	 */
	private String webSrvAddress = "";
	private int webSrvPort = 0;
	private String account = "";
	private String token = "";
	private String imageSrvAddress = "";
	private int imageSrvPort = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_edit);
		initViews();
		initData();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		backImage = (ImageView) findViewById(R.id.back_iv);
		rightText = (TextView) findViewById(R.id.right_tv);
		nicknameEdit = (EditText) findViewById(R.id.editText1);
		rightLayout = (RelativeLayout) findViewById(R.id.right_rl);
		backLayout = (RelativeLayout) findViewById(R.id.back_rl);
		
		titleView.setText(getResources().getString(R.string.nickname_btn));
		nicknameEdit.setHint(getResources().getString(R.string.enter_nick_name));//输入花名
		rightText.setText(getString(R.string.Confirm));
		

		backLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
	}

	private void initData() {
		intent = getIntent();
		// getExtras() must not be null, so the opener has to pass extras; PersonalInfoActivity
		// supplies "title" with the current nickname.
		String title = intent.getExtras().getString("title");

		webSrvAddress = MyApplication.getInstance().preferences.getString(
				"WebSrv", "");
		webSrvPort = MyApplication.getInstance().preferences.getInt(
				"WebSrv_Port", 0);
		account = MyApplication.getInstance().preferences.getString("Account",
				"");
		token = MyApplication.getInstance().preferences.getString("Token", "");
		imageSrvAddress = MyApplication.getInstance().preferences.getString(
				"ImageSrv", "");
		imageSrvPort = MyApplication.getInstance().preferences.getInt(
				"ImageSrv_Port", 0);
		
		nicknameEdit.setText(title);
		
		loadingDialog = new ShapeLoadingDialog(this);
		loadingDialog.setCancelableOnTouchOutside(false);// 界面不可点击
		loadingDialog.setLoadingText(getString(R.string.In_the_load));

	}

	@Override
	public void onClick(View view) {
		if (view == backLayout) {
			finish();

		} else if (view == rightLayout) {
			// A name that is empty after trimming is refused, but the untrimmed text is what gets
			// sent, keeping any leading or trailing spaces.
			if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
				//花名不能为空
				showToast(getResources().getString(R.string.nickname_empty));
				return;
			}

			// The dialog shown here is dismissed by onDataReceived, or by updateNickname when it
			// cannot send.
			loadingDialog.show();
			//更新昵称
			updateNickname(nicknameEdit.getText().toString());

		}

	}

	@Override
	public void onDataReceived(byte[] binaryData, int sequenceID) {
		try {
			BytesReader reader = new BytesReader(binaryData);
			short resultCode = reader.readShort();

			if (sequenceID == 8465) {
				// On success the name is read again from the edit box rather than from the
				// request, so the stored and returned value is whatever the box holds now.
				if (resultCode == 14020) {

					loadingDialog.dismissIfShowing();
					
					MyApplication.getInstance().user.setNickName(nicknameEdit.getText().toString());

					// 修改成功
					showToast(getResources().getString(R.string.update_nickname_success));
					Intent intent = new Intent();
					intent.setClass(this, PersonalInfoActivity.class);
					intent.putExtra("nickName", nicknameEdit.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showToast(MyApplication.getInstance().getErrorMessage(
							resultCode));
				}
			}

			reader.clear();
		} catch (Exception exc) {
			exc.printStackTrace();
		} finally {
			// The finally block dismisses the dialog on every path, including replies under other
			// IDs and exceptions while reading.
			loadingDialog.dismissIfShowing();
		}
	}

	@Override
	public void onMessageReceived(int messageType) {

	}
	
	public void updateNickname(String nickname) {

		if (Util.isLogin()) {
			// Without a configured web server, SrvUtil.fetchServerList() is called and no request
			// is sent; the user has to confirm again.
			if (TextUtils.isEmpty(webSrvAddress) || webSrvPort == 0) {
				showToast(getResources().getString(R.string.website_error));
				SrvUtil.getInstance().fetchServerList();
				
				loadingDialog.dismissIfShowing();
				return;
			}
			UpdateUserInfo update = new UpdateUserInfo();
			// Same wire format as the cover update: JSON of key and value in a fixed 4096-length
			// string, sent as 8464.
			update.key = "nickname";
			update.value = nickname;

			String jsonStr = JsonUtils.toJson(update);

			BytesWriter writer = new BytesWriter();
			writer.writeFixedString(jsonStr, 4096);

			sendRequest(writer.toByteArray(), 8464);

		} else {
			// When not logged in, a toast is shown and the dialog is closed without sending.
			showToast(getResources().getString(R.string.Read_local_records));
			loadingDialog.dismissIfShowing();
		}
	}

}
