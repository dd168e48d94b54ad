package com.quarevex;

import android.os.Handler;
import android.os.Message;

public class RankingTuiJianFragment$UIHandler extends Handler {
    final RankingTuiJianFragment fragment;
   public RankingTuiJianFragment$UIHandler(RankingTuiJianFragment fragment) {
       this.fragment = fragment;
   }

   @Override
   public void handleMessage(Message msg) {
       switch (msg.what){
           default:
               break;
       }
   }
}
