/*
 * Reacts to phone call state changes. On idle it clears the remembered incoming number and rolls
 * back the Wi-Fi and Bluetooth changes made for the call. On ringing it remembers the caller's
 * number and may turn Bluetooth on. On off-hook it deactivates Wi-Fi and, when this broadcast
 * carries no number, may turn Bluetooth on.
 */
package com.meldatra.battery.saver.broadcastreceiver.os;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.meldatra.battery.saver.SaveeApplication;

import unnamed.OtherRules;

public class PhoneBoardCastReceiver extends OSBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		Bundle bundle = intent.getExtras();
		String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		// The incoming number can be null; the off-hook branch below treats null as a call that
		// did not ring with a number.
		String incomingNumber =bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
		
		logger.debug("[PhoneBoardCastReceiver] Extra value :" + callState);
		logger.debug("[PhoneBoardCastReceiver] PreviousCallingNumber value :" + incomingNumber);

		logger.debug("[PhoneBoardCastReceiver] EXTRA_STATE_OFFHOOK value :" + TelephonyManager.EXTRA_STATE_OFFHOOK);
		logger.debug("[PhoneBoardCastReceiver] EXTRA_STATE_RINGING value :" + TelephonyManager.EXTRA_STATE_RINGING);
		
		if (callState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			SaveeApplication.getInstance().getInfo().setLastIncomingNumber(null);

			OtherRules rules = new OtherRules();
			rules.rollBackWhenPhoneHangOff();
			rules.rollBackBluetoothWhenPhoneHangOff();
		}

		if (callState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {					
			// An empty or missing number leaves the stored number unchanged and skips the
			// Bluetooth rule.
			if (incomingNumber != null && incomingNumber.length() > 0) {
				SaveeApplication.getInstance().getInfo().setLastIncomingNumber(incomingNumber);
				
				if (SaveeApplication
						.getInstance()
						.getConfig()
						.getDefaultProfile()
						.getConnectionSettings()
						.getBluetoothSettings().isWhenCall()) {
					(new OtherRules()).activeBluetoothWhenOnCall();
				}
			}
		} else if (callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			OtherRules rules = new OtherRules();
			rules.deActiveWifiWhenOnCall();

			// Bluetooth is activated here only when this broadcast carries no incoming number;
			// calls that rang with a number were already handled in the ringing branch.
			if (SaveeApplication
					.getInstance()
					.getConfig()
					.getDefaultProfile()
					.getConnectionSettings()
					.getBluetoothSettings().isWhenCall() && incomingNumber == null) {
				rules.activeBluetoothWhenOnCall();
			}
		}
	}
}
