/*
 * Copies the system haptic-feedback setting into the default profile's haptic settings whenever it
 * changes while the application is running. On a mismatch, the profile is re-applied and a
 * CHANGED_VIBRATE_ON_TOUCH broadcast tells other components. Unlike the brightness and timeout
 * sync, there is no power-saving check.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.meldatra.battery.saver.SaveeApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HapticObserver extends ContentObserver {

	protected Logger log = LoggerFactory.getLogger(getClass());
	
	private Context context;
	
	public HapticObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		// Only sync while the application is running
		if(SaveeApplication.getInstance().getInfo().isRunning()) {
			syncHapticFeedback();
		}
	}
	
	/**
	 * Returns -1 for a missing setting, and that never equals the 1 or 0 the profile flag maps to,
	 * so a missing setting always counts as a change.
	 */
	private boolean hasHapticChanged() {
	 	int settingVibrateOnTouch = Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, -1);
	 	return (settingVibrateOnTouch != (SaveeApplication.getInstance().getConfig().getDefaultProfile().getPowerSettings().getHapticSettings().isEnabled()?1:0));
	}
	
	private void syncHapticFeedback() {
		// Sync values
		if (hasHapticChanged()) {
			// The setting is read again; only exactly 1 means enabled, so a missing setting (-1)
			// is stored as disabled.
			boolean enabled = Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, -1) == 1;
			SaveeApplication.getInstance().getConfig().getDefaultProfile().getPowerSettings().getHapticSettings().setEnabled(enabled);
			SaveeApplication.getInstance().changeProfileMode(true);
            //Update other part
            SaveeApplication application = SaveeApplication.getInstance();
            Intent intent = new Intent();
            intent.setAction("com.meldatra.battery.saver.action.CHANGED_VIBRATE_ON_TOUCH");
            application.sendBroadcast(intent);
		}
	}
}
