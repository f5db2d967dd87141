/*
 * Handles ACTION_BATTERY_CHANGED in three steps on each matching broadcast: it records how long
 * charging steps last, runs the low-battery logic when the percentage changes, and refreshes the
 * home-screen widget's percentage and charge-time display. The steps share state held in the
 * application's DeviceState: the battery rule timestamps and interval, the last handled percent,
 * and the rules-active flag. Parts of this state are persisted through application.saveInfo().
 */
package com.meldatra.battery.saver.broadcastreceiver.os;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.RemoteViews;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.service.started.NotificationService;
import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

import unnamed.BatteryEstimator;
import unnamed.DeviceState;
import unnamed.DeviceUtils;
import unnamed.LowBatteryRules;
import unnamed.PowerSaveController;
import unnamed.ThresholdConfig;

public class BatteryBroadcastReceiver extends OSBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // The action is compared case-insensitively; any other action delivered to this receiver
        // is ignored.
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
            logger.debug("[BatteryBroadcastReceiver] - Received broadcast: battery is changed");

            // Track the time when phone is charging
            trackChargeTime(context, intent);
            // Handle battery level
            handleBatteryLevel(context, intent);
            // Update battery percentage
            updateBatteryWidget(context, intent);
        }
    }

    /**
     * Works only while charging. It measures the time since the previous battery broadcast seen
     * while charging and stores that time as the change interval, but only when it is longer than
     * one minute.
     */
    private void trackChargeTime(Context context, Intent intent) {
        DeviceState info = application.getInfo();
        PowerSaveController controller = new PowerSaveController();
        if (controller.isCharging()) {
            long last = info.getBatteryRule().getLastChangeTime();
            long now = System.currentTimeMillis();
            info.getBatteryRule().setCurrentChangeTime(now);
            long duration = 0;
            // last is 0 after PowerBroadcastReceiver resets it on unplug, and it equals now for a
            // repeat broadcast in the same millisecond. In both cases the stored interval is
            // reused instead of measuring from the epoch or getting a zero span.
            if (last == 0 || last == now) {
                duration = info.getBatteryRule().getChangeInterval();
            } else {
                duration = now - last;
            }
            // A 90,000 ms gap is stored, but a 40,000 ms gap is not, so broadcasts less than a
            // minute apart never overwrite the interval.
            if (duration > 60000L) { // Assume that charging
                info.getBatteryRule().setChangeInterval(duration);
            }
            // The timestamp moves forward even when the interval was not stored, so the next
            // measurement starts from this broadcast.
            info.getBatteryRule().setLastChangeTime(now);
            application.saveInfo();
        }
    }

    private void handleBatteryLevel(Context context, Intent intent) { // - Handle battery level
        PowerSaveController controller = new PowerSaveController();
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer percentage, for example level 45 on scale 50 gives 45*100/50 = 90.
        int percent = level * 100 / scale;
        PowerSaveController control = new PowerSaveController();

        // These settings decide whether the low-battery rules may run at all and at what percent
        // their active flag is cleared.
        ThresholdConfig threshold = this.application.getConfig().getDefaultProfile().getConnectionSettings().getLowBatterySettings();
        
        // getBatteryLevel holds the last handled percent.
        // Broadcasts at an unchanged percentage skip both the notification refresh and the rules.
        if (application.getInfo().getBatteryLevel() != percent) {
        	context.startService(new Intent(context, NotificationService.class));
            // The new percent is updated in memory before the rules run; it is persisted only if a
            // later branch calls saveInfo().
            application.getInfo().setBatteryLevel(percent);
            
			if (control.isBatteryLow()) {
				logger.debug("[BatteryBroadcastReceiver] - Begin - Phone is in low battery");
				// The rules are considered when none of mobile data, Bluetooth or Wi-Fi has its
				// "when AC power" option set, or when the phone is not charging. So while charging
				// with any AC option set, the low-battery rules are skipped.
				if ((!this.application
						.getConfig().getDefaultProfile().getConnectionSettings().getMobileDataSettings().isWhenAcPower()
						&& !this.application
								.getConfig().getDefaultProfile().getConnectionSettings().getBluetoothSettings()
								.isWhenAcPower() && !this.application
						.getConfig().getDefaultProfile().getConnectionSettings().getWifiSettings()
						.isWhenAcPower())
						|| !control.isCharging()) {
		            // The rules-active flag makes the rules fire once per low-battery episode; it
		            // is cleared only when the percent is back at or above the threshold.
		            if (threshold.isEnabled() && !application.getInfo().isRulesActive()) {
		                // Eligible devices mark the rules active and launch a dummy activity
		                // instead of running the rules directly; other devices run them here only
		                // when the screen is off and the battery is still low.
		                if (DeviceUtils.isEligibleForOptimization()) {
		                	SaveeApplication.getInstance().getInfo().setRulesActive(true);
                            SaveeApplication.getInstance().saveInfo();
		                	DeviceUtils.launchDummyActivity(context);
		                } else {
		                	if(controller.isScreenOff() && controller.isBatteryLow()) {
		                		logger.debug("[BatteryBroadcastReceiver] - Phone is in standby mode, perform Low Battery Rules Due");
		                		SaveeApplication.getInstance().getInfo().setRulesActive(true);
	                            SaveeApplication.getInstance().saveInfo();
		                		// The flag is saved before performRules runs, so the rules are not
		                		// retried on the next percent change even if they fail.
		                		new LowBatteryRules().performRules();
		                	}
		                }
		            }
				}
				logger.debug("[BatteryBroadcastReceiver] - End - Phone is in low battery");
			} else if (percent >= threshold.getThreshold()) {
                application.getInfo().setRulesActive(false);
            }
        }
    }

    /**
     * Recomputes the percent from the same intent and pushes only the changed views to the widgets
     * through partiallyUpdateWidgets.
     */
    private void updateBatteryWidget(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int percent = level * 100 / scale;
        
        // Get the layout for the App Widget
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
        views.setTextViewText(R.id.lblBatteryPercentage, percent + "%");
        PowerSaveController control = new PowerSaveController();
        BatteryEstimator estimator = new BatteryEstimator();
        // formatTimeLeft is given the missing percentage, for example 100 - 90 = 10; a null result
        // hides the charge-time row entirely.
        String remaining = estimator.formatTimeLeft(100 - percent);
        if (remaining != null) {
            // The charge-time row is visible only while charging, but its text is refreshed
            // whenever an estimate exists.
            if (control.isCharging()) {
                views.setViewVisibility(R.id.layoutChargeTime, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.layoutChargeTime, View.GONE);
            }
            views.setTextViewText(R.id.lblChargeTimeValue, remaining);
        } else {
            views.setViewVisibility(R.id.layoutChargeTime, View.GONE);
        }
        // Tell the AppWidgetManager to perform an update on the app widget
        MainWidgetProvider.partiallyUpdateWidgets(context, views);
    }
}
