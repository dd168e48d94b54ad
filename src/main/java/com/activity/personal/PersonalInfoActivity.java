/*
 * Shows and edits the logged-in user's profile: nickname, cover photo and, outside the PLATFORM
 * package, a ticket count read from the app user. A cover change runs from the photo popup through
 * the camera (takePhoto, onActivityResult) to ClipPictureActivity. onResume polls that class's
 * static finishedPicking flag, saves a small copy, shows the clipped image and starts
 * AvatarUploadThread. uploadCover sends the new cover as request 8464, onDataReceived passes a
 * success to uiHandler, and MyHandler stores the URL in the app user. The nickname goes to
 * PersonalInfoEdit under request code 1000 and comes back through onActivityResult.
 */
package com.activity.personal;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.BaseActivity;
import com.activity.shop.BuyTicketActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.app.XmppConnectionManager;
import com.bean.LoginMsgBean;
import com.bean.UpdateUserInfo;
import com.common.Constant;
import com.common.Constant.PackageType;
import com.zenranex.ssswynr.google.R;
import com.net.BytesReader;
import com.net.BytesWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.utils.JsonUtils;
import com.utils.Util;
import com.widget.pickphoto.ClipPictureActivity;
import com.widget.shapeloading.ShapeLoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class PersonalInfoActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Request code that ties the camera launch in takePhoto to its result in onActivityResult;
	 * 1000 is used separately for the nickname editor.
	 */
	private static final int TAKE_PICTURE = 201;
	private LayoutInflater layoutInflater;
	/**
	 * Content URI of the empty MediaStore row the camera writes into; set by takePhoto and read
	 * back in onActivityResult to find or delete the file.
	 */
	private Uri photoUri;
	private View popupView;
	public TextView titleView = null;
	public RelativeLayout backLayout = null;
	public RelativeLayout settingHeadLayout = null;
	public ImageView coverImage = null;
	public RelativeLayout nicknameLayout = null;
	public TextView nicknameText = null;
	/**
	 * Decoded from the clipped photo in onResume and shown on coverImage at once, before the
	 * server answers the upload.
	 */
	private Bitmap coverBitmap = null;
	ShapeLoadingDialog loadingDialog = null;
	private DisplayImageOptions imageOptions;
	/**
	 * Web server host and port from preferences; uploadCover refuses to send while the host is
	 * empty or the port is 0.
	 */
	private String webSrvAddress = "";
	private int webSrvPort = 0;
	String account = "";
	String token = "";
	String imageSrvAddress = "";
	int imageSrvPort = 0;
	/**
	 * Set by uploadCover and forwarded by onDataReceived to MyHandler, which stores it in the app
	 * user on success.
	 */
	private String pendingCoverUrl = "";//封面地址
	private LinearLayout ticketLayout = null;
	private TextView ticketNumText = null;
	private ImageView  mantouArrow = null;
	/**
	 * Rebuilt on every showPhotoPopup call, so showPopupWindow has to come after it.
	 */
	PopupWindow popupWindow = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);
		initViews();
	}

	/**
	 * 开始初始化界面
	 */
	public void initViews() {
		// The same default avatar covers empty, failed and pending loads; power-of-two sampling
		// and RGB_565 at 2 bytes per pixel keep the decoded cover small.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.morentouxiang_wo)
		.showImageOnFail(R.drawable.morentouxiang_wo)
		.showImageOnLoading(R.drawable.morentouxiang_wo)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
		// Server settings and credentials are read from preferences once per onCreate; a missing
		// key gives an empty string or 0.
		webSrvAddress = MyApplication.getInstance().preferences.getString(
				"WebSrv", "");
		webSrvPort = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
		account = MyApplication.getInstance().preferences.getString("Account", "");
		token = MyApplication.getInstance().preferences.getString("Token", "");
		imageSrvAddress = MyApplication.getInstance().preferences.getString(
				"ImageSrv", "");
		imageSrvPort = MyApplication.getInstance().preferences.getInt("ImageSrv_Port", 0);
		
		titleView = (TextView) findViewById(R.id.title);
		nicknameText = (TextView) findViewById(R.id.nickname);
		backLayout = (RelativeLayout) findViewById(R.id.back_rl);
		settingHeadLayout = (RelativeLayout) findViewById(R.id.setting_head);
		nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_btn);
		coverImage = (ImageView) findViewById(R.id.my_cover);
		backLayout.setOnClickListener(this);
		settingHeadLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		titleView.setText(R.string.Personal_data);
		nicknameText.setText(MyApplication.getInstance().user.getNickName());
		mantouArrow = (ImageView) findViewById(R.id.mantou_arrow_iv);
		ticketLayout = (LinearLayout) findViewById(R.id.ticket_ll);
		ticketNumText= (TextView) findViewById(R.id.ticket_num_tv);
		
		ticketLayout.setOnClickListener(this);
		// Only builds other than PLATFORM make the ticket row visible with the user's throughcard
		// count and hide its arrow; PLATFORM leaves the row as the layout defines it.
		if ( !( Constant.packageType == PackageType.PLATFORM) ) {
			ticketLayout.setVisibility(View.VISIBLE);
			ticketNumText.setText(""+MyApplication.getInstance().user.throughcard);
			mantouArrow.setVisibility(View.INVISIBLE);
		}
		
		//封面显示
		String url = "http://" + imageSrvAddress + ":" + imageSrvPort + "/"
		+ MyApplication.getInstance().user.imgUrl;
		ImageLoader.getInstance().displayImage(url, coverImage, imageOptions);
		
		// Shown in onResume before the upload; dismissed by onDataReceived, by MyHandler for 0x32
		// and 0x33, and by uploadCover when it cannot send.
		loadingDialog = new ShapeLoadingDialog(this);
		loadingDialog.setCancelableOnTouchOutside(false);// 界面不可点击
		loadingDialog.setLoadingText(getString(R.string.shapeLoadingDialog));
	}

	@Override
	public void onClick(View view) {
		if (view == backLayout) {
			finish();
		} else if (view == settingHeadLayout) {
			// Cover changes are only offered in the PLATFORM package and need a network; in other
			// builds the tap does nothing.
			if (Constant.packageType == PackageType.PLATFORM) {
				if (Util.isNetworkAvailable(PersonalInfoActivity.this)) {
					// showPhotoPopup builds popupWindow, which showPopupWindow then displays; the
					// reverse order would show a stale window or hit a null one.
					showPhotoPopup();
					showPopupWindow();
				} else {
					showToast(getString(R.string.Please_check_the_network_connection_and_try_again));
				}
			}
		} else if (view == nicknameLayout) {
			// Nickname editing also needs PLATFORM; the current text travels as the "title" extra
			// and the new name comes back under request code 1000.
			if (Constant.packageType == PackageType.PLATFORM) {
				Bundle bundle = new Bundle();
				bundle.putString("title",nicknameText.getText().toString());
				openActivityForResult(PersonalInfoEdit.class, 1000, bundle);
			}

		} else if(view == ticketLayout){
			// BuyTicketActivity opens with OPEN_BY_TICKETS set to 0, and the tap is logged as
			// single_btn_read_goto_ticket.
			Bundle bundle = new Bundle();
			int type = 0;
			bundle.putInt("OPEN_BY_TICKETS", type);
			openActivityWithExtras(BuyTicketActivity.class,bundle);
			LogReport.getInstance().reportClientLog("action", null,
					"single_btn_read_goto_ticket", -1L);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// ClipPictureActivity reports a finished crop through this static flag rather than an
		// activity result; it is cleared only when the network is up, so an offline resume leaves
		// it set and the next resume tries again.
		if (ClipPictureActivity.finishedPicking) {
			// 请开启网络
			if (Util.isNetworkAvailable(PersonalInfoActivity.this)) {
				ClipPictureActivity.finishedPicking = false;

				clippedPath = ClipPictureActivity.resultPath;

				// A 120-pixel-wide copy is saved in the image cache; both paths go to preferences,
				// and smallPhotoPath is null if scaling failed.
				smallPhotoPath = saveScaledPhoto(clippedPath, 120);
				MyApplication.getInstance().preferencesEditor.putString(
						"AlbumPhotoBig", clippedPath);
				MyApplication.getInstance().preferencesEditor.putString(
						"AlbumPhotoSmall", smallPhotoPath);
				MyApplication.getInstance().preferencesEditor.commit();

				coverBitmap = BitmapFactory.decodeFile(clippedPath);
				coverImage.setImageBitmap(coverBitmap);

				loadingDialog.show();
				// 启动线程上传数据
				new AvatarUploadThread(PersonalInfoActivity.this).start();
			} else {
				//请检查网络连接并重试
				showToast(getString(R.string.Please_check_the_network_connection_and_try_again));
			}
		}
		
		// The ticket count is rewritten on every resume so a value changed while another screen
		// was on top is shown.
		if ( !( Constant.packageType == PackageType.PLATFORM) ) {
			ticketLayout.setVisibility(View.VISIBLE);
			ticketNumText.setText(""+MyApplication.getInstance().user.throughcard);
		}
		
	}
	
	/**
	 * 创建选择照片的弹窗
	 */
	public void showPhotoPopup(){
		// The popup fills the screen and is focusable, so it gets key input while shown; touches
		// on pop_layout go to PopupDismissTouchListener2.
		layoutInflater = (LayoutInflater) getSystemService(  
		         LAYOUT_INFLATER_SERVICE);
		popupView = layoutInflater.inflate(R.layout.tuichu_popup, null);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupView.findViewById(R.id.pop_layout).setOnTouchListener(new PopupDismissTouchListener2(this));
		Button xiangceBtn = (Button) popupView.findViewById(R.id.xiangce);
		Button paizhaoBtn = (Button) popupView.findViewById(R.id.paizhao);
		Button quxiaoBtn = (Button) popupView.findViewById(R.id.quxiao);
		// The retry-upload notice in this layout is hidden for photo selection.
		TextView retry = (TextView) popupView.findViewById(R.id.retry_upload_notify);
		retry.setVisibility(View.GONE);
		xiangceBtn.setText(R.string.Select_from_the_phone_photo_library);
		paizhaoBtn.setText(R.string.Mobile_phones);
		quxiaoBtn.setText(R.string.cancel);
		xiangceBtn.setTextColor(0xFF5F5F5F);
		xiangceBtn.setBackgroundResource(R.drawable.popup_btn);
		xiangceBtn.setOnClickListener(new PickPhotoClickListener(this));
		paizhaoBtn.setOnClickListener(new RetryClickListener2(this));
		quxiaoBtn.setOnClickListener(new DismissClickListener(this));
	}
	
	/**
	 * 显示popupwindow
	 */
	public void showPopupWindow(){
		// Needs showPhotoPopup to have run first, since popupWindow is null until then; the window
		// is centred over R.id.layout.
		popupWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.CENTER, 0, 0);
	}

	

	/**
	 * 显示拍照功能
	 */
	final void takePhoto() {
		// The camera needs mounted external storage; otherwise only a toast is shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// An empty MediaStore row is inserted to get a URI for the camera to write into; if
			// the insert throws, the camera is not started.
			ContentValues values = new ContentValues();
			try {
				photoUri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} catch (Exception exc) {
				exc.printStackTrace();
				//内存空间不足
				Toast.makeText(this, R.string.Insufficient_memory_space, Toast.LENGTH_LONG).show();
				return;
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, TAKE_PICTURE);
		} else {
			//手机存储设备不存在
			Toast.makeText(this, R.string.memory_card_does_not_exist, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * clippedPath is the cropped image taken from ClipPictureActivity.resultPath; smallPhotoPath
	 * is its scaled copy from saveScaledPhoto, or null when that failed.
	 */
	private String clippedPath = "";
	public String smallPhotoPath = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK and RESULT_CANCELED are handled; any other result code is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE: {
				String imagePath = "";
				String[] projection = { MediaStore.Images.ImageColumns.DATA };
				// The file path is looked up through the DATA column of the row photoUri points
				// at.
				if (photoUri != null) {
					Cursor cursor = managedQuery(photoUri, projection, null,
							null, null);
					if (cursor != null) {
						int column_index = cursor
								.getColumnIndexOrThrow(projection[0]);
						cursor.moveToFirst();
						imagePath = cursor.getString(column_index);

						// A managedQuery cursor is managed by the activity, so it is closed by
						// hand only below API 14.
						try {
							if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								cursor.close();
							}
						} catch (Exception exc) {
							exc.printStackTrace();
						}

					} else {
						imagePath = "";
					}

					// Only paths ending in .png, .PNG, .jpg or .JPG go on to cropping; names such
					// as .Jpg or .jpeg stop here.
					if (imagePath != null
							&& (imagePath.endsWith(".png")
									|| imagePath.endsWith(".PNG")
									|| imagePath.endsWith(".jpg")
									|| imagePath.endsWith(".JPG"))) {
						String tempPath = XmppConnectionManager.imageCacheDir
								+ "/tmp_pic_" + System.currentTimeMillis()
								+ ".jpg";
						// Cropping starts with startActivity, not for a result; its output goes to
						// a timestamped file in the image cache, and onResume picks it up through
						// ClipPictureActivity's static fields.
						Intent intent = new Intent(PersonalInfoActivity.this,
								ClipPictureActivity.class);
						intent.putExtra("path", imagePath);
						intent.putExtra("savepath", tempPath);
						intent.putExtra("to_type", 3);
						startActivity(intent);
					}
				}

				break;
			}
			// The editor returns the new name as the nickName extra; LoginMsgBean(1001) is then
			// posted, the same event MyHandler posts after a cover update.
			case 1000:
				//修改完成返回
				String nickName = data.getStringExtra("nickName");
				nicknameText.setText(nickName);
				EventBus.getDefault().post(
						new LoginMsgBean(1001));
				break;
			}

		} else if (resultCode == RESULT_CANCELED) {

			switch (requestCode) {
			// A cancelled capture deletes the file behind the inserted row when its path has one
			// of the four image endings; the MediaStore row is not removed here.
			case TAKE_PICTURE: {
				String imagePath = "";
				String[] projection = { MediaStore.Images.ImageColumns.DATA };
				if (photoUri != null) {
					Cursor cursor = managedQuery(photoUri, projection, null,
							null, null);
					if (cursor != null) {
						// Here the whole lookup sits inside the try, so a missing column only
						// prints a stack trace and leaves imagePath empty.
						try {
							int column_index = cursor
									.getColumnIndexOrThrow(projection[0]);
							cursor.moveToFirst();
							imagePath = cursor.getString(column_index);

							if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								cursor.close();
							}
						} catch (Exception exc) {
							exc.printStackTrace();
						}

					} else {
						imagePath = "";
					}
					if (imagePath != null
							&& (imagePath.endsWith(".png")
									|| imagePath.endsWith(".PNG")
									|| imagePath.endsWith(".jpg") || imagePath
									.endsWith(".JPG"))) {
						try {
							File imgFile = new File(imagePath);
							imgFile.delete();
						} catch (Exception exc) {
							exc.printStackTrace();
						}
					}
				}

				break;
			}
			default: {

			}
			}
		}
	}

	/**
	 * 照片转存
	 */
	public String saveScaledPhoto(String photoPath, int scaledSize) {
		String outPath = null;
		try {
			// A bounds-only decode reads the image size without allocating pixels; the target is
			// scaledSize wide with the height in proportion.
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(photoPath, op);

			int actualWidth = op.outWidth;
			int actualHeight = op.outHeight;

			// Then compute the dimensions we would ideally like to decode to.
			int desiredWidth = scaledSize;
			// For example 1000x800 with scaledSize 120 asks for 120x96.
			int desiredHeight = op.outHeight * scaledSize / op.outWidth;

			int inSampleSize = 0;
			// An image smaller than the target in either dimension is decoded at full size with
			// inSampleSize 1.
			if (actualWidth < desiredWidth || actualHeight < desiredHeight) {
				inSampleSize = 1;
				desiredWidth = actualWidth;
				desiredHeight = actualHeight;
			} else {
				double scale_ratio;
				// The longer side sets the ratio: 1000x800 gives 1000/120 = 8.33 and height 96;
				// portrait 800x1000 has target height 150, giving 1000/150 = 6.67 and width 120.
				if (actualWidth > actualHeight) {
					scale_ratio = (double) actualWidth / desiredWidth;

					desiredHeight = (int) (actualHeight / scale_ratio);
				} else {
					scale_ratio = (double) actualHeight / desiredHeight;

					desiredWidth = (int) (actualWidth / scale_ratio);
				}

				// The ratio is truncated and raised by one, so 8.33 becomes 9; the decoder rounds
				// inSampleSize down to a power of two, so 1000x800 decodes at 1/8, about 125x100.
				inSampleSize = (int) scale_ratio;
				inSampleSize++;
			}
			op = new BitmapFactory.Options();
			op.inSampleSize = inSampleSize;
			op.inJustDecodeBounds = false;
			// outHeight and outWidth are output fields that decoding overwrites, so the saved size
			// depends on inSampleSize alone.
			op.outHeight = desiredHeight;
			op.outWidth = desiredWidth;

			Bitmap result = BitmapFactory.decodeFile(photoPath, op);

			File saveDir = new File(XmppConnectionManager.imageCacheDir);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}

			// The copy is named by the current time in milliseconds and written as JPEG at quality
			// 90; its absolute path is the return value.
			File outFile = new File(saveDir, System.currentTimeMillis() + ".jpg");
			FileOutputStream ostream = new FileOutputStream(outFile);
			result.compress(Bitmap.CompressFormat.JPEG, 90, ostream);

			ostream.flush();
			ostream.close();
			outPath = outFile.getAbsolutePath();

			// Only the file is needed afterwards, so the bitmap is recycled once written.
			if (result != null && !result.isRecycled()) {
				result.recycle();
			}

		} catch (Exception exc) {
			// Any exception on the way, such as a file that cannot be written, returns null
			// instead of a path.
			exc.printStackTrace();
			outPath = null;
		}

		return outPath;
	}
	

	/**
	 * The first short is the result code; for 8465, 14020 means success. The new URL is not
	 * applied here. It goes to uiHandler as what 0x33, so the user update runs on the main thread
	 * where uiHandler was created. The dialog is dismissed in every path.
	 */
	@Override
	public void onDataReceived(byte[] binaryData, int sequenceID) {
		try {
			BytesReader reader = new BytesReader(binaryData);
			short resultCode = reader.readShort();
			// Replies under any other sequence ID are read and then dropped.
			if (sequenceID == 8465) {
				if (resultCode == 14020) {
						//封面更新修改成功
						Message message = new Message();
						message.what = 0x33;
						message.obj = pendingCoverUrl;
						uiHandler.sendMessage(message);
						
				} else {
					showToast(MyApplication.getInstance().getErrorMessage(resultCode));
				}
			}

			reader.clear();
		} catch (Exception exc) {
			exc.printStackTrace();
		} finally {
			loadingDialog.dismissIfShowing();
		}
	}

	@Override
	public void onMessageReceived(int messageType) {

	}
	
	/**
	 * Built with the activity on the main thread, so MyHandler handles its messages there.
	 */
	public final MyHandler uiHandler = new MyHandler(this);

	/**
	 * Holds the activity weakly so queued messages do not keep a finished activity alive. 0x32
	 * (a failed upload) dismisses the dialog and says so, and 0x33 stores the cover URL. Any other
	 * what is shown as an error code.
	 */
	public static class MyHandler extends Handler {

		private final WeakReference<PersonalInfoActivity> activityRef;

		public MyHandler(PersonalInfoActivity activity) {
			activityRef = new WeakReference<PersonalInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message message) {

			PersonalInfoActivity activity = activityRef.get();

			switch (message.what) {
			case 0x32:
				activity.loadingDialog.dismissIfShowing();
				activity.showToast(activity.getString(R.string.upload_cover_err));
				break;
			case 0x33:
				//更新
				MyApplication.getInstance().user.setImgUrl((String)message.obj);
				activity.loadingDialog.dismissIfShowing();
				EventBus.getDefault().post(
						new LoginMsgBean(1001));
				break;
			// Unlike 0x32 and 0x33, this branch leaves the loading dialog as it is.
			default:
				activity.showToast(MyApplication.getInstance().getErrorMessage(
						message.what));
				break;
			}
		}
	}

	
	/**
	 * Sending needs a login and a configured web server; each refusal shows a toast and dismisses
	 * the dialog opened in onResume.
	 */
	public void uploadCover(String coverUrl) {
		
		if ( Util.isLogin()) {
			if (TextUtils.isEmpty(webSrvAddress)
					|| webSrvPort == 0) {
				//网址有误
				showToast(getString(R.string.The_url_is_wrong));
				loadingDialog.dismissIfShowing();
				return;
			}
			
			//上传封面
			UpdateUserInfo update = new UpdateUserInfo();
			// The body is the JSON of UpdateUserInfo with key "cover" and the URL as value,
			// written into a fixed 4096-length string and sent as 8464; the reply arrives in
			// onDataReceived as 8465.
			update.key = "cover";
			update.value = coverUrl;

			String jsonStr = JsonUtils.toJson(update);

			BytesWriter writer = new BytesWriter();
			writer.writeFixedString(jsonStr, 4096);

			sendRequest(writer.toByteArray(), 8464);
			
			// Recorded after sending so onDataReceived can hand the URL to MyHandler once the
			// server confirms.
			pendingCoverUrl = coverUrl;
			
		} else {
			//请查看本地记录
			showToast(getString(R.string.Read_local_records));
			loadingDialog.dismissIfShowing();
		}
	}
}
