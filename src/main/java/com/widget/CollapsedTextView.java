package com.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zenranex.ssswynr.google.R;

/**
 * A simple TextView with expandable/collapsible feature. At most 4 lines of text content will be shown
 * by default. Click to expand.
 *
 */
public class CollapsedTextView extends TextView {
	
	private static final String TAG = CollapsedTextView.class.getName();

	/**
	 * Max lines of texts to show in collapsed state. 4 by default.
	 */
	int maxLines = 4;
	
	/**
	 * Text to be shown as part of toggle span, to suggest the text is expandable.
	 */
	String expandText = "全文";

	/**
	 * Text to be shown as part of toggle span, to suggest the text is collapsible.
	 */
	String collapseText = "收起";

	/**
	 * Current shown version of the text. Expanded version by default, but when initial text is set and the view
	 * will be scrunched according to {@link #maxLines} in the {@link TruncateOnLayoutListener}.
	 */
	boolean expanded = true;
	
	/** Full text for use with toggle. */
	String fullText;
	
	/** Truncated version of text to be shown collapsed. */
	CharSequence truncatedText;

    /** Line count from the attributes; truncation runs on layout when positive. */
    int lineCount;
	
	/**
	 * One span instance is shared by the collapsed text and the expanded text.
	 */
	private ExpandToggleSpan toggleSpan = new ExpandToggleSpan(this);

	public CollapsedTextView(Context context) {
		super(context);
		readAttributes(context, null);
	}
	
	public CollapsedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public CollapsedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CollapsedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(context, attrs);
	}

	@Override
	public TextPaint getPaint() {
		return super.getPaint();
	}

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CollapsedTextView);
            // Indices follow the styleable: 0 collapse text, 1 expand text, 2 line count. A
            // missing or empty string falls back to the default text.
            lineCount = a.getInt(2, 0);
            expandText = a.getString(1);
            if (TextUtils.isEmpty(expandText))
                expandText = "全文";

            collapseText = a.getString(0);
            if (TextUtils.isEmpty(collapseText))
                collapseText = "收起";
        }

    }

    /**
     * With a positive lineCount the view is cleared, and the text is set only after layout, once
     * the width is known and truncation can be worked out. Otherwise the full text is shown as is.
     * Each call adds a listener, which removes itself after one layout.
     */
    public void setShowText(String text) {

        this.fullText = text;

        if(lineCount > 0) {
            ViewTreeObserver vto = getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new TruncateOnLayoutListener(this, text));
            this.setText("");
        }
        else {
            this.setText(text);
        }
    }

    /**
     * Makes the last toggleText.length() characters clickable, so the caller must already have
     * appended toggleText at the end. Exclusive-exclusive keeps text added later at either edge
     * outside the span.
     */
    CharSequence appendToggleSpan(SpannableStringBuilder textBuilder, CharSequence toggleText) {
		textBuilder.setSpan(toggleSpan, textBuilder.length() - toggleText.length(),
				textBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return textBuilder;
	}
}
