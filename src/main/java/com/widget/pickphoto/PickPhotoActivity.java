/*
 * Photo picker screen. It shows the device's JPEG and PNG images in a grid, with a slide-up folder
 * list that filters the grid by folder. onCreate runs findViews, then initData, whose loadImages
 * starts MediaScanRunnable on a worker thread. The scan fills folderMap and allImagePaths and
 * posts message 1 to folderHandler, which builds the folder list and grid. Picking a folder
 * refills folderImagePaths and posts message 2. The done button hands selectedPaths to the shared
 * file list. Camera results for request 201 are routed by selectType to a result intent, that list
 * or ClipPictureActivity.
 */
package com.widget.pickphoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.BaseActivity;
import com.app.MyApplication;
import com.app.XmppConnectionManager;
import com.zenranex.ssswynr.google.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.widget.choisemorepictures.ImgsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class PickPhotoActivity extends BaseActivity implements View.OnClickListener{
	
	DisplayImageOptions displayOptions;
	/**
	 * Keyed by a folder's absolute path. Each value lists that folder's image paths in scan order.
	 * The key doubles as the ImageBean thumbnailPath that FolderItemClickListener uses to look a
	 * folder up.
	 */
	HashMap<String, ArrayList<String>> folderMap = new HashMap<String, ArrayList<String>>();//文件夹数据

	/**
	 * Every scanned path, newest MediaStore id first; the grid shows this list for group 0.
	 */
	ArrayList<String> allImagePaths;		//子文件数据
	/**
	 * Row 0 is a synthetic all-images entry; rows from 1 on are one per folder, in HashMap
	 * iteration order.
	 */
	ArrayList<ImageBean> groups = new ArrayList<ImageBean>();	//文件夹列表数据	
	
	GridView photoGrid;		//照片GridView
	TextView groupText;		//文件夹切换按钮
	TextView totalText;		//已选数量
	
	ListView groupListView;		//文件夹ListView
	ListAdapter groupAdapter;	//文件夹Adapter
	ProgressDialog loadingDialog;		//数据加载进度条
	ProgressDialog groupLoadingDialog;	//切换文件夹时的数据加载进度条
	
	RelativeLayout groupLayout;		//文件夹布局
	Animation showAnim, hideAnim;	//弹出动画、隐藏动画
	/**
	 * From the Select_Photo_Type extra, default -1. Types 1, 3 and 4 hide the counter, done button
	 * and check icons. Type 2 and other values keep them.
	 */
	int selectType;			//从哪里打开图片选择界面
	/**
	 * From limit_count, default -1; used here only in the counter text, e.g. 0/9张 for a limit of
	 * 9.
	 */
	int limitCount;			//限制数量
	boolean burnMode = false;		//是否是阅后即焚模式
	/**
	 * Full width, with a height of a third of the screen width, e.g. 360 px on a 1080 px wide
	 * screen. Every grid cell's root layout shares this one instance.
	 */
	RelativeLayout.LayoutParams itemLayoutParams = null;
	
	private RelativeLayout backLayout = null;
	private TextView titleText = null;
	private TextView completeText = null;
	private RelativeLayout emptyLayout = null;
	private RelativeLayout visibilityLayout = null;
	private String imgPath = "";
	
	/**
	 * One list instance reused for every folder. FolderItemClickListener clears and refills it,
	 * and the GridAdapter built on message 2 reads it by reference.
	 */
	ArrayList<String> folderImagePaths = new ArrayList<String>();
	
	public ArrayList<String> overridePaths = null;
	/**
	 * Both handlers are created with the activity, so they use the looper of the constructing
	 * thread, the main thread. MediaScanRunnable relies on this to hand results back from its
	 * worker thread.
	 */
	Handler folderHandler = new FolderLoadHandler(this);
	/**
	 * Paths the user has checked. GridAdapter draws check icons from it, CountUpdateHandler shows
	 * its size, and the done button hands over this same instance.
	 */
	ArrayList<String> selectedPaths = null;
	public ArrayList<String> cachedPaths;	
	
	/**
	 * Evaluated once when the class loads, from basePath at that moment; onCreate creates the
	 * directory if it is absent.
	 */
	public static String cameraPath = XmppConnectionManager.basePath + "/camera";
	
	int currentGroupIndex = 0;
	Handler countHandler = new CountUpdateHandler(this);
	private static String defaultText = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickphoto_main);
		
		backLayout = (RelativeLayout) findViewById(R.id.back_fl);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		titleText = (TextView)findViewById(R.id.title);
		titleText.setText("相机胶卷");
		completeText = (TextView)findViewById(R.id.complete);
		completeText.setText("完成");
		completeText.setVisibility(View.VISIBLE);
		completeText.setOnClickListener(this);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		itemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, w / 3);
		
		File dirfile = new File(cameraPath);
		if(!dirfile.exists())
			dirfile.mkdirs();
		
		cachedPaths = new ArrayList<String>();
		
		// findViews must run first because initData writes to totalText. setListeners uses
		// groupText, groupListView and photoGrid found there.
		findViews();
        initData();
        setListeners();
        
	}
	
	private void setListeners()
	{
		groupText.setOnClickListener(new GroupToggleListener(this));
		groupListView.setOnItemClickListener(new FolderItemClickListener(this));
		photoGrid.setOnItemClickListener(new GridItemClickListener(this));
	}

	/**
	 * Queried for request 201; while it is null, both camera branches do nothing.
	 */
	private Uri cameraUri;
    
	//intent传值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == Activity.RESULT_OK)
		{
			switch (requestCode) 
			{
				case 201://拍照
					String[] projection = { MediaStore.Images.Media.DATA };
					if(cameraUri != null)
					{
				        // Resolves the camera URI to a file path through the MediaStore DATA
				        // column. This managedQuery cursor is closed by hand only below API 14.
				        Cursor actualImageCursor = managedQuery(cameraUri,projection,null,null,null);
				        String actual_image_path = "";
				        if (actualImageCursor != null)
				        {
					        int actual_image_column_index = actualImageCursor.getColumnIndexOrThrow(projection[0]);
					        actualImageCursor.moveToFirst();
					        actual_image_path = actualImageCursor.getString(actual_image_column_index);
					        try {
								if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
									actualImageCursor.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
				        }
				        // Only names ending in .png, .PNG, .jpg or .JPG pass, so e.g. photo.jpeg
				        // or photo.Jpg is ignored and the picker stays open.
				        if (actual_image_path != null && (actual_image_path.endsWith(".png") || actual_image_path.endsWith(".PNG") || actual_image_path.endsWith(".jpg") || actual_image_path.endsWith(".JPG")))
				        {
					        // Type 1 returns the path as local_uri with type 2. Type 2 appends it
					        // to the shared file list and returns RESULT_OK. Types 3 and 4 open
					        // ClipPictureActivity with to_type 3 without finishing; type 4 also
					        // passes from chat and burnMode. Other types set
					        // ImgsActivity.picturesSelected and finish without a result.
					        if (selectType == 1)
							{
								//选取头像
								Intent intent = new Intent();
								intent.putExtra("local_uri", actual_image_path);
								intent.putExtra("type", 2);
								setResult(Activity.RESULT_OK, intent);
								finish();
							}
							else if (selectType == 2)
							{
								MyApplication.getInstance().interaction.filelist.add(actual_image_path);
								Intent intent = new Intent();
								setResult(Activity.RESULT_OK, intent);
								finish();
							}
							else if (selectType == 3)
							{
								// The millisecond timestamp gives clips started in different
								// milliseconds different temporary files.
								String outPath = XmppConnectionManager.tempPath + "/tmp_pic_"+System.currentTimeMillis()+".jpg";
								//选取背景
								Intent intent = new Intent(this, ClipPictureActivity.class);
								intent.putExtra("path", actual_image_path);
								intent.putExtra("savepath", outPath);
								intent.putExtra("to_type", 3);
								startActivity(intent);
							}
							else if (selectType == 4)
							{
								String outPath = XmppConnectionManager.tempPath + "/tmp_pic_"+System.currentTimeMillis()+".jpg";
								//发消息
								Intent intent = new Intent(this, ClipPictureActivity.class);
								intent.putExtra("path", actual_image_path);
								intent.putExtra("savepath", outPath);
								intent.putExtra("to_type", 3);
								intent.putExtra("from", "chat");
								intent.putExtra("burn", burnMode);
								startActivity(intent);
							}
							else
							{
								ImgsActivity.picturesSelected = true;
								MyApplication.getInstance().interaction.filelist.add(actual_image_path);
								finish();
							}
				        }
					}
					break;
				default:
					break;
			}
		}
		else if (resultCode == Activity.RESULT_CANCELED)
		{
			switch (requestCode) 
			{
				case 201://拍照
					String[] projection = { MediaStore.Images.Media.DATA };
					if(cameraUri != null)
					{
				        Cursor actualImageCursor = managedQuery(cameraUri,projection,null,null,null);
				        String actual_image_path = "";
				        if (actualImageCursor != null)
				        {
					        try {
						        int actual_image_column_index = actualImageCursor.getColumnIndexOrThrow(projection[0]);
						        actualImageCursor.moveToFirst();
						        actual_image_path = actualImageCursor.getString(actual_image_column_index);
						        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
						        	actualImageCursor.close();
					      	} catch (Exception e) {
					      		e.printStackTrace();
					      	}
				        }
				        if (actual_image_path != null && (actual_image_path.endsWith(".png") || actual_image_path.endsWith(".PNG") || actual_image_path.endsWith(".jpg") || actual_image_path.endsWith(".JPG")))
				        {
				        	File myImg = new File(actual_image_path);
							try {
								myImg.delete();
							} catch (Exception e) {
								e.printStackTrace();
							}
				        }
					}
					break;
			}
		}
	}
	@Override
	public void onMessageReceived(int type) {
		
	}
	@Override
	public void onDataReceived(byte[] data, int type) {
		
	}
	
	private void findViews()
	{
		photoGrid = (GridView)findViewById(R.id.gridview);
		
		groupText = (TextView)findViewById(R.id.group_text);
		totalText = (TextView)findViewById(R.id.total_text);
		groupListView = (ListView)findViewById(R.id.group_listview);
		groupLayout = (RelativeLayout)findViewById(R.id.list_layout);
		visibilityLayout = (RelativeLayout)findViewById(R.id.visi_layout);
		visibilityLayout.setOnClickListener(this);
		
		//快速滑动时暂停加载
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(),false,true);
		photoGrid.setOnScrollListener(listener);
	}
	
	private void initData()
	{
		// Thumbnails show empty_photo while loading, decode as RGB_565 (2 bytes per pixel instead
		// of 4 for ARGB_8888) and follow EXIF orientation.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.empty_photo)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.build();
		
		allImagePaths = new ArrayList<String>();
		selectedPaths = new ArrayList<String>();
		// With no extras both values stay -1, so the counter reads 0/-1张 and the multi-select
		// layout is used.
		limitCount = getIntent().getIntExtra("limit_count", -1);
		selectType = getIntent().getIntExtra("Select_Photo_Type", -1);
		if (selectType == 4)
			burnMode = getIntent().getBooleanExtra("burn", false);
		
		totalText.setText("0/" + limitCount + "张");
		// Single-pick types hide the counter and the done button, since one tap or capture ends
		// the choice.
		if (selectType == 1 || selectType == 3)
		{
			totalText.setVisibility(View.INVISIBLE);
			completeText.setVisibility(View.INVISIBLE);
		}
		else if (selectType == 4)
		{
			totalText.setVisibility(View.INVISIBLE);
			completeText.setVisibility(View.INVISIBLE);
		}
		
		// Played by GroupToggleListener and onBackPressed when the folder panel opens or closes.
		showAnim = AnimationUtils.loadAnimation(this, R.anim.act_bottom_to_top);
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.act_top_to_bottom);

		loadImages();
	}
	
	private void loadImages()
	{
		String sdState = Environment.getExternalStorageState();
		// Without mounted external storage, the method returns before the dialog or scan.
		// folderHandler then never gets message 1, and the grid and folder list stay without
		// adapters.
		if (!sdState.equals(Environment.MEDIA_MOUNTED))
		{
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Dismissed by FolderLoadHandler on message 1, which MediaScanRunnable posts whether or
		// not its query succeeds.
		loadingDialog = ProgressDialog.show(this, null, "正在加载...");
		
		//获取所有图片
		new Thread(new MediaScanRunnable(this)).start();
	}

	/**
	 * Returns null when no folder was found. Otherwise e.g. {/sdcard/DCIM/Camera: [a.jpg, b.jpg]}
	 * becomes [所有图片 (size 0, empty path), Camera (size 2, path a.jpg, thumbnailPath
	 * /sdcard/DCIM/Camera)]. The first file in each list serves as the folder's cover.
	 */
	ArrayList<ImageBean> buildGroups(HashMap<String, ArrayList<String>> folders) {
		if (folders.size() == 0) return null;
		
		ArrayList<ImageBean> result = new ArrayList<ImageBean>();
		Iterator<Map.Entry<String, ArrayList<String>>> iterator = folders.entrySet().iterator();
		
		ImageBean bean = new ImageBean();
		bean.setName("所有图片");
		bean.setSize(0);
		bean.setPath("");
		result.add(0, bean);
		
		while (iterator.hasNext()) {
			Map.Entry<String, ArrayList<String>> entry = iterator.next();

			ImageBean group = new ImageBean();
			String folderPath = entry.getKey();
			List<String> files = entry.getValue();
			group.setName(new File(folderPath).getName());
			group.setSize(files.size());
			group.setPath(files.get(0));
			group.setThumbnailPath(folderPath);
			result.add(group);
		}
		
		return result;
	}//end buildGroups(...)
	
	/**
	 * For type 2, the done button always returns RESULT_OK with selectedPaths, even when empty.
	 * Other types need at least one path, then set ImgsActivity.picturesSelected and finish
	 * without a result. The list is handed over by reference.
	 */
	@Override
	public void onClick(View view) 
	{
		if(view == backLayout)
		{
			finish();
		}
		else if(view == completeText)
		{
			if (selectType == 2)
			{
				MyApplication.getInstance().interaction.filelist = selectedPaths;
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			else
			{
				if (selectedPaths.isEmpty())
				{
					showToast("未选择任何图片");
				}
				else
				{
					ImgsActivity.picturesSelected = true;
					MyApplication.getInstance().interaction.filelist = selectedPaths;
					finish();
				}
			}
		}
		else if(view == visibilityLayout)
		{
			
		}
	}
	/**
	 * Back first closes an open folder panel; only a press with the panel hidden leaves the
	 * screen.
	 */
	@Override
	public void onBackPressed() 
	{
		if (groupLayout.getVisibility() == View.VISIBLE)
		{
			groupLayout.setVisibility(View.GONE);
			groupLayout.startAnimation(hideAnim);
		}
		else
		{
			finish();
		}
	}

	/**
	 * Grid of image cells over a caller-owned path list. getItemViewType returns gridItemType for
	 * every position, so each cell is inflated from grid_item with a GridViewHolder kept in its
	 * tag.
	 */
	static class GridAdapter extends BaseAdapter {

		final PickPhotoActivity activity;
		int groupIndex = 0;
		private HashMap<Integer, Boolean> checkedMap;
		private ArrayList<String> paths;
		LayoutInflater inflater;

		final int typeCount, takePhotoType, gridItemType;
		public GridAdapter(final PickPhotoActivity pickPhotoActivity, ArrayList<String> paths, int groupIndex) 
		{
			super();
			activity = pickPhotoActivity;

			typeCount = 2;
			takePhotoType = 0;
			gridItemType = 1;
			checkedMap = new HashMap<Integer, Boolean>();
			this.groupIndex = groupIndex;
			// Kept by reference, so getCount follows later changes to the caller's list, such as
			// folderImagePaths being cleared and refilled.
			this.paths = paths;
			inflater = LayoutInflater.from(pickPhotoActivity);
		}
		@Override
		public int getCount() 
		{
			return paths.size();
		}
		public String getPath(int position)
		{
			return paths.get(position);
		}
		@Override
		public Object getItem(int position) 
		{
			return getPath(position);
		}
		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public int getItemViewType(int position) 
		{
			int type = gridItemType;
			return type;
		}
		@Override
		public int getViewTypeCount() 
		{
			return typeCount;
		}
		@Override
		public View getView(int position, View convertView, final ViewGroup parent) 
		{
			GridItemHolder item_holder = null;
			GridViewHolder grid_holder = null;
			int type = getItemViewType(position);

			// New views get a holder stored as their tag, and recycled views reuse it, so the
			// findViewById lookups run once per inflated view.
			if(convertView == null)
			{
				switch (type) 
				{
					case 0://拍照
						item_holder = new GridItemHolder(this);
						convertView = inflater.inflate(R.layout.take_photo, null);
						item_holder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.grid_item_layout);
						convertView.setTag(item_holder);
						break;
					case 1://图片
						convertView = inflater.inflate(R.layout.grid_item, null);
						grid_holder = new GridViewHolder(this);
						grid_holder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.grid_item_layout);
						grid_holder.thumbnail = (ImageView)convertView.findViewById(R.id.grid_image);
						grid_holder.checkIcon = (ImageView)convertView.findViewById(R.id.grid_img);
						convertView.setTag(grid_holder);
						break;
					default:
						break;
				}
			}
			else
			{
				switch (type) 
				{
					case 0:
						item_holder = (GridItemHolder)convertView.getTag();
						break;
					case 1:
						grid_holder = (GridViewHolder)convertView.getTag();
						break;
					default:
						break;
				}
			}
			if (type == takePhotoType)
			{
				item_holder.rootLayout.setLayoutParams(activity.itemLayoutParams);
			}
			else if (type == gridItemType)
			{
				grid_holder.rootLayout.setLayoutParams(activity.itemLayoutParams);

				String imgPath = getPath(position);
				ImageLoader.getInstance().displayImage("file:///" + imgPath, grid_holder.thumbnail, activity.displayOptions);
				// Both click listeners are recreated on every bind so they carry the current
				// position, since a recycled view may have shown another one.
				grid_holder.thumbnail.setOnClickListener(new ClipPhotoClickListener(this, position));

				// Single-pick types hide the check icon, leaving the thumbnail tap as the only
				// action.
				if (activity.selectType == 1)
					grid_holder.checkIcon.setVisibility(View.INVISIBLE);
				else if (activity.selectType == 4 || activity.selectType == 3)
					grid_holder.checkIcon.setVisibility(View.INVISIBLE);
				grid_holder.checkIcon.setOnClickListener(new SelectPhotoClickListener(this, position));
				// The icon reflects membership in selectedPaths, found by a linear contains on
				// each bind.
				if (activity.selectedPaths.contains(getPath(position)))
				{
					grid_holder.checkIcon.setImageResource(R.drawable.friends_sends_pictures_select_icon_selected);
				}
				else
				{
					grid_holder.checkIcon.setImageResource(R.drawable.friends_sends_pictures_select_icon_unselected);
				}
			}
			return convertView;
		}
	}

	/**
	 * Folder list over its own copy of the groups; the row matching currentGroupIndex is marked.
	 */
	static class ListAdapter extends BaseAdapter {

		final PickPhotoActivity activity;
		LayoutInflater inflater;
		private ArrayList<ImageBean> imageBeans = null;

		public ListAdapter(final PickPhotoActivity pickPhotoActivity)
		{
			super();
			activity = pickPhotoActivity;

			inflater = LayoutInflater.from(pickPhotoActivity);
			imageBeans = new ArrayList<ImageBean>();
		}
		/**
		 * Copies the given list and refreshes. Null is ignored, which leaves the list empty when
		 * buildGroups found no folders.
		 */
		public void setData(ArrayList<ImageBean> imageBeans)
		{
			if (imageBeans != null)
			{
				this.imageBeans.clear();
				this.imageBeans.addAll(imageBeans);
				this.notifyDataSetChanged();
			}
		}
		@Override
		public int getCount()
		{
			return imageBeans.size();
		}
		public ImageBean getGroup(int position)
		{
			return imageBeans.get(position);
		}
		@Override
		public Object getItem(int position)
		{
			return getGroup(position);
		}
		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ListViewHolder holder = null;
			ImageBean image = imageBeans.get(position);
			if(convertView == null)
			{
				holder = new ListViewHolder(this);
				convertView = inflater.inflate(R.layout.list_item, null);
				holder.thumbnail = (ImageView)convertView.findViewById(R.id.myimage_view);
				holder.checkIcon = (ImageView)convertView.findViewById(R.id.choose_img);
				holder.titleText = (TextView) convertView.findViewById(R.id.folder_text);
				holder.subtitleText = (TextView) convertView.findViewById(R.id.count_text);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ListViewHolder)convertView.getTag();
			}

			if (position == activity.currentGroupIndex)
				holder.checkIcon.setVisibility(View.VISIBLE);
			else
				holder.checkIcon.setVisibility(View.GONE);

			String default_path = "";
			// Row 0 has no path of its own, so it borrows row 1's cover. Row 0 exists only when
			// buildGroups returned a non-null list, and such a list always has a folder at index
			// 1.
			if (position == 0)//显示所有图片菜单时
			{
				ImageBean default_str = (ImageBean) imageBeans.get(1);
				default_path = default_str.getPath();
				holder.subtitleText.setVisibility(View.GONE);
			}
			else
			{
				default_path = image.getPath();
				holder.subtitleText.setVisibility(View.VISIBLE);
				// Folder rows show their image count, e.g. 12张; row 0 hides this line.
				holder.subtitleText.setText(image.getSize() + "张");
			}

			holder.titleText.setText(image.getName());
			ImageLoader.getInstance().displayImage("file:///" + default_path, holder.thumbnail, activity.displayOptions);
			return convertView;
		}
	}
}
