/*
 * Main-thread handler for BookDescActivity: message 1002 removes the overlay layout from the root
 * layout, and 1000 asks the page's JavaScript "RefreshLike" handler to refresh the like state for
 * the current bookId.
 */
package com.activity.bookInfo;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class BookDescHandler extends Handler{
        /**
         * Held weakly so queued messages do not keep a finished activity alive; once it has been
         * collected, every message is dropped.
         */
        private final WeakReference<BookDescActivity> activityRef;
        
        public BookDescHandler(BookDescActivity activity) {
            activityRef = new WeakReference<BookDescActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            BookDescActivity activity = activityRef.get();
            if (activity != null) {
            	switch (msg.what) {
				case 1002:
					try{
						activity.rootLayout.removeView(activity.overlayLayout);
					}
					catch(Exception e){
						e.printStackTrace();
					}
					break;
					
				case 1000:
					activity.webView.callHandler("RefreshLike", activity.bookId, new HandlerJsCallback(this));
					break;
				

				default:
					break;
				}
            }
        }
        
    }
