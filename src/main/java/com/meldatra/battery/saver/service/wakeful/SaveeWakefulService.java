/*
 * Runs alarm-driven jobs while holding a wake lock. Each intent carries a request code under the
 * extra "SaveeAlarmScheduler.RequestCode", and doWakefulWork dispatches on it through an if-else
 * chain. The jobs cover pocket and screen-off profiles, delayed radio toggles, account sync,
 * lost-network rules, auto connection, location rules, night mode, battery sampling, the
 * notification, the location service and a memory boost. Fields capture the shared application
 * with its UiConfig and DeviceState when the instance is built, so jobs read and change that
 * shared state. Several jobs end with updateAfterJob, which can move battery sampling from alarm
 * 1004 to alarm 1005.
 */
package com.meldatra.battery.saver.service.wakeful;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.BatteryManager;
import android.os.Bundle;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.broadcastreceiver.app.WidgetBroadcastReceiver;
import com.meldatra.battery.saver.service.started.NotificationService;
import com.meldatra.battery.saver.service.started.SaveeLocationService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AccountSyncManager;
import unnamed.AutoConnectRules;
import unnamed.BatteryEstimator;
import unnamed.ConnectivityToggler;
import unnamed.DeviceState;
import unnamed.LocationRules;
import unnamed.LostNetworkRules;
import unnamed.OtherRules;
import unnamed.PowerSaveController;
import unnamed.ProcessListTask;
import unnamed.SaveeAlarmScheduler;
import unnamed.ScreenOffProfileRules;
import unnamed.ScreenOffRules;
import unnamed.TimestampedReading;
import unnamed.UiConfig;
import unnamed.WakefulLoadCallback;

public class SaveeWakefulService extends WakefulIntentService {

	public Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Field initializers run when the service object is constructed, so config and info hold the
	 * objects the application returned then. Only job 1008 re-reads config.
	 */
	protected SaveeApplication application = SaveeApplication.getInstance();
	protected UiConfig config = application.getConfig();
	protected DeviceState info = application.getInfo();
	protected SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();

	/**
	 * The name is handed to the intent-service base, which names its worker thread with it.
	 */
	public SaveeWakefulService() {
		super("SaveeWakefulService");
	}

