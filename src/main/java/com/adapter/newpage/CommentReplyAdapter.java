/*
 * Binds reply entries to the same fragment_ranking_chat_item layout that top-level comments use,
 * but as flat rows: the nested reply block is always hidden and no click listener is set. Each row
 * loads the avatar only when a cover URL is present, and sets the nickname, time and
 * spannedContext. Rows are recycled through a ViewHolder kept in the view tag, and a null list
 * counts as empty.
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

public class CommentReplyAdapter extends BaseAdapter {

	private ArrayList<RecommendBean> replies = null;
	private static final String logTag = HomePageCategoryAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
  private Context context;
	
	public CommentReplyAdapter(Context context, ArrayList<RecommendBean> chatReply) {
		this.context = context;
		this.replies = chatReply;
		this.inflater = LayoutInflater.from(context);
		// The zuozhetouxiang placeholder covers empty URIs and failed loads; decoding uses an
		// integer sample size into RGB_565, with memory and disk caching.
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
		// Returns null for a null list or for a position at or past the end, e.g. position 2 of a
		// 2-item list.
		return replies != null && position < replies.size() ? replies
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// There is no null check because a null list gives getCount 0, so this line is not reached
		// with one.
		RecommendBean data = replies.get(position);
		ViewHolder holder = null;

		// Only inflation does the view lookups; a recycled row reads its ViewHolder back from the
		// tag.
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
			holder.replyList =(ListView) convertView
					.findViewById(R.id.listview2);
			holder.replyRoot =(LinearLayout) convertView
					.findViewById(R.id.reply_root);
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
		
		{ // 回复项不再显示下级回复
			holder.replyRoot.setVisibility(View.GONE);
			// Both branches hide line1 and line3, so the row's position does not change these
			// dividers.
			if (position == (replies.size()-1))
			{
				holder.line1.setVisibility(View.GONE);
				holder.line3.setVisibility(View.GONE);
			}
			else{
				holder.line1.setVisibility(View.GONE);
				holder.line3.setVisibility(View.GONE);
			}
		}
		if (data.cover!= null && !data.cover.equals(""))
			ImageLoader.getInstance().displayImage(data.cover, holder.avatar, displayOptions);
		holder.name.setText(data.nickName);
		holder.time.setText(data.createTime);
		holder.content.setText(data.spannedContext);
		return convertView;
	}

	/**
	 * Mirrors the comment row's views except container, since reply rows set no click listener.
	 */
	static class ViewHolder {
		CircleImageView avatar = null;
		TextView name = null;
		TextView time = null;
		TextView content = null;
		ListView replyList = null;
		LinearLayout replyRoot = null;
		ImageView line1 = null;
		ImageView line2 = null;
		ImageView line3 = null;
	}
}
