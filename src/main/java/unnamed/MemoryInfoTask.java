/*
 * Collects device memory figures on a background thread and hands them to a callback on the main
 * thread. collectMemory fills the shared stats object inside doInBackground. AsyncTask runs
 * onPostExecute only after that finishes, so deliverResult always sees completed values.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

public class MemoryInfoTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private MemoryInfoCallback callback;
    /**
     * Starts at 1.0 for each figure and is overwritten in collectMemory, so the callback gets
     * these placeholders only if collection never ran.
     */
    private ColorScale stats;

    public MemoryInfoTask(Context context, MemoryInfoCallback callback) {
        this.context = context;
        this.callback = callback;
        stats = new ColorScale(1.0f, 1.0f, 1.0f);
    }

    @Override
    protected void onPreExecute() {
        // Nothing here!
    }

    @Override
    protected Void doInBackground(Void... params) {
        return this.collectMemory(params);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        onProgress(values);
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResult(result);
    }

    protected Void collectMemory(Void... params) {
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        // Dividing by 1024*1024 turns bytes into MiB; for example, 2147483648 gives 2048.
        float total = MemoryInfo.totalMemory * 1.0f / (1024f * 1024f);
        // Used is the total minus the available memory, so an availMem of 536870912 with that
        // total gives 1536 used and 512 free.
        float used = ((MemoryInfo.totalMemory - memInfo.availMem) * 1.0f / (1024f * 1024f));
        float free = memInfo.availMem * 1.0f / (1024f * 1024f);
        stats.setTotal(total);
        stats.setUsed(used);
        stats.setFree(free);

        return null;
    }

    protected void onProgress(Void... values) {
        // Nothing here!
    }

    /**
     * The same stats instance is passed each time; a null callback just drops the result.
     */
    protected void deliverResult(Void result) {
        if (this.callback != null)
            this.callback.onMemoryInfo(stats);
    }
}
