/*
 * Restarts NotificationService after it reports that it has stopped, but only while power saving
 * is enabled in the config.
 */
package com.meldatra.battery.saver.broadcastreceiver.app;

import android.content.Context;
import android.content.Intent;

import com.meldatra.battery.saver.broadcastreceiver.os.OSBroadcastReceiver;
import com.meldatra.battery.saver.service.started.NotificationService;

public class NotificationBroadcastReceiver extends OSBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
		// compareTo returning 0 means the action matches the stop action exactly.
		if (intent.getAction().compareTo("com.meldatra.battery.saver.action.NOTIFICATION_SERVICE_STOPPED") == 0) {
            logger.debug("Received broadcast: Notificaiton service is stopped");
			if(application.getConfig().isPowerSavingEnabled()){
				context.startService(new Intent(context, NotificationService.class));
			}
		}
	}

}
