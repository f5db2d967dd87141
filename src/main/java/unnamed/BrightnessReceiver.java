/*
 * Refreshes the screen page's brightness seek bar and auto-adjust controls from the profile when
 * its registered broadcast arrives, after the base receiver's handling.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.meldatra.battery.saver.broadcastreceiver.os.OSBroadcastReceiver;

class BrightnessReceiver extends OSBroadcastReceiver {

	final ScreenFragment screen;
	
	BrightnessReceiver(ScreenFragment screen) {
		this.screen = screen;
	}
	
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		this.screen.updateBrightnessUi();
	}
}
