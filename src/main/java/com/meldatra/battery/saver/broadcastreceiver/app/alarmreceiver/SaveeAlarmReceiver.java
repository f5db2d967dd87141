/*
 * Receives alarm broadcasts, logs which scheduled alarm fired based on the request code in the
 * intent, and hands the request code and delay value to SaveeWakefulService through
 * WakefulIntentService.sendWakefulWork, so the real work runs in a service while a wake lock is
 * held. The chain of request-code checks only affects debug output. Every code, including unknown
 * ones and the -1 default, is forwarded unchanged.
 */
package com.meldatra.battery.saver.broadcastreceiver.app.alarmreceiver;

import android.content.Context;
import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.meldatra.battery.saver.broadcastreceiver.app.SaveeBroadcastReceiver;
import com.meldatra.battery.saver.service.wakeful.SaveeWakefulService;

import java.util.Calendar;

public class SaveeAlarmReceiver extends SaveeBroadcastReceiver {
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The base receiver's handling runs first; the logger used below is inherited from
		// SaveeBroadcastReceiver.
		super.onReceive(context, intent);

		// -1 marks an intent sent without a request code; it matches no branch below but is still
		// forwarded to the service.
		int requestCode = intent.getIntExtra(
				"SaveeAlarmScheduler.RequestCode", -1);
		
		// The delay in minutes is read into the log text only for codes 106 to 109; for every
		// other code it is passed through to the service without being looked at here.
		int minute = intent.getIntExtra(
				"SaveeAlarmScheduler.CustomDelayedValue", -1);

		// Each branch only writes a debug line, so adding or removing a code here changes logging
		// alone; how a code is acted on depends on what SaveeWakefulService does with it.
		if (requestCode == 100) {
			logger.debug("Received alarm: after 30 seconds on AC");
		} else if (requestCode == 101) {
			logger.debug("Received alarm: after 5 seconds in pocket screen off");
		} else if (requestCode == 102) {
			logger.debug("Received alarm: after 30 seconds screen off");
		} else if (requestCode == 103) {
			logger.debug("Received alarm: after 1 minute wifi on");
		} else if (requestCode == 104) {
			logger.debug("Received alarm: after 1 minute bluetooth on");
		} else if (requestCode == 105) {
			logger.debug("Received alarm: after 1 minute mobile data on");
		} else if (requestCode == 106) {
			logger.debug("Received alarm: after " + minute
					+ " minutes screen off & turn on wifi");
		} else if (requestCode == 107) {
			logger.debug("Received alarm: after " + minute
					+ " minutes screen off & turn on bluetooth");
		} else if (requestCode == 108) {
			logger.debug("Received alarm: after " + minute
					+ " minutes screen off & turn on mobile data");
		} else if (requestCode == 109) {
			logger.debug("Received alarm: after " + minute + " minutes sync");
		} else if (requestCode == 110) {
			logger.debug("Received alarm: after time out sync time");
		} else if (requestCode == 111) {
			logger.debug("Received alarm: after network changed state connected do sync");			
		}
		
		
		// network
		else if(requestCode == 112){
			logger.debug("Received alarm: after 30s network lost wifi");
		}
		else if(requestCode == 113){
			logger.debug("Received alarm: after 30s network lost bluetooth");
		}
		else if(requestCode == 114){
			logger.debug("Received alarm: 15s after turn on wifi in auto connection");
		}
		else if(requestCode == 115){
			logger.debug("Received alarm: after 5 seconds in pocket & network lost");
		}
		else if(requestCode == 116){
			logger.debug("Received alarm: after 5s in air plane mode");
		}
		else if(requestCode == 117){
			logger.debug("Received alarm: after 20s scanning bluetooth");
		}
		else if(requestCode == 118){
			logger.debug("Received alarm: in wifi location");
		}
		else if(requestCode == 119){
			logger.debug("Received alarm: out wifi location");
		}

		else if (requestCode == 1000) {
			logger.debug("Received alarm: in night mode");
		} else if (requestCode == 1001) {
			logger.debug("Received alarm: out night mode");
		} else if (requestCode == 1002) {
			logger.debug("Received alarm: in auto connection");
			// Only code 1002 also logs the current wall-clock time, taken from
			// Calendar.getInstance().
			logger.debug("Received alarm: Current is " + Calendar.getInstance().getTime());
		} else if (requestCode == 1003) {
			logger.debug("Received alarm: out auto connection");
		} else if (requestCode == 1004) {
			logger.debug("Received alarm: get current milli amphere out Savee mode");
		}
		else if (requestCode == 1005) {
			logger.debug("Received alarm: get current milli amphere in Savee mode");
		}
		else if (requestCode == 1006) {
			logger.debug("Received alarm: get battery capacity");
		}
		else if (requestCode == 1007) {
			logger.debug("Received alarm: update notification");
		}
		else if (requestCode == 1008) {
			logger.debug("Received alarm: update location");
		}
		else if (requestCode == 1009) {
			logger.debug("Received alarm: boost memory");
		}

		// Create an intent and delegate it to service
		Intent wakefulIntent = new Intent(context, SaveeWakefulService.class);
		// The service gets the same extra keys the receiver read, so it can branch on the request
		// code and reuse the delay value.
		wakefulIntent.putExtra("SaveeAlarmScheduler.RequestCode",
				requestCode);
	    wakefulIntent.putExtra("SaveeAlarmScheduler.CustomDelayedValue",
								minute);
		// sendWakefulWork takes a wake lock before starting the service, so the device stays awake
		// after onReceive returns until the service finishes the work.
		WakefulIntentService.sendWakefulWork(context, wakefulIntent);

	}
}
