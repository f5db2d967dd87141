package unnamed;

import java.util.List;

/**
 * Receives the killed processes at the end of a ProcessKillerTask
 */
public interface ProcessListCallback {
    public void onComplete(List<RunningApp> processes);
}
