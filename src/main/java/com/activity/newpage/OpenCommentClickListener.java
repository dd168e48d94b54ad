/*
 * Click handler that opens CommentActivity with the current book id under book_id; unlike the
 * comment button handler, it does not check login.
 */
package com.activity.newpage;

import android.os.Bundle;
import android.view.View;

class OpenCommentClickListener implements View.OnClickListener {
    final NewBookDescActivity activity;
    OpenCommentClickListener(NewBookDescActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("book_id", activity.bookId);
        activity.openActivityWithExtras(CommentActivity.class, bundle);
    }
}
