package com.quarevex;

import android.os.Handler;
import android.os.Message;

public class RankingReDuFragment$UIHandler extends Handler {
    final RankingReDuFragment fragment;
   public RankingReDuFragment$UIHandler(RankingReDuFragment fragment) {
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
