package app.shimmer;

/**
 * <p>An interface to be used with the {@link ShimmerAnimator} class in order to run a shimmering
 * animation</p>
 */
public interface ShimmerTarget {

    /**
     * <p>This method is invoked to notify the target if the animation has started / ended</p>
     *
     * @param shimmering <code>true</code> if the animation started
     *                   <code>false</code> if it has ended
     */
    void setShimmering(boolean shimmering);

    /**
     * <p>This method allows the animator to determine if the target is ready to be animated</p>
     *
     * @return <code>true</code> if the target is ready
     * <code>false</code> if it is not ready
     */
    boolean isAnimationReady();

    /**
     * <p>This method is called by the animator to register a callback on the target when the
     * target is not ready to be animated yet</p>
     *
     * @param callback The setup callback registered by the animator
     */
    void setAnimationSetupCallback(ShimmerCallbacks.SetupCallback callback);
}
