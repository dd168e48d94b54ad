/*
 * Binds BookChapter rows through a ViewHolder kept in each row's tag. The chosen state lives on
 * each BookChapter (isChoose) rather than in the adapter, so it stays with the chapter when rows
 * are recycled, and CatalogueActivity is told to recount after every change.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.read.CatalogueActivity;
import com.db.BookChapter;
import com.zenranex.ssswynr.google.R;

import java.util.List;

/**
 * Rows of the catalogue (CatalogueActivity): chapter number, chapter name, and the chapter's
 * price state. A priced chapter that is not bought yet can be chosen for buying by tapping its
 * price; the activity then recounts the chosen chapters (updateBuySummary).
 */
public class ChapterItemAdapter2 extends BaseAdapter
{
	private Context context;
	private List<BookChapter> list = null;
	private LayoutInflater mInflater;

	public ChapterItemAdapter2(Context context, List<BookChapter> list)
	{
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int index)
	{
		return list.get(index);
	}

	@Override
	public long getItemId(int id)
	{
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		final BookChapter chapter = list.get(position);
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mywork_chapter_item, null);
			holder.chooseLayout = (LinearLayout) convertView.findViewById(R.id.choose_ll);
			holder.chapterText = (TextView) convertView.findViewById(R.id.chapter);
			holder.contextText = (TextView) convertView.findViewById(R.id.context);
			holder.stateText = (TextView) convertView.findViewById(R.id.state);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// 章节号从0开始，显示时加1（与目录点击的提示一致）
		holder.chapterText.setText("第" + (chapter.getChapter() + 1) + "章");
		holder.contextText.setText(chapter.getChapterName());
		// 未读的章节颜色变浅，正在读的章节高亮
		if (chapter.getReadState() == 2)
		{
			// readState 2 gets the accent colour, 1 gets dark grey, and any other value gets the
			// pale grey.
			holder.contextText.setTextColor(context.getResources().getColor(R.color.shop_text_bg_24c8e0));
		}
		else if (chapter.getReadState() == 1)
		{
			holder.contextText.setTextColor(0xFF333333);
		}
		else
		{
			holder.contextText.setTextColor(context.getResources().getColor(R.color.common_text_bg_969696));
		}

		// Price is tested before the bought flag, so a chapter with price 0 shows as free even if
		// it is bought.
		if (chapter.getPrice() <= 0)
		{
			holder.stateText.setText(R.string.free_of_charge);
			// Both the listener and the clickable flag are cleared because a recycled row may have
			// been a priced row.
			holder.stateText.setOnClickListener(null);
			holder.stateText.setClickable(false);
		}
		else if (chapter.getIsBuy() == 1)
		{
			holder.stateText.setText("已购买");
			holder.stateText.setOnClickListener(null);
			holder.stateText.setClickable(false);
		}
		else
		{
			// 收费章节：点击价格选中/取消选中，由页面底部统计并购买
			holder.stateText.setText((chapter.isChoose() ? "已选 " : "") + chapter.getPrice()
					+ context.getString(R.string.gold));
			holder.stateText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Flips the flag on the chapter object itself. The redraw then adds or drops
					// the "已选 " prefix, so a price of 20 shows as "已选 20" plus the gold label.
					chapter.setChoose(!chapter.isChoose());
					notifyDataSetChanged();
					// Outside CatalogueActivity the choice is still stored on the chapter, but
					// nothing recounts it.
					if (context instanceof CatalogueActivity)
					{
						((CatalogueActivity) context).updateBuySummary();
					}
				}
			});
		}

		return convertView;
	}

	public class ViewHolder {
		public LinearLayout chooseLayout;
		public TextView chapterText;
		public TextView contextText;
		public TextView stateText;
	}
}
