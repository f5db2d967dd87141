/*
 * Helpers that play the device and the system in tests. They write system settings, the memory
 * report, connectivity and sticky battery intents, install running apps, drain loopers, start the
 * services the app queued and fire alarms by request code. Robolectric records service starts
 * instead of running them, so runStartedServices plays the system's part, and fire sends an
 * alarm's PendingIntent, drains loopers, then runs whatever services that queued.
 */
package com.meldatra.battery.saver;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The host's side in tests: the device's battery, its loopers, alarms and service starts. */
public final class Host {

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What a device always has: display settings, free memory (2 GiB) and a battery, here 60 % unplugged. */
    public static void device() {
        // Manual brightness at 150, a 60000 ms timeout and rotation off give the app known values
        // to back up and change.
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 150);
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        Settings.System.putInt(app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // AsyncTasks run inline on the calling thread, so their results exist once the drain ends.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2L << 30 is 2,147,483,648 bytes.
        memory.availMem = 2L << 30;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        battery(60, 0);
    }

    /** Installs the apps and runs one process each; the i-th gets pid 10 * (i + 1). */
    public static void runningApps(String... packages) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < packages.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = packages[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packages[i];
            info.applicationInfo.name = packages[i];
            info.applicationInfo.nonLocalizedLabel = "App " + i;
            shadowOf(app().getPackageManager()).installPackage(info);
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.processName = packages[i];
            process.pid = 10 * (i + 1);
            processes.add(process);
        }
        // Replaces the whole process list, so a second call drops earlier processes although their
        // packages stay installed.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /** Sets whether Wi-Fi is connected, as the connectivity service reports it. */
    public static void wifiConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi entry is replaced; detailed and plain states agree, and the network is
        // marked available.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The device, then the services that the app's start asked for. */
    public static List<Intent> start() {
        device();
        return runStartedServices();
    }

    /** Announces the battery as a device does, with a sticky broadcast. */
    public static void battery(int level, int plugged) {
        // Scale 100 makes the level a percentage; plugged 0 gives discharging, any other value
        // charging. A later sticky intent replaces this one.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged == 0 ? BatteryManager.BATTERY_STATUS_DISCHARGING
                        : BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        idle();
    }

    /** Runs what every looper has queued, the main one last. */
    public static void idle() {
        // Three rounds, because work run on one looper can post to a looper already passed in that
        // round; loopers whose threads have ended are skipped, and the main looper is drained last
        // in each round.
        for (int round = 0; round < 3; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts, as the system would, each service the app asked for since the last call. */
    @SuppressWarnings("unchecked")
    public static List<Intent> runStartedServices() {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        // Loops until nothing is queued, so services started by a service also run; each gets a
        // start id equal to its 1-based position in the list.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            started.add(intent);
            try {
                // The component's class name picks the service to build; a name that fails to load
                // fails the test.
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(type, intent).create().startCommand(0, started.size());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        return started;
    }

    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The app's alarm with this request code, or null. */
    public static ShadowAlarmManager.ScheduledAlarm alarm(int requestCode) {
        // Returns the first match in the shadow's list; alarms without a PendingIntent are
        // skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            if (operation != null && shadowOf(operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    /** Fires the scheduled alarm and runs the work it starts. */
    public static void fire(int requestCode) throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(requestCode);
        // Fails with the request code when nothing is scheduled, rather than passing without
        // running anything.
        if (alarm == null) {
            throw new AssertionError("no alarm " + requestCode);
        }
        // Sends the PendingIntent at once without waiting for the trigger time, then drains
        // loopers and runs the services this queued.
        alarm.operation.send();
        idle();
        runStartedServices();
    }
}
