/*
 * Receives the complete list of processes gathered by the process-list task once its scan has
 * finished.
 */
package unnamed;

import java.util.List;

public interface ProcessesLoadedCallback {

	public void onProcessesLoaded(List<RunningApp> processes);
}
