/*
 * Lists running application processes in the background and streams them to the main thread.
 * loadProcesses wraps each process in a RunningApp and drops any without a label. When includeSelf
 * is false, it also drops this application's own package, then publishes each kept entry.
 * addProcess appends each entry to the list and passes it to the item listener. Once the scan
 * ends, deliverResult hands the whole accumulated list to the list listener.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.meldatra.battery.saver.SaveeApplication;

import java.util.ArrayList;
import java.util.List;

public class ProcessListTask extends AsyncTask<Void, RunningApp, Void> {

	/**
	 * Only touched from addProcess and deliverResult, which both run on the main thread.
	 */
	private List<RunningApp> processes = new ArrayList<RunningApp>();
	private ProcessCallback itemListener;
	private ProcessesLoadedCallback listListener;
	/**
	 * When false, processes whose package name equals this application's package are left out.
	 */
	private boolean includeSelf;
	
	public ProcessListTask(boolean includeSelf, ProcessCallback itemListener, ProcessesLoadedCallback listListener) {
		this.includeSelf = includeSelf;
		this.itemListener = itemListener;
		this.listListener = listListener;
	}
	
	@Override
	protected void onPreExecute() {
		// Nothing here!
	}
	
    @Override
    protected Void doInBackground(Void... params) {
    	return this.loadProcesses(params);
    }
    
    @Override
    protected void onProgressUpdate(RunningApp... values) {
    	this.addProcess(values);
    }

    @Override
    protected void onPostExecute(Void result) {
    	this.deliverResult(result);
    }
    
	protected Void loadProcesses(Void... params) {
		SaveeApplication savee = SaveeApplication.getInstance(); 
		ActivityManager activityManager = (ActivityManager) savee.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> infoRunningTasks = activityManager.getRunningAppProcesses();

		// Entries are published in the order the activity manager returns them.
		for (int i = 0; i < infoRunningTasks.size(); i++) {
			RunningApp process = new RunningApp(savee, infoRunningTasks.get(i));

			// Skip processes without a label
			if (process.getLabel() != null) {
	    		if (!this.includeSelf) {
	    			if (!process.getPackageName().equals(savee.getPackageName())) {
	        			publishProgress(process);		
	    			}
	    		} else {
        			publishProgress(process);    		
	    		}
			}
		}
   	
		return null;
	}
	
	protected void addProcess(RunningApp... values) {
		// publishProgress is always called with one process, so values[0] is the only element.
		this.processes.add(values[0]);
		
		// Callback to update the view on the main thread
    	if (this.itemListener != null) 
    		this.itemListener.onProcessFound(values[0]);
	}
	
	/**
	 * The listener receives the task's own list instance, not a copy.
	 */
	protected void deliverResult(Void result) {
    	// Callback to update the view on the main thread
    	if (this.listListener != null) 
    		this.listListener.onProcessesLoaded(this.processes);
	}
}
