/*
 * Pull-to-refresh header that inflates its own layout and spins one image while a refresh runs.
 * Each constructor builds the views and the rotation once. The PtrFrameLayout then drives the
 * header through the PtrUIHandler callbacks. Refresh begin starts the animation, refresh complete
 * clears it, and the other three callbacks do nothing.
 */
package com.quarevex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenranex.ssswynr.google.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class CustomPtrHeader extends RelativeLayout implements in.srain.cube.views.ptr.PtrUIHandler{
	private ImageView loadingImage = null;
	private RotateAnimation rotateAnimation = null; 

	public CustomPtrHeader(Context context) {
		super(context);
		initViews();
	}

	public CustomPtrHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CustomPtrHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Passing this as root attaches the layout to this header, so header is this view and
		// loading_bg is looked up among its children.
		View header = inflater.inflate(R.layout.custom_ptr_header, this);
		loadingImage = (ImageView) header.findViewById(R.id.loading_bg);
		
		// Endless spin around the image's own center, one turn per second
		rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// Linear interpolation keeps the turning speed constant instead of easing in and out.
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(1000);	
	}
	

	@Override
	public void onUIReset(PtrFrameLayout frame) {}


	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
			PtrIndicator ptrIndicator) {}


	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {}

	// Refresh started: spin the loading image
	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		// Clearing first restarts the spin from 0 degrees if an earlier animation is still
		// attached.
		loadingImage.clearAnimation();
		loadingImage.startAnimation(rotateAnimation);
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		// ultra-ptr 1.0.11 reports completion of the header only, so the spin is always cleared.
		loadingImage.clearAnimation();
	}
}
