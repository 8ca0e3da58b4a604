/*
 * Makes a RelativeLayout measure itself as a square. On each measure pass the smaller of the two
 * offered sizes supplies the measure spec for both width and height, so the layout and its
 * children are measured against that single side.
 */
package com.torvodex.videoeditor.movie.audiofilters.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec of the smaller size is used for both sides, so the square fits the narrower
        // dimension.
        if (MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec)) {
            // On a tie the width spec is used, though both sizes are equal at that point, so the
            // result is the same.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
}
