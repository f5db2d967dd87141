/*
 * Attaches a location spinner adapter and selects the entry that matches a network's type when
 * run.
 */
package unnamed;

import android.widget.Spinner;

class SpinnerSelectionRunnable implements Runnable {
    private final Spinner spinner;
    private final LocationSpinnerAdapter adapter;
    private final WifiNetwork network;
    final WifiLocationAdapter parentAdapter;

    SpinnerSelectionRunnable(WifiLocationAdapter parentAdapter, Spinner spinner, LocationSpinnerAdapter adapter, 
            WifiNetwork network) {
        this.parentAdapter = parentAdapter;
        this.spinner = spinner;
        this.adapter = adapter;
        this.network = network;
    }
    
    @Override
    public void run() {
        // The adapter is attached first so that the later setSelection has entries to point at.
        spinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        
        // location types: 0 home, 1 office, 2 public
        if(network.getType() == 0) {
            spinner.setSelection(0);
        }
        else if(network.getType() == 1) {
            spinner.setSelection(1);
        }
        else if(network.getType() == 2) {
            spinner.setSelection(2);
        }
    }
}
