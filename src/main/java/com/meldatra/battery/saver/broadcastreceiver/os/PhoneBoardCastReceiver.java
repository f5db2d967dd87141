package com.meldatra.battery.saver.broadcastreceiver.os;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.meldatra.battery.saver.SaveeApplication;

import unnamed.OtherRules;

/**
 * Applies call rules on phone state changes: wifi off during a call, optional Bluetooth on, and
 * rollback when idle.
 */
public class PhoneBoardCastReceiver extends OSBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		Bundle bundle = intent.getExtras();
		String extra = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		// The incoming number is present only on some broadcasts and may be null.
		String previousCallingNumber =bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
		
		logger.debug("[PhoneBoardCastReceiver] Extra value :" + extra);
		logger.debug("[PhoneBoardCastReceiver] PreviousCallingNumber value :" + previousCallingNumber);

		logger.debug("[PhoneBoardCastReceiver] EXTRA_STATE_OFFHOOK value :" + TelephonyManager.EXTRA_STATE_OFFHOOK);
		logger.debug("[PhoneBoardCastReceiver] EXTRA_STATE_RINGING value :" + TelephonyManager.EXTRA_STATE_RINGING);
		
		// Idle clears the stored number and rolls back both the wifi and the Bluetooth changes.
		if (extra.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			SaveeApplication.getInstance().getInfo().setLastMessage(null);

			OtherRules rules = new OtherRules();
			rules.rollBackWhenPhoneHangOff();
			rules.rollBackBluetoothWhenPhoneHangOff();
		}

		if (extra.equals(TelephonyManager.EXTRA_STATE_RINGING)) {					
			// Only a ringing broadcast with a non-empty number stores it and may turn Bluetooth
			// on.
			if (previousCallingNumber != null && previousCallingNumber.length() > 0) {
				SaveeApplication.getInstance().getInfo().setLastMessage(previousCallingNumber);
				
				if (SaveeApplication
						.getInstance()
						.getConfig()
						.getDefaultProfile()
						.getProfileSettings()
						.getNotificationSettings().isGps()) {
					(new OtherRules()).activeBluetoothWhenOnCall();
				}
			}
		} else if (extra.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			OtherRules rules = new OtherRules();
			rules.deActiveWifiWhenOnCall();

			// On off-hook, Bluetooth is turned on here only when the broadcast carries no number.
			// A numbered call has already been handled while ringing.
			if (SaveeApplication
					.getInstance()
					.getConfig()
					.getDefaultProfile()
					.getProfileSettings()
					.getNotificationSettings().isGps() && previousCallingNumber == null) {
				rules.activeBluetoothWhenOnCall();
			}
		}
	}
}
