/*
 * A settings screen that sets its title from R.string.setting and closes when the back area is
 * tapped; its data, message and event callbacks have empty bodies.
 */
package com.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.BaseActivity;
import com.bean.MsgBean;
import com.zenranex.ssswynr.google.R;

public class MySettingActivity extends BaseActivity implements
		View.OnClickListener {
	
	public TextView titleView = null; 
	public RelativeLayout backLayout = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.my_setting);
        initViews();
    }

    public void initViews() {
    	titleView = (TextView)findViewById(R.id.title);
    	backLayout = (RelativeLayout)findViewById(R.id.back_rl);
    	backLayout.setOnClickListener(this);
        titleView.setText(getResources().getString(R.string.setting));
    }

    /**
     * This screen sends no requests, so there is nothing to parse here.
     */
    @Override
    public void onDataReceived(byte[] data, int type) {

    }
    
    @Override
	public void onMessageReceived(int type) {
		
	}
	
	public void onEventMainThread(MsgBean event) {
		
	}
    
    @Override
	public void onClick(View view) {
		// Compared by identity with the view stored in initViews.
		if (view == backLayout) {
			finish();
		}
	}
}
