/*
 * Reacts to screen-off and screen-on broadcasts by arming or disarming the app's power-saving
 * alarms. On screen off it snapshots the wifi, mobile data and Bluetooth states (skipped if the
 * screen came on under 10 seconds earlier), schedules the charge-dependent 1004 alarm, the
 * 30-second alarm and the standby alarms chosen per connection, and runs night-mode rules. On
 * screen on it records the time for the next screen-off check, cancels those alarms, refreshes
 * widget and notification, clears the pocket flag and rolls profile rules back. State passes
 * between the two branches only through the application's info object.
 */
package com.meldatra.battery.saver.broadcastreceiver.os;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

import java.util.Calendar;

import unnamed.BatteryEstimator;
import unnamed.ConnectivityToggler;
import unnamed.PowerSaveController;
import unnamed.SaveeAlarmScheduler;
import unnamed.ScreenOffProfileRules;
import unnamed.ScreenOffRules;

public class ScreenBroadcastReceiver extends OSBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Runs the inherited handling first; the logger and application used below are inherited
		// fields.
		super.onReceive(context, intent);

		String strIntentAction = intent.getAction();
		SaveeAlarmScheduler saveeAlarmScheduler = new SaveeAlarmScheduler();
		PowerSaveController powerSaveState = new PowerSaveController();

		logger.debug("*************************");
		logger.debug("ScreenBroadcastReceiver - The action is " + strIntentAction);
		logger.debug("*************************");

		// Only SCREEN_OFF and SCREEN_ON are acted on; any other action, such as USER_PRESENT from
		// the screen filter, is just logged.
		if (strIntentAction.equals(Intent.ACTION_SCREEN_OFF)) {
			// Screen is turn off
			
			long lastScreenOnTime = SaveeApplication.getInstance().getInfo().getScreenOnTime();
			
			// A negative stored screen-on time always saves the states. Otherwise they are saved
			// only after 10 000 ms: on at 1 000 000 and off at 1 008 000 gives 8 000, so the
			// earlier snapshot is kept.
			if(lastScreenOnTime < 0) {
				// Save list feature is off
				saveStateFeatures();
			}
			
			else if((Calendar.getInstance().getTimeInMillis() - lastScreenOnTime) >= 10000) {
				// At least 10 seconds since the screen was turned on
				// Save list feature is off
				saveStateFeatures();
			}
			
			logger.debug("Received broadcast: Screen is turn off");

			// check if the device is charging
			PowerSaveController pSaveController = new PowerSaveController();
			// Alarm 1004 is armed only when power saving is enabled and the device is not
			// charging; screen on cancels it.
			if (application.getConfig().isPowerSavingEnabled()
					&& !pSaveController.isCharging()) {
				saveeAlarmScheduler.scheduleAlarm1004Every2Seconds();
			}

			logger.debug("Unlisten ligth sensor.");

			logger.debug("[ScreenOffRules] - Begin - scheduleAlarmAfter30SecondsScreenOff");

			logger.debug("Begin scheduling alarm after 30 seconds screen off");

			// Screen on cancels this through cancelAlarmAfter30Seconds.
			saveeAlarmScheduler.scheduleAlarmAfter30Seconds();

			// update status of notification
			powerSaveState.notifyServiceStopped();

			logger.debug("[ScreenOffRules] - End - scheduleAlarmAfter30SecondsScreenOff");

			logger.debug("Begin scheduling alarm after custom minutes screen off");

			// Each connection's standby alarm is armed only if its profile setting asks for it;
			// screen on cancels 106/103, 107/104 and 108/105 in pairs.
			if (application.getConfig().getDefaultProfile().getConnectionSettings().getWifiSettings().isWhenPhoneStandby()){
				saveeAlarmScheduler.scheduleAlarmAfterCustomMinutes106();
			}

			if (application.getConfig().getDefaultProfile().getConnectionSettings().getBluetoothSettings().isWhenPhoneStandby()){
				saveeAlarmScheduler.scheduleAlarmAfterCustomMinutes107();

			}

			if (application.getConfig().getDefaultProfile().getConnectionSettings().getMobileDataSettings().isWhenPhoneStandby()){
				saveeAlarmScheduler.scheduleAlarmAfterCustomMinutes108Plus10Seconds();
			}

			// apply screen off rules when in night mode
			if (pSaveController.isInNightMode()) {
				new ScreenOffRules().performScreenOffRules();
			}

		} else if (strIntentAction.equals(Intent.ACTION_SCREEN_ON)) {

			//Set Screen on time
			long screenOnTime = Calendar.getInstance().getTimeInMillis();
			// The stored time is what the 10-second test reads at the next screen off.
			SaveeApplication.getInstance().getInfo().setScreenOnTime(screenOnTime);

			SaveeApplication.getInstance().changeProfileMode(false);

			logger.debug("Received broadcast: Screen is turn on");

			// Disarms 1004 from the screen-off branch together with 1005.
			saveeAlarmScheduler.cancelAlarm1004();
			saveeAlarmScheduler.cancelAlarm1005();

			// update widget values
			updateWidget();

			// update alarm scheduler values
			updateAlarmScheduler();

			logger.debug("Listen ligth sensor.");
			logger.debug("Cancel alarm after 30 seconds screen off");

			saveeAlarmScheduler.cancelAlarmAfter30Seconds();

			saveeAlarmScheduler.cancelAlarmAfter3Seconds();

			//refresh notification
			powerSaveState.refreshNotification();

			// reset powerSave flag
			application.getInfo().getPocketState().setEnabled(false);
			// Persists the info object after the pocket flag is cleared.
			application.saveInfo();

			// apply screen on rules for power save mode 5
			if (application.getConfig().getDefaultProfile().getPresetId() == 5) {
				new ScreenOffRules().onScreenOn();
			}

			// Profile rule rollback runs on every screen on, whatever the preset.
			new ScreenOffProfileRules().performRulesRollBack();

			logger.debug("Cancel alarm after custom minutes screen off");

			saveeAlarmScheduler.cancelAlarm106();
			saveeAlarmScheduler.cancelAlarm103();

			saveeAlarmScheduler.cancelAlarm107();
			saveeAlarmScheduler.cancelAlarm104();

			saveeAlarmScheduler.cancelAlarm108();
			saveeAlarmScheduler.cancelAlarm105();
		}

	}

	/**
	 * Adds only the multiplier text to every MainWidgetProvider instance. The format gives two
	 * decimals, e.g. 1.5 becomes "x1.50", using the default locale's decimal separator.
	 */
	private void updateWidget() {
		RemoteViews remoteViews = new RemoteViews(application.getPackageName(),
				R.layout.widget_main);

		// update widget multiplier value
		remoteViews.setTextViewText(R.id.lblMultiplierValue, String.format("x%.2f", new BatteryEstimator().getCurrentRatio()));
		
		// Push update for this widget to the home
		MainWidgetProvider.partiallyUpdateWidgets(application, remoteViews);
	}

	/**
	 * Delegates entirely to PowerSaveController.startNotificationService; no alarm is touched
	 * here.
	 */
	private void updateAlarmScheduler() {
		new PowerSaveController().startNotificationService();
	}
	
	/**
	 * Save enable/disable of state features
	 */
	private void saveStateFeatures(){
		// The flags are set in the info object but not saved here. If a toggler call throws, the
		// flags set before it stay, the rest keep their old values, and the error is only logged.
		logger.debug("==================");
		logger.debug("Save StateFeatures");
		try {
			ConnectivityToggler connectivityToggler = new ConnectivityToggler();
			SaveeApplication.getInstance().getInfo().setSavedWifi(Boolean.valueOf(connectivityToggler.isWifiEnabled()));
			SaveeApplication.getInstance().getInfo().setSavedMobileData(Boolean.valueOf(connectivityToggler.isMobileDataEnabled()));
			SaveeApplication.getInstance().getInfo().setSavedBluetooth(Boolean.valueOf(connectivityToggler.isBluetoothEnabled()));
		} catch (Exception e) {
			logger.debug("############### ERROR EXCEPTION ###############");
			logger.debug("Screen Off - function saveStateFeatures occurs error : "+ e.getMessage());
		}
		logger.debug("==================");
	}
}
