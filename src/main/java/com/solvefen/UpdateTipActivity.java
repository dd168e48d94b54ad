/*
 * Shows the update's date, version, size and notes from the UpdateInfo passed as the "data" extra,
 * and lets the user start the update from a dialog-styled screen. Forced updates get a single
 * confirm button, and Back only shows a toast. Optional updates also get a later button that
 * closes the screen. The click listeners receive this activity and so share its progressDialog,
 * contentLayout and loading flag; onResume reads loading to restore the screen.
 */
package com.solvefen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.zenranex.ssswynr.google.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateTipActivity extends BaseActivity {
	private TextView titleView; // 标题控件
	private TextView messageView; // 消息控件
	private Button negativeButton; // 消极按扭对象
	private Button positiveButton; // 积极按扭对象

	private ImageView lineImage;// 条目之间的间隔线

	UpdateInfo updateInfo; // 更新数据描述对象
	public boolean loading = false;// 为 true 时，onResume 中关闭进度框并重新显示主布局

	LinearLayout contentLayout;// 包含标题，消息体，按钮的主布局

	ProgressDialog progressDialog; // 进度条对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_update);
		// initViews reads this object's fields directly, so the "data" extra must be present.
		updateInfo = (UpdateInfo) getIntent().getSerializableExtra("data");
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		// The dialog is horizontal and determinate and cannot be cancelled by Back or by touching
		// outside it, so only code can close it.
		progressDialog = new ProgressDialog(this);
		// 设置进度条风格，风格为长形条
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 设置进度条是否为不明确
		progressDialog.setIndeterminate(false);
		progressDialog.setTitle(getString(R.string.Is_downloading));
		progressDialog.setMessage(getString(R.string.Please_wait_for_a_while));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		contentLayout = (LinearLayout) findViewById(R.id.lLayout_bg);

		titleView = (TextView) findViewById(R.id.txt_title);
		messageView = (TextView) findViewById(R.id.txt_msg);

		negativeButton = (Button) findViewById(R.id.btn_neg);
		positiveButton = (Button) findViewById(R.id.btn_pos);

		lineImage = (ImageView) findViewById(R.id.img_line);

		messageView.setMovementMethod(new ScrollingMovementMethod());
		// The width is 85% of screenWidth from BaseActivity, so 1080 px gives 918 px; the layout
		// is centred and its height wraps the content.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (screenWidth * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		contentLayout.setLayoutParams(params);

		titleView.setText((R.string.Version_update));
		// 只显示： 更新时间，更新版本id，更新大小，更新内容即可
		// 更新日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// time is stored in seconds, and Date expects milliseconds.
		String dateStr = sdf.format(new Date(updateInfo.time * 1000));

		// 更新大小，1024转换进制

		DecimalFormat df = new DecimalFormat("#.00");
		long sz = updateInfo.size;
		// Picks the first unit whose next step is not reached: 512 gives "512.00B", 1536 gives
		// "1.50KB" and 3145728 gives "3.00MB".
		String szStr = sz < 1024 ? (df.format((double) sz) + "B")
				: sz < 1024 * 1024 ? (df.format(sz / 1024.0) + "KB")
				: sz < 1024 * 1024 * 1024 ? (df.format(sz / (1024.0 * 1024))
						+ "MB") : (df
						.format(sz / (1024.0 * 1024 * 1024)) + "GB");

		messageView.setText(getString(R.string.Update_time) + dateStr + "\n"
				+ getString(R.string.An_updated_version) + updateInfo.version
				+ "\n" + getString(R.string.Update_the_size)
				+ szStr + "\n" + getString(R.string.Update_the_content)
				+ "\n" + updateInfo.desc);

		// For a forced update the negative button and its divider are hidden, so confirm is the
		// only choice.
		if (updateInfo.forced) {
			positiveButton.setText(getString(R.string.Confirm));
			positiveButton
					.setBackgroundResource(R.drawable.alertdialog_single_selector);
			positiveButton.setOnClickListener(new InstallClickListener(this));

			lineImage.setVisibility(View.GONE);
			negativeButton.setVisibility(View.GONE);
		} else {
			positiveButton.setText((R.string.Update_now));
			positiveButton
					.setBackgroundResource(R.drawable.alertdialog_right_selector);
			positiveButton
					.setOnClickListener(new InstallOrUpdateClickListener(this));
			negativeButton.setText((R.string.Later_to_say_again));
			negativeButton
					.setBackgroundResource(R.drawable.alertdialog_left_selector);
			negativeButton.setOnClickListener(new CloseClickListener(this));
		}
	}

	@Override
	public void onMessageReceived(int id) {

	}

	@Override
	public void onDataReceived(byte[] data, int lenght) {

	}

	@Override
	public void onBackPressed() {
		// Back cannot close a forced-update screen; it only repeats the upgrade request as a
		// toast.
		if (updateInfo.forced) {
			showToast(getString(R.string.Please_upgrade_to_the_latest_version));
		} else {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When loading is set, coming back to this screen cancels the progress dialog and shows
		// the content layout again.
		if (loading) {
			progressDialog.cancel();
			contentLayout.setVisibility(View.VISIBLE);
		}
	}

}
