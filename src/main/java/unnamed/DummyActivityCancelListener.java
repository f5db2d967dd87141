/*
 * When the user cancels, dismisses the activity's dialog and then finishes the activity without
 * running any rules. The which argument is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.meldatra.battery.saver.ui.activity.DummyActivity;

public class DummyActivityCancelListener implements DialogInterface.OnClickListener {
    final DummyActivity activity;

    public DummyActivityCancelListener(DummyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // close the dialog
        activity.dialog.dismiss();
        activity.finish();
    }
}
