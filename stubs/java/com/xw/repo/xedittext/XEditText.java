// Stands in for com.xw.repo.xedittext.XEditText (an EditText that groups what is typed, e.g. 138-1234-5678).
package com.xw.repo.xedittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * After setSeparator and setPattern (group sizes, e.g. {3, 4, 4}) the text is kept grouped as it
 * is typed, and at most as long as the pattern; getNonSeparatorText gives it without separators.
 */
public class XEditText extends EditText {
    private String separator = "";
    private int[] pattern;
    private boolean formatting;

    public XEditText(Context context) {
        super(context);
        init();
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                format();
            }
        });
    }

    public void setSeparator(String separator) {
        this.separator = separator == null ? "" : separator;
        format();
    }

    public void setPattern(int[] pattern) {
        this.pattern = pattern;
        int max = 0;
        for (int size : pattern) {
            max += size;
        }
        max += (pattern.length - 1) * separator.length();
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
        format();
    }

    /** The text without the separators. */
    public String getNonSeparatorText() {
        String text = getText().toString();
        return separator.length() == 0 ? text : text.replace(separator, "");
    }

    private void format() {
        if (formatting || pattern == null || separator.length() == 0) {
            return;
        }
        String text = getText().toString();
        String plain = getNonSeparatorText();
        // how many typed characters stand before the cursor, to put it back after them
        int cursor = Math.max(getSelectionEnd(), 0);
        int before = text.substring(0, Math.min(cursor, text.length())).replace(separator, "").length();
        StringBuilder out = new StringBuilder();
        int newCursor = 0;
        int pos = 0;
        for (int g = 0; g < pattern.length && pos < plain.length(); g++) {
            if (g > 0) {
                out.append(separator);
            }
            int end = Math.min(pos + pattern[g], plain.length());
            for (; pos < end; pos++) {
                out.append(plain.charAt(pos));
                if (pos + 1 == before) {
                    newCursor = out.length();
                }
            }
        }
        if (pos < plain.length()) {
            out.append(plain.substring(pos));
        }
        if (!out.toString().equals(text)) {
            formatting = true;
            setText(out);
            setSelection(Math.min(before == 0 ? 0 : newCursor, out.length()));
            formatting = false;
        }
    }
}
