package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldatra.battery.saver.R;

import java.util.ArrayList;
import java.util.List;

public class WifiLocationAdapter extends ArrayAdapter<WifiNetwork> {

    List<WifiNetwork> locations;
    List<Integer> wifiTypes;

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public WifiNetwork getItem(int position) {
        // Items come from locations, not from ArrayAdapter's own storage, which stays empty.
        return this.getLocation(position);
    }

    public WifiLocationAdapter(Context context, List<WifiNetwork> locations) {
        // No list is given to ArrayAdapter, so the count, the items and the rows all come from
        // locations through the overrides.
        super(context, R.layout.item_location_list);

        this.locations = locations;

        // profile types offered in the spinner
        this.wifiTypes = new ArrayList<Integer>();
        // Every row's spinner offers these three values.
        this.wifiTypes.add(0);
        this.wifiTypes.add(1);
        this.wifiTypes.add(2);
    }

    /**
     * Get the ID of a row item
     */
    @Override
    public long getItemId(int position) {
        // the position serves as the ID
        return position;
    }

    /**
     * Get the Wi-Fi network instance at this position Returns a WifiNetwork object
     */
    public WifiNetwork getLocation(int position) {
        return this.locations.get(position);
    }

    @Override
    public int getCount() {
        return this.locations.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // reuse last used row object
        View row = convertView;
        if (null == row) {
            // so it is a new row

            LayoutInflater lif = LayoutInflater.from(this.getContext());
            row = lif.inflate(R.layout.item_location_list, null);
        }

        // Get data object
        WifiNetwork locationName = this.locations.get(position);

        // prepare row controls
        TextView locationWifiName = ((TextView) row.findViewById(R.id.lblLocationWifiName));
        Spinner spinner = ((Spinner) row.findViewById(R.id.spnLocationWifiType));
        ImageView imgBtnDelete = ((ImageView) row.findViewById(R.id.btnDelete));

        // set data to the row
        locationWifiName.setText(locationName.getSsid());

        // A new spinner adapter is built on every bind. Its setup is posted, so it runs later on
        // the UI thread, after both listeners below are attached.
        LocationSpinnerAdapter spinnerAdapter = new LocationSpinnerAdapter(this.getContext(),
                R.layout.item_spinner_wifi_location, this.wifiTypes);

        // set up the spinner once the posted runnable runs
        spinner.post(new SpinnerSelectionRunnable(this, spinner, spinnerAdapter, locationName));

        // add listener to listen for profile changed event
        spinner.setOnItemSelectedListener(new ProfileSelectionListener(this, locationName));
        // add listener to listen for delete button click event
        imgBtnDelete.setOnClickListener(new RemoveNetworkClickListener(this, locationName, position));
        // The listeners are replaced on every bind, so a recycled row acts on its current location
        // and position.
        return row;
    }
}
