package unnamed;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

class RetryHandler implements HttpRequestRetryHandler {

    private static final HashSet<Class<?>> retryableExceptions= new HashSet<Class<?>>();
    private static final HashSet<Class<?>> nonRetryableExceptions= new HashSet<Class<?>>();
    private final int maxRetries;
    private final int retryIntervalMs;
    static {
        // Retry if the server dropped connection on us
        retryableExceptions.add(NoHttpResponseException.class);
        // retry on dns errors as well
        retryableExceptions.add(UnknownHostException.class);
        // retry on socket errors
        retryableExceptions.add(SocketException.class);
    }
    static {
        // never retry if it is an interrupted exception
        nonRetryableExceptions.add(InterruptedIOException.class);
        // never retry on SSL errors
        nonRetryableExceptions.add(SSLException.class);
    }

    public RetryHandler(int maxRetries, int sleepBetweenRetriesMillis) {
        this.maxRetries= maxRetries;
        this.retryIntervalMs= sleepBetweenRetriesMillis;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount,
            HttpContext context) {
        boolean retry= true;
        Boolean b= (Boolean) context.getAttribute("http.request_sent");
        boolean sent= (b != null && b.booleanValue());
        // Give up once the retry limit is exceeded
        if(executionCount > this.maxRetries)
            retry= false;
        // A retryable exception type wins over a non-retryable one; any other error is retried
        // only while the request has not been sent
        else if(!isInstanceOfAny(retryableExceptions, exception)
                && (sent || isInstanceOfAny(nonRetryableExceptions, exception)))
            retry= false;

        if(retry) {
            // do not retry if this is a potentially un-repeatable request
            HttpUriRequest currentReq= (HttpUriRequest) context.getAttribute("http.request");
            if(currentReq == null || currentReq.getMethod().equals("POST")) {
                return false;
            }
        }

        if(retry) {
            SystemClock.sleep(retryIntervalMs);
        }
        else {
            exception.printStackTrace();
        }

        return retry;
    }

    protected boolean isInstanceOfAny(HashSet<Class<?>> list, Throwable error) {
        for (Class<?> clazz : list) {
            if(clazz.isInstance(error)) {
                return true;
            }
        }
        return false;
    }

}
