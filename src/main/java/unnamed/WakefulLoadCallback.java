/*
 * Once running processes are loaded, logs their count and starts a ProcessKillerTask over the
 * whole list. The task reports completion to a KillAppsCallback, which holds this callback so it
 * can reach the service logger.
 */
package unnamed;

import com.meldatra.battery.saver.service.wakeful.SaveeWakefulService;

import java.util.List;

public class WakefulLoadCallback implements ProcessesLoadedCallback {
    final SaveeWakefulService service;

    public WakefulLoadCallback(SaveeWakefulService service) {
        this.service = service;
    }

    @Override
    public void onProcessesLoaded(List<RunningApp> processes) {
        this.service.logger.debug("Finsih loading " + processes.size() + " running apps");

        ProcessKillerTask task = new ProcessKillerTask(processes, null, null, new KillAppsCallback(this));
        task.execute();
    }
}
