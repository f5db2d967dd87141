/*
 * When the soft keyboard hides, reads the network fragment's three custom-minute fields for Wi-Fi,
 * Bluetooth and mobile data. Each non-empty field is clamped into a range, written back to the
 * field, and saved to the matching settings when it differs from the stored value. Every such save
 * calls app.changeProfileMode(true). An empty field is refilled from the stored setting. The class
 * reacts to onKeyboardShown calls like those KeyboardVisibilityDetector makes when the inferred
 * keyboard state flips.
 */
package unnamed;

//to check if the keyboard has been dismissed
class KeyboardDismissHandler implements KeyboardListener{
	final NetworkFragment networkFragment;
	
	KeyboardDismissHandler(NetworkFragment networkfragment){
		networkFragment = networkfragment;
	}
	
	@Override
	public void onKeyboardShown(boolean keyboardShown) {		
		// Only the hide transition applies values; a show notification does nothing.
		if(keyboardShown == false)
			applyFieldValues();
	}
	
	private void applyFieldValues(){
		//"Automatically OFF WI-FI after" - get the field value
		String customWifiValue = networkFragment.customWifiMinutes.getText().toString().trim();
		
		if(customWifiValue.length() != 0){
			// parseInt throws NumberFormatException on non-digit text or on a value outside the
			// int range, and nothing in this method catches it.
			Integer intWifiValue = Integer.parseInt(customWifiValue);				
			// Lower bound is defaultBatteryPercent and upper bound is defaultCustomMinutes. With
			// bounds 5 and 60, for example, 2 becomes 5, 90 becomes 60 and 30 stays 30.
			if(intWifiValue < networkFragment.defaultBatteryPercent)
				intWifiValue = networkFragment.defaultBatteryPercent;
			else if(intWifiValue > networkFragment.defaultCustomMinutes)
				intWifiValue = networkFragment.defaultCustomMinutes;			
			customWifiValue = intWifiValue.toString();				
			// Writing the clamped value back shows the user the value that was actually accepted.
			networkFragment.customWifiMinutes.setText(customWifiValue);
			
			//Checking the saved value
			boolean isChanged = false;
			int wifiMinutes = networkFragment.settings.getWifiSettings().getCustomMinutes();				
			// Comparing with the stored value means re-entering the same number neither saves nor
			// calls changeProfileMode.
			isChanged = customWifiValue.length() != 0 && wifiMinutes != intWifiValue.intValue();
			
			if(isChanged){
				//Saving data
				networkFragment.settings.getWifiSettings().setCustomMinutes(intWifiValue.intValue());						
				// Passes true here, whereas the memory and menu screens pass false.
				networkFragment.app.changeProfileMode(true);
			}
		}
		else{ //setting the last captured values
			// An empty field is not saved; it is refilled with the stored minutes instead.
			networkFragment.customWifiMinutes.setText(Integer.toString(networkFragment.settings.getWifiSettings().getCustomMinutes()));
		}		
		
		//"Automatically OFF THE BLUETOOTH after" - get the field value
		String customBluetoothValue = networkFragment.customBluetoothMinutes.getText().toString().trim();
		
		// Same clamp, write-back and save as for Wi-Fi, but against the Bluetooth settings.
		if(customBluetoothValue.length() != 0){
			Integer intBluetoothValue = Integer.parseInt(customBluetoothValue);	
			if(intBluetoothValue < networkFragment.defaultBatteryPercent)
				intBluetoothValue = networkFragment.defaultBatteryPercent;
			else if(intBluetoothValue > networkFragment.defaultCustomMinutes)
				intBluetoothValue = networkFragment.defaultCustomMinutes;
				
			customBluetoothValue = intBluetoothValue.toString();				
			networkFragment.customBluetoothMinutes.setText(customBluetoothValue);
			
			//Checking the saved value
			boolean isChanged = false;
			int bluetoothMinutes = networkFragment.settings.getBluetoothSettings().getCustomMinutes();	
			isChanged = customBluetoothValue.length() != 0 && bluetoothMinutes != intBluetoothValue.intValue();
				
			if(isChanged){
				//Saving data
				networkFragment.settings.getBluetoothSettings().setCustomMinutes(intBluetoothValue.intValue());	
				networkFragment.app.changeProfileMode(true);
			}
		}
		else{ //setting the last captured values			
			// Restores the stored Bluetooth minutes when the field was left empty.
			networkFragment.customBluetoothMinutes.setText(Integer.toString(networkFragment.settings.getBluetoothSettings().getCustomMinutes()));
		}
		
		//"Automatically DISABLE THE DATA TRANSMISSION after" - get the field value
		String customMobileDataValue = networkFragment.customMobileDataMinutes.getText().toString().trim();
		
		// Same rule again for mobile data.
		if(customMobileDataValue.length() != 0){
			Integer intMobileDataValue = Integer.parseInt(customMobileDataValue);	
			if(intMobileDataValue < networkFragment.defaultBatteryPercent)
				intMobileDataValue = networkFragment.defaultBatteryPercent;
			else if(intMobileDataValue > networkFragment.defaultCustomMinutes)
				intMobileDataValue = networkFragment.defaultCustomMinutes;	
			customMobileDataValue = intMobileDataValue.toString();				
			// Shows the clamped mobile-data value before it is compared with the stored one.
			networkFragment.customMobileDataMinutes.setText(customMobileDataValue);
				
			//Checking the saved value
			boolean isChanged = false;
			int mobileMinutes = networkFragment.settings.getMobileDataSettings().getCustomMinutes();
			isChanged = customMobileDataValue.length() != 0 && mobileMinutes != intMobileDataValue.intValue();
			if(isChanged){
				//Saving the data
				networkFragment.settings.getMobileDataSettings().setCustomMinutes(intMobileDataValue.intValue());					
				networkFragment.app.changeProfileMode(true);
			}
		}
		else{ //setting the last captured values
			// Restores the stored mobile-data minutes when the field was left empty.
			networkFragment.customMobileDataMinutes.setText(Integer.toString(networkFragment.settings.getMobileDataSettings().getCustomMinutes()));
		}
	}
}
