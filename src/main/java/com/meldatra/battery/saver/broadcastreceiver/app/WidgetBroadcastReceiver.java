/*
 * Runs the home-screen widget's controls. Each broadcast's action string selects one job: refresh
 * the battery percentage, flip a device setting (Wi-Fi, Bluetooth, mobile data, ringer,
 * auto-rotate, auto-brightness), open a settings or splash screen, show or hide the night-mode
 * moon, or clean RAM. Each job records icon and text changes on one RemoteViews, which
 * MainWidgetProvider.partiallyUpdateWidgets pushes to the widget. The RAM clean is asynchronous: a
 * process-list task leads to onProcessesLoaded, which filters the processes and starts a kill
 * task, whose onProgress and onComplete callbacks keep drawing on the same widgetViews and context
 * fields set in onReceive.
 */
package com.meldatra.battery.saver.broadcastreceiver.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.view.View;
import android.widget.RemoteViews;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.service.started.NotificationService;
import com.meldatra.battery.saver.ui.activity.SplashActivity;
import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppStatusHelper;
import unnamed.BrightnessSettings;
import unnamed.ColorScale;
import unnamed.ConnectivityToggler;
import unnamed.DeviceUtils;
import unnamed.PowerSaveController;
import unnamed.ProcessCallback;
import unnamed.ProcessKillerTask;
import unnamed.ProcessListCallback;
import unnamed.ProcessesLoadedCallback;
import unnamed.ProcessListTask;
import unnamed.ProgressListener;
import unnamed.RunningApp;
import unnamed.UiConfig;

/**
 * The receiver passes itself as listener to both the process-list task and the process-killer
 * task, so one instance carries a clean from start to end and shares its fields across the
 * callbacks.
 */
