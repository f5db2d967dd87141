/*
 * Mirrors the system screen-off timeout into the default profile while the application is running
 * and power saving is on. onChange calls syncStandbyTimeout and sends a CHANGED_STANDBY_VALUE
 * broadcast when it reports a change. Errors are logged and swallowed.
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

public class StandbyTimeObserver extends ContentObserver {

	protected Logger log = LoggerFactory.getLogger(getClass());
	
	private Context context;
	
	public StandbyTimeObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		if (!(SaveeApplication.getInstance().getInfo().isRunning() && SaveeApplication.getInstance().getConfig().isPowerSavingEnabled())) return;
		try {
			log.debug("StandyTimeObserver : "   + SaveeApplication.getInstance().getConfig().getDefaultProfile().getPresetId());
			log.debug("StandyTimeObserver user changed config !!!");

			// A missing SCREEN_OFF_TIMEOUT setting throws out of this call and skips the
			// broadcast.
			final boolean timeoutChanged = syncStandbyTimeout();

			if (timeoutChanged) {
				//Update other part
				SaveeApplication application = SaveeApplication.getInstance();
				Intent intent = new Intent();
				intent.setAction("com.meldatra.battery.saver.action.CHANGED_STANDBY_VALUE");
				application.sendBroadcast(intent);
			}
			log.debug("StandbyTimeObserver: Done");
		}catch(Settings.SettingNotFoundException e) {
			log.debug("StandbyTimeObserver: " + e.getMessage());
		}catch(Exception e) {
			log.debug("StandbyTimeObserver: " + e.getMessage());
		}
	}

	/**
	 * Returns true whenever the system timeout differs from the profile timeout. Non-negative
	 * values are stored as they are, with a profile re-apply; for example, 60000 ms against 30000
	 * sets 60000. Negative values are mapped instead. For -1, an enabled timeout takes the last
	 * entry of timeoutValues, falling back to 30 minutes if it won't parse, and a disabled one
	 * keeps the profile timeout. Any other negative value becomes 15000 ms. The negative branch
	 * sets the timeout without calling changeProfileMode.
	 */
	private boolean syncStandbyTimeout() throws Settings.SettingNotFoundException {
		boolean changed = true;
		final int standbyValue = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);

		if (standbyValue != SaveeApplication.getInstance().getConfig().getDefaultProfile()
				.getPowerSettings().getScreenTimeoutSettings().getTimeout()) {
			if (standbyValue < 0) {
				// 30 * 60 * 1000 = 1800000 ms, kept only when the option string cannot be parsed.
				int timeout = 30 * 60 * 1000;	// default 30 minutes
				String[] values = HourOptionsProvider.timeoutValues;
				if (standbyValue == -1 ) {
					if (SaveeApplication.getInstance().getConfig().getDefaultProfile()
							.getPowerSettings().getScreenTimeoutSettings().isEnabled()) {
						String lastItem = values[values.length-1];

						try {
							timeout = Integer.parseInt(lastItem);
						} catch (NumberFormatException e) {
							// Do nothing
						} catch (Exception e) {
							// Do nothing
						}
					} else {
						// default
						timeout = SaveeApplication.getInstance().getConfig().getDefaultProfile()
								.getPowerSettings().getScreenTimeoutSettings().getTimeout();
					}
				} else {
					// 15 * 1000 = 15000 ms, used for negative values other than -1.
					timeout = 15 * 1000;
				}
				SaveeApplication.getInstance().getConfig().getDefaultProfile()
						.getPowerSettings().getScreenTimeoutSettings().setTimeout(timeout);
				changed = true;
			} else {
				log.debug("StandbyTimeObserver: [system-percent CHANGE] "   + standbyValue);
				SaveeApplication.getInstance().getConfig().getDefaultProfile().getPowerSettings().getScreenTimeoutSettings().setTimeout(standbyValue);
				SaveeApplication.getInstance().changeProfileMode(true);
				changed = true;
			}
		}else{
			changed = false;
		}

		return changed;
	}
}
