/*
 * Lets the user drag and pinch-zoom a picture behind a fixed square frame, then saves what lies
 * inside the frame as a JPEG or, when opened from chat, hands back the untouched original path.
 * onCreate reads the intent extras, loads the file into srcImage and wires the listeners; onTouch
 * keeps a shared Matrix that is applied to the image after each touch event. On confirm,
 * captureClipBitmap grabs the window's drawing cache and crops the square, and onClick writes it
 * to savePath. Results leave either through setResult or through public static fields, depending
 * on the source and to_type. A burn-after-reading toggle appears only for chat with the burn extra
 * set.
 */
package com.widget.pickphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.utils.DensityUtil;
import com.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class ClipPictureActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	ImageView srcImage;
	ClipView clipView;
	/**
	 * Transform applied to srcImage; savedMatrix holds the transform at gesture start so each move
	 * is applied to that base instead of piling up.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	/**
	 * Gesture state: 0 none, 1 one-finger drag, 2 pinch zoom.
	 */
	int mode = 0;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	/**
	 * Finger spacing in pixels when the pinch began; used as the divisor for the zoom scale.
	 */
	float oldDist = 1f;
	private String savePath = "";
	private String imagePath = "";
	private RelativeLayout backLayout = null;
	private TextView titleView = null;
	private TextView completeView = null;
	private RelativeLayout bottomLayout = null;
	private TextView cancelView = null;
	private TextView confirmView = null;
	private DisplayImageOptions displayOptions = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Bitmap bitmap = null;
	private int toType = -1;
	private String fromSource = "";
	/**
	 * Public static results, readable outside this activity and kept after it finishes; nothing
	 * here resets them to false or empty.
	 */
	public static boolean finishedPicking = false;
	public static boolean saveDone = false;
	public static String resultPath = "";
	public static boolean burnAfterReading = false;
	private RelativeLayout destructionLayout = null;
	private ImageView destructionIcon = null;
	private TextView destructionText = null;
	private RelativeLayout completeFrame = null;
	private boolean burnMode = false;
	private int maxWidth = 2048;
	private int maxHeight = 2048;
	/**
	 * Holds the activity only weakly, so a queued message cannot keep a finished activity alive.
	 */
	private final MyHandler messageHandler = new MyHandler(this);

	@Override
	public void onMessageReceived(int id) {
	}

	@Override
	public void onDataReceived(byte[] buffer, int iLen) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);

		// EXACTLY scaling, RGB_565 pixels and EXIF rotation are used when the picked file is
		// decoded.
		displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();
		imagePath = getIntent().getStringExtra("path");
		savePath = getIntent().getStringExtra("savepath");
		toType = getIntent().getIntExtra("to_type", -1);
		fromSource = getIntent().getStringExtra("from");
		// A missing "from" extra becomes the empty string, so only the literal "chat" selects the
		// chat behaviour below.
		if (TextUtils.isEmpty(fromSource)) {
			fromSource = "";
		}

		if (TextUtils.equals(fromSource, "chat")) {
			// The burn extra is read only for chat; other sources keep burnMode false.
			burnMode = getIntent().getBooleanExtra("burn", false);
		}

		backLayout = (RelativeLayout) findViewById(R.id.back_fl);
		backLayout.setOnClickListener(new ClipPictureFinishListener(this));
		titleView = (TextView) findViewById(R.id.title);
		if (TextUtils.equals(fromSource, "chat")) {
			titleView.setText("选择图片");
		} else {
			titleView.setText("移动和缩放");
		}

		completeView = (TextView) findViewById(R.id.complete);
		completeView.setVisibility(View.GONE);
		cancelView = (TextView) findViewById(R.id.cancle);
		confirmView = (TextView) findViewById(R.id.confirm);
		cancelView.setOnClickListener(this);
		confirmView.setOnClickListener(this);

		clipView = (ClipView) findViewById(R.id.clipview);
		// In chat mode the square frame is hidden and confirm returns the original file, so
		// nothing is cropped.
		if (TextUtils.equals(fromSource, "chat")) {
			clipView.setVisibility(View.GONE);
		}

		srcImage = (ImageView) findViewById(R.id.src_pic);

		imageLoader.displayImage("file:///" + imagePath, srcImage, displayOptions, new ClipImageLoadListener(this));

		srcImage.setOnTouchListener(this);

		destructionLayout = (RelativeLayout) findViewById(R.id.destruction_layout);
		destructionText = (TextView) findViewById(R.id.destruction_tv);
		destructionIcon = (ImageView) findViewById(R.id.destruction_iv);
		completeFrame = (RelativeLayout) findViewById(R.id.complete_fl);
		// isBurnEnabled returns burnMode, so inside this block burnAfterReading starts true and
		// the checked icon is shown; cancelView is replaced by completeView, whose frame also
		// finishes the activity.
		if (isBurnEnabled()) {
			destructionLayout.setVisibility(View.VISIBLE);
			destructionLayout.setOnClickListener(this);
			cancelView.setVisibility(View.GONE);
			completeFrame.setOnClickListener(this);
			completeView.setVisibility(View.VISIBLE);
			completeView.setText(getString(R.string.cancel));

			burnAfterReading = burnMode;
			if (burnAfterReading) {
				destructionIcon.setBackgroundResource(R.drawable.burn_after_reading_right);
			} else {
				destructionIcon.setBackgroundResource(R.drawable.burn_after_reading_circle);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// Masking with ACTION_MASK strips the pointer index, so second-finger down and up events
		// match their cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			mode = 1;
			Log.d("11", "mode=DRAG");
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; later moves do nothing until a new ACTION_DOWN.
			mode = 0;
			Log.d("11", "mode=NONE");
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = distance(event);
			Log.d("11", "oldDist=" + oldDist);
			// Pinches that start with fingers under 10 px apart are ignored, which keeps the
			// divisor away from zero and avoids wild scale jumps.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(midPoint, event);
				mode = 2;
				Log.d("11", "mode=ZOOM");
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (mode == 1) {
				// Each move starts again from savedMatrix and applies the total offset from
				// startPoint, so moves do not compound.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			} else if (mode == 2) {
				float newDist = distance(event);
				Log.d("11", "newDist=" + newDist);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Example: fingers started 200 px apart and are now 300 px apart, giving scale
					// 1.5 about the starting midpoint on top of the transform saved when the pinch
					// began.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;

		default:
			break;
		}
		// The matrix is pushed after every event, even one that left it unchanged; returning true
		// keeps the rest of the gesture coming to this listener.
		view.setImageMatrix(matrix);
		return true;
	}

	/**
	 * Straight-line distance between pointers 0 and 1; the event must carry at least two pointers.
	 */
	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes the average of the first two pointers into the caller's point object.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public void onClick(View v) {
		if (v == confirmView) {
			// Confirm is refused without network and ignored on rapid repeat clicks, before
			// anything is saved.
			if (!Util.isNetworkAvailable((Context) this)) {
				showToast(ClipPictureActivity.this.getString(R.string.Please_check_the_network_connection_and_try_again));
				return;
			}
			
			if(Util.isFastClick())
				return;
			// Closes the PickPhotoActivity tracked by the application's state holder before this
			// screen finishes.
			MyApplication.getInstance().stateHolder.finishActivity(PickPhotoActivity.class);
			if (TextUtils.equals(fromSource, "chat")) {
				// Chat returns the original file path untouched, through the static fields.
				resultPath = imagePath;
				finishedPicking = true;
				finish();
			} else {

				Bitmap captured = captureClipBitmap();
				if (captured == null) {
					showToast(ClipPictureActivity.this.getString(R.string.Please_reselect));
					return;
				}
				boolean saved = false;
				try {
					// Splits savePath at its last slash: "/a/b/c.jpg" gives directory "/a/b" and
					// file "c.jpg". A path without a slash makes substring throw, and a null
					// savePath fails too; the catch turns either into saved = false and the
					// reselect toast.
					String savedir = savePath.substring(0, savePath.lastIndexOf("/"));
					String savefile = savePath.substring(savePath.lastIndexOf("/") + 1, savePath.length());
					File file = new File(savedir);
					if (!file.exists())
						file.mkdirs();
					file = new File(file, savefile);
					FileOutputStream out = new FileOutputStream(file);
					// JPEG at quality 50; saved takes the return value of compress.
					saved = captured.compress(Bitmap.CompressFormat.JPEG, 50, out);

					out.flush();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					saved = false;
				}

				// The cropped bitmap is released whether or not saving worked.
				if (captured != null && !captured.isRecycled()) {
					captured.recycle();
				}

				if (!saved) {
					showToast(ClipPictureActivity.this.getString(R.string.Please_reselect));
					return;
				}

				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}

				// to_type 3 reports through the static fields and sets saveDone; any other value
				// returns the path as a RESULT_OK extra.
				if (toType == 3) {
					resultPath = savePath;
					finishedPicking = true;
					saveDone = true;
				} else {
					Intent intent = new Intent();
					intent.putExtra("path", savePath);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		} else if (v == cancelView) {
			finish();
		} else if (v == destructionLayout) {
			// Flips the shared static flag and swaps the icon to match.
			burnAfterReading = !burnAfterReading;
			if (burnAfterReading) {
				destructionIcon.setBackgroundResource(R.drawable.burn_after_reading_right);
			} else {
				destructionIcon.setBackgroundResource(R.drawable.burn_after_reading_circle);
			}
		} else if (v == completeFrame) {
			finish();
		}
	}

	/**
	 * 从窗口截图中裁出裁剪框内的正方形区域
	 * 
	 * @return Bitmap
	 */
	private Bitmap captureClipBitmap() {
		// The status bar offset must be refreshed before the crop origin is worked out.
		updateStatusBarTop();

		Bitmap clip = captureDecorView();
		if (clip == null) {
			return null;
		}
		int width = clipView.getWidth();
		int height = clipView.getHeight();

		// The crop matches the square ClipView draws. Starting at x 1 with side width - 2 skips
		// its 1 px white side borders. The top is the square's top inside clipView, height / 2 -
		// width / 2, shifted by statusBarTop and a fixed 49.11 dp to reach window coordinates.
		// Example: a clipView 1080 by 1500 gives top 210 plus those offsets and a 1078 px square.
		int to2Bottom = DensityUtil.dip2px(this, 49.11f);

		Bitmap newBitmap = Bitmap.createBitmap(clip, 1, height / 2 - width / 2 + statusBarTop + to2Bottom,
				width - 2, width - 2);
		// The crop is taken before the full-window capture is recycled.
		if (clip != null && !clip.isRecycled()) {
			clip.recycle();
		}

		return newBitmap;
	}

	int statusBarTop = 0;

	/**
	 * Stores the top of the window's visible display frame, the edge below the status bar, for the
	 * crop offset.
	 */
	final void updateStatusBarTop() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarTop = frame.top;
	}

	private Bitmap captureDecorView() {
		View decorView = getWindow().getDecorView();
		try {
			// Builds the window's drawing cache; an exception here returns null, and
			// getDrawingCache may also return null; the caller shows the reselect toast in both
			// cases.
			decorView.setDrawingCacheEnabled(true);
			decorView.buildDrawingCache();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return decorView.getDrawingCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * True only when opened from chat with the burn extra set.
	 */
	public boolean isBurnEnabled() {
		if (TextUtils.equals(fromSource, "chat")) {
			return burnMode;
		}
		return false;
	}

	private static class MyHandler extends Handler {
		private final WeakReference<ClipPictureActivity> activityRef;

		public MyHandler(ClipPictureActivity activity) {
			activityRef = new WeakReference<ClipPictureActivity>(activity);
		}

		@Override
		public void handleMessage(Message message) {
			ClipPictureActivity theActivity = activityRef.get();
			if (theActivity != null) {
				// Message what -1 finishes the activity if it has not already been collected.
				switch (message.what) {
				case -1: {
					theActivity.finish();
				}
					break;

				default:
					break;
				}
			}
		}
	}
}
