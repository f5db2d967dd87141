/*
 * Reacts to airplane mode changes by switching Wi-Fi through OtherRules. When airplane mode turns
 * on and the profile's Wi-Fi "when plane mode" option is set, it deactivates Wi-Fi in screen-off
 * mode. When airplane mode turns off, it reactivates Wi-Fi without checking any setting.
 */
package com.meldatra.battery.saver.broadcastreceiver.os;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.meldatra.battery.saver.SaveeApplication;

import unnamed.OtherRules;
import unnamed.SaveeAlarmScheduler;

public class AirPlaneBoardCastReceiver extends OSBroadcastReceiver {
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
    	if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
			try {
				int airPlaneMode = -1;
				// The airplane setting is read from Settings.System below API 17 (Jelly Bean MR1)
				// and from Settings.Global from then on; both reads default to 0, meaning off,
				// when the value is absent.
				if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
					airPlaneMode = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,0);
				}else{
					airPlaneMode =  Settings.Global.getInt(context.getContentResolver(),Settings.Global.AIRPLANE_MODE_ON, 0);
				}
				
				
				logger.debug("Air Plane Mode is " + airPlaneMode);
				SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();
				
				// Only the value 1 means airplane mode is on; any other value, including 0, takes
				// the reactivation path.
				if (airPlaneMode == 1) {
					boolean isCombineScreenOffActive = SaveeApplication
							.getInstance().getConfig().getDefaultProfile().getConnectionSettings().getWifiSettings()
							.isWhenPlaneMode();
					
					if (isCombineScreenOffActive) {
						OtherRules rules = new OtherRules();
						rules.setScreenOffMode(true);
						rules.doDeActiveWifi();
					}

				} else {
					
					OtherRules rules = new OtherRules();
					rules.setScreenOffMode(false);
					rules.doActiveWifi();
				}
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
		}
	}

}
