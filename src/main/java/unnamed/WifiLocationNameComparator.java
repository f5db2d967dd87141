/*
 * Orders Wi-Fi networks by SSID with String.compareTo, which is case-sensitive and compares char
 * values. "Zed" therefore sorts before "alpha". Both SSIDs must be non-null.
 */
package unnamed;

import com.meldatra.battery.saver.ui.activity.WifiLocationManagementActivity;

import java.util.Comparator;

public class WifiLocationNameComparator implements Comparator<WifiNetwork> {
    final WifiLocationManagementActivity activity;

    public WifiLocationNameComparator(WifiLocationManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(WifiNetwork lhs, WifiNetwork rhs) {
        return compareByName(lhs, rhs);
    }

    public int compareByName(WifiNetwork lhs, WifiNetwork rhs) {
        return lhs.getSsid().compareTo(rhs.getSsid());

    }
}
