/*
 * On each memory report, turns the usage ratio into a low, normal or high status text, stores it
 * on the notification service and refreshes the notification so it shows that text.
 */
package unnamed;

import com.meldatra.battery.saver.service.started.NotificationService;

public class BatteryCallbackImpl implements MemoryInfoCallback {
    final NotificationService service;

    public BatteryCallbackImpl(NotificationService service) {
        this.service = service;
    }

    @Override
    public void onMemoryInfo(ColorScale memory) {
        NotificationService.setMemoryConsuming(service,
                AppStatusHelper.getMemoryStatusText(service, memory));
        NotificationService.refreshNotification(service);
    }
}
