/*
 * Estimates per-app and per-hardware battery drain from the system battery statistics. initialize
 * must run first, because it binds the battery stats service and builds the PowerProfile that
 * every power calculation reads. refresh loads the statistics parcel on first use and clears all
 * accumulators. computeAppUsage then turns each UID's CPU, wake-lock, traffic, Wi-Fi and sensor
 * time into power and sorts it into lists, and addAllConsumption appends phone, screen, Bluetooth,
 * idle and cell entries. rankConsumers keeps up to twenty labelled entries with their share of
 * totalPower, so it must run after both steps that update totalPower.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import com.android.internal.os.BatteryStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.os.UserManager;
import android.util.SparseArray;

import com.android.internal.os.IBatteryStats;
import com.android.internal.os.BatteryStatsImpl;
import com.android.internal.os.PowerProfile;
import com.meldatra.battery.saver.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BatteryStatsCollector extends BaseComponent {

    private static final String         TAG               = BatteryStatsCollector.class.getSimpleName();

    private Context                     context;
    private Handler                     handler;

    private BatteryStatsImpl            statsImpl;
    private IBatteryStats               batteryStats;
    private UserManager                 userManager;
    private PowerProfile                powerProfile;
    /**
     * Starts at 1.0, but refresh resets it to 0 before any entry is added.
     */
    private double                      maxPower          = 1.0;
    private double                      totalPower;
    private double                      wifiPower;
    private double                      bluetoothPower;
    private long                        wifiTime;

    /**
     * Maximum number of entries rankConsumers keeps.
     */
    private final int                   listLimit         = 20;
    /**
     * Filled by computeAppUsage and addConsumer, then replaced by rankConsumers with its filtered
     * and limited copy.
     */
    private List<AppConsumption>        consumers         = new ArrayList<>();

    /** Apps and groups of UIDs mapped to AppConsumptions of corresponding type */
    private final List<AppConsumption>  wifiConsumers     = new ArrayList<>();
    /**
     * Receives the SHELL_UID entry; addBluetoothConsumption merges its counters into the Bluetooth
     * entry.
     */
    private final List<AppConsumption>  bluetoothConsumers = new ArrayList<>();

    /** UIDs that run under shared userId, mapped to their users */
    private final SparseArray<List<AppConsumption>> sharedUidConsumers = new SparseArray<>();

    /** Consumption for each of the above, keyed by userId */
    private final SparseArray<Double>   sharedUidPower    = new SparseArray<>();

    /** Shared BatteryStatsImpl used across app resumption */
    private static BatteryStatsImpl     sharedStats;

    /**
     * Passed as the which argument to every BatteryStats query.
     */
    private int                         statsType         = 0;
    
    /**
     * Battery realtime in microseconds from the last computeAppUsage run.
     */
    private long                        batteryRealtime   = 0;

    public BatteryStatsCollector(Context context, Handler handler)
    {  this.context = context;
       this.handler = handler;
    }

    /**
     * Loads lazily on first call; if loading fails, statsImpl stays null.
     */
    public BatteryStatsImpl getStats()
    {  if(statsImpl == null) loadStatistics();
       return statsImpl;
    }

    public void initialize(Bundle icicle) {
        if (icicle != null) {
            // On re-creation with saved state, the static sharedStats is reused instead of
            // reloading.
            statsImpl = sharedStats;
        }
        // The service is registered as batteryinfo before KitKat and as batterystats from KitKat
        // on.
        batteryStats = IBatteryStats.Stub.asInterface(ServiceManager.getService(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? "batteryinfo" : "batterystats"));
        userManager = (UserManager)context.getSystemService(Context.USER_SERVICE);
        powerProfile = new PowerProfile(context);
    }

    public void resetStatic() {
        AppConsumption.clearCache();
    }

    /**
     * Entries with a null label or this app's own package name are skipped; each kept entry's
     * percent is its power over totalPower, so 12 of 240 gives 5.
     */
    public void rankConsumers()
    {  Collections.sort(consumers);
       List<AppConsumption> cons;
       cons = new ArrayList<>();
       int count = 0;
       for(AppConsumption app: getConsumers())
       {
        String pkgName = app.label;
        if (pkgName == null || pkgName.equals(this.app.getPackageName()))
        {
          continue;
        }
        logger.debug("Package name of Consumption app:" +pkgName);
        app.percent = app.getPower() / getTotalPower() * 100;
        cons.add(app);
        count++;
        // Stops after listLimit entries, so the list holds at most 20 entries in sorted order.
        if (count == listLimit) break;
       }
       consumers = cons;
   }
    
    
    public void refresh() {
        // Loads statistics if needed before the accumulators are reset, because the computations
        // below read statsImpl directly.
        getStats();
        maxPower = 0;
        totalPower = 0;
        wifiPower = 0;
        bluetoothPower = 0;
        wifiTime = 0;
        consumers.clear();
        wifiConsumers.clear();
        bluetoothConsumers.clear();
        sharedUidConsumers.clear();
        sharedUidPower.clear();
        computeAppUsage();
        addAllConsumption();
        rankConsumers();
    }

    public int getUserId(int uid) {
        // Android gives each user a block of 100000 UIDs; uid 1010123 has user id 10 and app id
        // 10123.
        return uid / 100000;
    }

    public int getAppId(int uid) {
        return uid % 100000;
    }

    private void computeAppUsage() {
        SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        final int which = statsType;
        // Only the first CPU cluster's speed steps are priced; the power per step is looked up
        // once and reused for every process.
        int n = powerProfile.getNumSpeedStepsInCpuCluster(0);
        double[] cpuSpeedStepPower = new double[n];
        long[] cpuSpeedStepTimes = new long[n];
        for (int p = 0; p < n; p++) {
            cpuSpeedStepPower[p] = powerProfile.getAveragePower(PowerProfile.POWER_CPU_ACTIVE, p);
        }
        final double averageCostPerByte = getRadioCostPerByte();
        getWifiCostPerSecond();
        // elapsedRealtime is in milliseconds, so multiplying by 1000 passes microseconds; the
        // timers below are divided by 1000 to get milliseconds.
        long batteryRealtime = statsImpl.computeBatteryRealtime(SystemClock.elapsedRealtime() * 1000, which);
        this.batteryRealtime = batteryRealtime;
        
        long totalExcessive = 0;
        SparseArray<? extends BatteryStats.Uid> uidStats = statsImpl.getUidStats();
        final int NU = uidStats.size();
        AppConsumption lastApp = null;
        for (int uidIndex = 0; uidIndex < NU; uidIndex++) {
            BatteryStats.Uid u = uidStats.valueAt(uidIndex);
            double power = 0;
            double highestDrain = 0;
            String packageWithHighestDrain = null;
            Map<String, ? extends BatteryStats.Uid.Proc> processStats = u.getProcessStats();
            long cpuTime = 0;
            long cpuFgTime = 0;
            long wakelockTime = 0;
            if (processStats.size() > 0) {
                // Process CPU time
                for (Map.Entry<String, ? extends BatteryStats.Uid.Proc> ent : processStats.entrySet()) {
                    BatteryStats.Uid.Proc ps = ent.getValue();
                    final long userTime = ps.getUserTime(which);
                    final long systemTime = ps.getSystemTime(which);
                    final long foregroundTime = ps.getForegroundTime(which);
                    cpuFgTime += foregroundTime * 10; // convert to millis
                    final long tmpCpuTime = (userTime + systemTime) * 10; // 10ms to ms
                    int totalTimeAtSpeeds = 0;
                    // Get the total first
                    for (int step = 0; step < n; step++) {
                        cpuSpeedStepTimes[step] = ps.getTimeAtCpuSpeedStep(step, which);
                        totalTimeAtSpeeds += cpuSpeedStepTimes[step];
                    }
                    // Avoids dividing by zero; with no recorded speed-step time every ratio is 0
                    // and the process adds no CPU power.
                    if (totalTimeAtSpeeds == 0) totalTimeAtSpeeds = 1;
                    // Then compute the ratio of time spent at each speed
                    double processPower = 0;
                    for (int step = 0; step < n; step++) {
                        double ratio = (double)cpuSpeedStepTimes[step] / totalTimeAtSpeeds;
                        // With two steps, times 30 and 10, 200 ms of CPU and step powers 100 and
                        // 300 give 0.75 * 200 * 100 + 0.25 * 200 * 300 = 30000, which becomes 30
                        // after the division by 1000 below.
                        processPower += ratio * tmpCpuTime * cpuSpeedStepPower[step];
                    }
                    cpuTime += tmpCpuTime;
                    power += processPower;
                    // A name starting with * is replaced by the next process whatever its drain,
                    // while a regular name is replaced only by a larger regular one, so the label
                    // prefers names without *.
                    if (packageWithHighestDrain == null || packageWithHighestDrain.startsWith("*")) {
                        highestDrain = processPower;
                        packageWithHighestDrain = ent.getKey();
                    }
                    else if (highestDrain < processPower && !ent.getKey().startsWith("*")) {
                        highestDrain = processPower;
                        packageWithHighestDrain = ent.getKey();
                    }
                }
            }
            // Foreground time can exceed user plus system time, so cpuTime is raised to at least
            // the foreground time.
            if (cpuFgTime > cpuTime) cpuTime = cpuFgTime;
            // Only the CPU part is scaled here; the costs added below include their own division.
            power /= 1000;
            // Process wake lock usage
            BatteryStats.Timer timer;
            Map<String, ? extends BatteryStats.Uid.Wakelock> wakelockStats = u.getWakelockStats();
            for (Map.Entry<String, ? extends BatteryStats.Uid.Wakelock> wakelockEntry : wakelockStats
                    .entrySet()) {

                BatteryStats.Uid.Wakelock wakelock = wakelockEntry.getValue();
                // Only partial wake locks are counted, and a null timer contributes nothing.
                timer = wakelock.getWakeTime(BatteryStats.WAKE_TYPE_PARTIAL);
                if (timer != null) {
                    wakelockTime += timer.getTotalTimeLocked(batteryRealtime, which);
                }
            }
            wakelockTime /= 1000; // convert to millis
            // The wake-lock total over all UIDs is subtracted from uptime later, when the root UID
            // is charged.
            totalExcessive += wakelockTime;
            // Add cost of holding a wake lock
            power += (wakelockTime * powerProfile.getAveragePower(PowerProfile.POWER_CPU_ACTIVE)) / 1000;
            // Add cost of data traffic
            long tcpBytesReceived = u.getTcpBytesReceived(which);
            long tcpBytesSent = u.getTcpBytesSent(which);
            // All TCP bytes of the UID are priced at the mobile radio cost from
            // getRadioCostPerByte.
            power += (tcpBytesReceived + tcpBytesSent) * averageCostPerByte;

            // Add cost of keeping WIFI running.
            long wifiRunningTimeMs = u.getWifiRunningTime(batteryRealtime, which) / 1000;
            wifiTime += wifiRunningTimeMs;
            power += wifiRunningTimeMs * powerProfile.getAveragePower(PowerProfile.POWER_WIFI_ON)
                    / 1000;

            // Add cost of sensor usage
            long gpsTimeMs = 0;

            Map<Integer, ? extends BatteryStats.Uid.Sensor> sensorStats = u.getSensorStats();
            for (Map.Entry<Integer, ? extends BatteryStats.Uid.Sensor> sensorEntry : sensorStats
                    .entrySet()) {
                BatteryStats.Uid.Sensor sensor = sensorEntry.getValue();
                int handle = sensor.getHandle();
                BatteryStats.Timer timer2 = sensor.getSensorTime();
                long sensorRunningTimeMs = timer2.getTotalTimeLocked(batteryRealtime, which) / 1000;
                double sensorPower;

                // GPS uses the profile's GPS power and records its time; any other handle is
                // looked up through SensorManager.getDefaultSensor, and an unknown one costs 0.
                switch (handle) {
                    case BatteryStats.Uid.Sensor.GPS:
                        sensorPower = powerProfile.getAveragePower(PowerProfile.POWER_GPS_ON);
                        gpsTimeMs = sensorRunningTimeMs;
                        break;
                    default:
                        Sensor sensorData = sensorManager.getDefaultSensor(handle);
                        if (sensorData != null) {
                            sensorPower = sensorData.getPower();
                            break;
                        }
                        sensorPower = 0;
                        break;
                }
                power += sensorPower * sensorRunningTimeMs / 1000;
            }
            boolean isSharedUid = false;
            // Holds the user id of the UID, not the UID itself; the shared grouping below is keyed
            // by it.
            int uid = getUserId(u.getUid());
            
            if (power != 0) {
                AppConsumption app = new AppConsumption(context, allConsumers, handler,
                        packageWithHighestDrain, ConsumptionType.APP, 0, u, new double[] { power });

                // mergeConsumers and the root-UID step below read these fields, so the mapping
                // must stay in step: wakelockTimeMs holds CPU time, wifiTimeMs GPS time,
                // wifiRxBytes wake-lock time, and wifiTxBytes and mobileRxBytes the received and
                // sent TCP bytes.
                app.wakelockTimeMs = cpuTime;
                app.wifiTimeMs = gpsTimeMs;
                app.foregroundTimeMs = cpuFgTime;

                app.wifiRxBytes = wakelockTime;
                app.wifiTxBytes = tcpBytesReceived;
                app.mobileRxBytes = tcpBytesSent;

                // The Wi-Fi and shell UIDs go to separate lists. Their power is kept out of
                // totalPower here.
                if (u.getUid() == android.os.Process.WIFI_UID) {
                    wifiConsumers.add(app);
                } else if (u.getUid() == android.os.Process.SHELL_UID) {
                    bluetoothConsumers.add(app);
                } else if (uid != getUserId(android.os.Process.myUid()) && getAppId(u.getUid()) >= android.os.Process.FIRST_APPLICATION_UID) {
                    // Sharing a UID
                    List<AppConsumption> uidConsumers = sharedUidConsumers.get(uid);
                    // Entries from another user with an app id in the application range are
                    // grouped per user id and never reach consumers or totalPower.
                    if (uidConsumers == null) {
                        uidConsumers = new ArrayList<>();
                        sharedUidConsumers.put(uid, uidConsumers);
                    }
                    uidConsumers.add(app);
                    isSharedUid = true;
                } else {
                    PackageManager pm = context.getPackageManager();
                    final String[] packages = pm.getPackagesForUid(app.getUid());
                    // Other UIDs are listed only when PackageManager knows packages for them, but
                    // their power still goes into totalPower below.
                    if (packages != null) {
                        consumers.add(app);
                    }
                }
                // only the root uid receives the remaining OS uptime below
                if (u.getUid() == android.os.Process.ROOT_UID) {
                    lastApp = app;
                }
            }
            // Repeats the same classification for power: Wi-Fi and shell power go to their own
            // totals, other users' power is summed per user id, and the rest raises maxPower and
            // totalPower.
            if (power != 0) {
                if (u.getUid() == android.os.Process.WIFI_UID) {
                    wifiPower += power;
                } else if (u.getUid() == android.os.Process.SHELL_UID) {
                    bluetoothPower += power;
                } else if (isSharedUid) {
                    Double oldPower = sharedUidPower.get(uid);
                    // Adds to the user's earlier sum, so 2.5 followed by 1.5 stores 4.0.
                    power = (oldPower == null) ? power : (oldPower + power);
                    sharedUidPower.put(uid, power);
                } else {
                    if (power > maxPower)
                        maxPower = power;
                    totalPower += power;
                }
            }
        }
        
        if (lastApp != null) {
            // Battery uptime and screen-on time arrive in microseconds and are converted to
            // milliseconds; totalExcessive is already in milliseconds.
            final long osUptime = statsImpl.computeBatteryUptime(SystemClock.uptimeMillis() * 1000, which) / 1000
                    - (statsImpl.getScreenOnTime(SystemClock.elapsedRealtime() * 1000, which) / 1000
                    + totalExcessive);
            if (osUptime > 0) {
                // For example, 600000 ms of uptime, 200000 ms of screen and 100000 ms of wake
                // locks leave 300000 ms, priced at the active CPU power divided by 1000.
                double power = (osUptime * powerProfile.getAveragePower(PowerProfile.POWER_CPU_ACTIVE)) / 1000;
                // The leftover time is added to the field that holds this entry's wake-lock time.
                lastApp.wifiRxBytes += osUptime;
                lastApp.power += power;
                lastApp.powerBreakdown[0] += power;
                if (lastApp.power > maxPower)
                    maxPower = lastApp.power;
                totalPower += power;
            }
        }
    }

    private void addPhoneConsumption(long batteryRealtime) {
        // Converts microseconds to milliseconds, then prices the time at the radio-active power
        // divided by 1000, like the other entries.
        long phoneOnTimeMs = statsImpl.getPhoneOnTime(batteryRealtime,
                statsType) / 1000;
        double phoneOnPower = (phoneOnTimeMs * powerProfile
                .getAveragePower(PowerProfile.POWER_RADIO_ACTIVE)) / 1000;
        addConsumer(context.getString(R.string.power_phone), ConsumptionType.PHONE,
                phoneOnTimeMs, R.drawable.ic_settings_voice_calls, phoneOnPower);
    }

    private void addScreenConsumption(long batteryRealtime) {
        long screenOnTimeMs = statsImpl.getScreenOnTime(batteryRealtime,
                statsType) / 1000;
        double screenPower = 0;
        // Base cost for all screen-on time, plus one share of full-screen power per brightness
        // bin.
        screenPower += screenOnTimeMs * powerProfile.getAveragePower(PowerProfile.POWER_SCREEN_ON);
        final double screenFullPower = powerProfile.getAveragePower(PowerProfile.POWER_SCREEN_FULL);
        final int BINS = 5;
        for (int i = 0; i < BINS; i++) {
            long brightnessTime = statsImpl.getScreenBrightnessTime(i, batteryRealtime,
                    statsType) / 1000;
            // Bin i is priced at (i + 0.5) / 5 of full power, so with full power 200 the bins cost
            // 20, 60, 100, 140 and 180 per millisecond before the final division by 1000.
            double scale = (i + 0.5f) * screenFullPower
                    / BINS;
            screenPower += (scale * brightnessTime);
        }
        screenPower /= 1000;
        addConsumer(context.getString(R.string.power_screen), ConsumptionType.SCREEN,
                screenOnTimeMs, R.drawable.ic_settings_display, screenPower);
    }

    private void addRadioConsumption(long batteryRealtime) {
        long signalTimeMs = 0;
        double radioPower = 0;
        for (int i = 0; i < 5; i++) {
            long strengthTimeMs = statsImpl.getPhoneSignalStrengthTime(i, batteryRealtime,
                    statsType) / 1000;
            // strengthTimeMs / 1000 is long division, so partial seconds are dropped and 1999 ms
            // counts as 1; no further division by 1000 follows here.
            double p = (strengthTimeMs / 1000) * powerProfile.getAveragePower(PowerProfile.POWER_RADIO_ON, i);
            radioPower += p;
            signalTimeMs += strengthTimeMs;
        }

        long scanningTimeMs = statsImpl.getPhoneSignalScanningTime(batteryRealtime,
                statsType) / 1000;
        double scanningPower = (scanningTimeMs / 1000) * powerProfile.getAveragePower(PowerProfile.POWER_RADIO_SCANNING);
        radioPower += scanningPower;
        AppConsumption radioApp = addConsumer(context.getString(R.string.power_cell),
                ConsumptionType.CELL, signalTimeMs, R.drawable.ic_settings_cell_standby,
                radioPower);

        // The guard avoids dividing by zero; 30000 ms in bin 0 out of 120000 ms gives 25.
        if (signalTimeMs != 0) {
            // share of time without signal, in percent
            radioApp.powerMah = statsImpl.getPhoneSignalStrengthTime(0, batteryRealtime,
                    statsType) / 1000 * 100.0 / signalTimeMs;
        }
    }
    
    /**
     * Adds the statistics of the given consumers to the given app.
     */
    private void mergeConsumers(AppConsumption app, List<AppConsumption> consumers, String text) {
        // Only time and byte counters are summed and the target's power is left alone;
        // addBluetoothConsumption already passes bluetoothPower into its power.
        for (int i = 0; i < consumers.size(); i++) {
            AppConsumption e = consumers.get(i);
            app.wakelockTimeMs += e.wakelockTimeMs;
            app.wifiTimeMs += e.wifiTimeMs;
            app.mobileTimeMs += e.mobileTimeMs;
            app.foregroundTimeMs += e.foregroundTimeMs;
            app.wifiRxBytes += e.wifiRxBytes;
            app.wifiTxBytes += e.wifiTxBytes;
            app.mobileRxBytes += e.mobileRxBytes;
            app.mobileTxBytes += e.mobileTxBytes;
            app.wakeCount += e.wakeCount;
        }
    }

    private void addIdleConsumption(long batteryRealtime) {
        // Idle time is battery realtime minus screen-on time, both in microseconds, converted to
        // milliseconds.
        long idleTimeMs = (batteryRealtime - statsImpl.getScreenOnTime(batteryRealtime,
                statsType))
                / 1000;
        double idlePower = (idleTimeMs * powerProfile
                .getAveragePower(PowerProfile.POWER_CPU_IDLE)) / 1000;
        addConsumer(context.getString(R.string.power_idle), ConsumptionType.IDLE, idleTimeMs,
                R.drawable.ic_settings_phone_idle, idlePower);
    }

    private void addBluetoothConsumption(long batteryRealtime) {
        long btOnTimeMs = statsImpl.getBluetoothOnTime(batteryRealtime,
                statsType) / 1000;
        double btPower = (btOnTimeMs * powerProfile
                .getAveragePower(PowerProfile.POWER_BLUETOOTH_ON)) / 1000;
        int numOfPings = statsImpl.getBluetoothPingCount();
        // Each ping adds the AT-command power divided by 1000.
        btPower += (numOfPings * powerProfile
                .getAveragePower(PowerProfile.POWER_BLUETOOTH_AT_CMD)) / 1000;

        // bluetoothPower is collected from the shell UID in computeAppUsage, so this must run
        // after that method.
        AppConsumption consumer = addConsumer(context.getString(R.string.power_bluetooth),
                ConsumptionType.BLUETOOTH, btOnTimeMs, R.drawable.ic_settings_bluetooth, btPower
                        + bluetoothPower);
        mergeConsumers(consumer, bluetoothConsumers, "Bluetooth");
    }
    
    /**
     * Divides the hourly radio-active power by 3600 and spreads it over bytes per second. The rate
     * is measured from mobile traffic over radio uptime, and defaults to 200,000 bps when there is
     * no uptime or less than a byte a second.
     */
    private double getRadioCostPerByte() {
        double mobileTxPowerPerHour = powerProfile.getAveragePower(PowerProfile.POWER_RADIO_ACTIVE) / 3600;
        long txMobile = statsImpl.getMobileTcpBytesSent(statsType);
        long rxMobile = statsImpl.getMobileTcpBytesReceived(statsType);
        long mobileData = txMobile + rxMobile;
        long radioDataUptimeMs = statsImpl.getRadioDataUptime() / 1000;
        // Bits per second from mobile bytes over radio data uptime; 1000000 bytes over 80000 ms
        // gives 100000 bps, which is 12500 bytes per second.
        long mobileBps = radioDataUptimeMs != 0 ? mobileData * 8 * 1000 / radioDataUptimeMs
                : 200000;
        // Below 8 bps the byte rate rounds to 0 in long division and the cost below would be
        // infinite, so the default is used instead.
        if (mobileBps / 8 == 0) {
            mobileBps = 200000;
        }
        double mobileCostPerByte = mobileTxPowerPerHour / (mobileBps / 8);
        return mobileCostPerByte;
    }
    private double getWifiCostPerSecond() {
       final double averageWifiTxPowerPerSecond  = powerProfile.getAveragePower(PowerProfile.POWER_WIFI_ACTIVE) / 3600;
       final double wifiCostPerByte = averageWifiTxPowerPerSecond / 125000.0;
       return wifiCostPerByte;
    }
    
    private void addAllConsumption() {
        final int which = statsType;
        long uSecNow = SystemClock.elapsedRealtime() * 1000;
        // Recomputed from the current clock rather than reusing the value saved by
        // computeAppUsage.
        long batteryRealtime = statsImpl.computeBatteryRealtime(uSecNow, which);
        
        addPhoneConsumption(batteryRealtime);
        addScreenConsumption(batteryRealtime);
        addBluetoothConsumption(batteryRealtime);
        addIdleConsumption(batteryRealtime);
        // The cell entry is added only when NetworkUtils.isOffline reports false.
        if(!NetworkUtils.isOffline(context))
           addRadioConsumption(batteryRealtime);
    }
    private AppConsumption addConsumer(String name, ConsumptionType type, long cpuTime,
            int iconResId, double power) {
        // Every entry added here counts toward maxPower and totalPower, so the percentages in
        // rankConsumers include hardware entries.
        if (power > maxPower) maxPower = power;
        totalPower += power;
        // No uid stats are passed, so these entries carry only a name, type, icon and a single
        // power value.
        AppConsumption app = new AppConsumption(this.context, this.allConsumers,this.handler,
                name, type, iconResId, null, new double[] { power });
        app.cpuTimeMs = cpuTime;
        app.iconResId = iconResId;
        consumers.add(app);
        return app;
    }

    public List<AppConsumption> getConsumers() {
        return consumers;
    }
    
    /**
     * Passed to every AppConsumption this collector creates.
     */
    private ArrayList<AppConsumption> allConsumers= new ArrayList<AppConsumption>();

    public double getTotalPower() {
        return totalPower;
    }

    private void loadStatistics()
    {  try
        {
           // The service returns the statistics as a marshalled byte array; after unmarshalling,
           // the read position is reset to 0 so createFromParcel starts at the beginning, and a
           // RemoteException leaves statsImpl null.
           final byte[] raw = batteryStats.getStatistics();
           final Parcel parcel = Parcel.obtain();
           parcel.unmarshall(raw, 0, raw.length);
           parcel.setDataPosition(0);
           statsImpl = BatteryStatsImpl.CREATOR.createFromParcel(parcel);
        }
        catch(RemoteException re) {
        }
    }
}
