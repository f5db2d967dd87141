/*
 * Uncaught-exception handler that logs the throwable's message, sends Exception instances to
 * BugSense, traces the stack frames of the throwable and of its direct cause, then hands the same
 * thread and throwable to the application's default handler.
 */
package unnamed;

import com.bugsense.trace.BugSenseHandler;
import com.meldatra.battery.saver.SaveeApplication;

public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    final SaveeApplication app;

    public CrashReportHandler(SaveeApplication app) {
        this.app= app;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        SaveeApplication.getLogger(app).error(ex.getMessage());
        // Errors that are not Exceptions are still logged and passed on to the default handler,
        // but they are not sent to BugSense.
        if(ex instanceof Exception) {
            BugSenseHandler.sendException((Exception) ex);
        }

        for (StackTraceElement element : ex.getStackTrace()) {
            SaveeApplication.getLogger(app).trace(element.toString());
        }
        // Only one level of cause is traced; causes nested deeper than that are not walked.
        if(ex.getCause() != null) {
            for (StackTraceElement element : ex.getCause().getStackTrace()) {
                SaveeApplication.getLogger(app).trace(element.toString());
            }
        }

        // pass the exception on to the default handler
        SaveeApplication.getDefaultExceptionHandler(app).uncaughtException(thread, ex);
    }
}
