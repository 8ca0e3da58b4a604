// Stand-in for Google Play services' shrunk Task (c.f.b.b.j.g): a finished task; d() is
// isSuccessful, b() getResult, and a(listener) hands the task to the listener on the main thread.
package c.f.b.b.j;

import android.os.Handler;
import android.os.Looper;

public final class g<T> {
    public final T result;

    public g(T result) {
        this.result = result;
    }

    public boolean d() {
        return result != null;
    }

    public T b() {
        return result;
    }

    public g<T> a(c_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
        return this;
    }
}
