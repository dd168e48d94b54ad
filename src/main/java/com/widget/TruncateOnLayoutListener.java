package com.widget;

import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.ViewTreeObserver;

/**
 * After layout is finished, the width of the textView can be known, based on which the truncated
 * text will be calculated and set.
 */
class TruncateOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final CollapsedTextView textView;
	final String text;
	
	TruncateOnLayoutListener(CollapsedTextView textView, String text) {
		
		this.textView = textView;
		this.text = text;
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		
		// Removes itself first, so the layout triggered by setText below does not run it again.
		ViewTreeObserver vto = textView.getViewTreeObserver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			vto.removeOnGlobalLayoutListener(this);
		} else {
			vto.removeGlobalOnLayoutListener(this);
		}
		TextPaint paint = textView.getPaint();
		float textWidth = paint.measureText(text);
		// Width left for text inside the padding.
		int viewWidth = textView.getWidth() - textView.getPaddingRight() - textView.getPaddingLeft();
		
		// How many lines would the full version of text take?
		int actualLines = (int) (textWidth / viewWidth);
		// Rounds up: 250 px of text in a 100 px width gives 3 lines.
		if (textWidth % viewWidth != 0) {
			actualLines += 1;
		}

        // Overwrites the attribute value. If the text plus the collapse text is narrower than one
        // width, this becomes 0 and later setShowText calls skip truncation.
        textView.lineCount = (int) (paint.measureText(text + textView.collapseText) / viewWidth);
		
		// If collapsing is needed, calculate the truncated text and append a span to the end of it.
		if (actualLines > textView.maxLines) {
			// First guess for each line: the average number of characters per line.
			int averageLen = text.length() / actualLines;
			int lastPos = 0, curPos = 0;
			// The last line keeps room for the six dots and the expand text.
			int appendTextWidth = (int) paint.measureText("......" + textView.expandText);
			
			for (int i = 1; i <= textView.maxLines; i++) {
				int width = 0;
				if (i == textView.maxLines) {
					width = appendTextWidth;
				}
				
				curPos += averageLen;
				if (curPos > text.length()) {
					curPos = text.length();
				}
				
				float lineWidth = paint.measureText(text, lastPos, curPos);
				// If the line is too wide, step back until it fits. Otherwise extend it until it
				// no longer fits, then step back one.
				if (lineWidth > viewWidth - width) {
					// decrease pos to line end
					curPos--;
					while (paint.measureText(text, lastPos, curPos) > viewWidth - width) {
						curPos--;
					}
					// The next line starts where this one ends. After maxLines, lastPos is the cut
					// point.
					lastPos = curPos;
				} else {
					curPos++;
					while (paint.measureText(text, lastPos, curPos) < viewWidth - width) {
						curPos++;
					}
					// now text[curPos] is the first char that
					// cannot be accommodated by current line
					curPos--;
					lastPos = curPos;
				}
			}

			// Cut text, then six dots, then the expand text. Only the expand text carries the
			// span.
			SpannableStringBuilder sb = new SpannableStringBuilder(text, 0, lastPos).append("......").append(textView.expandText);
            textView.truncatedText = textView.appendToggleSpan(sb, textView.expandText);
			textView.setText(textView.truncatedText);
			// Without a movement method the clickable span receives no taps.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		} else {	// Otherwise, the full text will suffice.
			textView.setText(text);
		}
	}

}
