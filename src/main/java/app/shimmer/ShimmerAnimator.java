package app.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;

/**
 * <p>Runs a shimmering animation on a target by animating its "gradientX" property. The target is
 * required to implement the {@link ShimmerTarget} interface in order to allow monitor and control
 * the shimmering behavior.</p>
 */
public class ShimmerAnimator {

    public ObjectAnimator animator;
    /**
     * INFINITE means the animation ends only when it is cancelled or ended from outside.
     */
    public int repeatCount = ValueAnimator.INFINITE;
    public long duration = 1000;
    public long startDelay = 0;
    // 1 moves the gradient from right to left, any other value from left to right
    public int direction = 0;
    public Animator.AnimatorListener animatorListener;

    /**
     * <p>This method triggers the shimmering behavior over any shimmer target implementation. If the
     * target is not ready to use yet - it only registers a setup callback on the target</p>
     *
     * @param target The target to use for the overlay
     * @param <V>    An implementation which extends the {@link View} class and implements
     *               {@link ShimmerTarget}
     */
    public <V extends View & ShimmerTarget> void startShimmer(final V target) {

        // A second call while the animation runs does nothing, so only one animator drives the
        // target.
        if (animator != null && animator.isRunning())
            return;

        Runnable startShimmeringRunnable = new Runnable() {
            @Override
            public void run() {
                target.setShimmering(true);

                float gradientX = target.getWidth();
                float finalWidth = 0;

                // The width is read when this runs. Direction 1 with a width of 300 sweeps from
                // 300 to 0; any other direction sweeps from 0 to 300.
                if(direction == 1){
                    gradientX = target.getWidth();
                    finalWidth = 0;
                }else{
                    gradientX = 0;
                    finalWidth = target.getWidth();
                }

                // The target needs a setGradientX(float) setter, because ObjectAnimator finds the
                // property by name.
                animator = ObjectAnimator.ofFloat(target, "gradientX", gradientX, finalWidth);
                animator.setRepeatCount(repeatCount);
                animator.setDuration(duration);
                animator.setStartDelay(startDelay);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        target.setShimmering(false);

                        // postInvalidateOnAnimation exists only from JELLY_BEAN on; it redraws the
                        // target once shimmering is off.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            target.postInvalidateOnAnimation();

                        // Clearing the field lets startShimmer start a new animation.
                        animator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                // The caller's listener is added after the internal one.
                if (animatorListener != null)
                    animator.addListener(animatorListener);

                animator.start();
            }
        };

        // A target that is not ready only gets a setup callback here; nothing is started.
        if (!target.isAnimationReady()) {
            target.setAnimationSetupCallback(new ShimmerCallbacks.SetupCallback() {

            });
        } else {
            startShimmeringRunnable.run();
        }
    }

}
