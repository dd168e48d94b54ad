/*
 * Android Handler that passes every delivered Message to an AsyncHttpResponseHandler's a method.
 * It holds that handler only weakly, so messages that arrive after the handler is collected are
 * dropped.
 */
package com.loopj.android.http;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class c extends Handler {

    // 以弱引用持有handler，避免此Handler延长它的生命
    private final WeakReference<AsyncHttpResponseHandler> a;

    c(final AsyncHttpResponseHandler handler) {
        super();
        a = new WeakReference<AsyncHttpResponseHandler>(handler);
    }

    @Override
    public void handleMessage(final Message msg) {
        final AsyncHttpResponseHandler handler = a.get();
        if (handler != null) {
            handler.a(msg);
        }
    }
}
