/*
 * Stages BackgroundTask calls in order: onStarted, runInBackground, onFinished.
 */
package app.task;

public interface TaskCallbacks {

    void onStarted();

    void runInBackground();

    void onFinished();
}
