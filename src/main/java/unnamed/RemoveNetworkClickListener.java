/*
 * Deletes a saved Wi-Fi location on click. If the configured selected item has the same SSID, it
 * is cleared first. The list is then saved, changeProfileMode(true) is called, and the list is
 * redrawn.
 */
package unnamed;

import android.view.View;

import com.meldatra.battery.saver.SaveeApplication;

class RemoveNetworkClickListener implements View.OnClickListener {
    private final WifiNetwork network;
    private final int position;
    final WifiLocationAdapter parentAdapter;

    RemoveNetworkClickListener(WifiLocationAdapter parentAdapter, WifiNetwork network, int position) {
        this.parentAdapter = parentAdapter;
        this.network = network;
        this.position = position;
    }
    
    @Override
    public void onClick(View view) {
        SaveeApplication app = SaveeApplication.getInstance();
        UiConfig config = app.getConfig();
        if(config.getSelectedItem() != null 
                && network.getSsid().equals(config.getSelectedItem().getSsid())) {
            config.setSelectedItem(null);
        }
        
        // Removes by the position captured at bind time, so it relies on the list not having
        // shifted since the row was drawn.
        parentAdapter.locations.remove(position);
        config.setWifiNetworks(parentAdapter.locations);
        app.changeProfileMode(true);
        
        parentAdapter.notifyDataSetChanged();
    }
}
