/*
 * Saves the connected Wi-Fi as a location. It updates the stored entry whose SSID equals the
 * adapter's ssid, or else appends a new one, using the adapter's coordinates, the connection's
 * SSID and the clicked row's type. It then calls changeProfileMode(true) and closes the screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.meldatra.battery.saver.SaveeApplication;

import java.util.List;

class SaveNetworkClickListener implements View.OnClickListener {
    
    private final WifiNetwork network;
    final WifiNetworkAdapter parentAdapter;

    SaveNetworkClickListener(WifiNetworkAdapter parentAdapter, WifiNetwork wifinetwork) {
        this.parentAdapter = parentAdapter;
        network = wifinetwork;
    }

    @Override
    public void onClick(View v) {
        WifiManager manager = (WifiManager) parentAdapter.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        
        SaveeApplication app = SaveeApplication.getInstance();
        UiConfig config = app.getConfig();
        List<WifiNetwork> networks = config.getWifiNetworks();
        boolean found = false;
        for(WifiNetwork item : networks) {
            // An adapter ssid of null never matches, so a new entry is appended.
            if(item.getSsid().equals(parentAdapter.ssid)) {
                item.setLatitude(parentAdapter.latitude);
                item.setLongitude(parentAdapter.longitude);
                // The matched entry takes the current connection's SSID, which may differ from the
                // one it was matched by.
                item.setSsid(wifiInfo.getSSID());
                item.setType(network.getType());
                found = true;
                break;
            }
        }
        
        if(!found) {
            WifiNetwork newItem = new WifiNetwork(parentAdapter.latitude, 
                parentAdapter.longitude, wifiInfo.getSSID(), network.getType());
            networks.add(newItem);
        }
        
        // The finish cast that follows requires the adapter's context to be an Activity; any other
        // context throws ClassCastException.
        app.changeProfileMode(true);
        
        ((Activity) parentAdapter.getContext()).finish();
    }
}
