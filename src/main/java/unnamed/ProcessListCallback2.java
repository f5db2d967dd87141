package unnamed;

import java.util.List;

/**
 * Receives the full list after every process was reported individually.
 */
public interface ProcessListCallback2 {

	public void onProcessesLoaded(List<RunningApp> processes);
}
