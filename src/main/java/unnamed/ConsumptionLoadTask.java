/*
 * Loads consumption data for the activity in the background behind a progress dialog. On the UI
 * thread it then dismisses the dialog, resets the activity's items and starts a
 * ConsumptionRefreshTask over them, which fills in labels and icons.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.ui.activity.ConsumptionActivity;

public class ConsumptionLoadTask extends AsyncTask<Void, Void, Void> {

    final ConsumptionActivity activity;

    private ConsumptionLoadTask(ConsumptionActivity activity) {
        this.activity = activity;
    }

    /**
     * The second argument is ignored, and this simply delegates to the private constructor.
     */
    public ConsumptionLoadTask(ConsumptionActivity activity, ConsumptionLoadTask unused) {
        this(activity);
    }

    protected Void collectConsumptionData(Void... params) {
        ConsumptionActivity.loadConsumptionData(activity);

        return null;
    }

    protected void showConsumptionResult(final Void result) {
        ConsumptionActivity.getProgressDialog(activity).dismiss();
        ConsumptionActivity.resetItems(activity);

        // The items are fetched after resetAdapter-free reset, so the refresh task works on the
        // list as it stands after resetItems.
        new ConsumptionRefreshTask(activity, ConsumptionActivity.getConsumptionItems(activity))
                .execute();
    }

    @Override
    protected void onPreExecute() {
        // show the loading indicator
        ConsumptionActivity.setProgressDialog(activity,
                ProgressDialog.show(ConsumptionActivity.getContext(activity),
                        activity.getString(R.string.please_wait), activity.getString(R.string.processing),
                        true));
    }

    @Override
    protected Void doInBackground(Void... params) {
        return this.collectConsumptionData(params);
    }

    @Override
    protected void onPostExecute(final Void result) {
        showConsumptionResult(result);
    }

}
