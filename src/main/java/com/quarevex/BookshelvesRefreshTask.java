package com.quarevex;

import com.bean.LoginMsgBean;
import com.utils.Util;

import de.greenrobot.event.EventBus;

// after the delay: fetches the shelf when logged in, otherwise posts a login event
class BookshelvesRefreshTask implements Runnable {
    final BookshelvesRefreshHandler handler;

    BookshelvesRefreshTask(BookshelvesRefreshHandler handler) {
        this.handler = handler;
    }

    /**
     * Runs on the UI thread. Login is checked when the task runs, 1500 ms after the pull, not when
     * the pull began.
     */
    @Override
    public void run() {
        handler.layout.refreshComplete();
        if (Util.isLogin()) {
            handler.fragment.fetchCollection();
        } else {
            // The shelf is not fetched when logged out.
            EventBus.getDefault().post(new LoginMsgBean(14));
        }
    }
}
