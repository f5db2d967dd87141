/*
 * On any broadcast it is registered for, it only refreshes the mobile data part of the widget
 * through MainWidgetProvider.
 */
package com.meldatra.battery.saver.broadcastreceiver.os;

import android.content.Context;
import android.content.Intent;

import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

public class MobileDataBoardCastReceiver extends OSBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		MainWidgetProvider.refreshMobileDataWidget(context);
	}
}
