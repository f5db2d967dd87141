/*
 * Responds to whatever broadcast it is registered for by logging the action and the current GPS
 * provider state, then refreshing the widget's location icon and label colour. The state is read
 * from LocationManager each time, not from the intent, so the widget shows the provider state at
 * the moment the broadcast is handled.
 */
package com.meldatra.battery.saver.broadcastreceiver.os;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.widget.RemoteViews;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GPSBroadcastreceiver extends OSBroadcastReceiver {
    /**
     * A second logger beside the inherited one; both are created for the runtime class, so they
     * log under the same name.
     */
    protected Logger gpsLogger = LoggerFactory.getLogger(getClass());
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String value = intent.getAction();
		gpsLogger.debug("GPSBroadcastreceiver value:" +value );
		
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// isOn is only logged here; updateGpsWidget queries the provider again on its own.
		boolean isOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		gpsLogger.debug("GPSBroadcastreceiver GPS is:" +isOn );
		updateGpsWidget(context);
	}

	private void updateGpsWidget(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        RemoteViews v = new RemoteViews(context.getPackageName(),R.layout.widget_main);
                
        
        // When GPS is enabled, the widget shows the on icon with #E6E6E6 text; otherwise it shows
        // the off icon with the color_text resource.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            v.setImageViewResource(R.id.widget_ic_gps, R.drawable.widget_ic_location_on);                    
            v.setInt(R.id.widget_txt_gps, "setTextColor", Color.parseColor("#E6E6E6"));
        } else {
        	v.setImageViewResource(R.id.widget_ic_gps, R.drawable.widget_ic_location_off);                    
        	v.setInt(R.id.widget_txt_gps, "setTextColor", context.getResources().getColor(R.color.color_text));
        }
        
        MainWidgetProvider.partiallyUpdateWidgets(context, v);
    }
}
