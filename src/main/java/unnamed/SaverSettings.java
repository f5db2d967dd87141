package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of BatterySaver.
 */
public final class SaverSettings extends SettingsBase {
	
	private boolean wifiEnabled;
	
	private boolean bluetoothEnabled;
	
	private boolean mobileDataEnabled;
	
	/**
	 * Starts as an empty list, so a new instance never holds a null whitelist.
	 */
	private List<String> whitelist = new ArrayList<String>();
	
	private boolean screenOff;
	
	private boolean charging;
	
	private boolean locationOn;
	
	private int threshold;
	
	private boolean autoConnect;
	
	/**
	 * Every switch and state flag starts false and the threshold starts at 15.
	 */
	public SaverSettings() {
		
		wifiEnabled = false;
		bluetoothEnabled = false;
		mobileDataEnabled = false;
	
		screenOff = false;
		charging = false;
		locationOn = false;
		threshold = 15;
		autoConnect = false;
	}
	
	public boolean isWifiEnabled() {
		return wifiEnabled;
	}

	public void setWifiEnabled(boolean wifiEnabled) {
		this.wifiEnabled = wifiEnabled;
	}

	public boolean isBluetoothEnabled() {
		return bluetoothEnabled;
	}

	public void setBluetoothEnabled(boolean bluetoothEnabled) {
		this.bluetoothEnabled = bluetoothEnabled;
	}

	public boolean isMobileDataEnabled() {
		return mobileDataEnabled;
	}

	public void setMobileDataEnabled(boolean mobileDataEnabled) {
		this.mobileDataEnabled = mobileDataEnabled;
	}

	public boolean isScreenOff() {
		return screenOff;
	}

	public void setScreenOff(boolean screenOff) {
		this.screenOff = screenOff;
	}

	public boolean isCharging() {
		return charging;
	}

	public void setCharging(boolean charging) {
		this.charging = charging;
	}

	public boolean isLocationOn() {
		return locationOn;
	}

	public void setLocationOn(boolean locationOn) {
		this.locationOn = locationOn;
	}

	public int getThreshold() {
		return threshold;
	}

	/**
	 * Stored as given, with no range check.
	 */
	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public boolean isAutoConnect() {
		return autoConnect;
	}

	public void setAutoConnect(boolean autoConnect) {
		this.autoConnect = autoConnect;
	}

}
