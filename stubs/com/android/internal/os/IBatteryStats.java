/*
 * Stand-in for the device's battery-stats service in the shape older Android versions had (SDK
 * 35 dropped getStatistics): it hands out, marshalled, the snapshot that a run or a test has put
 * into it, and an empty snapshot otherwise.
 */
package com.android.internal.os;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBatteryStats {

    byte[] getStatistics() throws RemoteException;

    abstract class Stub implements IBatteryStats {

        private static BatteryStatsImpl snapshot = new BatteryStatsImpl();

        /** Puts the snapshot that the service hands out from now on. */
        public static void setSnapshot(BatteryStatsImpl stats) {
            snapshot = stats;
        }

        /** The host's binder is not asked: the held snapshot is the source. */
        public static IBatteryStats asInterface(IBinder binder) {
            return new IBatteryStats() {
                @Override
                public byte[] getStatistics() {
                    Parcel parcel = Parcel.obtain();
                    try {
                        snapshot.writeToParcel(parcel);
                        return parcel.marshall();
                    } finally {
                        parcel.recycle();
                    }
                }
            };
        }
    }
}
