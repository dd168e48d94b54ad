/*
 * Clickable span placed on the trailing toggle word of a CollapsedTextView. Each click swaps the
 * view between the full text followed by the collapse label and the stored truncated text, then
 * flips the view's expanded flag.
 */
package com.widget;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A simple <code>ClickableSpan</code> with the ability to switch text between full version and short
 * version.
 */
class ExpandToggleSpan extends ClickableSpan {
	
	final CollapsedTextView textView;
	
	ExpandToggleSpan(CollapsedTextView textView) {
		this.textView = textView;
	}

    @Override
    public void onClick(View widget) {

        // The flag is flipped only after the text is set, so the branch taken depends on the
        // flag's value before this click.
        if (textView.expanded) {
            SpannableStringBuilder sb = new SpannableStringBuilder(textView.fullText).append(textView.collapseText);
            textView.setText(textView.appendToggleSpan(sb, textView.collapseText));
        } else {
            textView.setText(textView.truncatedText);
        }

        textView.expanded = !textView.expanded;
    }
}
