package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.ui.activity.DummyActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Random;
import java.util.Scanner;

/**
 * 
 * Miscellaneous Utilities related to Devices and Batteries
 * 
 */

public class DeviceUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	public static String formatDuration(long duration) {
		String time = "";
		long hours = 0, minutes = 0, seconds = duration;
		if (duration > 60 * 60) {
			hours = (int) duration / 3600;
			seconds = duration - hours * 3600;
		}
		if (seconds > 60) {
			minutes = (int) seconds / 60;
			seconds = seconds - minutes * 60;
		}

		if (hours > 0) {
			time = time + hours + "h ";
		}
		if (minutes > 0) {
			time = time + minutes + "m ";
		} else {
			time = time + seconds + "s";
		}
		return time;
	}

	/**
	 * Gets this application uid
	 */
	public static int getAppUid(Context ctx) {
		ApplicationInfo info = ctx.getApplicationInfo();
		return info.uid;
	}

	/**
	 * Checks if the device is rooted
	 * 
	 * @return boolean
	 */
	public static boolean isDeviceRooted() {
		// try executing commands
		return canExecute("/system/xbin/which su")
				|| canExecute("/system/bin/which su")
				|| canExecute("which su") || canExecute("/system/bin/su")
				|| canExecute("/system/xbin/su");
	}

	// executes a command on the system; true when it ends with exit status 0
	private static boolean canExecute(String command) {
		boolean retval = false;
		try {
			Process process = Runtime.getRuntime().exec(command);
			// With no input a shell that su opens ends at once.
			process.getOutputStream().close();
			retval = process.waitFor() == 0;
			process.destroy();
		} catch (Exception e) {
			// the command could not be run
		}
		return retval;
	}

	/**
	 * 
	 * Returns the current battery level
	 * 
	 * @param batteryIntent
	 * @return int level
	 * 
	 */

	public static int getBatteryLevel(Intent batteryIntent) {
		int rawlevel = batteryIntent.getIntExtra("level", -1);
		int scale = batteryIntent.getIntExtra("scale", -1);
		return rawlevel * 100 / scale;
	}

	/**
	 * 
	 * Returns the current battery health
	 * 
	 * @param batteryIntent
	 * @return int health
	 * 
	 */

	public static int getBatteryHealth(Intent batteryIntent) {
		return batteryIntent.getIntExtra("health", 0);
	}

	/**
	 * 
	 * Returns the current battery temperature
	 * 
	 * @param batteryIntent
	 * @return float temperature
	 * 
	 */

	public static float getBatteryTemperature(Intent batteryIntent) {
		return batteryIntent.getIntExtra("temperature", 0) / 10.0F;
	}

	/**
	 * Gets the application version name
	 */
	public static String getAppVersionName() {
		SaveeApplication app = SaveeApplication.getInstance();
		String versionName = "";
		try {
			versionName = app.getPackageManager().getPackageInfo(
					app.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	// reads the whitespace-separated tokens of a file into one string
	public static String readFileContents(String filename) {
		try {
			StringBuffer fileData = new StringBuffer();
			Scanner scan = new Scanner(new File(filename));
			while (scan.hasNext()) {
				fileData.append(scan.next());
			}
			scan.close();
			return fileData.length() > 0 ? fileData.toString() : "";

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static float randomInRange(float min, float max) {
		Random rand = new Random();
		float randomNum = rand.nextFloat() * (max - min) + min;
		return randomNum;
	}

	public static void startMonitoring() {
		PowerSaveController powerSaveController = new PowerSaveController();
		SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();
		if(!powerSaveController.isScreenOff()) {
			alarmScheduler.cancelAlarmInNightMode();
			alarmScheduler.cancelAlarmOutNightMode();
			alarmScheduler.scheduleAlarmInNightMode();
			alarmScheduler.scheduleAlarmOutNightMode();
		}
	}

	public static void startOptionalMonitoring() {
		PowerSaveController powerSaveController = new PowerSaveController();
		SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();
		ScreenConfig screenConfig = SaveeApplication.getInstance().getConfig().getDefaultProfile()
				.getConnectionSettings().getAutoConnectionSettings();
		if (!powerSaveController.isScreenOff()
				&& screenConfig.isEnabled()) {
			alarmScheduler.cancelAlarmInAutoConnection();
			alarmScheduler.cancelAlarmOutAutoConnection();
			alarmScheduler.scheduleAlarmInAutoConnection();
			alarmScheduler.scheduleAlarmOutAutoConnection();
		}
	}
	
	/**
	 * Determines if battery optimization can be done
	 */

	public static boolean isEligibleForOptimization() {
		PowerSaveController powerSaveController = new PowerSaveController();
		return !SaveeApplication.getInstance().getInfo().isRulesActive() // dialog not shown yet
				&& !powerSaveController.isScreenOff() // screen is on
				&& powerSaveController.isBatteryLow() // battery is low
				&& !powerSaveController.isCharging(); // battery is not charging
	}
	
	public static void launchDummyActivity(Context context) {
		Intent i = new Intent(context, DummyActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	

}
