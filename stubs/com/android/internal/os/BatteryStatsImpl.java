/*
 * Stand-in for the device's battery statistics (SDK 35 dropped this shape): a plain snapshot of
 * the values, read back unchanged whatever realtime and "which" a query passes, and carried in
 * a Parcel as the stats service hands it out. Times are in the units the readers convert from:
 * microseconds for realtimes and timers, 10 ms for process CPU times.
 */
package com.android.internal.os;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BatteryStatsImpl extends BatteryStats {

    public long batteryRealtime;
    public long batteryUptime;
    public long screenOnTime;
    public long phoneOnTime;
    public long[] screenBrightnessTimes = new long[5];
    public long[] signalStrengthTimes = new long[5];
    public long signalScanningTime;
    public long bluetoothOnTime;
    public int bluetoothPingCount;
    public long mobileTcpBytesSent;
    public long mobileTcpBytesReceived;
    public long radioDataUptime;
    public final SparseArray<UidImpl> uids = new SparseArray<>();

    public static final class TimerImpl extends Timer {
        public long totalTime;

        public TimerImpl(long totalTime) {
            this.totalTime = totalTime;
        }

        @Override
        public long getTotalTimeLocked(long batteryRealtime, int which) {
            return totalTime;
        }
    }

    public static final class ProcImpl extends Uid.Proc {
        public long userTime;
        public long systemTime;
        public long foregroundTime;
        public long[] speedStepTimes = new long[0];

        @Override
        public long getUserTime(int which) {
            return userTime;
        }

        @Override
        public long getSystemTime(int which) {
            return systemTime;
        }

        @Override
        public long getForegroundTime(int which) {
            return foregroundTime;
        }

        @Override
        public long getTimeAtCpuSpeedStep(int speedStep, int which) {
            return speedStep < speedStepTimes.length ? speedStepTimes[speedStep] : 0;
        }
    }

    public static final class WakelockImpl extends Uid.Wakelock {
        public TimerImpl partial;

        @Override
        public Timer getWakeTime(int type) {
            // Only the partial type has a timer here, and any other type gives null; Android's
            // wakelocks also keep full and window timers.
            return type == WAKE_TYPE_PARTIAL ? partial : null;
        }
    }

    public static final class SensorImpl extends Uid.Sensor {
        public int handle;
        public TimerImpl time;

        @Override
        public int getHandle() {
            return handle;
        }

        @Override
        public Timer getSensorTime() {
            return time;
        }
    }

    public static final class UidImpl extends Uid {
        public final int uid;
        public final Map<String, ProcImpl> procs = new LinkedHashMap<>();
        public final Map<String, WakelockImpl> wakelocks = new LinkedHashMap<>();
        public final Map<Integer, SensorImpl> sensors = new LinkedHashMap<>();
        public long wifiRunningTime;
        public long tcpBytesReceived;
        public long tcpBytesSent;

        public UidImpl(int uid) {
            this.uid = uid;
        }

        @Override
        public int getUid() {
            return uid;
        }

        @Override
        public Map<String, ? extends Proc> getProcessStats() {
            return procs;
        }

        @Override
        public Map<String, ? extends Wakelock> getWakelockStats() {
            return wakelocks;
        }

        @Override
        public Map<Integer, ? extends Sensor> getSensorStats() {
            return sensors;
        }

        @Override
        public long getWifiRunningTime(long batteryRealtime, int which) {
            return wifiRunningTime;
        }

        @Override
        public long getTcpBytesReceived(int which) {
            return tcpBytesReceived;
        }

        @Override
        public long getTcpBytesSent(int which) {
            return tcpBytesSent;
        }
    }

    @Override
    public SparseArray<? extends Uid> getUidStats() {
        return uids;
    }

    @Override
    public long computeBatteryRealtime(long curTime, int which) {
        return batteryRealtime;
    }

    @Override
    public long computeBatteryUptime(long curTime, int which) {
        return batteryUptime;
    }

    @Override
    public long getScreenOnTime(long batteryRealtime, int which) {
        return screenOnTime;
    }

    @Override
    public long getPhoneOnTime(long batteryRealtime, int which) {
        return phoneOnTime;
    }

    @Override
    public long getScreenBrightnessTime(int brightnessBin, long batteryRealtime, int which) {
        return screenBrightnessTimes[brightnessBin];
    }

    @Override
    public long getPhoneSignalStrengthTime(int strengthBin, long batteryRealtime, int which) {
        return signalStrengthTimes[strengthBin];
    }

    @Override
    public long getPhoneSignalScanningTime(long batteryRealtime, int which) {
        return signalScanningTime;
    }

    @Override
    public long getBluetoothOnTime(long batteryRealtime, int which) {
        return bluetoothOnTime;
    }

    @Override
    public int getBluetoothPingCount() {
        return bluetoothPingCount;
    }

    @Override
    public long getMobileTcpBytesSent(int which) {
        return mobileTcpBytesSent;
    }

    @Override
    public long getMobileTcpBytesReceived(int which) {
        return mobileTcpBytesReceived;
    }

    @Override
    public long getRadioDataUptime() {
        return radioDataUptime;
    }

    /**
     * Android's class is Parcelable, with writeToParcel(Parcel, int). This one takes no flags and
     * writes a layout of its own, which only the CREATOR below reads back, field for field in the
     * same order; a missing partial timer goes out as -1.
     */
    public void writeToParcel(Parcel out) {
        out.writeLongArray(new long[] { batteryRealtime, batteryUptime, screenOnTime, phoneOnTime, signalScanningTime,
                bluetoothOnTime, bluetoothPingCount, mobileTcpBytesSent, mobileTcpBytesReceived, radioDataUptime });
        out.writeLongArray(screenBrightnessTimes);
        out.writeLongArray(signalStrengthTimes);
        out.writeInt(uids.size());
        for (int i = 0; i < uids.size(); i++) {
            UidImpl u = uids.valueAt(i);
            out.writeInt(u.uid);
            out.writeLongArray(new long[] { u.wifiRunningTime, u.tcpBytesReceived, u.tcpBytesSent });
            out.writeInt(u.procs.size());
            for (Map.Entry<String, ProcImpl> e : u.procs.entrySet()) {
                out.writeString(e.getKey());
                out.writeLongArray(new long[] { e.getValue().userTime, e.getValue().systemTime, e.getValue().foregroundTime });
                out.writeLongArray(e.getValue().speedStepTimes);
            }
            out.writeInt(u.wakelocks.size());
            for (Map.Entry<String, WakelockImpl> e : u.wakelocks.entrySet()) {
                out.writeString(e.getKey());
                out.writeLong(e.getValue().partial == null ? -1 : e.getValue().partial.totalTime);
            }
            out.writeInt(u.sensors.size());
            for (Map.Entry<Integer, SensorImpl> e : u.sensors.entrySet()) {
                out.writeInt(e.getKey());
                out.writeInt(e.getValue().handle);
                out.writeLong(e.getValue().time.totalTime);
            }
        }
    }

    public static final Parcelable.Creator<BatteryStatsImpl> CREATOR = new Parcelable.Creator<BatteryStatsImpl>() {
        @Override
        public BatteryStatsImpl createFromParcel(Parcel in) {
            BatteryStatsImpl stats = new BatteryStatsImpl();
            long[] g = in.createLongArray();
            stats.batteryRealtime = g[0];
            stats.batteryUptime = g[1];
            stats.screenOnTime = g[2];
            stats.phoneOnTime = g[3];
            stats.signalScanningTime = g[4];
            stats.bluetoothOnTime = g[5];
            stats.bluetoothPingCount = (int) g[6];
            stats.mobileTcpBytesSent = g[7];
            stats.mobileTcpBytesReceived = g[8];
            stats.radioDataUptime = g[9];
            stats.screenBrightnessTimes = in.createLongArray();
            stats.signalStrengthTimes = in.createLongArray();
            for (int n = in.readInt(); n > 0; n--) {
                UidImpl u = new UidImpl(in.readInt());
                long[] t = in.createLongArray();
                u.wifiRunningTime = t[0];
                u.tcpBytesReceived = t[1];
                u.tcpBytesSent = t[2];
                for (int p = in.readInt(); p > 0; p--) {
                    ProcImpl proc = new ProcImpl();
                    String name = in.readString();
                    long[] times = in.createLongArray();
                    proc.userTime = times[0];
                    proc.systemTime = times[1];
                    proc.foregroundTime = times[2];
                    proc.speedStepTimes = in.createLongArray();
                    u.procs.put(name, proc);
                }
                for (int w = in.readInt(); w > 0; w--) {
                    WakelockImpl lock = new WakelockImpl();
                    String name = in.readString();
                    long time = in.readLong();
                    lock.partial = time < 0 ? null : new TimerImpl(time);
                    u.wakelocks.put(name, lock);
                }
                for (int s = in.readInt(); s > 0; s--) {
                    SensorImpl sensor = new SensorImpl();
                    int key = in.readInt();
                    sensor.handle = in.readInt();
                    sensor.time = new TimerImpl(in.readLong());
                    u.sensors.put(key, sensor);
                }
                stats.uids.put(u.uid, u);
            }
            return stats;
        }

        @Override
        public BatteryStatsImpl[] newArray(int size) {
            return new BatteryStatsImpl[size];
        }
    };
}
