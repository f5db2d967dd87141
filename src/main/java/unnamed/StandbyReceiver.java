/*
 * Refreshes the screen page's idle-time seek bar and label from the profile when its broadcast
 * arrives, after the base handling.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.meldatra.battery.saver.broadcastreceiver.os.OSBroadcastReceiver;

class StandbyReceiver extends OSBroadcastReceiver {

	final ScreenFragment screen;
	
	StandbyReceiver(ScreenFragment screen) {
		this.screen = screen;
	}
	
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		this.screen.updateIdleTimeUi();
	}
}
