/*
 * Applies and queries the device's power-saving state, using the application config and info
 * reached through fields inherited from BaseComponent. applySaveMode is the main path: it resets
 * account sync and may turn power saving on. On the first run it backs up brightness and screen
 * timeout, then writes the profile's settings through restoreSystemSettings. Its finally block
 * then records battery level, resets the last sync time, flags lost Wi-Fi, restarts Bluetooth
 * discovery and schedules alarms. restoreSystemSettings pushes the default profile's brightness,
 * timeout, haptic and account-sync choices onto the system and starts monitoring. The other
 * methods read battery, screen, ringer and schedule state, check hardware features, or toggle the
 * notification service.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.broadcastreceiver.app.NotificationBroadcastReceiver;
import com.meldatra.battery.saver.service.started.NotificationService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PowerSaveController extends BaseComponent {


	/**
	 * resetAccountSync runs first and catches its own exceptions, so the rest of the method runs
	 * even if it fails.
	 */
	public void applySaveMode() {
		AccountSyncManager manager = new AccountSyncManager();
		manager.resetAccountSync();

        SaveeAlarmScheduler scheduler = new SaveeAlarmScheduler();
        try {

            if (uiConfig.isPowerSavingEnabled()) {
                this.turnOnPowerSaving();
            }

			// The backup runs only while the backed-up flag is clear. The finally block sets that
			// flag on the first call, so later calls keep the values saved then.
			if (!app.getInfo().isSettingsBackedUp()) {
				int brightnessMode = Settings.System.getInt(SaveeApplication
						.getInstance().getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE);
                // Any mode value above 0 is treated as automatic brightness.
                boolean automatic = brightnessMode > 0;
				int brightness = Settings.System.getInt(SaveeApplication
						.getInstance().getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS);
                deviceState.setNormalBrightness(brightness);
                deviceState.setNormalBrightnessAutomatic(automatic);
				int screenTimeout = Settings.System.getInt(SaveeApplication
						.getInstance().getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT);
                deviceState.setNormalScreenTimeout(screenTimeout);

				SaveeApplication.getInstance().saveInfo();

                // The user's values are saved before restoreSystemSettings overwrites brightness
                // and timeout with the profile's values.
                scheduler.scheduleAlarm1006EveryHour();
                this.saveConnectionStates();
				this.restoreSystemSettings();
			}

		} catch (SettingNotFoundException ex) {
			// A missing setting here or in restoreSystemSettings skips the rest of the backup. The
			// finally block still marks settings as backed up, so the backup is not tried again.
			logger.debug("Error occur when read system setting");
		} finally {
			if (!app.getInfo().isSettingsBackedUp()) {
				SaveeApplication.getInstance().getInfo().setSettingsBackedUp(true);
				SaveeApplication.getInstance().saveInfo();
			}
            IntentFilter ifilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
            // Registering a null receiver for the sticky battery broadcast returns the latest
            // battery intent without keeping any receiver registered.
            Intent batteryStatus = app.registerReceiver(null, ifilter);

			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			// Level is scaled to a percentage, e.g. level 45 with scale 50 gives 4500 / 50 = 90.
			int batteryLevel = (level * 100) / scale;
			app.getInfo().setBatteryLevel(batteryLevel);
			app.saveInfo();

            scheduler.cancelAlarm1007();
            scheduler.scheduleAlarm1007Every15Minutes();

			// reset account sync last sync time
            Calendar calendar = Calendar.getInstance();
			// Setting the time to now makes AccountSyncManager.isAutoSyncNeeded wait a full
			// interval before the next auto sync.
			SaveeApplication.getInstance().getInfo()
					.setLastSyncTime(calendar.getTimeInMillis());
			SaveeApplication.getInstance().saveInfo();

			// check wifi state
			ConnectivityManager connectivityManager = (ConnectivityManager) SaveeApplication
					.getInstance().getSystemService(
							Context.CONNECTIVITY_SERVICE);

			NetworkInfo wifi = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// The lost-network flag is set only when the profile asks to react to lost Wi-Fi and
			// Wi-Fi reports DISCONNECTED. Alarm 112 then fires 45 seconds later.
			if (uiConfig.getDefaultProfile().getConnectionSettings().getWifiSettings().isWhenLostNetwork()
					&& DetailedState.DISCONNECTED.equals(wifi
							.getDetailedState())) {

				SaveeApplication.getInstance().getInfo().setNetworkLost(true);
                scheduler.scheduleAlarm112After45Seconds();
			}

			// restart bluetooth discovery
			if (uiConfig.getDefaultProfile().getConnectionSettings().getBluetoothSettings().isWhenLostNetwork()) {
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();
				// getDefaultAdapter returns null on devices without Bluetooth. Discovery is
				// skipped there, but alarm 117 is still scheduled.
				if (bluetoothAdapter != null) {
					bluetoothAdapter.startDiscovery();
				}

                scheduler.scheduleAlarm117After20Seconds();
			}

            // For preset 4 with Wi-Fi-on-location set, the flag is cleared and the profile mode is
            // re-applied with true.
            if (uiConfig.getDefaultProfile().getPresetId() == 4
                    && uiConfig.getDefaultProfile().getConnectionSettings().getWifiSettings().isOnLocation()) {
                uiConfig.getDefaultProfile().getConnectionSettings().getWifiSettings().setOnLocation(false);
                app.changeProfileMode(true);
            }

            scheduler.scheduleAlarm1009EveryCustomHours();
		}

	}

	/**
	 * Sets both flags, then starts the service and enables its receiver before the profile mode is
	 * re-applied.
	 */
	public void turnOnPowerSaving() {
        uiConfig.setPowerSavingEnabled(true);
        uiConfig.setNotificationEnabled(true);

		this.startNotificationService();
		app.changeProfileMode(false);
	}

	/**
	 * Mirrors turnOnPowerSaving: clears both flags and stops the service before re-applying the
	 * profile mode.
	 */
	public void turnOffPowerSaving() {
        uiConfig.setPowerSavingEnabled(false);
        uiConfig.setNotificationEnabled(false);

		this.stopNotificationService();
		app.changeProfileMode(false);
	}

	public void notifyServiceStopped() {
		app.registerLightSensor();
	}

	public void refreshNotification() {
		app.unregisterLightSensor();
	}

	public void startNotificationService() {
		Intent intent = new Intent(app, NotificationService.class);
		app.startService(intent);

		// enable the notification receiver
		ComponentName receiver = new ComponentName(app,
				NotificationBroadcastReceiver.class);
		PackageManager pm = app.getPackageManager();

		// DONT_KILL_APP keeps the app's process alive while the component's enabled state changes.
		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

	}

	/**
	 * Reverse of startNotificationService: the receiver is disabled before the service is stopped.
	 */
	public void stopNotificationService() {
		ComponentName receiver = new ComponentName(app,
				NotificationBroadcastReceiver.class);
		PackageManager pm = app.getPackageManager();
		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

		Intent intent = new Intent(app, NotificationService.class);
		app.stopService(intent);
	}

	public void broadcastServiceStopped() {
		Intent intent = new Intent();
		intent.setAction("com.meldatra.battery.saver.action.NOTIFICATION_SERVICE_STOPPED");
		app.sendBroadcast(intent);
	}

	/**
	 * Only USB and AC plug values count. Any other value, including -1 when the extra is absent,
	 * gives false.
	 */
	public boolean isCharging() {
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = app.registerReceiver(null, intentFilter);
		int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
		boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
		return usbCharge || acCharge;
	}

	/**
	 * Times are minutes since midnight. When start is later than end, the window wraps past
	 * midnight and the result is true outside [end, start): with start 22:00 (1320) and end 06:00
	 * (360), 23:30 (1410) is inside and 12:00 (720) is not. Otherwise the window is [start, end),
	 * and start equal to end matches no time.
	 */
	public boolean isInNightMode() {
		boolean result = false;

		CycleConfig config = app.getConfig().getDefaultProfile().getPowerSettings().getNightModeSettings();

		if (config.isEnabled()) {

			Calendar now = Calendar.getInstance();
			int day = now.get(Calendar.DAY_OF_WEEK);
			int currentTime = now.get(Calendar.HOUR_OF_DAY) * 60
					+ now.get(Calendar.MINUTE);
			int endTime = config.getEndHour() * 60 + config.getEndMinute();
			int startTime = config.getStartHour() * 60 + config.getStartMinute();
			// The day test uses today's DAY_OF_WEEK, also for the after-midnight part of a wrapped
			// window.
			if (config.getDays().contains(day)) {
				if (startTime > endTime) {
					if (currentTime >= endTime && currentTime < startTime) {
						logger.debug("[InNightMode] - isInNightMode - Over Day - currentTime "
								+ currentTime
								+ ", end :"
								+ endTime
								+ ", start: " + startTime);
					} else {
						logger.debug("[InNightMode] - isInNightMode - Over Day - currentTime "
								+ currentTime
								+ ", end :"
								+ endTime
								+ ", start: " + startTime);
						result = true;
					}
				} else {
					if (currentTime < endTime && currentTime >= startTime) {

						logger.debug("[InNightMode] - isInNightMode - In Day - currentTime "
								+ currentTime
								+ ", end :"
								+ endTime
								+ ", start: " + startTime);
						result = true;
					} else {
						logger.debug("[InNightMode] - isInNightMode - In Day - currentTime "
								+ currentTime
								+ ", end :"
								+ endTime
								+ ", start: " + startTime);
					}
				}
			}

			logger.debug("[InNightMode] - isInNightMode - result " + result);
		}

		return result;
	}

	/**
	 * Computes the same percentage as applySaveMode, e.g. level 15 of scale 100 gives 15. Returns
	 * true only when that is at or below the threshold and the low-battery setting is enabled.
	 */
	public boolean isBatteryLow() {

		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = app.registerReceiver(null, ifilter);

		int batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int maxLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		int battery = (100 * batteryLevel) / maxLevel;

		ThresholdConfig config = SaveeApplication.getInstance().getConfig().getDefaultProfile()
				.getConnectionSettings().getLowBatterySettings();

		return battery <= config.getThreshold() && config.isEnabled();

	}

	/**
	 * Same window test as isInNightMode, applied to the auto-connection schedule in the default
	 * profile.
	 */
	public boolean isInAutoConnection() {
		boolean result = false;

		ScreenConfig config = app.getConfig().getDefaultProfile().getConnectionSettings().getAutoConnectionSettings();

		if (config.isEnabled()) {

			Calendar now = Calendar.getInstance();
			int day = now.get(Calendar.DAY_OF_WEEK);
			int currentTime = now.get(Calendar.HOUR_OF_DAY) * 60
					+ now.get(Calendar.MINUTE);
			int endTime = config.getEndHour() * 60 + config.getEndMinute();
			int startTime = config.getStartHour() * 60 + config.getStartMinute();
			if (config.getDays().contains(day)) {
				if (startTime > endTime) {
					if (currentTime >= endTime && currentTime < startTime) {
						logger.debug("[AutoConnection] - isInAutoConnection - Over Day - currentTime "
								+ currentTime
								+ ", end :"
								+ endTime
								+ ", start: " + startTime);
					} else {
						logger.debug("[AutoConnection] - isInAutoConnection - Over Day - currentTime "
								+ currentTime
								+ ", end :"
								+ endTime
								+ ", start: " + startTime);
						result = true;
					}
				} else {
					if (currentTime < endTime && currentTime >= startTime) {
						logger.debug("[AutoConnection] - isInAutoConnection - In Day - currentTime "
								+ currentTime
								+ ", end :"
								+ endTime
								+ ", start: " + startTime);
						result = true;
					} else {
						logger.debug("[AutoConnection] - isInAutoConnection - In Day - currentTime "
								+ currentTime
								+ ", end :"
								+ endTime
								+ ", start: " + startTime);
					}
				}
			}

			logger.debug("[AutoConnection] - isInAutoConnection - result "
					+ result);
		}

		return result;
	}

	/**
	 * Wi-Fi stays on while the device is inside a saved Wi-Fi location.
	 */
	public boolean isKeepWifiOn() {
		// Checks only whether the config holds a selected item.
		return SaveeApplication.getInstance().getConfig().getSelectedItem() != null;
	}

	public boolean hasDefaultProfile() {
		return SaveeApplication.getInstance().getConfig().getDefaultProfile() != null;
	}


	public boolean isBluetoothLost() {
		return SaveeApplication.getInstance().getInfo()
				.isBluetoothLost();
	}

	public boolean isScreenOff() {
		PowerManager pManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
		return !pManager.isScreenOn();
	}

	@SuppressLint("NewApi")
	public boolean isAirplaneModeOn() {
		// Airplane mode is read from Settings.System below API 17 (JELLY_BEAN_MR1) and from
		// Settings.Global from then on. A missing value reads as 0, meaning off.
		int airplaneModeOn = 0;

		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			airplaneModeOn = Settings.System.getInt(app.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0);

		} else {
			airplaneModeOn = Settings.Global.getInt(app.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0);
		}
		return airplaneModeOn == 1;
	}

	public double getScreenDiagonal() {
		double screenDiagonal = 0;
		WindowManager windowManager = (WindowManager) (SaveeApplication
				.getInstance().getSystemService(Context.WINDOW_SERVICE));
		if (windowManager != null) {
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			int widthPixels = dm.widthPixels;
			int heightPixels = dm.heightPixels;
			int dens = dm.densityDpi;
			// Pixels divided by dpi give inches per side, and the diagonal follows by Pythagoras.
			// For example, 1080 by 1920 at 480 dpi gives 2.25 and 4 inches, so sqrt(5.0625 + 16) ≈
			// 4.59. The result stays 0 when no WindowManager is available.
			float wi = (float) widthPixels / (float) dens;
			float hi = (float) heightPixels / (float) dens;
			float x = wi * wi;
			float y = hi * hi;
			screenDiagonal = Math.sqrt(x + y);
		}
		return screenDiagonal;

	}

	public boolean isSilentMode() {
		boolean silentMode = false;
		AudioManager audioManager = (AudioManager) SaveeApplication
				.getInstance().getSystemService(Context.AUDIO_SERVICE);
		// Vibrate mode gives true, and silent ringer mode gives false. In any other mode the
		// result is true only if ringer or notification vibration is set to on.
		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			silentMode = false;
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			silentMode = true;
			break;
		default:

			int callVibrate = audioManager
					.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);

			int messageVibrate = audioManager
					.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);

			if (callVibrate == AudioManager.VIBRATE_SETTING_ON
					|| messageVibrate == AudioManager.VIBRATE_SETTING_ON) {
				silentMode = true;
			} else {
				silentMode = false;
			}

			break;
		}

		return silentMode;
	}

	public boolean hasGpsFeature() {
		// Each has*Feature method asks PackageManager about one system feature and logs the
		// answer.
		boolean gpsFeature = SaveeApplication.getInstance()
				.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
		logger.debug("[AppManager] - hasGPSFeature :" + gpsFeature);
		return gpsFeature;
	}

	@SuppressLint("InlinedApi")
	public boolean hasNfcFeature() {
		boolean nfcFeature = SaveeApplication
				.getInstance()
				.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_NFC);
		logger.debug("[AppManager] - hasNFCFeature :" + nfcFeature);
		return nfcFeature;
	}

	public boolean hasNetworkFeature() {
		boolean netWorkFN = SaveeApplication
				.getInstance()
				.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
		logger.debug("[AppManager] - hasNetWorkFeature :" + netWorkFN);
		return netWorkFN;
	}

	public boolean hasWifiFeature() {
		boolean wifiFN = SaveeApplication.getInstance().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_WIFI);
		logger.debug("[AppManager] - hasWifiFeature :" + wifiFN);
		return wifiFN;
	}

	public boolean hasBluetoothFeature() {
		boolean bluetoothFN = SaveeApplication
				.getInstance()
				.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
		logger.debug("[AppManager] - hasBluetoothFeature :" + bluetoothFN);
		return bluetoothFN;
	}

	public boolean hasLightSensorFeature() {
		boolean lightSensorFN = SaveeApplication
				.getInstance()
				.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT);
		logger.debug("[AppManager] - hasLightSensorFeature :" + lightSensorFN);
		return lightSensorFN;
	}

	public void saveConnectionStates() {

		// Adds only those listed names that exist among this platform version's DetailedState
		// values, matched case-insensitively. A state missing on an older release is never added.
		// The list is stored in the app info.
		List<String> states = new ArrayList<String>();

		for (DetailedState state : DetailedState.values()) {
			if ("CONNECTED".equalsIgnoreCase(state.name())) {
				states.add("CONNECTED");
			} else if ("AUTHENTICATING".equalsIgnoreCase(state.name())) {
				states.add("AUTHENTICATING");
			} else if ("OBTAINING_IPADDR".equalsIgnoreCase(state.name())) {
				states.add("OBTAINING_IPADDR");
			} else if ("VERIFYING_POOR_LINK".equalsIgnoreCase(state.name())) {
				states.add("VERIFYING_POOR_LINK");
			} else if ("CAPTIVE_PORTAL_CHECK".equalsIgnoreCase(state.name())) {
				states.add("CAPTIVE_PORTAL_CHECK");
			}

		}

		SaveeApplication.getInstance().getInfo()
				.setMonitoredNetworkStates(states);

	}

	/**
	 * Makes brightness, brightness mode, screen timeout, haptic feedback and account sync match
	 * the default profile, then starts monitoring and sets alarm 1008 as the profile requires. A
	 * missing setting throws SettingNotFoundException to the caller before anything is written.
	 */
	public void restoreSystemSettings() throws SettingNotFoundException {
        SaveeAlarmScheduler scheduler = new SaveeAlarmScheduler();

		// rollback brightness
		int curBrightnessMode = Settings.System.getInt(SaveeApplication
				.getInstance().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE);
		int currentBrightness = Settings.System.getInt(SaveeApplication
				.getInstance().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS);
		int originBrightness = SaveeApplication.getInstance().getConfig()
				.getDefaultProfile().getPowerSettings().getBrightnessSettings().getLevel();
		// Brightness is written only when it differs from the profile level, so an unchanged value
		// causes no settings write.
		if (currentBrightness != originBrightness) {
			Settings.System.putInt(SaveeApplication.getInstance()
					.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
					originBrightness);
		}

		// As in applySaveMode, any mode above 0 counts as automatic, and the mode is rewritten
		// only when that reading disagrees with the profile.
		boolean curIsChecked = (curBrightnessMode) > 0;
		boolean originCheckedBrightMode = SaveeApplication.getInstance()
				.getConfig().getDefaultProfile().getPowerSettings().getBrightnessSettings().isAutoAdjust();
		if (curIsChecked != originCheckedBrightMode) {
			if (originCheckedBrightMode) {
				Settings.System.putInt(SaveeApplication.getInstance()
						.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} else {
				Settings.System.putInt(SaveeApplication.getInstance()
						.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

			}
		}

		// restore screen timeout
		int currentScreenTimeout = Settings.System.getInt(SaveeApplication
				.getInstance().getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT);
		int screenTimeout = SaveeApplication.getInstance().getConfig()
				.getDefaultProfile().getPowerSettings().getScreenTimeoutSettings().getTimeout();
		if (currentScreenTimeout != screenTimeout) {
			Settings.System.putInt(SaveeApplication.getInstance()
					.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, screenTimeout);
		}

		boolean isCheckedTouchVibration = SaveeApplication
				.getInstance().getConfig().getDefaultProfile().getPowerSettings().getHapticSettings().isEnabled();
		// Haptic feedback is written on every call, as 1 or 0 from the profile flag, with no
		// comparison first.
		if (isCheckedTouchVibration) {
			Settings.System.putInt(SaveeApplication.getInstance()
					.getContentResolver(),
					Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
		} else {
			Settings.System.putInt(SaveeApplication.getInstance()
					.getContentResolver(),
					Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
		}

		FlagSet account = uiConfig.getDefaultProfile().getAccountSyncSettings();

		AccountSyncManager manager = new AccountSyncManager();
		// With account sync enabled, accounts stay syncable only while charging with
		// sync-when-charging set; otherwise all are disabled. In both cases alarms 109 and 111 are
		// replaced by the custom-minutes sync alarm.
		if (account.isEnabled()) {
			if (this.isCharging() && account.isSyncWhenCharging()) {
				manager.enableAllAccounts();
			} else {
				manager.disableAllAccounts();
			}

            scheduler.cancelAlarm109();
            scheduler.cancelAlarm111();

            scheduler.scheduleAlarmAfterCustomMinutesSync();

		}
		// Monitoring starts only while the screen is on. With the screen off, nothing starts,
		// whether or not the night-mode, preset 5 and saved-profile conditions hold.
		PowerSaveController controller = new PowerSaveController();
		if(controller.isScreenOff() 
				&& controller.isInNightMode() 
				&& SaveeApplication.getInstance().getConfig().getDefaultProfile().getPresetId() == 5
				&& SaveeApplication.getInstance().getInfo().getSavedProfile() != null) {
			// nothing to start while the screen is off in night mode
		}
		else if (!controller.isScreenOff()) {
			// start monitoring
			DeviceUtils.startMonitoring();
			DeviceUtils.startOptionalMonitoring();
		}

		// Alarm 1008 runs every 15 minutes only while Wi-Fi-on-location is set, and is cancelled
		// otherwise.
		if (uiConfig.getDefaultProfile().getConnectionSettings().getWifiSettings().isOnLocation()) {
            scheduler.scheduleAlarm1008Every15Minutes();
		} else {
            scheduler.cancelAlarm1008();
		}

	}
}
