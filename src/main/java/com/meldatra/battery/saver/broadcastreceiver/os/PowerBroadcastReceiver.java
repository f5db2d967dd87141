/*
 * Handles charger plug and unplug broadcasts. On connect it runs the AC rules, enables account
 * sync when the profile turns on sync while charging, and starts the notification service. On
 * disconnect it resets the charge timing used by BatteryBroadcastReceiver, rolls the AC rules
 * back, disables account sync under the same settings and starts the notification service. For
 * every action it also reads the current battery percent from the sticky battery broadcast and
 * refreshes the widget's charge-time display.
 */
package com.meldatra.battery.saver.broadcastreceiver.os;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.View;
import android.widget.RemoteViews;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.service.started.NotificationService;
import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

import unnamed.AcRules;
import unnamed.AccountSyncManager;
import unnamed.BatteryEstimator;
import unnamed.FlagSet;
import unnamed.PowerSaveController;
import unnamed.SaveeAlarmScheduler;

public class PowerBroadcastReceiver extends OSBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        PowerSaveController control = new PowerSaveController();
        SaveeAlarmScheduler scheduler = new SaveeAlarmScheduler();
        String action = intent.getAction();
        SaveeApplication saveeApplication = SaveeApplication.getInstance();

        // Registering with a null receiver just returns the last sticky ACTION_BATTERY_CHANGED
        // intent, so the current level is read without waiting for a new broadcast.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = this.application.registerReceiver(null, ifilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // For example, level 30 on scale 100 gives 30 percent.
        int percent = level * 100 / scale;
        if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
            logger.debug("#####################################################");
            logger.debug("Start perform AC Rule ");
            // On connect, alarms 1004 and 109 are cancelled only when the screen is off, and
            // before the AC rules run; on disconnect, the same alarms are cancelled only when the
            // screen is on.
            if (control.isScreenOff()) {
                scheduler.cancelAlarm1004();
                scheduler.cancelAlarm109();
            }

            (new AcRules()).performRules();

            logger.debug("[Done perform AC Rule ");
            logger.debug("[Account Sync] Start check auto sync ");
            FlagSet flageSet = saveeApplication.getConfig().getDefaultProfile().getAccountSyncSettings();
            boolean isAutoSyncConfigSetting = flageSet.isEnabled();
            // Accounts are enabled only when account sync is on and also set to sync when
            // charging; otherwise the sync state is left as it is.
            if (isAutoSyncConfigSetting) {
                logger.debug("[Account Sync] Turn on system auto sync and cancel scheduler ");
                if (flageSet.isSyncWhenCharging()) {
                    AccountSyncManager accountSyncManager = new AccountSyncManager();
                    accountSyncManager.enableAllAccounts();
                }
            }

            logger.debug("[Account Sync] End check auto sync ");
            logger.debug("#####################################################");
            // The notification service is started on both plug and unplug, after the rules have
            // run.
            Intent saveeNotificationService = new Intent(context, NotificationService.class);
            context.startService(saveeNotificationService);
        } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
            logger.debug("#####################################################");
            logger.debug("Start perform roll back AC Rule ");

            if (!control.isScreenOff()) {
                scheduler.cancelAlarm1004();
                scheduler.cancelAlarm109();
            }
            // Zeroing the timestamps makes trackChargeTime fall back to the stored interval on the
            // first charging broadcast of the next charge, instead of measuring across the
            // unplugged period.
            this.application.getInfo().getBatteryRule().setLastChangeTime(0);
            this.application.getInfo().getBatteryRule().setCurrentChangeTime(0);
            this.application.saveInfo();

            (new AcRules()).performRulesRollBack();
            logger.debug("[Account Sync] Start check auto sync ");
            FlagSet flageSet = saveeApplication.getConfig().getDefaultProfile().getAccountSyncSettings();
            boolean isAutoSyncConfigSetting = flageSet.isEnabled();
            if (isAutoSyncConfigSetting) {
                logger.debug("[Account Sync] Turn off auto sync and scheduler");
                if (flageSet.isSyncWhenCharging()) {
                    AccountSyncManager accountSyncManager = new AccountSyncManager();
                    accountSyncManager.disableAllAccounts();
                }
            }

            logger.debug("[Account Sync] End check auto sync ");
            logger.debug("[End perform roll back AC Rule ");
            logger.debug("#####################################################");
            Intent saveeNotificationService = new Intent(context, NotificationService.class);
            context.startService(saveeNotificationService);
        }

        // Runs for every action, including any action other than connect and disconnect.
        updatePowerWidget(context, percent);
    }

    /**
     * Uses the same charge-time display logic as BatteryBroadcastReceiver, but with the percent
     * from the sticky intent. A null estimate hides the row, and the row is visible only while
     * charging.
     */
    private void updatePowerWidget(Context context, int percent) {
        // Get the layout for the App Widget
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);

        PowerSaveController control = new PowerSaveController();
        BatteryEstimator estimator = new BatteryEstimator();
        // With percent 30, the estimator is asked about the remaining 70 percent.
        String remaining = estimator.formatTimeLeft(100 - percent);
        if (remaining != null) {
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
