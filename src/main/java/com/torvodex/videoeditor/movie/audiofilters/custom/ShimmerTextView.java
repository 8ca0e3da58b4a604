/*
 * TextView that can paint a light band over its text. onSizeChanged builds a horizontal gradient
 * as wide as the view, placed just left of it, and onDraw shifts it by twice gradientX while
 * shimmering is on. An outside animator is expected to check isAnimationReady and drive
 * setGradientX. Until the view has a width there is no gradient, and the text draws plainly even
 * when shimmering is set.
 */
package com.torvodex.videoeditor.movie.audiofilters.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import app.shimmer.ShimmerCallbacks;
import app.shimmer.ShimmerTarget;

/**
 * A TextView whose text carries a light band at gradientX while shimmering.
 */
public class ShimmerTextView extends TextView implements ShimmerTarget {
    public boolean shimmering;
    /**
     * The band's offset is twice this value; see onDraw.
     */
    public float gradientX;
    public int reflectionColor = Color.WHITE;
    /**
     * Null until the view has a non-zero width; onDraw and isAnimationReady both depend on this.
     */
    public LinearGradient gradient;
    public final Matrix gradientMatrix = new Matrix();
    public ShimmerCallbacks.SetupCallback setupCallback;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setShimmering(boolean shimmering) {
        this.shimmering = shimmering;
        invalidate();
    }

    /**
     * Ready once the view has been measured, since the band sweeps over its width.
     */
    @Override
    public boolean isAnimationReady() {
        return gradient != null;
    }

    @Override
    public void setAnimationSetupCallback(ShimmerCallbacks.SetupCallback callback) {
        setupCallback = callback;
    }

    public void setReflectionColor(int reflectionColor) {
        this.reflectionColor = reflectionColor;
        // Before layout the width is 0 and nothing is rebuilt; the new color is then used when
        // onSizeChanged builds the gradient.
        buildGradient(getWidth());
        invalidate();
    }

    public void setGradientX(float gradientX) {
        this.gradientX = gradientX;
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildGradient(w);
    }

    /**
     * The band is as wide as the view and starts just left of it.
     */
    public void buildGradient(int width) {
        if (width > 0) {
            // The text color is captured when the gradient is built, so a later text color change
            // shows only after the next rebuild.
            int color = getCurrentTextColor();
            // Runs from -width to 0: text color at -width, the reflection at -width/2 and text
            // color at 0; CLAMP keeps the text color outside that range, so with no shift the view
            // shows no band.
            gradient = new LinearGradient(-width, 0, 0, 0, new int[]{color, reflectionColor, color}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (shimmering && gradient != null) {
            // With width 200, gradientX 50 shifts by 100 and puts the band's centre at x 0;
            // gradientX 150 puts it at x 200, the right edge.
            gradientMatrix.setTranslate(2 * gradientX, 0);
            gradient.setLocalMatrix(gradientMatrix);
            getPaint().setShader(gradient);
        } else {
            // Clearing the shader is needed because the paint keeps the shader from the last
            // frame.
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
