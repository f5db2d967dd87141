/*
 * Calls loadLabelAndIcon on every item away from the UI thread. It then tells the activity's
 * adapter, on the UI thread, that the data changed so rows redraw with the new labels and icons.
 * The list is iterated as given, so it must not be changed while the task runs.
 */
package unnamed;

import android.os.AsyncTask;

import com.meldatra.battery.saver.ui.activity.ConsumptionActivity;

import java.util.List;

public class ConsumptionRefreshTask extends AsyncTask<Void, Void, Void> {
    final ConsumptionActivity activity;
    private List<AppConsumption> items;

    public ConsumptionRefreshTask(ConsumptionActivity activity, List<AppConsumption> items) {
        this.activity = activity;
        this.items = items;
    }

    protected Void refreshItems(Void... params) {
        for (AppConsumption item : this.items) {
            item.loadLabelAndIcon();
        }

        return null;
    }

    protected void notifyAdapterChanged(final Void result) {
        ConsumptionActivity.getAdapter(activity).notifyDataSetChanged();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return this.refreshItems(params);
    }

    @Override
    protected void onPostExecute(final Void result) {
        this.notifyAdapterChanged(result);
    }
}
