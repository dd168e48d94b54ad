/*
 * Handles choosing a jump option, a BookItem, on the reading screen. It first closes zhixianPopup,
 * then branches on the build. Platform packages, and channels where isZhangYueChannel() is true,
 * restore the path with bookManager.tryRestorePath and send the restart to the server with
 * requestRestartBook. Other channels spend one stored pass card and reload the chapter data
 * locally. A negative item index shows a parameter error and calls handleReadError, and a failed
 * restore shows a failure toast.
 */
package com.activity.read;

import android.os.Bundle;
import android.view.View;

import com.activity.shop.BuyTicketActivity;
import com.talmetec.LogReport;
import com.book.BookPreRead;
import com.book.data.BookItem;
import com.common.Constant;
import com.common.Constant.PackageType;
import com.db.MiInfoManager;
import com.zenranex.ssswynr.google.R;
import com.utils.Util;

class ReadJumpClickListener implements View.OnClickListener {
	final ReadStoryActivity activity;
	/**
	 * The chosen option. Its index must be zero or more, and it is passed to tryRestorePath.
	 */
	final BookItem item;

	ReadJumpClickListener(final ReadStoryActivity activity, final BookItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(final View v) {
		if(activity.zhixianPopup != null){
			if(activity.zhixianPopup.isShowing()){
				activity.zhixianPopup.dismiss();
			}
		}

		// Platform package: no pass card is checked or deducted; the only effects are the server
		// request and the log.
		if (Constant.packageType == Constant.PackageType.PLATFORM)// 官方包
		{
			final int index = this.item.index;
			if (index >= 0) {
				if (activity.bookManager.tryRestorePath(this.item)) {
					// 发送记录
					final String jsonBookRecord = activity.app.gson
							.toJson(activity.bookManager.selectedPath);
					// Sends byte 1 here, while DialogSubmitClickListener and RetryClickListener
					// send 0 after clearPath(). The other arguments are built the same way, with
					// the client version cut to an int and sent as a string.
					activity.requestRestartBook((byte) 1,
							activity.bookManager.selectedIndex,
							jsonBookRecord,
							activity.bookManager.chapterItems,
							Constant.testChannelName,
							(int) Util.getClientVersion(activity)
									+ "",
							1);

					LogReport
							.getInstance()
							.reportPlatformLog("action",
									null,
									"btn_game_choice_cross",
									activity.bookIdLong);
				}
				else
				{
					activity.showToast(activity
							.getString(R.string.Through_failure));
				}
			}
			else
			{
				activity.showToast(activity
						.getString(R.string.Cross_parameter_error));
				activity.handleReadError();
			}
		}
		else if (Constant.debugMode)
		{
			// Only the debug branch checks the in-memory count. Zero or a negative value opens
			// BuyTicketActivity and skips the jump entirely.
			if (activity.app.user.throughcard <= 0)
			{
				// 通过卡不足，前往商店购买通过卡
				final Bundle bundle = new Bundle();
				bundle.putInt("OPEN_BY_TICKETS", 0);
				activity.openActivityWithExtras(BuyTicketActivity.class,
						bundle);
			}
			else if (Util.isZhangYueChannel()) // 购买的通票正常阅读
			{
				final int index = this.item.index;
				if (index >= 0) {
					if (activity.bookManager.tryRestorePath(this.item)) {
						// 发送记录
						final String jsonBookRecord = activity.app.gson
								.toJson(activity.bookManager.selectedPath);
						activity.requestRestartBook((byte) 1,
								activity.bookManager.selectedIndex,
								jsonBookRecord,
								activity.bookManager.chapterItems,
								Constant.testChannelName,
								(int) Util.getClientVersion(activity)
										+ "",
								1);

						LogReport.getInstance().reportPlatformLog(
								"action",
								null,
								"btn_game_choice_cross",
								activity.bookIdLong);

						// This branch also writes a client log entry with -1 as its id, which the
						// platform branch does not.
						LogReport.getInstance().reportClientLog(
								"action",
								null,
								"single_btn_read_jump", -1L);
					}
					else
					{
						activity.showToast(activity
								.getString(R.string.Through_failure));
					}
				}
				else
				{
					activity.showToast(activity
							.getString(R.string.Cross_parameter_error));
					activity.handleReadError();
				}
			}
			else
			{
				final int index = this.item.index;
				if (index >= 0) {
					if (activity.bookManager.tryRestorePath(this.item)) {
						// The card count is read per book from MiInfoManager, keyed by
						// BookPreRead's current book id, not from user.throughcard.
						final long bookid = BookPreRead.getInstance().detail.bookId;
						long ticketCount = MiInfoManager.getInstance()
								.getTicketCount2(bookid);
						// Spends one card, floored at zero: 3 becomes 2 and 1 becomes 0, while 0
						// would become -1 and is clamped back to 0, so the restore still goes
						// ahead with no card left.
						ticketCount = ticketCount - 1;
						if (ticketCount <= 0) {
							ticketCount = 0;
						}

						// Writes the new count both to the user object and to MiInfoManager for
						// this book, so the two stay equal.
						activity.app.user.throughcard = ticketCount;
						MiInfoManager.getInstance().setTicketCount(bookid,
								ticketCount);

						if (!Util.isZhangYueChannel()) {
							// The label shows the updated count between the throughcard1 and
							// throughcard2 strings.
							activity.ticketDownText
									.setText(activity
											.getString(R.string.throughcard1)
											+ activity.app.user.throughcard
											+ activity
													.getString(R.string.throughcard2));
						}

						// 重新开始请求章节数据
						activity.restartBookData();
						// Reloads chapter data on the device instead of calling
						// requestRestartBook, then plays tip animation 0.
						activity.showTipAnimation(0);

						LogReport.getInstance().reportClientLog(
								"action",
								null,
								"single_btn_read_jump", -1L);
					}
					else
					{
						activity.showToast(activity
								.getString(R.string.Through_failure));
					}
				}
				else
				{
					activity.showToast(activity
							.getString(R.string.Cross_parameter_error));
					activity.handleReadError();
				}
			}
		}
		else
		{
			// Non-debug builds skip the zero-card check; the path taken depends only on
			// isZhangYueChannel().
			if (Util.isZhangYueChannel()) // 购买通票阅读的状态
			{
				final int index = this.item.index;
				if (index >= 0)
				{
					if (activity.bookManager.tryRestorePath(this.item))
					{
						// 发送记录
						final String jsonBookRecord = activity.app.gson
								.toJson(activity.bookManager.selectedPath);
						activity.requestRestartBook((byte) 1,
								activity.bookManager.selectedIndex,
								jsonBookRecord,
								activity.bookManager.chapterItems,
								Constant.testChannelName,
								(int) Util.getClientVersion(activity)
										+ "",
								1);

						LogReport
								.getInstance()
								.reportPlatformLog("action",
										null,
										"btn_game_choice_cross",
										activity.bookIdLong);

						LogReport.getInstance().reportClientLog(
								"action",
								null,
								"single_btn_read_jump", -1L);
					}
					else
					{
						activity.showToast(activity
								.getString(R.string.Through_failure));
					}
				}
				else
				{
					activity.showToast(activity
							.getString(R.string.Cross_parameter_error));
					activity.handleReadError();
				}
				
			}
			else
			{
				final int index = this.item.index;
				if (index >= 0)
				{
					if (activity.bookManager.tryRestorePath(this.item))
					{
						final long bookid = BookPreRead.getInstance().detail.bookId;
						long ticketCount = MiInfoManager.getInstance()
								.getTicketCount2(bookid);
						// Same deduction as in the debug branch: one card is taken and the count
						// never goes below zero.
						ticketCount = ticketCount - 1;
						if (ticketCount <= 0) {
							ticketCount = 0;
						}

						activity.app.user.throughcard = ticketCount;
						MiInfoManager.getInstance().setTicketCount(bookid,
								ticketCount);

						if (!Util.isZhangYueChannel()) {
							activity.ticketDownText
									.setText(activity
											.getString(R.string.throughcard1)
											+ activity.app.user.throughcard
											+ activity
											.getString(R.string.throughcard2));
						}

						// 重新开始请求章节数据
						activity.restartBookData();
						// Chapters restart locally after the counts are saved, so the label and
						// storage already show the spent card.
						activity.showTipAnimation(0);

						LogReport.getInstance().reportClientLog(
								"action",
								null,
								"single_btn_read_jump", -1L);
					}
					else
					{
						activity.showToast(activity
								.getString(R.string.Through_failure));
					}
				}
				else
				{
					activity.showToast(activity
							.getString(R.string.Cross_parameter_error));
					// A negative index is treated as a read error after the toast.
					activity.handleReadError();
				}
			}
		}
	}
}
