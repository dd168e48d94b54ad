/*
 * An ImageView that passes its measured width and height to an optional IntPairCallback after each
 * measure pass, so a caller can learn the size the layout gave it.
 */
package com.widget.pickphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
    private IntPairCallback measureListener;

    //测量回调监听器

    public void setOnMeasureListener(IntPairCallback myListener){
        measureListener=myListener;

    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        // super.onMeasure runs first so getMeasuredWidth and getMeasuredHeight hold this pass's
        // values; with no listener set the callback is skipped.
        super.onMeasure(widthMeasureSpec,
                heightMeasureSpec);

        if(measureListener!=null){
            measureListener.onPair(
                    getMeasuredWidth(), getMeasuredHeight()
            );

        }
    }

}
