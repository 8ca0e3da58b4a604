/*
 * Runs a TaskCallbacks object's three stages through AsyncTask: onStarted before the work and
 * onFinished after it on the UI thread, runInBackground on a worker thread; a null callback turns
 * every stage into a no-op.
 */
package app.task;

import android.os.AsyncTask;

public class BackgroundTask extends AsyncTask<Void, Void, Void> {

    public TaskCallbacks callback;

    public BackgroundTask(TaskCallbacks callbacks) {
        this.callback = callbacks;
    }

    @Override
    public void onPreExecute() {
        if (callback != null)
            callback.onStarted();
    }

    @Override
    public Void doInBackground(Void... p) {

        if (callback != null)
            callback.runInBackground();

        return null;
    }

    @Override
    public void onPostExecute(Void result) {


        if (callback != null)
            callback.onFinished();
    }
}
