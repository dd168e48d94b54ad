/*
 * Handler that calls update on the application's screenHint for messages whose what is 1 and
 * ignores all other codes.
 */
package com.app;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final MyApplication application;

    MessageHandler(MyApplication application){

        this.application = application;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 1){
            application.screenHint.update();
        }
    }
}