	@Override
	protected void doWakefulWork(Intent intent) {
		// No job runs unless isPowerSavingEnabled is true.
		if(config.isPowerSavingEnabled()) {
			if(intent == null) {
				logger.warn("intent = null");
			}
			else {
				Bundle extras = intent.getExtras();
				if(extras == null) {
					logger.warn("extras = null");
				}
				else {
					// A missing code yields -1, which matches no branch, so such an intent is only
					// logged.
					int requestCode = intent.getIntExtra("SaveeAlarmScheduler.RequestCode", -1);
					logger.debug("Do wakeful job. Request code = " + requestCode);
					
					// Codes 100 and 116 only log.
					if(requestCode == 100) {
						logger.debug("Do wakeful job: after 30 seconds on AC");
					}
					else if(requestCode == 101) {
						logger.debug("Do wakeful job: after 3 seconds screen off in pocket");
						
						// Both the device's current pocket state and the profile's pocket-mode
						// setting must be enabled. updateAfterJob runs either way.
						if(application.getInfo().getPocketState().isEnabled()) {
							if(config.getDefaultProfile().getPowerSettings().getPocketMode().isEnabled()) {
								// 1. Refresh notification
								PowerSaveController mode = new PowerSaveController();
								mode.refreshNotification();
								// 2. Cancel alarm
								SaveeAlarmScheduler scheduler = new SaveeAlarmScheduler();
								scheduler.cancelAlarmAfter30Seconds();
								// 3. Perform screen off
								ScreenOffProfileRules screenOffProfileRules = new ScreenOffProfileRules();
								screenOffProfileRules.performScreenOffProfile();
							}
						}
						updateAfterJob(requestCode);
					}
					else if(requestCode == 102) {
						logger.debug("Do wakeful job: 30 seconds after screen off");
						// 1. Perform screen off
						ScreenOffProfileRules screenOffProfileRules = new ScreenOffProfileRules();
						// Unlike 101, this job has no pocket check. The profile is applied first,
						// and the notification is refreshed after it.
						screenOffProfileRules.performScreenOffProfile();
						// 2. Refresh notification
						PowerSaveController mode = new PowerSaveController();
						mode.refreshNotification();
						updateAfterJob(requestCode);
					}
					else if(requestCode == 103) {
						logger.debug("Do wakeful job: after 1 minutes wifi on");
						new OtherRules().turnOffWifiIn95Seconds();
					}
					else if(requestCode == 104) {
						logger.debug("Do wakeful job: after 1 minutes bluetooth on");
						// Bluetooth is turned off only when the application's list of Bluetooth
						// devices is empty.
						if(application.getBluetoothDevices().size() == 0) {
							new OtherRules().turnOffBluetoothIn95Seconds();
						}	
					}
					else if(requestCode == 105) {
						logger.debug("Do wakeful job: after 1 minutes mobile data on");
						new OtherRules().turnOffMobileDataIn95Seconds();
					}
					// bật wifi lên sau n phút screen off
					else if(requestCode == 106) {
						logger.debug("Do wakeful job: after n minutes screen off & turn on Wifi");
						new OtherRules().turnOnWifiIn95Seconds();
					}
					// bật bluetooth lên sau n phút screen off
					else if(requestCode == 107) {
						logger.debug("Do wakeful job: after n minutes screen off & turn on Bluetooth");
						new OtherRules().turnOnBluetoothIn95Seconds();
					}
					// bật mobile data lên sau n phút screen off
					else if(requestCode == 108) {
						logger.debug("Do wakeful job: after n minutes screen off & turn on mobile data");
						new OtherRules().turnOnMobileDataIn95Seconds();
					}
					else if(requestCode == 109) {
						logger.debug("Do wakeful job: after n minutes sync");
						AccountSyncManager syncManager = new AccountSyncManager();
						// Codes 109 and 110 form a pair: 109 enables all accounts and starts a
						// sync, 110 disables them. Both act only while account sync is enabled in
						// the default profile.
						if(config.getDefaultProfile().getAccountSyncSettings().isEnabled()) {
							syncManager.enableAllAccounts();
							syncManager.launchAutoSync();
						}
					}
					else if(requestCode == 110) {
						logger.debug("Do wakeful job: after time out sync time");
						AccountSyncManager syncManager = new AccountSyncManager();
						if(config.getDefaultProfile().getAccountSyncSettings().isEnabled()) {
							syncManager.disableAllAccounts();
						}
					}
					else if(requestCode == 111) {
						logger.debug("Do wakeful job: after network changed state connected do sync");
						AccountSyncManager syncManager = new AccountSyncManager();
						// Besides account sync being enabled, the profile must also allow syncing
						// when connected.
						if(config.getDefaultProfile().getAccountSyncSettings().isEnabled() && application.getConfig().getDefaultProfile().getAccountSyncSettings().isSyncWhenConnected()) {
							syncManager.enableAllAccounts();
							syncManager.launchAutoSync();
						}						
					}
					else if(requestCode == 112) {
						logger.debug("Do wakeful job: after 30s network lost wifi");
						// The alarm-scheduled flag is cleared before the lost-Wi-Fi rules run.
						info.setAlarmScheduled(false);
						// on lost WIFI
						LostNetworkRules lostNetworkRules = new LostNetworkRules();
						lostNetworkRules.onLostWifi();
						updateAfterJob(requestCode);
					}
					else if(requestCode == 113) {
						logger.debug("Do wakeful job: after 30s network lost bluetooth");
						info.setAlarm113Scheduled(true);
						// on lost bluetooth
						LostNetworkRules lostNetworkRules = new LostNetworkRules();
						lostNetworkRules.onLostNetwork();
						updateAfterJob(requestCode);
					}
					else if(requestCode == 114) {
						logger.debug("Do wakeful job: after 15s turn on wifi in auto connection mode");
						// 1. Checks if in auto connection mode
						PowerSaveController helper = new PowerSaveController();
						// The job acts only in auto-connection mode and when Wi-Fi network info
						// exists. Either way, the current mobile-data state is stored in
						// DeviceState before AutoConnectRules changes it.
						boolean inAutoConnectionMode = helper.isInAutoConnection();
						
						ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo mWiFi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						ConnectivityToggler nwMger = new ConnectivityToggler();
						if(inAutoConnectionMode) {
							if(mWiFi != null) {
								// Turn on mobieDataEnabled if there is no wifi connected.
								if(!DetailedState.CONNECTED.equals(mWiFi.getDetailedState())) {
									// 1. Save notification about mobileDataEnabled.
									info.setSavedAutoConnectMobileData(nwMger.isMobileDataEnabled());
									// 2. Turn off wifi
									nwMger.setWifiEnabled(false);
									// 3. Turn on mobile data
									AutoConnectRules autoConnectRules = new AutoConnectRules();
									autoConnectRules.turnOnMobileData();
								}
								else if(DetailedState.CONNECTED.equals(mWiFi.getDetailedState())){
									// 1. Save notification about mobileDataEnabled.
									info.setSavedAutoConnectMobileData(nwMger.isMobileDataEnabled());
									// 2. Deactivate Mobile data
									AutoConnectRules autoConnectRules = new AutoConnectRules();
									autoConnectRules.deActivateMobileData();
								}
							}
						}					
					}
					else if(requestCode == 115) {
						logger.debug("Do wakeful job: after 3s in pocket & network lost");
						// Like 112, this clears the alarm-scheduled flag first. Both lost-network
						// rules then need pocket state and pocket mode enabled.
						info.setAlarmScheduled(false);
						if(application.getInfo().getPocketState().isEnabled()) {
							if(config.getDefaultProfile().getPowerSettings().getPocketMode().isEnabled()) {
								// 1. on lost WIFI
								// 2. on lost bluetooth
								LostNetworkRules lostNetworkRules = new LostNetworkRules();
								lostNetworkRules.onLostWifi();
								lostNetworkRules.onLostNetwork();
							}
						}
						updateAfterJob(requestCode);
					}
					else if(requestCode == 116) {
						logger.debug("Do wakeful job: after 5s in air plane mode");
					}
					else if(requestCode == 117) {
						logger.debug("Do wakeful job: after 20s scanning bluetooth");
						BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
						// Discovery is cancelled whatever the settings say. The lost-network rules
						// follow only if the profile wants them and the device list exists but is
						// empty.
						bluetoothAdapter.cancelDiscovery();
						if(config.getDefaultProfile().getConnectionSettings().getBluetoothSettings().isWhenLostNetwork()) {
							if(SaveeApplication.getInstance().getBluetoothDevices() != null
									&& SaveeApplication.getInstance().getBluetoothDevices().size() == 0 ) {
								// When the 20-second scan found no devices, Bluetooth is marked
								// lost before the lost-network rules run.
								SaveeApplication.getInstance().getInfo().setBluetoothLost(true);
								new LostNetworkRules().onLostNetwork();
							}
						}						
					}
					else if(requestCode == 118) {
						// Codes 118 and 119 apply or roll back the location rules, each only while
						// the Wi-Fi on-location setting is on.
						if(config.getDefaultProfile().getConnectionSettings().getWifiSettings().isOnLocation()) {
							LocationRules locationRules = new LocationRules();
							locationRules.performRules();
						}
					}
					else if(requestCode == 119) {
						if(config.getDefaultProfile().getConnectionSettings().getWifiSettings().isOnLocation()) {
							LocationRules locationRules = new LocationRules();
							locationRules.performRulesRollBack();
						}
					}
					else if(requestCode == 1000) {
						logger.debug("Do wakeful job: in night mode");
						// The widget broadcast is sent to WidgetBroadcastReceiver before any
						// setting is checked, so the widget hears of night mode even when night
						// mode is disabled.
						Intent iNightMode = new Intent(application, WidgetBroadcastReceiver.class);
						iNightMode.setAction("WidgetInNightMode");
						application.sendBroadcast(iNightMode);
					
						PowerSaveController mode = new PowerSaveController();
						boolean isInNightMode = mode.isInNightMode();
						if(config.getDefaultProfile().getPowerSettings().getNightModeSettings().isEnabled()) {
							// For the preset with id 5, neither the IN_NIGHT_MODE broadcast nor
							// the screen-off rules happen. The screen-off rules run only if the
							// screen is already off, first performing the rules, then deactivating
							// all.
							if(isInNightMode && config.getDefaultProfile().getPresetId() != 5) {
								Intent intent1 = new Intent();
								intent1.setAction("com.meldatra.battery.saver.action.IN_NIGHT_MODE");
								application.sendBroadcast(intent1);
								if(mode.isScreenOff() && config.getDefaultProfile().getPresetId() != 5) {
									ScreenOffRules screenOffRules = new ScreenOffRules();
									screenOffRules.performScreenOffRules();
									screenOffRules.deActivateAll();
								}
							}
						}
						updateAfterJob(requestCode);
					}
					else if(requestCode == 1001) {
						logger.debug("Do wakeful job: out night mode");
						Intent outNightMode = new Intent(application, WidgetBroadcastReceiver.class);
						outNightMode.setAction("WidgetOutNightMode");
						application.sendBroadcast(outNightMode);
						
						if(config.getDefaultProfile().getPowerSettings().getNightModeSettings().isEnabled()) {
							Intent intent1 = new Intent();
							intent1.setAction("com.meldatra.battery.saver.action.OUT_NIGHT_MODE");
							application.sendBroadcast(intent1);
						}
						
						// Unlike 1000, this job does not call updateAfterJob. With preset id 5,
						// onScreenOn runs regardless of the night-mode setting.
						if(application.getConfig().getDefaultProfile().getPresetId() == 5) {
							ScreenOffRules r = new ScreenOffRules();
							r.onScreenOn();
						}
					}
					else if(requestCode == 1002) {
						logger.debug("Do wakeful job: in auto connection");
						// 1. Checks if in auto connection mode
						PowerSaveController helper = new PowerSaveController();
						// Codes 1002 and 1003 check the mode at the moment the alarm fires. 1002
						// applies the rules only inside auto connection, and 1003 rolls them back
						// only outside it.
						if(helper.isInAutoConnection()) {
							// 2. PerformRules
							AutoConnectRules autoConnectRules = new AutoConnectRules();
							autoConnectRules.performRules();
						}						
					}
					else if(requestCode == 1003) {
						logger.debug("Do wakeful job: out auto connection");
						// 1. Checks if out of auto connection mode
						PowerSaveController helper = new PowerSaveController();
						if(!helper.isInAutoConnection()) {
							AutoConnectRules autoConnectRules = new AutoConnectRules();
							autoConnectRules.performRulesRollBack();
						}
					}
					else if(requestCode == 1004) {
						logger.debug("Do wakeful job: get current milli amphere out Savee mode");
						BatteryEstimator estimator = new BatteryEstimator();
						// otherwise cancel the alarm
						if(estimator.hasEnoughCharge(false)) {
							estimator.recordSample(false);
						} else {
							alarmScheduler.cancelAlarm1004();
						}
					}
					else if(requestCode == 1005) {
						logger.debug("Do wakeful job: get current milli amphere in Savee mode");
						BatteryEstimator estimator = new BatteryEstimator();
						// otherwise cancel the alarm
						if(estimator.hasEnoughCharge(true)) {
							estimator.recordSample(true);
						} else {
							alarmScheduler.cancelAlarm1005();
						}
					}
					else if(requestCode == 1006) {
						logger.debug("Do wakeful job: get battery capacity");
						IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
						
						// Gets the battery percentage
						Intent batteryStatus = application.registerReceiver(null, ifilter);
						int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
						int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
						// Level 87 with scale 200 gives 43. The reading is stored with the current
						// time, then DeviceState is saved through the application.
						int percentage = (level * 100 / scale);
						// add new reading to history
						TimestampedReading reading = new TimestampedReading(percentage, System.currentTimeMillis());
						info.addSample(reading);
						application.saveInfo();
					}
					else if(requestCode == 1007) {
						logger.debug("Do wakeful job: update notification");
						PowerSaveController mode = new PowerSaveController();
						// The notification service is started only while the screen is on.
						if(!mode.isScreenOff()) {
							Intent intent1 = new Intent(SaveeApplication.getInstance(), NotificationService.class);
							SaveeApplication.getInstance().startService(intent1);
						}
					}
					else if(requestCode == 1008) {
						logger.debug("Do wakeful job: update location");
						// Reloading replaces the field, so later jobs on this instance also see
						// the fresh config.
						config = application.getConfig();
						if(config.getDefaultProfile().getConnectionSettings().getWifiSettings().isOnLocation()) {
							Intent intent1 = new Intent(application, SaveeLocationService.class);
							application.startService(intent1);		
						}	
					}
					else if(requestCode == 1009) { 
						logger.debug("Do wakeful job: boost memory");
						if(config.isPowerSavingEnabled()) {
							ProcessListTask task = new ProcessListTask(false, null, new WakefulLoadCallback(this));
							task.execute();
						}
					}
				}
			}
		}
	}

	/**
	 * Called after jobs 101, 102, 112, 113, 115 and 1000. When power saving is on, the device is
	 * unplugged and the screen is off, sampling switches modes. Alarm 1004 is cancelled, both
	 * counters are bumped, and alarm 1005 is scheduled. Example: if 102 fires while unplugged with
	 * the screen off, sampling moves to 1005. While charging, nothing changes.
	 */
	private void updateAfterJob(int requestCode) {
		PowerSaveController mode = new PowerSaveController();
		if(config.isPowerSavingEnabled()) {
			if(!mode.isCharging()
					&& mode.isScreenOff()
					&& requestCode != 1004 
					&& requestCode != 1005
					&& requestCode != 1006) {
				BatteryEstimator estimator = new BatteryEstimator();
				// cancel alarm record sample out Savee mode
				alarmScheduler.cancelAlarm1004();
				
				estimator.bumpCounter(false);
				estimator.bumpCounter(true);
				// set alarm record sample in Savee mode
				alarmScheduler.scheduleAlarm1005Every2Seconds();
			}
		}		
	}
}
