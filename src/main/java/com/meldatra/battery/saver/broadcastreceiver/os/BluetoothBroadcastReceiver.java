/*
 * Tracks Bluetooth connections and adapter state. Connected devices, and paired devices found
 * during a scan, are added to the application's shared device collection; disconnected devices are
 * removed from it. Disconnections, and the adapter turning on, mark Bluetooth as lost and schedule
 * a 30-second alarm with request code 113. A new connection or the adapter turning off cancels
 * that alarm, and adapter state changes also refresh the widget's Bluetooth icon. Nothing happens
 * on a device without a Bluetooth adapter.
 */
package com.meldatra.battery.saver.broadcastreceiver.os;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

import java.util.Set;

import unnamed.ConnectivityToggler;
import unnamed.SaveeAlarmScheduler;

public class BluetoothBroadcastReceiver extends OSBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	    // getDefaultAdapter returns null when the device has no Bluetooth hardware, and then the
	    // broadcast is ignored.
	    if(adapter != null)
	    {
	        String action = intent.getAction();
	        SaveeAlarmScheduler scheduler = new SaveeAlarmScheduler();
	        
	        if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
	        	logger.debug("Received broadcast: Bluetooth is connected");
	        	
	        	// The connected device joins the application-wide collection that disconnections
	        	// and discovery results also update.
	        	BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	        	if (device != null) {
	        		SaveeApplication.getInstance().getBluetoothDevices().add(device);
	        	}
	        	
	        	// A new connection cancels any pending 113 alarm and clears the Bluetooth-lost flag.
	        	scheduler.cancelAlarm113();
	        	SaveeApplication.getInstance().getInfo().setBluetoothLost(false);
	        }
	        else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
	        	logger.debug("Received broadcast: Bluetooth is disconnected");
	        	
	        	BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	        	if (device != null) {
	        		SaveeApplication.getInstance().getBluetoothDevices().remove(device);
	        	}
	        	
	        	// Bluetooth is flagged as lost on every disconnect, even if other devices are
	        	// still connected.
	        	SaveeApplication.getInstance().getInfo().setBluetoothLost(true);
	        	
	        	// Because of this check, a second disconnect while the alarm is still pending does
	        	// not schedule it again.
	        	if(!application.getInfo().isAlarm113Scheduled()){
		        	//start alarm 30s
	        		scheduler.scheduleAlarm113After30Seconds();
	        	}
	        }
	        else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
	        	// ERROR is the fallback when the extra is missing; it matches no case, so nothing
	        	// is done.
	        	int  state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
	
	        	switch(state)
	        	{
	        	// The final and the transitional off states are handled alike: cancel the pending
	        	// alarm and refresh the icon.
	        	case BluetoothAdapter.STATE_OFF:
	        	case BluetoothAdapter.STATE_TURNING_OFF:
	        		//cancel alarm 30s - turnning off
	        		scheduler.cancelAlarm113();
	        		
	        		updateBluetoothWidget(context);        		
	                	
	        		break;
	
	
	        	case BluetoothAdapter.STATE_ON:
	        	// When Bluetooth comes on, the alarm is skipped while a lost-network alarm
	        	// is scheduled.
	        	case BluetoothAdapter.STATE_TURNING_ON:
	        		// Turning Bluetooth on sets the lost flag, so the state counts as having no
	        		// device until an ACL connection clears it.
	        		SaveeApplication.getInstance().getInfo().setBluetoothLost(true);
	        		//start alarm 30s - turning on
					if(!application.getInfo().isAlarmScheduled()){
						scheduler.scheduleAlarm113After30Seconds();					
					}
					updateBluetoothWidget(context);        		
	    			break;
	        	}	        	
	        }
	        else if(action.equals(BluetoothDevice.ACTION_FOUND)){
	        	// A found device is added only if it is already paired, matched by hardware
	        	// address, and not already in the collection.
	        	BluetoothDevice targetDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (targetDevice != null) {
                    Set<BluetoothDevice> pariedDevices = adapter.getBondedDevices();                    
                    
                    for (BluetoothDevice paired : pariedDevices) {
						if (targetDevice.getAddress().equals(paired.getAddress())) {
							if(!SaveeApplication.getInstance().getBluetoothDevices().contains(targetDevice)){
								SaveeApplication.getInstance().getBluetoothDevices().add(targetDevice);
							}													
						}
					}
                }
	        }
	    }


	}
	
	/**
	 * Sets the widget's Bluetooth icon and label colour from the current adapter state: the on
	 * icon with #E6E6E6 text when enabled, otherwise the off icon with the color_text resource.
	 */
	private void updateBluetoothWidget(Context context) {
        // Get the layout for the App Widget
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
                        
        ConnectivityToggler toggler = new ConnectivityToggler();
        if (toggler.isBluetoothEnabled()) {
        	views.setImageViewResource(R.id.widget_ic_bluetooth, R.drawable.widget_ic_bluetooth_on);                    
        	views.setInt(R.id.widget_txt_bluetooth,"setTextColor",Color.parseColor("#E6E6E6"));
        }        
        else {
        	views.setImageViewResource(R.id.widget_ic_bluetooth, R.drawable.widget_ic_bluetooth_off);    
        	views.setInt(R.id.widget_txt_bluetooth,"setTextColor",context.getResources().getColor(R.color.color_text));
		}        
        // Tell the AppWidgetManager to perform an update on the current app widget
        MainWidgetProvider.partiallyUpdateWidgets(context, views);
    }
}
