package unnamed;

import java.lang.ref.WeakReference;

/**
 * Keeps a weak reference to a request so it can be garbage-collected,
 * and tells whether the request is done
 */
public class WeakCallbackHolder {

    private final WeakReference<DownloadRequest> reference;

    public WeakCallbackHolder(DownloadRequest callback) {
        this.reference= new WeakReference<DownloadRequest>(callback);
    }

    public boolean isFinished() {
        DownloadRequest callback= this.reference.get();
        return callback == null || callback.isFinished();
    }

    public boolean isAborted() {
        DownloadRequest callback= this.reference.get();
        return callback == null || callback.isAborted();
    }

    public boolean releaseIfDone() {
        boolean isDone= isAborted() || isFinished();
        if(isDone) {
            this.reference.clear();
        }

        return isDone;
    }

}
