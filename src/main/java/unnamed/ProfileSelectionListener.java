/*
 * Applies a location-type choice from a row's spinner to its WifiNetwork. It then saves the
 * adapter's whole location list to UiConfig and calls changeProfileMode(true).
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.meldatra.battery.saver.SaveeApplication;

class ProfileSelectionListener implements AdapterView.OnItemSelectedListener {
    private final WifiNetwork network;
    final WifiLocationAdapter parentAdapter;

    ProfileSelectionListener(WifiLocationAdapter parentAdapter, WifiNetwork network) {
        this.parentAdapter = parentAdapter;
        this.network = network;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int selectedValue = parentAdapter.wifiTypes.get(position);
        // Spinners also report their initial selection; this check skips saving when the chosen
        // type already matches, so only real changes are stored.
        if(network.getType() != selectedValue) {
            network.setType(parentAdapter.wifiTypes.get(position));
            
            SaveeApplication app = SaveeApplication.getInstance();
            UiConfig config = app.getConfig();
            config.setWifiNetworks(parentAdapter.locations);
            
            app.changeProfileMode(true);
        }
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
