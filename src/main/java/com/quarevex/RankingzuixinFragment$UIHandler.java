package com.quarevex;

import android.os.Handler;
import android.os.Message;

public class RankingzuixinFragment$UIHandler extends Handler{
	final RankingzuixinFragment fragment;

	public RankingzuixinFragment$UIHandler(RankingzuixinFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		int what = paramMessage.what;
	}

}
