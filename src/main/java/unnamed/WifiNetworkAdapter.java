/*
 * Lists candidate location types for saving the current Wi-Fi network, each row an icon, title and
 * checkbox. The adapter holds the coordinates it was built with and an ssid field.
 * SaveNetworkClickListener reads these when a row's checkbox is clicked, to create or update the
 * stored network. Count and item lookups use the adapter's own list, because the superclass is
 * built without items.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldatra.battery.saver.R;

import java.util.List;

public class WifiNetworkAdapter extends ArrayAdapter {

    /**
     * Read by SaveNetworkClickListener to find the stored entry to update; this class does not set
     * it.
     */
    String ssid;
    /**
     * Set in the constructor and copied into the saved or updated network on click.
     */
    double longitude;
    double latitude;
    
    private List<WifiNetwork> networks;
    
    public WifiNetworkAdapter(Context context, List<WifiNetwork> wifiNetworks, 
            double latitude, double longitude) {
        super(context, R.layout.item_list_network_wifi);
        networks = wifiNetworks;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Object getItem(int position) {
        return getNetwork(position);
    }
    
    public WifiNetwork getNetwork(int position) {
        return networks.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        return networks.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_list_network_wifi, null);
        }
        
        WifiNetwork network = networks.get(position);
        
        ImageView imvIcon = (ImageView) convertView.findViewById(R.id.imvIcon);
        TextView lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
        CheckBox chkSelected = (CheckBox) convertView.findViewById(R.id.chkSelected);

        // location types: 0 home, 1 office, 2 public
        if(network.getType() == 0) {
            imvIcon.setImageResource(R.drawable.ic_network_home);
            lblTitle.setText(R.string.network_wifi_item_home);
        }
        else if(network.getType() == 1) {
            imvIcon.setImageResource(R.drawable.ic_network_office);
            lblTitle.setText(R.string.network_wifi_item_office);
        }
        else if(network.getType() == 2) {
            imvIcon.setImageResource(R.drawable.ic_network_public);
            lblTitle.setText(R.string.network_wifi_item_public);
        }
        else {
            // Unknown types show the launcher icon and an empty title, so a recycled row does not
            // keep old text.
            imvIcon.setImageResource(R.drawable.ic_launcher);
            lblTitle.setText("");
        }
        
        // Each bind attaches a listener for this row's network, replacing any listener left on a
        // recycled view.
        chkSelected.setOnClickListener(new SaveNetworkClickListener(this, network));
        
        return convertView;
    }
}
