/*
 * A dialog click listener tied to the running-app selection activity. Its onClick does nothing, so
 * a click on any dialog button or item has no effect through it.
 */
package unnamed;

import android.content.DialogInterface;

import com.meldatra.battery.saver.ui.activity.SelectingRunningApplicationsActivity;

public class SelectingRunningAppsListener implements DialogInterface.OnClickListener {
    final SelectingRunningApplicationsActivity activity;

    public SelectingRunningAppsListener(SelectingRunningApplicationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
    }
}
