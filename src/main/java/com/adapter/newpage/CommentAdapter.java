/*
 * Shows top-level comments as rows of fragment_ranking_chat_item, with avatar, nickname, time and
 * formatted content, plus a nested ListView of replies when a comment has any. Each comment brings
 * its own replies list and prebuilt replyAdapter, which getView attaches to the nested list. The
 * divider images line1 to line3 are switched by whether the row is the last one. On each bind a
 * new CommentReplyClickListener, given the adapter and that comment, is set on the row's
 * container.
 */
package com.adapter.newpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarevex.homepage.data.RecommendBean;
import com.zenranex.ssswynr.google.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	Context context ;
	private ArrayList<RecommendBean> replies = null;
	private static final String logTag = HomePageCategoryAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	
	public CommentAdapter(Context context, ArrayList<RecommendBean> chatReply) {
	  this.context=context;
		this.replies = chatReply;
		this.inflater = LayoutInflater.from(context);
		// Empty URIs and failed loads both fall back to the zuozhetouxiang drawable; images decode
		// at an integer sample size in RGB_565 and are cached in memory and on disk.
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.zuozhetouxiang)
				.showImageOnFail(R.drawable.zuozhetouxiang)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();
	}
	
	@Override
	public int getCount() {
		return replies != null ? replies.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Null for a null list or for a position at or past the end.
		return replies != null && position < replies.size() ? replies
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// There is no null check because getCount reports 0 for a null list, so getView is not
		// asked for a row then.
		RecommendBean data = replies.get(position);
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.fragment_ranking_chat_item, null);
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.my_cover);
			holder.name = (TextView) convertView
					.findViewById(R.id.messagename);
			holder.time = (TextView) convertView
					.findViewById(R.id.message_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.content);
			holder.replyRoot =(LinearLayout) convertView
					.findViewById(R.id.reply_root);
			holder.container =(LinearLayout) convertView
					.findViewById(R.id.container);
			holder.replyList =(ListView) convertView
					.findViewById(R.id.listview2);
			holder.line1 =(ImageView) convertView
					.findViewById(R.id.line1);
			holder.line2 =(ImageView) convertView
					.findViewById(R.id.line2);
			holder.line3 =(ImageView) convertView
					.findViewById(R.id.line3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 监听点评容器的点击事件
		holder.container.setOnClickListener(new CommentReplyClickListener(this,data));
		
		// data.replies must not be null here; a comment with replies shows the nested list, which
		// is fed by that comment's own replyAdapter.
		if (data.replies.size()>0){ // 处理下面的回复信息  
			holder.replyRoot.setVisibility(View.VISIBLE);
			holder.replyList.setAdapter(data.replyAdapter);
			// The last comment, e.g. position 9 of 10, drops all three lines; every other row
			// shows line1 and line2 and hides line3.
			if (position == (replies.size()-1))
			{
				holder.line1.setVisibility(View.GONE);
				holder.line2.setVisibility(View.GONE);
				holder.line3.setVisibility(View.GONE);
			}
			else{
				holder.line1.setVisibility(View.VISIBLE);
				holder.line2.setVisibility(View.VISIBLE);
				holder.line3.setVisibility(View.GONE);
			}
		}
		else
		{
			// Without replies the reply block is hidden and only line1 depends on position: gone
			// on the last row, visible elsewhere, while line3 stays hidden either way.
			holder.replyRoot.setVisibility(View.GONE);
			if (position == (replies.size()-1))
			{
				holder.line1.setVisibility(View.GONE);
				holder.line3.setVisibility(View.GONE);
			}
			else{
				holder.line1.setVisibility(View.VISIBLE);
				holder.line3.setVisibility(View.GONE);
			}
		}
		// A missing URL shows the placeholder avatar.
		if (data.cover!= null && !data.cover.equals(""))
			ImageLoader.getInstance().displayImage(data.cover, holder.avatar, displayOptions);
		else
			ImageLoader.getInstance().displayImage(null, holder.avatar, displayOptions);
		holder.name.setText(data.nickName);
		holder.time.setText(data.createTime);
		holder.content.setText(data.spannedContext);
		return convertView;
	}

	/**
	 * Holds the row's child views, found once at inflation and read back from the tag when the row
	 * is recycled.
	 */
	static class ViewHolder {
		CircleImageView avatar = null;
		TextView name = null;
		TextView time = null;
		TextView content = null;
		LinearLayout replyRoot = null;
		LinearLayout container = null;
		ListView replyList = null;
		ImageView line1 = null;
		ImageView line2 = null;
		ImageView line3 = null;
	}
}
