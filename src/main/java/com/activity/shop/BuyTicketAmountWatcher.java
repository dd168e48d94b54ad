/*
 * Text watcher for the ticket amount field. On each change it limits the text to four characters
 * and stores the parsed amount on the activity. It then shows the reward of the first matching
 * section and updates the cost label and buy button. An empty field resets the cost to zero,
 * disables the button and hides the reward.
 */
package com.activity.shop;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.common.Constant;
import com.common.Constant.PackageType;
import com.zenranex.ssswynr.google.R;
import com.utils.Util;

class BuyTicketAmountWatcher implements TextWatcher {
	private BuyTicketActivity activity;
	
	public BuyTicketAmountWatcher(BuyTicketActivity activity) {
		this.activity = activity;
	}
	
	@SuppressLint("SetTextI18n")
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// setText runs this watcher again with the four-character text, and this call then
		// continues with the same truncated value; for example, typing 12345 leaves 1234.
		if (s.length() > 4) {
			s = s.subSequence(0, 4);
			activity.ticketInputEt.setText(s);
		}

		if (!TextUtils.isEmpty(s)) {
			// parseInt expects digits only, and the four-character limit keeps the amount at 9999
			// or below.
			activity.placeholderLong = Integer.parseInt(s.toString());
			int[] temp;
			// each section is {min, max (-1 = unbounded), reward}
			for (int i = 0; i < activity.sectionRewards.size(); i++) {
				temp = (int[]) activity.sectionRewards.get(i);
				// A section whose max is -1 matches any amount from its min upward; for example,
				// {100, -1, 20} matches 150 and shows "+ 20".
				if (activity.placeholderLong >= temp[0] && (activity.placeholderLong <= temp[1] || temp[1] == -1)) {
					// A zero reward leaves the reward text and gift icon unchanged, but the loop
					// still stops at this first matching section.
					if (temp[2] != 0) {
						activity.rewardTv.setText("+ " + String.valueOf(temp[2]));
						activity.giftImageView.setVisibility(View.VISIBLE);
					}
					break;
				}
			}

			float unitPrice;
			// Platform packages charge the activity's price per ticket; other packages use a fixed
			// 1.0 or 0.1, chosen by a channel check in Util.
			if (Constant.packageType == Constant.PackageType.PLATFORM) {
				unitPrice = activity.price;
			} else {
				unitPrice = Util.isZhangYueChannel() ? 1.0f : 0.1f;
			}
			
	        // Cost is the unit price times the amount; for example, 0.1 × 30 is formatted by
	        // priceFormat and followed by a space and the currency name.
	        activity.ticketCoinTv.setText(activity.getString(R.string.consume) + activity.priceFormat.format(unitPrice * activity.placeholderLong) + " " + Constant.currencyName);
	        activity.buyTicketBtn.setEnabled(true);
		} else {
			// Clearing the field also removes the reward text and gift icon that an earlier amount
			// may have set.
			activity.ticketCoinTv.setText(activity.getString(R.string.consume) + "0 " + Constant.currencyName);
	        activity.buyTicketBtn.setEnabled(false);
	        activity.rewardTv.setText("");
	        activity.giftImageView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int before, int end) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
