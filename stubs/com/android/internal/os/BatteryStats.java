/*
 * Stand-in for the device's battery statistics in the shape that older Android versions had
 * (SDK 35 dropped it): only the members the consumption screen reads.
 */
package com.android.internal.os;

import android.util.SparseArray;

import java.util.Map;

/**
 * Declares, as abstract members, the battery figures the consumption screen reads: per-uid
 * process, wake-lock, sensor, Wi-Fi and TCP figures, and device-wide screen, phone, signal,
 * Bluetooth and mobile-data figures, whose values come from a concrete subclass.
 */
public abstract class BatteryStats {

    public static final int WAKE_TYPE_PARTIAL = 0;

    public abstract static class Timer {
        public abstract long getTotalTimeLocked(long batteryRealtime, int which);
    }

    public abstract static class Uid {
        public abstract int getUid();

        public abstract Map<String, ? extends Proc> getProcessStats();

        public abstract Map<String, ? extends Wakelock> getWakelockStats();

        public abstract Map<Integer, ? extends Sensor> getSensorStats();

        public abstract long getWifiRunningTime(long batteryRealtime, int which);

        public abstract long getTcpBytesReceived(int which);

        public abstract long getTcpBytesSent(int which);

        public abstract static class Proc {
            public abstract long getUserTime(int which);

            public abstract long getSystemTime(int which);

            public abstract long getForegroundTime(int which);

            public abstract long getTimeAtCpuSpeedStep(int speedStep, int which);
        }

        public abstract static class Wakelock {
            public abstract Timer getWakeTime(int type);
        }

        public abstract static class Sensor {
            public static final int GPS = -10000;

            public abstract int getHandle();

            public abstract Timer getSensorTime();
        }
    }

    public abstract SparseArray<? extends Uid> getUidStats();

    public abstract long computeBatteryRealtime(long curTime, int which);

    public abstract long computeBatteryUptime(long curTime, int which);

    public abstract long getScreenOnTime(long batteryRealtime, int which);

    public abstract long getPhoneOnTime(long batteryRealtime, int which);

    public abstract long getScreenBrightnessTime(int brightnessBin, long batteryRealtime, int which);

    public abstract long getPhoneSignalStrengthTime(int strengthBin, long batteryRealtime, int which);

    public abstract long getPhoneSignalScanningTime(long batteryRealtime, int which);

    public abstract long getBluetoothOnTime(long batteryRealtime, int which);

    public abstract int getBluetoothPingCount();

    public abstract long getMobileTcpBytesSent(int which);

    public abstract long getMobileTcpBytesReceived(int which);

    public abstract long getRadioDataUptime();
}
