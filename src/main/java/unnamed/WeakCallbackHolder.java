package unnamed;

import com.loopj.android.http.AsyncHttpRequest;

import java.lang.ref.WeakReference;

/**
 * Keeps a weak reference to a request so it can be garbage-collected,
 * and tells whether the request is done
 */
public class WeakCallbackHolder {

    private final WeakReference<AsyncHttpRequest> reference;

    public WeakCallbackHolder(AsyncHttpRequest callback) {
        this.reference= new WeakReference<AsyncHttpRequest>(callback);
    }

    public boolean isFinished() {
        AsyncHttpRequest callback= this.reference.get();
        return callback == null || callback.isDone();
    }

    public boolean isAborted() {
        AsyncHttpRequest callback= this.reference.get();
        return callback == null || callback.isCancelled();
    }

    public boolean releaseIfDone() {
        boolean isDone= isAborted() || isFinished();
        if(isDone) {
            this.reference.clear();
        }

        return isDone;
    }

}
