/*
 * When the user confirms, runs performRules on a new LowBatteryRules on the UI thread, then
 * dismisses the activity's dialog and finishes the activity. The pressed button index is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.meldatra.battery.saver.ui.activity.DummyActivity;

public class DummyActivityConfirmListener implements DialogInterface.OnClickListener {
    final DummyActivity activity;

    public DummyActivityConfirmListener(DummyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // the user confirmed: perform the rules
        LowBatteryRules rules = new LowBatteryRules();
        rules.performRules();
        // close the dialog
        activity.dialog.dismiss();
        activity.finish();
    }
}
