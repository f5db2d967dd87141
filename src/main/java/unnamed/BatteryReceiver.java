package unnamed;

import android.content.Context;
import android.content.Intent;

import com.meldatra.battery.saver.broadcastreceiver.os.OSBroadcastReceiver;

/**
 * Refreshes the summary's battery readings on each battery broadcast while the fragment is
 * resumed.
 */
class BatteryReceiver extends OSBroadcastReceiver {

	final SummaryFragment summary;

	BatteryReceiver(SummaryFragment summary) {
		this.summary = summary;
	}

	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		this.summary.refreshBatteryInfo();
	}
}
