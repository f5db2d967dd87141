/*
 * Callback contract for the stages of an HTTP download: start, redirect, the response and its
 * headers, retries with their count, failure with status, headers and error body, cancellation and
 * finish, plus an isCancelled query.
 */
package unnamed;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Receives the events of an HTTP download
 */
public interface DownloadCallback {

    public void onRedirect(URI uri);

    public void onResponseReceived(HttpResponse response);

    public void onHeadersReceived(Header[] headers);

    public boolean isCancelled();

    public void onRetry(int count);

    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
            Throwable e);

    public void onStart();

    public void onFinish();

    public void onCancel();
}
