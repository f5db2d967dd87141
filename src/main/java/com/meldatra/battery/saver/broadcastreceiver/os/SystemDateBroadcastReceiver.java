/*
 * Keeps night-mode timing in step with the system clock: on a time, date or time-zone change it
 * re-arms the night-mode entry and exit alarms and shows or hides the widget moon icon to match
 * the current night-mode state.
 */
package com.meldatra.battery.saver.broadcastreceiver.os;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.broadcastreceiver.app.SaveeBroadcastReceiver;
import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

import unnamed.PowerSaveController;
import unnamed.SaveeAlarmScheduler;

public class SystemDateBroadcastReceiver extends SaveeBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		String strIntentAction = intent.getAction();

		// These are the three actions NotificationService registers for this receiver; anything
		// else is ignored.
		if (strIntentAction.equals(Intent.ACTION_TIME_CHANGED) || strIntentAction.equals(Intent.ACTION_DATE_CHANGED)
				|| strIntentAction.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
			updateNightModeScheduler();
			updateMoonIcon();
		}
	}

	private void updateNightModeScheduler() {
		Log.i("NightModeRules", "Begin - Update Night Mode Scheduler");
		logger.debug("[NightMode][SystemDateBroadcastReceiver] Begin - Update Night Mode Scheduler");
		SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();
		// Both alarms are cancelled and then scheduled again, so their times are worked out
		// against the changed clock.
		alarmScheduler.cancelAlarmInNightMode();
		alarmScheduler.cancelAlarmOutNightMode();

		alarmScheduler.scheduleAlarmInNightMode();
		alarmScheduler.scheduleAlarmOutNightMode();
		Log.i("NightModeRules", "End - Update Night Mode Scheduler");
		logger.debug("[NightMode][SystemDateBroadcastReceiver] End - Update Night Mode Scheduler");
	}
	
	private void updateMoonIcon() {
		// These views carry only the moon visibility, added to every MainWidgetProvider instance.
		RemoteViews remoteViews = new RemoteViews(SaveeApplication.getInstance().getPackageName(), R.layout.widget_main);
		// GONE rather than a hidden state keeps the moon from taking layout space in the widget.
		if (new PowerSaveController().isInNightMode()) {
			remoteViews.setViewVisibility(R.id.imvMoon, View.VISIBLE);
		} else {
			remoteViews.setViewVisibility(R.id.imvMoon, View.GONE);
		}
		
		MainWidgetProvider.partiallyUpdateWidgets(SaveeApplication.getInstance(), remoteViews);
	}
}
