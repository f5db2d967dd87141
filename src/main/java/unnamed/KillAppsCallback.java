/*
 * When process killing completes, logs how many apps were stopped. It logs through the logger of
 * the service that owns the WakefulLoadCallback.
 */
package unnamed;

import java.util.List;

class KillAppsCallback implements ProcessListCallback {
    final WakefulLoadCallback loader;

    KillAppsCallback(WakefulLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public void onComplete(List<RunningApp> stoppedProcesses) {
        this.loader.service.logger.debug("Killed " + stoppedProcesses.size() + " apps");
    }
}
