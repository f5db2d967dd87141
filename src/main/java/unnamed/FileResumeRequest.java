package unnamed;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * File download handler that asks only for the missing part of a file
 * which was partially downloaded before
 */
public abstract class FileResumeRequest extends FileAsyncHttpResponseHandler {

    private long resumeOffset;
    private boolean resuming;
    
    public void addRangeHeader(HttpUriRequest uri) {

        // If we've previously partially downloaded to an existing file, set
        // the resumeOffset to
        // the number of bytes we've already downloaded
        if(file.exists() && file.canWrite()) {
            resumeOffset= file.length();
        }

        // If part of the file is already there, request only the rest.
        // Otherwise the download starts from the beginning
        if(resumeOffset > 0) {
            resuming= true;
            uri.setHeader("Range", "bytes=" + resumeOffset + "-");
        }

    }

    protected FileResumeRequest() {
        super((java.io.File) null);
    }

}
