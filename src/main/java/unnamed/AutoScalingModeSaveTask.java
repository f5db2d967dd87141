/*
 * Saves the mode selection for the selection activity away from the UI thread. onPreExecute shows
 * a progress dialog and stores it on the activity. doInBackground calls loadSelection and then
 * waits 500 ms. onPostExecute dismisses that same dialog, returns the selected index as the
 * activity result and finishes the activity, so these steps rely on the order AsyncTask runs them
 * in.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.ui.activity.SelectingAutoScalingModeActivity;

public class AutoScalingModeSaveTask extends AsyncTask<Void, Void, Void> {
    final SelectingAutoScalingModeActivity activity;

    private AutoScalingModeSaveTask(SelectingAutoScalingModeActivity activity) {
        this.activity = activity;
    }

    /**
     * The second argument is ignored, and this simply delegates to the private constructor.
     */
    public AutoScalingModeSaveTask(SelectingAutoScalingModeActivity activity, AutoScalingModeSaveTask unused) {
        this(activity);
    }

    protected Void prepareSelection(Void... params) {
        SelectingAutoScalingModeActivity.loadSelection(activity);
        try {
            // An interruption during the pause is printed and dropped, so the task still returns
            // normally and the result is still delivered.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void returnSelectedMode(final Void result) {
        // Prepare data intent
        Intent data = new Intent();
        // The caller must read the result intent with this exact extra key.
        data.putExtra("selectedAutoScalingModeIndex",
                SelectingAutoScalingModeActivity.getSelectedIndex(activity));

        // hide the loading indicator
        SelectingAutoScalingModeActivity.getProgressDialog(activity).dismiss();
        // The result is set before finish() so that it reaches the calling activity.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    protected void onPreExecute() {
        // show the loading indicator
        SelectingAutoScalingModeActivity.setProgressDialog(activity,
                ProgressDialog.show(SelectingAutoScalingModeActivity.getContext(activity),
                        activity.getString(R.string.please_wait), activity.getString(R.string.processing),
                        true));
    }

    @Override
    protected Void doInBackground(Void... params) {
        return this.prepareSelection(params);
    }

    @Override
    protected void onPostExecute(final Void result) {
        returnSelectedMode(result);
    }

}
