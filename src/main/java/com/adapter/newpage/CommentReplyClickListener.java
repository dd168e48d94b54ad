/*
 * Starts CommentReplayActivity for one comment when its view is clicked, copying the comment's
 * cover, nickname, creation time, text and id from the RecommendBean into intent extras and
 * launching through the CommentAdapter's context.
 */
package com.adapter.newpage;

import android.content.Intent;
import android.view.View;

import com.activity.newpage.CommentReplayActivity;
import com.quarevex.homepage.data.RecommendBean;

class CommentReplyClickListener implements View.OnClickListener {
		final RecommendBean bean;
	    final CommentAdapter adapter;
        
	    CommentReplyClickListener(CommentAdapter adapter,RecommendBean bean) {
	    	this.adapter = adapter;
	    	this.bean = bean;
	    }
	    
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("Cover", bean.cover);
            intent.putExtra("NickName", bean.nickName);
            intent.putExtra("CreateTime", bean.createTime);
            intent.putExtra("Context", bean.context);
            // The id is sent as a String by appending an empty string, so the receiving screen has
            // to read it with getStringExtra rather than as a number.
            intent.putExtra("ReplyId", bean.id + "");
            intent.setClass(adapter.context,
                    CommentReplayActivity.class);
            adapter.context.startActivity(intent);
        }
    }
