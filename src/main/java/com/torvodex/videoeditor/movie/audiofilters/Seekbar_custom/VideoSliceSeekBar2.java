/*
 * Custom view with two handles that choose a slice of 0..maxValue and a marker for the play
 * position. toX maps a value to the centre of its thumb, and onTouchEvent turns a touch back into
 * a value. A press picks the nearer handle, moves update it while keeping progressMinDiff between
 * the two, and only the release reports the slice to the listener. Setters store values without
 * clamping and redraw; only dragging applies the limits.
 */
package com.torvodex.videoeditor.movie.audiofilters.Seekbar_custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torvodex.videoeditor.movie.audiofilters.R;

/**
 * A bar with a left and a right handle that slice a clip, plus a marker for the play position.
 * All values are in ms of the clip.
 */
public class VideoSliceSeekBar2 extends View {

    public interface SeekBarChangeListener {
        void onSliceChanged(int left, int right);
    }

    public SeekBarChangeListener listener;
    public int maxValue = 100;
    public int leftProgress = 0;
    public int rightProgress = 100;
    /**
     * Minimum gap between the handles, applied only while dragging.
     */
    public int progressMinDiff = 0;
    /**
     * -1 hides the marker; onDraw draws it only for values 0 or above.
     */
    public int playProgress = -1;
    public boolean sliceBlocked;
    /**
     * -1 when no drag is active, 0 for the left handle, 1 for the right.
     */
    public int draggedThumb = -1;
    public final float thumbWidth;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoSliceSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, e.g. 36 px at density 3.
        thumbWidth = 12 * getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setLeftProgress(int leftProgress) {
        this.leftProgress = leftProgress;
        invalidate();
    }

    public void setRightProgress(int rightProgress) {
        this.rightProgress = rightProgress;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /**
     * While blocked, the handles cannot be dragged.
     */
    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    public void refreshProgress() {
        invalidate();
    }

    public void updatePlayProgress(int playProgress) {
        this.playProgress = playProgress;
        invalidate();
    }

    public float toX(int value) {
        // Values map onto the width minus one thumb, offset by half a thumb; with width 300, thumb
        // 36 and max 1000, value 500 gives 18 + 0.5 × 264 = 150. A max of 0 puts everything at the
        // left edge.
        return thumbWidth / 2 + (maxValue > 0 ? (float) value / maxValue : 0) * (getWidth() - thumbWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here, including on the press, means the view gets no more events from
        // that gesture.
        if (sliceBlocked || getWidth() <= thumbWidth || maxValue <= 0) {
            return false;
        }
        // Inverse of toX, truncated to an int and then clamped, so touches past either end give 0
        // or maxValue.
        int value = (int) ((event.getX() - thumbWidth / 2) * maxValue / (getWidth() - thumbWidth));
        value = Math.max(0, Math.min(maxValue, value));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer handle is picked, and a tie goes to the left one; e.g. handles at x
                // 50 and 250 with a touch at 150 pick the left.
                draggedThumb = Math.abs(event.getX() - toX(leftProgress)) <= Math.abs(event.getX() - toX(rightProgress)) ? 0 : 1;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedThumb == 0) {
                    // Left stays between 0 and right minus the gap; if right is smaller than the
                    // gap, the outer max holds it at 0.
                    setLeftProgress(Math.max(0, Math.min(value, rightProgress - progressMinDiff)));
                } else if (draggedThumb == 1) {
                    // Right stays between left plus the gap and maxValue.
                    setRightProgress(Math.min(maxValue, Math.max(value, leftProgress + progressMinDiff)));
                }
                // Moves with no handle picked are not consumed.
                return draggedThumb >= 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedThumb < 0) {
                    return false;
                }
                draggedThumb = -1;
                if (listener != null) {
                    // The listener hears only the final slice on release or cancel, never the
                    // intermediate moves.
                    listener.onSliceChanged(leftProgress, rightProgress);
                }
                return true;
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = toX(leftProgress);
        float right = toX(rightProgress);
        float middle = getHeight() / 2f;
        paint.setColor(Color.DKGRAY);
        // The full track is drawn first so that the selected span and the handles paint over it.
        canvas.drawRect(thumbWidth / 2, middle - 4, getWidth() - thumbWidth / 2, middle + 4, paint);
        paint.setColor(getResources().getColor(R.color.colorOrange));
        canvas.drawRect(left, middle - 4, right, middle + 4, paint);
        canvas.drawRect(left - thumbWidth / 2, 0, left + thumbWidth / 2, getHeight(), paint);
        canvas.drawRect(right - thumbWidth / 2, 0, right + thumbWidth / 2, getHeight(), paint);
        if (playProgress >= 0) {
            paint.setColor(Color.WHITE);
            float x = toX(playProgress);
            // The marker is 4 px wide, centred on its value.
            canvas.drawRect(x - 2, 0, x + 2, getHeight(), paint);
        }
    }
}
