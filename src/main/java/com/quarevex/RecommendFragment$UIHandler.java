package com.quarevex;

import android.os.Handler;
import android.os.Message;

public class RecommendFragment$UIHandler extends Handler{
	final RecommendFragment fragment;

	public RecommendFragment$UIHandler(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		int what = paramMessage.what;
	}

}
