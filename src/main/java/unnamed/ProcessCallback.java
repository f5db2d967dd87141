/*
 * Receives each running process as soon as the process-list task publishes it on the main thread.
 */
package unnamed;

public interface ProcessCallback {

	public void onProcessFound(RunningApp process);
}
