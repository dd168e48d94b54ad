/*
 * Full-screen single image ad that loads app.advertisement.image into an ImageView. Tapping the
 * image opens the ad link through PopupOpenLinkListener, and the close button logs and closes
 * through PopupCloseListener; both listeners finish the activity after acting.
 */
package com.activity.advertisement;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.activity.BaseActivity;
import com.zenranex.ssswynr.google.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class PopupAdverActivity extends BaseActivity
{
    private DisplayImageOptions displayOptions;
    private ImageView adImage = null;
    private LinearLayout closeButton = null; // 创建关闭按钮

    /**
     * {@inheritDoc}
     *
     * @see BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_single_advan);
        initView();
    }

    /**
     * 初始化
     */
    private void initView()
    {
        // A fixed drawable replaces the image when the address is empty or loading fails.
        // Power-of-two downsampling and RGB_565 keep the bitmap small, and memory plus disk
        // caching avoid refetching on the next show.
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.pic_guanggao).showImageOnFail(R.drawable.pic_guanggao).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
        adImage = (ImageView) findViewById(R.id.advan_btn);
        closeButton = (LinearLayout) findViewById(R.id.close_btn);
        ImageLoader.getInstance().displayImage(app.advertisement.image, adImage, displayOptions);
        adImage.setOnClickListener(new PopupOpenLinkListener(this));
        closeButton.setOnClickListener(new PopupCloseListener(this));
    }

    @Override
    public void onDataReceived(byte[] bytes, int labelId)
    {
    }

    @Override
    public void onMessageReceived(int msgId)
    {
    }

    @Override
    public void onBackPressed()
    {
        // Back closes the ad without sending the log entry that the close button reports.
        finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
