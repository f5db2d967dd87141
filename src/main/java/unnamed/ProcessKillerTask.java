/*
 * AsyncTask that, on a background thread, asks the ActivityManager to kill the background
 * processes of a copied list of running apps in a fixed sequence of passes over the pending list.
 * Each killed app moves from the pending list to the killed list and is published, so
 * onProgressUpdate gives it to the optional ProgressListener on the UI thread. onPostExecute then
 * gives the killed list to the optional ProcessListCallback. This application's package and
 * whitelisted packages stay pending and are never reported.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.meldatra.battery.saver.SaveeApplication;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Kills the background processes of the given apps in several passes,
 * skipping whitelisted packages and this application. Reports each app to a
 * ProgressListener and the killed apps to a ProcessListCallback
 */
public class ProcessKillerTask extends AsyncTask<Void, RunningApp, Void> {

    protected Logger logger = LoggerFactory.getLogger(getClass());

    private ActivityManager activityManager;

    /**
     * killPass removes entries from this list while walking it; it is copied in the constructor so
     * those removals leave the caller's list untouched.
     */
    private List<RunningApp> pendingProcesses;

    private List<String> whitelist;

    /**
     * Filled on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground has returned.
     */
    private List<RunningApp> killedProcesses;

    private ProcessListCallback completionListener;
    private ProgressListener progressListener;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {
        runKillPasses(params);
        return null;
    }

    /**
     * Runs six passes in a fixed order; each pass walks whatever is still pending, so apps kept by
     * the whitelist check are visited again in every pass.
     */
    protected Void runKillPasses(Void... params) {
        killPass(500);
        killPass(400);
        killPass(300);
        killPass(200);
        killPass(130);
        killPass(100);
        return null;
    }

    @Override
    protected void onProgressUpdate(RunningApp... values) {
        reportProgress(values);
    }

    /**
     * Each publishProgress call passes one app, so only values[0] is read.
     */
    protected void reportProgress(RunningApp... values) {
        if(progressListener != null) {
            progressListener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        reportComplete(result);
    }

    /**
     * The list is passed as is; if nothing was killed the callback gets an empty list, never null.
     */
    protected void reportComplete(Void result) {
        if(completionListener != null) {
            completionListener.onComplete(killedProcesses);
        }
    }

    /**
     * Null process or whitelist arguments are treated as empty lists; both listeners may be null.
     */
    public ProcessKillerTask(List<RunningApp> processes, List<String> whitelist,
            ProgressListener progressListener, ProcessListCallback completionListener) {
        this.activityManager= (ActivityManager) SaveeApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);

        this.pendingProcesses= new ArrayList<RunningApp>();
        if(processes != null) {
            pendingProcesses.addAll(processes);
        }

        this.whitelist= new ArrayList<String>();
        if(whitelist != null) {
            this.whitelist.addAll(whitelist);
        }
        this.killedProcesses= new ArrayList<RunningApp>();

        this.progressListener= progressListener;
        this.completionListener= completionListener;
    }

    private Void killPass(int sleepMillis) {

        // size() is read again on every step because kills shrink the list: with pending [a, b,
        // c], killing a at i = 0 removes it and the decrement brings i back to 0, where b now
        // sits.
        for (int i= 0; i < pendingProcesses.size(); i++) {
            RunningApp processInfo= pendingProcesses.get(i);
            boolean whitelisted= false;
            try {
                // compareTo returning 0 is an exact string match against this application's own
                // package, which is therefore never killed.
                if(processInfo.getPackageName().compareTo(
                        (SaveeApplication.getInstance().getPackageName())) == 0) {
                    whitelisted= true;
                }
                else {
                    // The scan goes on after a match; the outcome is the same as stopping at the
                    // first one.
                    for (String packageName : whitelist) {
                        if(processInfo.getPackageName().equals(packageName)) {
                            whitelisted= true;
                        }
                    }
                    if(whitelisted == false) {
                        activityManager.killBackgroundProcesses(processInfo.getPackageName());
                        // The next app moves into this place, so it is looked at next.
                        pendingProcesses.remove(i--);
                        this.killedProcesses.add(processInfo);
                        logger.debug("Killed package " + processInfo.getPackageName());
                        // The pause runs on the background thread after each kill; an interrupt
                        // here is logged and the pass carries on.
                        Thread.sleep(100);
                    }
                }
            }
            catch (InterruptedException e) {
                // The kill, the removal and the record all happen before the sleep, so an
                // interrupted app is still reported by the finally block.
                logger.error(e.getMessage());
            }
            finally {
                // Only non-whitelisted apps are published, which in this flow means only killed
                // ones.
                if(whitelisted == false) {
                    publishProgress(processInfo);
                }
            }
        }
        return null;
    }
}
