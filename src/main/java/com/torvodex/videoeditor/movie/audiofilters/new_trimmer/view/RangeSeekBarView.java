/*
 * Draws a two-thumb range bar and turns horizontal touches into percent values for its two thumbs.
 * A press picks the nearer thumb, each move clamps it so the thumbs never cross, and a release or
 * cancel ends the drag. Every registered RangeSeekListener hears each phase, and drawing reads the
 * same thumbValues.
 */
package com.torvodex.videoeditor.movie.audiofilters.new_trimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.trimmer.listeners.RangeSeekListener;

import com.torvodex.videoeditor.movie.audiofilters.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar with a start thumb (index 0) and an end thumb (index 1); values are percentages of the bar.
 */
public class RangeSeekBarView extends View {
    /**
     * Percent positions from 0 to 100, so a new bar selects the whole range.
     */
    public final float[] thumbValues = {0, 100};
    public final List<RangeSeekListener> listeners = new ArrayList<>();
    /**
     * Stays -1 between drags; MOVE, UP and CANCEL events that arrive then are not handled.
     */
    public int draggedThumb = -1;
    public final float thumbWidth;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Thumbs are 12 dp wide, so 24 px on a density-2 screen.
        thumbWidth = 12 * getResources().getDisplayMetrics().density;
    }

    public void addOnRangeSeekBarListener(RangeSeekListener listener) {
        listeners.add(listener);
    }

    public void setThumbValue(int index, float value) {
        thumbValues[index] = value;
        invalidate();
    }

    public float thumbX(int index) {
        // Keeps half a thumb of margin on each side: with width 212 px and thumbWidth 12, a value
        // of 50 maps to 6 + 0.5 × 200 = 106.
        return thumbWidth / 2 + thumbValues[index] / 100 * (getWidth() - thumbWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The mapping below divides by getWidth() - thumbWidth, which would be zero or negative
        // here.
        if (getWidth() <= thumbWidth) {
            return false;
        }
        // The inverse of thumbX, clamped to 0..100: x = 106 on the 212 px bar gives (106 - 6) ×
        // 100 / 200 = 50.
        float value = Math.max(0, Math.min(100, (event.getX() - thumbWidth / 2) * 100 / (getWidth() - thumbWidth)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On a tie, such as both thumbs at one value, the start thumb is taken.
                draggedThumb = Math.abs(event.getX() - thumbX(0)) <= Math.abs(event.getX() - thumbX(1)) ? 0 : 1;
                for (RangeSeekListener listener : listeners) {
                    listener.onStartDrag(this, draggedThumb, thumbValues[draggedThumb]);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedThumb < 0) {
                    return false;
                }
                // The start thumb never passes the end thumb, nor the end thumb the start.
                value = draggedThumb == 0 ? Math.min(value, thumbValues[1]) : Math.max(value, thumbValues[0]);
                setThumbValue(draggedThumb, value);
                for (RangeSeekListener listener : listeners) {
                    listener.onSeek(this, draggedThumb, value);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedThumb < 0) {
                    return false;
                }
                for (RangeSeekListener listener : listeners) {
                    listener.onStopDrag(this, draggedThumb, thumbValues[draggedThumb]);
                    listener.onRangeReleased(this, draggedThumb, thumbValues[draggedThumb]);
                }
                draggedThumb = -1;
                return true;
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float start = thumbX(0);
        float end = thumbX(1);
        float middle = getHeight() / 2f;
        paint.setColor(Color.DKGRAY);
        // An 8 px gray track between the outer thumb centres, with the selected range drawn white
        // over it.
        canvas.drawRect(thumbWidth / 2, middle - 4, getWidth() - thumbWidth / 2, middle + 4, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(start, middle - 4, end, middle + 4, paint);
        paint.setColor(getResources().getColor(R.color.colorOrange));
        canvas.drawRect(start - thumbWidth / 2, 0, start + thumbWidth / 2, getHeight(), paint);
        canvas.drawRect(end - thumbWidth / 2, 0, end + thumbWidth / 2, getHeight(), paint);
    }
}
