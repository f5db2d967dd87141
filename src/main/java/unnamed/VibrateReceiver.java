/*
 * Re-syncs the screen page's vibrate-on-touch toggle with the stored haptic flag when its
 * broadcast arrives, after the base handling.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.meldatra.battery.saver.broadcastreceiver.os.OSBroadcastReceiver;

class VibrateReceiver extends OSBroadcastReceiver {

	final ScreenFragment screen;
	
	VibrateReceiver(ScreenFragment screen) {
		this.screen = screen;
	}
	
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		this.screen.updateVibrateToggle();
	}
}