public class WidgetBroadcastReceiver extends SaveeBroadcastReceiver implements
		ProcessListCallback, ProgressListener, ProcessesLoadedCallback, ProcessCallback {
	/**
	 * Every helper below adds actions to this object and pushes it again, so each push also
	 * replays the actions recorded earlier for the same broadcast.
	 */
	private RemoteViews widgetViews;
	private Context context;

	/**
	 * Sum in MB of the processes selected for killing. It is reset and filled in onProcessesLoaded
	 * and is the denominator of the progress percentage.
	 */
	private float totalMemoryUsage;
	/**
	 * Running total of MB from killed processes, added to in onProgress. It is reset together with
	 * totalMemoryUsage.
	 */
	private float releasedMemoryMb;

	/**
	 * Snapshots taken just before the kill task starts and just after it ends. onComplete reports
	 * the drop in usage ratio between them.
	 */
	private ColorScale memoryBeforeCleaning;
	private ColorScale memoryAfterCleaning;

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		this.context = context;
		// A fresh RemoteViews is built on every broadcast, and the partial update adds only the
		// actions recorded on it here. The context and views are kept in fields because the
		// clean-up callbacks draw on them later.
		widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget_main);
		if (intent.getAction().equals("ActionBatteryChange")) {
			// Get battery percentage
			IntentFilter ifilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
			// Passing a null receiver with the sticky BATTERY_CHANGED filter returns the last
			// battery intent without registering anything.
			Intent batteryStatus = SaveeApplication.getInstance().registerReceiver(null, ifilter);
			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			// Integer division truncates. Level 57 of scale 100 gives 57, and level 123 of scale
			// 255 gives 12300 / 255 = 48.
			int batteryPct = level * 100 / scale;

			// An unchanged level returns before the update, so nothing is pushed for this
			// broadcast.
			if (app.getInfo().getBatteryLevel() == batteryPct) {
				return;
			}
			// A failure here is only logged, and the partial update still runs without the
			// percentage text.
			try {
				String percent = Integer.toString(batteryPct) + "%";
				widgetViews.setTextViewText(R.id.lblBatteryPercentage, percent);
			} catch (Exception e) {
				logger.debug("[Notification] set battery percentage fail");
			}

		}

		// The battery check above is not part of this chain. An "ActionBatteryChange" intent
		// matches none of these branches and goes straight to the partial update.
		if (intent.getAction().equals("ActionReceiverWifi")) {
			toggleWifi(widgetViews);
		}
		else if (intent.getAction().equals("ActionReceiverBluetooth")) {
			toggleBluetooth(widgetViews);
		}
		else if (intent.getAction().equals("ActionReceiverData")) {
			// From Lollipop on, mobile data is flipped only on rooted devices. Otherwise no action
			// is recorded, and an empty update is pushed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (DeviceUtils.isDeviceRooted()) {
					toggleMobileData(widgetViews);
				}
			}
			else {
				toggleMobileData(widgetViews);
			}
		}
		else if (intent.getAction().equals("ActionReceiverGPS")) {
			// Location is not toggled directly. The system location settings screen opens, and the
			// widget views stay unchanged.
			openLocationSettings(context);
		}
		else if (intent.getAction().equals("ActionReceiverSound")) {
			toggleSound(context, widgetViews);
		}
		else if (intent.getAction().equals("ActionReceiverRotate")) {
			toggleAutoRotate(context, widgetViews);
		}
		else if (intent.getAction().equals("ActionReceiverBrightness")) {
			toggleBrightness(context, widgetViews);
		}
		else if (intent.getAction().equals("ActionSaveeProfile")) {
			// Both the profile and the application actions lead to the same splash launch.
			openSplashScreen(context, widgetViews);
		}

		else if (intent.getAction().equals("ActionSaveeApplication")) {
			openSplashScreen(context, widgetViews);
		}

		else if (intent.getAction().equals("ActionSaveeRam")) {
			cleanRam(context, widgetViews);
		}

		else if (intent.getAction().equals("WidgetInNightMode")) {
			// The moon is shown only when the controller confirms night mode. The out branch below
			// likewise hides it only when night mode is off, so a mismatched broadcast changes
			// nothing.
			PowerSaveController controller = new PowerSaveController();
			if (controller.isInNightMode()) {
				widgetViews.setViewVisibility(R.id.imvMoon, View.VISIBLE);
			}
		}

		else if (intent.getAction().equals("WidgetOutNightMode")) {
			PowerSaveController controller = new PowerSaveController();
			if (!controller.isInNightMode()) {
				widgetViews.setViewVisibility(R.id.imvMoon, View.GONE);
			}
		}

		// Adds these views to every instance of MainWidgetProvider.
		MainWidgetProvider.partiallyUpdateWidgets(context, widgetViews);

	}

	// method to enable or disable WIFI
	private void toggleWifi(RemoteViews widgetViews) {
		// Each toggle reads the current state, sets the opposite, and draws the new state. The
		// "on" label is painted #E6E6E6 and the "off" label uses R.color.color_text, a pattern the
		// other toggles repeat.
		ConnectivityToggler connToggler = new ConnectivityToggler();
		if (connToggler.isWifiEnabled()) {
			connToggler.setWifiEnabled(false);
			widgetViews.setImageViewResource(R.id.widget_ic_wifi, R.drawable.widget_ic_wifi_off);
			widgetViews.setInt(R.id.widget_txt_wifi, "setTextColor", context.getResources().getColor(R.color.color_text));

		}
		else {
			connToggler.setWifiEnabled(true);
			widgetViews.setImageViewResource(R.id.widget_ic_wifi, R.drawable.widget_ic_wifi_on);
			widgetViews.setInt(R.id.widget_txt_wifi, "setTextColor", Color.parseColor("#E6E6E6"));

		}
	}

	// method to enable or disable Bluetooth
	private void toggleBluetooth(RemoteViews widgetViews) {
		ConnectivityToggler connToggler = new ConnectivityToggler();
		if (connToggler.isBluetoothEnabled()) {
			connToggler.setBluetoothEnabled(false);
			widgetViews.setImageViewResource(R.id.widget_ic_bluetooth, R.drawable.widget_ic_bluetooth_off);
			widgetViews.setInt(R.id.widget_txt_bluetooth, "setTextColor", context.getResources().getColor(R.color.color_text));

		}
		else {
			connToggler.setBluetoothEnabled(true);
			widgetViews.setImageViewResource(R.id.widget_ic_bluetooth, R.drawable.widget_ic_bluetooth_on);
			widgetViews.setInt(R.id.widget_txt_bluetooth, "setTextColor", Color.parseColor("#E6E6E6"));
		}
	}

	// method to enable or disable Mobile data
	private void toggleMobileData(RemoteViews widgetViews) {
		ConnectivityToggler connToggler = new ConnectivityToggler();
		if (connToggler.isMobileDataEnabled()) {
			connToggler.setMobileDataEnabled(false);
			widgetViews.setImageViewResource(R.id.widget_ic_mobile_data, R.drawable.widget_ic_mobiledata_off);
			widgetViews.setInt(R.id.widget_txt_mobile_data, "setTextColor", context.getResources().getColor(R.color.color_text));

		}
		else {
			connToggler.setMobileDataEnabled(true);
			widgetViews.setImageViewResource(R.id.widget_ic_mobile_data, R.drawable.widget_ic_mobiledata_on);
			widgetViews.setInt(R.id.widget_txt_mobile_data, "setTextColor", Color.parseColor("#E6E6E6"));
		}
	}

	// method to open GPS setting screen
	private void openLocationSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// method to enable or disable Sound mode
	private void toggleSound(Context context, RemoteViews widgetViews) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Only silent counts as off. Vibrate mode falls into the else branch and is switched to
		// silent.
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
			// Leaving silent sets the ring stream to its maximum volume, shows the system volume
			// UI and plays a sound.
			int volume_level = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			audioManager.setStreamVolume(AudioManager.STREAM_RING, volume_level, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			widgetViews.setImageViewResource(R.id.widget_ic_sound, R.drawable.widget_ic_volume_on);
			widgetViews.setInt(R.id.widget_txt_sound, "setTextColor", Color.parseColor("#E6E6E6"));
		}
		else {
			widgetViews.setImageViewResource(R.id.widget_ic_sound, R.drawable.widget_ic_volume_off);
			widgetViews.setInt(R.id.widget_txt_sound, "setTextColor", context.getResources().getColor(R.color.color_text));
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
	}

	// method to enable or disable Auto Rotate
	private void toggleAutoRotate(Context context, RemoteViews widgetViews) {
		try {
			// getInt without a default throws SettingNotFoundException when the setting is absent.
			// The catch below then leaves both the setting and the icon unchanged.
			if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 0) {
				widgetViews.setImageViewResource(R.id.widget_ic_auto_rotate, R.drawable.widget_ic_rotate_on);
				widgetViews.setInt(R.id.widget_txt_auto_rotate, "setTextColor", Color.parseColor("#E6E6E6"));
				Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
			}
			else {
				widgetViews.setImageViewResource(R.id.widget_ic_auto_rotate, R.drawable.widget_ic_rotate_off);
				widgetViews.setInt(R.id.widget_txt_auto_rotate, "setTextColor", context.getResources().getColor(R.color.color_text));
				Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			}
		}
		catch (SettingNotFoundException e) {
			logger.debug("Widget auto rotate occur error - " + e.getMessage());
			e.printStackTrace();
		}
	}

	// method to enable or disable Auto Brightness
	private void toggleBrightness(Context context, RemoteViews widgetViews) {
		try {
			// If reading the brightness mode throws SettingNotFoundException, the icon and the
			// setting are left as they were.
			if (BrightnessSettings.isAutoBrightness(context)) {
				widgetViews.setImageViewResource(R.id.widget_ic_brightness, R.drawable.widget_ic_brightness_off);
				widgetViews.setInt(R.id.widget_txt_brightness, "setTextColor", context.getResources().getColor(R.color.color_text));
				Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

			}
			else {
				widgetViews.setImageViewResource(R.id.widget_ic_brightness, R.drawable.widget_ic_brightness_on);
				widgetViews.setInt(R.id.widget_txt_brightness, "setTextColor", Color.parseColor("#E6E6E6"));
				Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			}
		}
		catch (SettingNotFoundException e) {
			logger.debug("Widget auto bright occur error - " + e.getMessage());
			e.printStackTrace();
		}
	}

	// method to open splash screen
	private void openSplashScreen(Context context, RemoteViews widgetViews) {
		// Before launching, the configuration's selected index is reset to 0 and profile mode is
		// turned off. FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
		// activity.
		SaveeApplication.getInstance().getConfig().setSelectedIndex(0);
		SaveeApplication.getInstance().changeProfileMode(false);

		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra("MenuItemPostion", 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// method to clean RAM of device
	private void cleanRam(Context context, RemoteViews widgetViews) {
		logger.debug("[Wiget]Doing clean ram");
		runMemoryClean();
	}

	// run clean memory; within 30 seconds of the last clean only the boosted message is shown
	private void runMemoryClean() {
		long current = System.currentTimeMillis();
		// Within 30000 ms of the last boost, no clean runs. For example, a tap 12 s after a clean
		// shows the "boosted" message on the optimizing overlay, sleeps 2 s on the calling thread,
		// then hides the overlay.
		if (current - SaveeApplication.getInstance().getInfo().getLastBoostTime() < 30000) {
			showOptimizingView();
			showBoostedView();
			try {
				Thread.sleep(2000);

			} catch (InterruptedException e) {
				logger.error(e.getMessage());
			}
			finally{
				hideOptimizingView();
			}
		}
		else {
			// The boost time is saved before the clean starts, so a second tap during a running
			// clean takes the "boosted" branch instead of starting another.
			SaveeApplication.getInstance().getInfo().setLastBoostTime(current);
			SaveeApplication.getInstance().saveInfo();
			showOptimizingView();
			showAnalyzingView();
			// The receiver is passed twice as listener. The clean continues in onProcessesLoaded
			// once the process list is loaded.
			ProcessListTask task = new ProcessListTask(false, this, this);
			task.execute();
		}
	}

	private void startCleaning(List<RunningApp> runningApps) {
		// The before-snapshot must be taken here, ahead of execute(), so that onComplete measures
		// only what the kill task freed.
		memoryBeforeCleaning = AppStatusHelper.getMemoryUsage(context);

		UiConfig config = app.getConfig();
		// The configuration's exception apps are handed to the kill task along with the selected
		// processes.
		ProcessKillerTask killTask = new ProcessKillerTask(runningApps, config
				.getExceptionApps(), this, this);
		killTask.execute();
	}

	@Override
	public void onProcessesLoaded(List<RunningApp> processList) {
		UiConfig config = app.getConfig();

		// With an empty list the average below is 0/0, which is NaN. Every loop then runs zero
		// times, so nothing is selected.
		float totalMem = 0;
		for (int i = 0; i < processList.size(); i++) {
			totalMem += processList.get(i).getMemoryMb();
		}
		float avgMemMb = 0f;
		// Example: 10, 30 and 80 MB give total 120 and average 40. Level 1 keeps 30 and 80 (over
		// 20); level 2 keeps only 80 (over 40). Both tests are strict, so a process exactly at the
		// threshold is dropped.
		avgMemMb = totalMem / processList.size();

		List<RunningApp> runningApps = new ArrayList<RunningApp>();

		// Optimized level 0 keeps every process. Any level other than 0, 1 or 2 keeps none.
		if (config.getOptimizedLevel() == 0) {
			for (int i = 0; i < processList.size(); i++) {
				runningApps.add(processList.get(i));
			}
		}
		else if (config.getOptimizedLevel() == 1) {
			for (int i = 0; i < processList.size(); i++) {
				float memMb = processList.get(i).getMemoryMb();
				if (memMb > avgMemMb / 2) {
					runningApps.add(processList.get(i));
				}
			}
		}
		else if (config.getOptimizedLevel() == 2) {
			for (int i = 0; i < processList.size(); i++) {
				float memMb = processList.get(i).getMemoryMb();
				if (memMb > avgMemMb) {
					runningApps.add(processList.get(i));
				}
			}
		}

		// This app's own package is removed from the kill list. The loop stops at the first match,
		// so only one entry is removed.
		for (int i = 0; i < runningApps.size(); i++) {
			if (runningApps.get(i).getPackageName().compareTo(SaveeApplication.getInstance().getPackageName()) == 0) {
				runningApps.remove(i);
				break;
			}
		}

		// start cleaning
		showOptimizingText();
		// The totals are reset before each clean because the receiver's fields outlive a single
		// run.
		this.totalMemoryUsage = 0;
		this.releasedMemoryMb = 0;
		for (RunningApp runningApp : runningApps) {
			this.totalMemoryUsage += runningApp.getMemoryMb();
		}
		startCleaning(runningApps);
	}

	/**
	 * Found processes need no handling here. Selection happens only once the full list arrives in
	 * onProcessesLoaded.
	 */
	@Override
	public void onProcessFound(RunningApp process) {

	}

	@Override
	public void onProgress(RunningApp process) {
		// Each killed process adds its MB to the running total. With 200 MB selected and 50 MB
		// killed so far, the label shows (int)(0.25 * 100) = 25%. The 100 ms sleep paces the
		// widget updates.
		this.releasedMemoryMb += process.getMemoryMb();
		int progress = (int) ((this.releasedMemoryMb / this.totalMemoryUsage) * 100);
		updateProgress(progress);

		try {
			Thread.sleep(100);

		} catch (InterruptedException e) {
			logger.error(e.getMessage());
		}
	}

	@Override
	public void onComplete(List<RunningApp> killedProcesses) {
		try {

			memoryAfterCleaning = AppStatusHelper.getMemoryUsage(context);
			// The difference in getUsageRatio is scaled to a percent: 0.72 before and 0.60 after
			// gives 12. The "%" sign is passed to the format string as an argument.
			float releasedRatio = memoryBeforeCleaning.getUsageRatio() - memoryAfterCleaning.getUsageRatio();
			float percentRatio = releasedRatio * 100;
			String percentRatioStr = String.format(context.getString(R.string.released_memory_notification_text), percentRatio, "%");
			
			// The label is set to 100% regardless of how much the per-process sums reached. The
			// result then stays on screen for 2 s before the overlay hides.
			updateProgress(100);
			Thread.sleep(100);
			showResultText(killedProcesses.size(), percentRatioStr);
			Thread.sleep(2000);
			hideOptimizingView();

		}
		catch (Exception e) {
			// Any exception skips the remaining display steps, but the finally block still
			// restarts the widget update and notification services.
			logger.error(e.getMessage());

		}
		finally {
			// start widget update again
			MainWidgetProvider.startWidgetUpdateService();
			// start notification update again
			Intent notificationServiceIntent = new Intent(SaveeApplication.getInstance(), NotificationService.class);
			SaveeApplication.getInstance().startService(notificationServiceIntent);
		}

	}

	// method to show widget view
	private void showOptimizingView() {
		// Makes the optimizing overlay visible and pushes the accumulated actions at once, so the
		// change appears before the slower steps that follow.
		widgetViews.setViewVisibility(R.id.layoutOptimizing, View.VISIBLE);
		MainWidgetProvider.partiallyUpdateWidgets(context, widgetViews);
	}

	// method to show analyzing view
	private void showAnalyzingView() {
		widgetViews.setTextViewText(R.id.lblOptimize, context.getResources().getString(R.string.analyzing_text));
		// The percentage label is cleared so that a figure left over from an earlier clean does
		// not show while analyzing.
		widgetViews.setTextViewText(R.id.lblOptimizedPercentage, "");
		MainWidgetProvider.partiallyUpdateWidgets(context, widgetViews);
	}

	// method to show boosted view
	private void showBoostedView() {
		widgetViews.setTextViewText(R.id.lblOptimize, "");
		// Clears the optimize label and puts the "boosted" string into the percentage label, the
		// same slot the progress and result texts use.
		widgetViews.setTextViewText(R.id.lblOptimizedPercentage, context.getResources().getString(R.string.device_has_been_boosted_text));
		MainWidgetProvider.partiallyUpdateWidgets(context, widgetViews);
	}

	// method to show optimizing text
	private void showOptimizingText() {
		// Sets the optimize label to the "optimizing" text just before the kill task starts.
		widgetViews.setTextViewText(R.id.lblOptimize, context.getResources().getString(R.string.memory_is_optimizing));
		MainWidgetProvider.partiallyUpdateWidgets(context, widgetViews);
	}

	// method to update progress
	private void updateProgress(int percent) {
		// Shows the percent with a "%" sign; onProgress passes values truncated by the int cast.
		widgetViews.setTextViewText(R.id.lblOptimizedPercentage, percent + "%");
		MainWidgetProvider.partiallyUpdateWidgets(context, widgetViews);
	}

	private void showResultText(int appCount, String releasedMemory) {
		String result = "";
		// Counts of 0 and 1 both use the singular string. For example, 3 gives "3 " + the plural
		// text + " " + the released-memory text.
		if (appCount > 1) {
			result = String.valueOf(appCount) + " " + context.getResources().getString(R.string.many_apps_were_killed_text);
		}
		else {
			result = String.valueOf(appCount) + " " + context.getResources().getString(R.string.one_app_was_killed_text);
		}

		result = result + " " + releasedMemory;

		widgetViews.setTextViewText(R.id.lblOptimize, "");
		widgetViews.setTextViewText(R.id.lblOptimizedPercentage, result);
		MainWidgetProvider.partiallyUpdateWidgets(context, widgetViews);
	}

	// method to hide optimizing view
	private void hideOptimizingView() {
		// Hides the overlay and pushes the update. Both the "boosted" path and onComplete end
		// here.
		widgetViews.setViewVisibility(R.id.layoutOptimizing, View.GONE);
		MainWidgetProvider.partiallyUpdateWidgets(context, widgetViews);
	}
}
