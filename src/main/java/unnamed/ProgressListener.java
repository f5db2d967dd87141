package unnamed;

/**
 * Receives each running app handled by a ProcessKillerTask
 */
public interface ProgressListener {
    public void onProgress(RunningApp process);
}
