/*
 * Turns wifi broadcasts into network-lost handling and a widget refresh. For the three wifi
 * actions, a networkInfo extra is, when wifi is enabled, matched against the stored monitored
 * states: a match cancels loss alarms and may schedule a sync, a miss starts the lost-network
 * path. Without the extra, a DISCONNECTED wifi while wifi is enabled marks the network lost and
 * starts the same path. isMonitoredNetwork also writes the network-lost flag as a side effect.
 */
package com.meldatra.battery.saver.broadcastreceiver.os;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.RemoteViews;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

import java.util.List;

import unnamed.AutoConnectRules;
import unnamed.ConnectivityToggler;
import unnamed.PowerSaveController;
import unnamed.SaveeAlarmScheduler;

public class WifiBroadcastReceiver extends OSBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		String strIntentAction = intent.getAction();

		logger.debug("WifiBroadcastReceiver - Action string: " + strIntentAction);

		SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(strIntentAction)
				|| WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equalsIgnoreCase(strIntentAction)
				|| WifiManager.WIFI_STATE_CHANGED_ACTION.equalsIgnoreCase(strIntentAction)) {

			ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			ConnectivityToggler connectState = new ConnectivityToggler();

			// The extra's detailed state is what gets matched; when it is absent, the current wifi
			// NetworkInfo from ConnectivityManager decides instead.
			NetworkInfo network = intent.getParcelableExtra("networkInfo");
			if (network != null) {

				if (ConnectivityManager.TYPE_WIFI == nInfo.getType()) {
					logger.debug("WifiBroadcastReceiver state1: " + network.getDetailedState().toString());
					logger.debug("WifiBroadcastReceiver state2: " + nInfo.getDetailedState().toString());

					if (connectState.isWifiEnabled()) {

						// A state outside the monitored list counts as lost: alarm 111 is
						// cancelled and loss alarms may be armed.
						if (!isMonitoredNetwork(network)) {
							alarmScheduler.cancelAlarm111();
							scheduleLostNetworkAlarm();
						} else {
							// A monitored state cancels the loss alarms 115 and 112 that
							// scheduleLostNetworkAlarm arms; a sync alarm follows only when
							// account sync and sync-when-connected are both on.
							alarmScheduler.cancelAlarm115();
							alarmScheduler.cancelAlarm112();
							if (application.getConfig().getDefaultProfile().getAccountSyncSettings().isEnabled()
									&& application.getConfig().getDefaultProfile().getAccountSyncSettings().isSyncWhenConnected()) {
								alarmScheduler.scheduleAlarmAfterNetworkStateChangedDoSync();
							}
						}
					}
				}
			} else {
				if (nInfo != null) {
					if (NetworkInfo.DetailedState.DISCONNECTED.equals(nInfo.getDetailedState())) {
						if (connectState.isWifiEnabled()) {
							// isMonitoredNetwork is not called on this path, so the lost flag is
							// set here.
							SaveeApplication.getInstance().getInfo().setNetworkLost(true);
							scheduleLostNetworkAlarm();
						}
					}
				}
			}

		}

		// Runs for every broadcast this receiver gets, matched action or not.
		updateWifiIcon(context);
	}

	/**
	 * Sends only the wifi icon and label color to every widget instance: the on icon with a fixed
	 * light color, or the off icon with the color_text resource.
	 */
	private void updateWifiIcon(Context context) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_main);

		ConnectivityToggler connectState = new ConnectivityToggler();
		if (connectState.isWifiEnabled()) {
			remoteViews.setImageViewResource(R.id.widget_ic_wifi, R.drawable.widget_ic_wifi_on);
			remoteViews.setInt(R.id.widget_txt_wifi, "setTextColor", Color.parseColor("#E6E6E6"));
		}

		else {
			remoteViews.setImageViewResource(R.id.widget_ic_wifi, R.drawable.widget_ic_wifi_off);
			remoteViews.setInt(R.id.widget_txt_wifi, "setTextColor", context.getResources().getColor(R.color.color_text));
		}

		MainWidgetProvider.partiallyUpdateWidgets(context, remoteViews);
	}

	/**
	 * With auto-connection enabled and active, it turns mobile data on and records the resulting
	 * state. Loss alarms are armed only when no alarm is marked scheduled: with the pocket flag
	 * on, the 3-second alarm 115 also needs the pocket option; with it off, the 45-second alarm
	 * 112 is used.
	 */
	private void scheduleLostNetworkAlarm() {
		logger.debug("WifiBroadcastReceiver : do turnStartSchedulerLostNetwork");
		PowerSaveController powerSaveController = new PowerSaveController();
		SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();
		// in auto connection profile
		if (application.getConfig().getDefaultProfile().getConnectionSettings().getAutoConnectionSettings().isEnabled() && powerSaveController.isInAutoConnection()) {
			new AutoConnectRules().turnOnMobileData();
			SaveeApplication.getInstance().getInfo().setSavedAutoConnectMobileData(Boolean.valueOf(new ConnectivityToggler().isMobileDataEnabled()));
		}

		if (!application.getInfo().isAlarmScheduled()) {
			if (application.getInfo().getPocketState().isEnabled()) {
				if (application.getConfig().getDefaultProfile().getConnectionSettings().getPocketOption().isEnabled()) {
					logger.debug("WifiBroadcastReceiver : do scheduleAlarmAfter3SecondsWifiNetWorkLost");
					alarmScheduler.scheduleAlarm115After3Seconds();
				}
			} else {
				logger.debug("WifiBroadcastReceiver : do scheduleAlarmAfter30SecondsWifiNetWorkLost");
				alarmScheduler.scheduleAlarm112After45Seconds();
			}
		}
	}

	/**
	 * True when the detailed state's text equals, ignoring case, any stored monitored string; for
	 * example CONNECTED against ["connected"] matches. Null info or state, or an empty list, gives
	 * false. The network-lost flag is set to the opposite of the result.
	 */
	private boolean isMonitoredNetwork(NetworkInfo nInfo) {

		boolean matched = false;
		if (nInfo != null && nInfo.getDetailedState() != null) {

			List<String> monitoredNetworks = SaveeApplication.getInstance().getInfo().getMonitoredNetworkStates();

			if (monitoredNetworks.size() == 0) {

			}

			for (String strNetwork : monitoredNetworks) {
				if (strNetwork.equalsIgnoreCase(nInfo.getDetailedState().toString())) {
					matched = true;
					break;
				}
			}
		}

		if (matched) {
			SaveeApplication.getInstance().getInfo().setNetworkLost(false);
		} else {
			SaveeApplication.getInstance().getInfo().setNetworkLost(true);
		}

		return matched;
	}
}
