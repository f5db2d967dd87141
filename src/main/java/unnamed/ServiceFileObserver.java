/*
 * Watches a filesystem path for every event type and starts the notification service each time a
 * modification is reported. Events without a path and events without the MODIFY bit are ignored.
 */
package unnamed;

import android.content.Intent;
import android.os.FileObserver;

import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.service.started.NotificationService;

public class ServiceFileObserver extends FileObserver {

    /**
     * Keeps the watched path; onEvent's own path parameter hides this field.
     */
    public String path;

    public ServiceFileObserver(String path) {
        super(path, ALL_EVENTS);
        this.path = path;
    }

    @Override
    public void onEvent(int event, String path) {
        if (path == null) {
            return;
        }
        // The event is a bitmask, so a modification is detected even when other bits are also set.
        if ((FileObserver.MODIFY & event) != 0) {
            Intent i = new Intent(SaveeApplication.getInstance(), NotificationService.class);
            SaveeApplication.getInstance().startService(i);
        }
    }
}
