/*
 * Clears the home activity's loading state when run. Whoever posts this runnable decides when that
 * happens.
 */
package unnamed;

import com.meldatra.battery.saver.ui.activity.HomeActivity;

public class HomeActivityDelayedRunnable implements Runnable {
    final HomeActivity activity;

    public HomeActivityDelayedRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HomeActivity.setLoading(activity, false);
    }
}
