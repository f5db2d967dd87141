package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

public class WifiApStateReader extends BaseComponent {

    private final WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    public WifiApState getWifiApState() {

        try {
            // The method is looked up by name at run time. Any failure, including an index outside
            // the enum, returns WIFI_AP_STATE_FAILED.
            Method method = wifiManager.getClass().getMethod("getWifiApState");

            int state = ((Integer) method.invoke(wifiManager)).intValue();
            // map states reported with an offset of 10 onto the enum's range
            if (state >= 10) {
                state = state - 10;
            }
            // For example, 13 becomes index 3 and 10 index 0.
            return WifiApState.class.getEnumConstants()[state];
        } catch (Exception e) {
            logger.error(e.getMessage());

            return WifiApState.WIFI_AP_STATE_FAILED;
        }
    }

}
