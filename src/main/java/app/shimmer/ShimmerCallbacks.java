package app.shimmer;

/**
 * Callbacks between ShimmerAnimator and a ShimmerTarget.
 */
public interface ShimmerCallbacks {

    /**
     * Registered on a target that is not yet ready to be animated.
     */
    interface SetupCallback {
    }
}
