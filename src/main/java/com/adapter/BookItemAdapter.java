/*
 * List adapter that renders a story as rows of BookItem: text passages, rows of one to four choice
 * buttons, a loading spinner, a break button and an end button. getItemViewType maps each item's
 * show_state and choice count to one of eight row types, and getView inflates and fills the
 * matching layout, reusing views through ViewHolder. Button and text backgrounds come either from
 * files named by a loaded BookStyleRead or from built-in drawables. Choice, break and restart
 * clicks go to listener classes that receive this adapter, and selectChoice passes a valid choice
 * to the hosting ReadStoryActivity.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.read.ReadStoryActivity;
import com.book.data.BookItem;
import com.book.data.BookStyleRead;
import com.zenranex.ssswynr.google.R;
import com.utils.DensityUtil;
import com.utils.FileUtil;

import java.util.ArrayList;

public class BookItemAdapter extends BaseAdapter {

	private static final String logTag = BookItemAdapter.class.getSimpleName();

	Context context;
	private LayoutInflater inflater;
	/**
	 * getView and getItemViewType index items directly and expect every position to be in range;
	 * only getCount and getItem handle a null list.
	 */
	public ArrayList<BookItem> items;

	/**
	 * The four-argument constructor replaces this default only when the style it receives is
	 * loaded.
	 */
	private BookStyleRead styleRead = new BookStyleRead();
	/**
	 * Normal, pressed and disabled backgrounds for choice buttons.
	 */
	private Drawable btnNormal = null;
	private Drawable btnHover = null;
	private Drawable btnDisabled = null;

	/**
	 * Alternate button set, used by the last button in rows with an odd number of choices.
	 */
	private Drawable btnNormalAlt = null;
	private Drawable btnHoverAlt = null;
	private Drawable btnDisabledAlt = null;
	private Drawable textBackground = null;

	/**
	 * Text-row padding in pixels, set in both constructors from DensityUtil.dip2px: 20 for the
	 * sides and top, 10 for the bottom.
	 */
	private int paddingLeft = 0;
	private int paddingTop = 0;
	private int paddingRight = 0;
	private int paddingBottom = 0;

	/**
	 * Passage text size, passed to TextView.setTextSize and so read in scaled pixels.
	 */
	private int textSize = 18;

	/**
	 * Uses the BookStyleRead created at field initialisation. If it reports styleLoaded, drawables
	 * are read from its file paths; otherwise they come from app resources.
	 */
	public BookItemAdapter(Context c, ArrayList<BookItem> items, int readFontSize) {
		context = c;
		inflater = LayoutInflater.from(c);

		this.items = items;
		paddingLeft = paddingRight = DensityUtil.dip2px(context, 20);
		paddingTop = DensityUtil.dip2px(context, 20);
		paddingBottom = DensityUtil.dip2px(context, 10);
		if (styleRead != null && styleRead.styleLoaded) {
			// Each resource id passed here is used only when no style is loaded, because
			// loadDrawable then reads the file path instead.
			btnNormal = loadDrawable(styleRead.btnNorPath, R.drawable.btn_nor);
			btnHover = loadDrawable(styleRead.btnHoverPath, R.drawable.btn_hover);
			btnDisabled = loadDrawable(styleRead.btnDisPath, R.drawable.btn_dis);
			btnNormalAlt = loadDrawable(styleRead.btnNor1Path, R.drawable.btn_nor_1);
			btnHoverAlt = loadDrawable(styleRead.btnHover1Path, R.drawable.btn_hover_1);
			btnDisabledAlt = loadDrawable(styleRead.btnDis1Path, R.drawable.btn_dis_1);
			textBackground = loadDrawable(styleRead.wenziBgPath, R.drawable.wenzibg);
		} else {
			// Resources.getDrawable(int) is the older call that takes no theme.
			btnNormal = c.getResources().getDrawable(R.drawable.btn_nor);
			btnHover = c.getResources().getDrawable(R.drawable.btn_hover);
			btnDisabled = c.getResources().getDrawable(R.drawable.btn_dis);
			btnNormalAlt = c.getResources().getDrawable(R.drawable.btn_nor_1);
			btnHoverAlt = c.getResources().getDrawable(R.drawable.btn_hover_1);
			btnDisabledAlt = c.getResources().getDrawable(R.drawable.btn_dis_1);
			textBackground = c.getResources().getDrawable(R.drawable.wenzibg);
		}
		textSize = readFontSize;

	}

	/**
	 * When the given style is null or not loaded, the field keeps its default BookStyleRead and
	 * every drawable comes from app resources.
	 */
	public BookItemAdapter(Context c, ArrayList<BookItem> items, int textSize, BookStyleRead styleRead) {
		context = c;
		inflater = LayoutInflater.from(c);

		this.items = items;
		paddingLeft = paddingRight = DensityUtil.dip2px(context, 20);
		paddingTop = DensityUtil.dip2px(context, 20);
		paddingBottom = DensityUtil.dip2px(context, 10);
		if (styleRead != null && styleRead.styleLoaded) {
			// The field is assigned before the loadDrawable calls because loadDrawable checks this
			// field, not the parameter.
			this.styleRead = styleRead;
			btnNormal = loadDrawable(styleRead.btnNorPath, R.drawable.btn_nor);
			btnHover = loadDrawable(styleRead.btnHoverPath, R.drawable.btn_hover);
			btnDisabled = loadDrawable(styleRead.btnDisPath, R.drawable.btn_dis);
			btnNormalAlt = loadDrawable(styleRead.btnNor1Path, R.drawable.btn_nor_1);
			btnHoverAlt = loadDrawable(styleRead.btnHover1Path, R.drawable.btn_hover_1);
			btnDisabledAlt = loadDrawable(styleRead.btnDis1Path, R.drawable.btn_dis_1);
			textBackground = loadDrawable(styleRead.wenziBgPath, R.drawable.wenzibg);
		} else {
			btnNormal = c.getResources().getDrawable(R.drawable.btn_nor);
			btnHover = c.getResources().getDrawable(R.drawable.btn_hover);
			btnDisabled = c.getResources().getDrawable(R.drawable.btn_dis);
			btnNormalAlt = c.getResources().getDrawable(R.drawable.btn_nor_1);
			btnHoverAlt = c.getResources().getDrawable(R.drawable.btn_hover_1);
			btnDisabledAlt = c.getResources().getDrawable(R.drawable.btn_dis_1);
			textBackground = c.getResources().getDrawable(R.drawable.wenzibg);
		}
		this.textSize = textSize;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or a position past the end; a negative position still
		// throws.
		return items != null && position < items.size() ? items.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Maps show_state to a row type: 1 gives 0, 2 gives 1 to 4 by the number of selects, 100 gives
	 * 5, 3 gives 6 and 4 gives 7. Any other state uses BaseAdapter's default of 0 and renders as a
	 * text row.
	 */
	@Override
	public int getItemViewType(int position) {
		int ret = 0;
		switch (items.get(position).show_state) {
		case 1:// text
			ret = 0;
			break;
		case 2:// choices
			// A show_state of 2 needs a non-null selects array, or reading its length throws.
			if (items.get(position).selects.length == 1) {
				ret = 1;
				break;
			} else if (items.get(position).selects.length == 2) {
				ret = 2;
				break;
			} else if (items.get(position).selects.length == 3) {
				ret = 3;
				break;
			} else if (items.get(position).selects.length == 4) {
				ret = 4;
				break;
			}
			// any other number of choices falls through to the loading type
		case 100:// loading
			ret = 5;
			break;
		case 3:// break
			ret = 6;
			break;
		case 4:// end
			ret = 7;
			break;
		default:
			ret = super.getItemViewType(position);
			break;
		}
		return ret;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, 0 through 7, so the list keeps a
		// separate recycle pool for each type.
		return 8;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		BookItem item = items.get(position);

		int type = getItemViewType(position);
		// A new view is inflated only when none is recycled; the list recycles views only within
		// the same type, so a cached holder matches this row's type.
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == 0) {
				// Inflating with a null parent drops any layout parameters declared on the
				// layout's root.
				convertView = inflater.inflate(R.layout.book_item_text, null);
				holder.infoLayout = (RelativeLayout) convertView
						.findViewById(R.id.info_rl);
				holder.infoText = (TextView) convertView
						.findViewById(R.id.info_tv);
			} else if (type == 1) {// 1张选项
				convertView = inflater.inflate(R.layout.book_item_select_one,
						null);
				holder.choice1 = (TextView) convertView
						.findViewById(R.id.choice1);
				// choices lists the buttons in display order so the fill loop can match index i to
				// the item's option and option names.
				holder.choices = new TextView[] { holder.choice1 };
			} else if (type == 2) {// 2张选项
				convertView = inflater.inflate(
						R.layout.book_item_select_two_horizontal, null);
				holder.choice1 = (TextView) convertView
						.findViewById(R.id.choice1);
				holder.choice2 = (TextView) convertView
						.findViewById(R.id.choice2);
				holder.choices = new TextView[] { holder.choice1,
						holder.choice2 };
			} else if (type == 3) {// 3张选项
				convertView = inflater.inflate(R.layout.book_item_select_three,
						null);
				holder.choice1 = (TextView) convertView
						.findViewById(R.id.choice1);
				holder.choice2 = (TextView) convertView
						.findViewById(R.id.choice2);
				holder.choice3 = (TextView) convertView
						.findViewById(R.id.choice3);
				holder.choices = new TextView[] { holder.choice1,
						holder.choice2, holder.choice3 };
			} else if (type == 4) {// 4张选项
				convertView = inflater.inflate(R.layout.book_item_select_four,
						null);
				holder.choice1 = (TextView) convertView
						.findViewById(R.id.choice1);
				holder.choice2 = (TextView) convertView
						.findViewById(R.id.choice2);
				holder.choice3 = (TextView) convertView
						.findViewById(R.id.choice3);
				holder.choice4 = (TextView) convertView
						.findViewById(R.id.choice4);
				holder.choices = new TextView[] { holder.choice1,
						holder.choice2, holder.choice3, holder.choice4 };
			} else if (type == 5) {
				convertView = inflater.inflate(R.layout.book_item_loading, null);
				holder.loadingLayout = (RelativeLayout) convertView
						.findViewById(R.id.loading_rl);
				holder.loadingImage = (ImageView) convertView
						.findViewById(R.id.loading_iv);
			} else if (type == 6) {
				convertView = inflater.inflate(R.layout.book_item_break, null);
				holder.choice1 = (TextView) convertView
						.findViewById(R.id.choice1);
			} else if (type == 7) {
				convertView = inflater.inflate(R.layout.book_item_end, null);
				holder.choice1 = (TextView) convertView
						.findViewById(R.id.choice1);
			}
			// Storing the holder in the view's tag lets a recycled view skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置每个item
		if (type == 0) {
			// The text background is loaded again on every bind; with a loaded style this reads
			// the bitmap file each time.
			Drawable drawable = null;
			if (styleRead != null && styleRead.styleLoaded)
				drawable = loadDrawable(styleRead.wenziBgPath, R.drawable.wenzibg);
			else
				drawable = this.context.getResources().getDrawable(
						R.drawable.wenzibg);
			setBackground(holder.infoText, drawable);
			holder.infoText.setText(item.context);
			holder.infoText.setTextSize(textSize);
			if (styleRead != null && styleRead.styleLoaded) {
				// Color.parseColor throws on a malformed fontColor string.
				holder.infoText.setTextColor(Color
						.parseColor(styleRead.fontColor));
			} else {
				holder.infoText.setTextColor(0xFF323232);
			}
			holder.infoText.setPadding(paddingLeft, paddingTop, paddingRight,
					paddingBottom);

		} else if (type == 1 || type == 2 || type == 3 || type == 4) {
			// with an odd number of choices the last one uses the alternate style
			int alter = -1;
			// Three choices give alter = 2, so the third button uses the alternate drawables; two
			// or four choices leave alter at -1.
			if (holder.choices.length % 2 == 1) {
				alter = holder.choices.length - 1;
			}

			for (int i = 0; i < holder.choices.length; i++) {
				// Each button's padding is saved first because setting a background that carries
				// its own padding can overwrite the view's padding; it is restored after the swap.
				int paddingBottom = holder.choices[i].getPaddingBottom();
				int paddingTop = holder.choices[i].getPaddingTop();
				int paddingRight = holder.choices[i].getPaddingRight();
				int paddingLeft = holder.choices[i].getPaddingLeft();

				// An option of -1 means nothing is chosen yet, so every button gets the normal
				// background.
				if (item.option == -1) {// 尚未选择
					if (styleRead != null && styleRead.styleLoaded) {
						holder.choices[i].setTextColor(Color
								.parseColor(styleRead.buttonFontColor));
					} else {
						holder.choices[i].setTextColor(0xFFFFFFFF);
					}
					if (alter != -1 && i == alter) {
						setBackground(holder.choices[i], this.btnNormalAlt);
						setPressedDrawable(holder.choices[i], btnNormalAlt,
								btnHoverAlt);
					} else {
						setBackground(holder.choices[i], this.btnNormal);
						setPressedDrawable(holder.choices[i], btnNormal,
								btnHover);
					}
					holder.choices[i].setPadding(paddingLeft, paddingTop,
							paddingRight, paddingBottom);
				} else if (i == item.option) {// 已经选择的选项
					if (styleRead != null && styleRead.styleLoaded) {
						holder.choices[i].setTextColor(Color
								.parseColor(styleRead.buttonFontColor));
					} else {
						holder.choices[i].setTextColor(0xFFFFFFFF);
					}
					if (alter != -1 && i == alter) {
						setBackground(holder.choices[i], this.btnNormalAlt);
					} else {
						setBackground(holder.choices[i], this.btnNormal);
					}
					holder.choices[i].setPadding(paddingLeft, paddingTop,
							paddingRight, paddingBottom);
				} else {
					// Once a choice exists, every other button gets the disabled background.
					if (styleRead != null && styleRead.styleLoaded) {
						holder.choices[i].setTextColor(Color
								.parseColor(styleRead.buttonFontColor));
					} else {
						holder.choices[i].setTextColor(0xFFFFFFFF);
					}
					if (alter != -1 && i == alter) {
						setBackground(holder.choices[i], this.btnDisabledAlt);
					} else {
						setBackground(holder.choices[i], this.btnDisabled);
					}
					holder.choices[i].setPadding(paddingLeft, paddingTop,
							paddingRight, paddingBottom);
				}

				// selects_option_name needs at least as many entries as this row has choices, or
				// indexing throws.
				holder.choices[i].setText(item.selects_option_name[i]);
				// set text size by text length
				if (item.selects_option_name[i].length() > 20) {
					((TextView) holder.choices[i]).setTextSize(12);
				} else {
					((TextView) holder.choices[i]).setTextSize(15);
				}

				// A new listener is attached on each bind and carries index i and this item, so a
				// recycled button does not keep an earlier row's item.
				holder.choices[i]
						.setOnClickListener(new BookItemChoiceClickListener(
								this, i, item));
				holder.choices[i].setOnTouchListener(null);

			}// for
		} else if (type == 5) {
			// The loading image's background must be an AnimationDrawable or this cast fails;
			// start runs its frame animation.
			AnimationDrawable ad = (AnimationDrawable) holder.loadingImage
					.getBackground();
			ad.start();
		} else if (type == 6) {
			// Break rows show the item's text on a normal-style button, and a click goes to
			// BookItemBreakClickListener with this adapter.
			setBackground(holder.choice1, this.btnNormal);
			holder.choice1.setText(item.context);
			if (styleRead != null && styleRead.styleLoaded) {
				holder.choice1.setTextColor(Color
						.parseColor(styleRead.buttonFontColor));
			} else {
				holder.choice1.setTextColor(0xFFFFFFFF);
			}
			holder.choice1
					.setOnClickListener(new BookItemBreakClickListener(this));
		} else if (type == 7) {
			setBackground(holder.choice1, this.btnNormal);
			holder.choice1
					.setText(R.string.Start_all_over_again);
			if (styleRead != null && styleRead.styleLoaded) {
				holder.choice1.setTextColor(Color
						.parseColor(styleRead.buttonFontColor));
			} else {
				holder.choice1.setTextColor(0xFFFFFFFF);
			}
			holder.choice1
					.setOnClickListener(new BookItemRestartClickListener(this));

		}

		return convertView;
	}

	/**
	 * Passes the choice to the activity only when option is a valid index into item.selects. With
	 * two selects, 0 and 1 pass, while -1 and 2 are dropped. The context must be a
	 * ReadStoryActivity or the cast throws.
	 */
	public void selectChoice(int option, BookItem item) {
		if (option >= 0 && option < item.selects.length)
			((ReadStoryActivity) context).onItemClicked(option, item);
	}

	/**
	 * Replaces the view's background when a drawable is given.
	 * 
	 * @param view
	 * @param drawable
	 */
	@SuppressWarnings("deprecation")
	public void setBackground(View view, Drawable drawable) {
		if (drawable != null) {
			// Clearing to null first makes the next call take effect even when drawable is already
			// the view's background, because that call would otherwise return early.
			view.setBackgroundDrawable(null);
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * The touch listener's constructor takes the pressed drawable before the normal one, which is
	 * the reverse of this method's parameter order.
	 */
	public void setPressedDrawable(View v, Drawable normal, Drawable pressed) {
		v.setOnTouchListener(new BookItemChoiceTouchListener(this, pressed, normal));
	}

	/**
	 * With a loaded style, reads the bitmap at path and ignores resId. Without a style, loads
	 * resId from resources, or returns null when resId is 0.
	 */
	public Drawable loadDrawable(String path, int resId) {
		Drawable drawable = null;
		if (styleRead != null && styleRead.styleLoaded) {
			// use a nine-patch drawable when the bitmap carries a nine-patch chunk
			Bitmap bm = FileUtil.readBitmap(path);
			// FileUtil.readBitmap must return a bitmap here; a null result fails at
			// getNinePatchChunk.
			byte[] bitmapChunk = bm.getNinePatchChunk();
			if (NinePatch.isNinePatchChunk(bitmapChunk)) {
				// The empty Rect gives the nine-patch drawable zero padding.
				drawable = new NinePatchDrawable(context.getResources(), bm,
						bitmapChunk, new Rect(), null);
			} else {
				drawable = new BitmapDrawable(bm);
			}
		} else {
			if (resId != 0)
				drawable = context.getResources().getDrawable(resId);
		}
		return drawable;
	}

	/**
	 * Holds one row's child views; only the fields for that row's type are set, and the rest stay
	 * null.
	 */
	public static class ViewHolder {
		// 元素
		public RelativeLayout infoLayout = null;
		public TextView infoText = null;// 显示文字的textview
		// 选择
		public TextView choice1 = null;
		public TextView choice2 = null;
		public TextView choice3 = null;
		public TextView choice4 = null;

		/**
		 * For choice rows, the buttons in display order; null for every other row type.
		 */
		public TextView[] choices;

		public ImageView loadingImage = null;
		public RelativeLayout loadingLayout = null;
	}

}
