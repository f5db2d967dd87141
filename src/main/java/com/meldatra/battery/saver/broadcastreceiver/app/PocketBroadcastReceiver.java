/*
 * Responds to in-pocket and out-of-pocket broadcasts while the default profile's pocket mode is
 * enabled. Entering schedules the 3-second alarm, plus alarm 115 when the connection pocket option
 * is on, and leaving cancels them. Both record the pocket state in device info and save it, and
 * both are ignored when pocket mode is off.
 */
package com.meldatra.battery.saver.broadcastreceiver.app;

import android.content.Context;
import android.content.Intent;

import unnamed.SaveeAlarmScheduler;

public class PocketBroadcastReceiver extends SaveeBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // The action is used without a null check, so the intent must carry one.
        String action = intent.getAction();
        SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();
		
		if (action.equals("com.meldatra.battery.saver.action.IN_POCKET")) {
            logger.debug("Received broadcast: in pocket");
			if(app.getConfig().getDefaultProfile().getPowerSettings().getPocketMode().isEnabled()) {
				alarmScheduler.scheduleAlarmAfter3Seconds();
				if(app.getConfig().getDefaultProfile().getConnectionSettings().getPocketOption().isEnabled()) {
                    alarmScheduler.scheduleAlarm115After3Seconds();
                }
				// Saved at once so the flag is persisted, not only held in memory.
				app.getInfo().getPocketState().setEnabled(true);
				app.saveInfo();
			}
		} else if (action.equals("com.meldatra.battery.saver.action.OUT_POCKET")) {
			if(app.getConfig().getDefaultProfile().getPowerSettings().getPocketMode().isEnabled()) {
                logger.debug("Received broadcast: out pocket");
				alarmScheduler.cancelAlarmAfter3Seconds();
				if(app.getConfig().getDefaultProfile().getConnectionSettings().getPocketOption().isEnabled()) {
                    alarmScheduler.cancelAlarm115();
                }
				app.getInfo().getPocketState().setEnabled(false);
				app.saveInfo();
			}
		}
	}
}
