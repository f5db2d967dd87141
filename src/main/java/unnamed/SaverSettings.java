/*
 * A plain holder of boolean triggers and one minute count, with no logic beyond getters and
 * setters. The constructor starts every flag false and the count at 15.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi rules of a profile.
 * Field names are the keys of the saved JSON, so they keep their first names; the accessors say
 * what each field holds.
 */
public final class SaverSettings extends SettingsBase {
	
	private boolean wifiEnabled;
	
	private boolean bluetoothEnabled;
	
	private boolean mobileDataEnabled;
	
	/**
	 * Starts as an empty, non-null list.
	 */
	private List<String> whitelist = new ArrayList<String>();
	
	private boolean screenOff;
	
	private boolean charging;
	
	private boolean locationOn;
	
	private int threshold;
	
	private boolean autoConnect;
	
	public SaverSettings() {
		
		// The explicit false values match Java's field defaults; only threshold differs from its
		// default.
		wifiEnabled = false;
		bluetoothEnabled = false;
		mobileDataEnabled = false;
	
		screenOff = false;
		charging = false;
		locationOn = false;
		// The custom minutes stay at 15 unless setCustomMinutes replaces the value.
		threshold = 15;
		autoConnect = false;
	}
	
	public boolean isWhenLostNetwork() {
		return wifiEnabled;
	}

	public void setWhenLostNetwork(boolean wifiEnabled) {
		this.wifiEnabled = wifiEnabled;
	}

	public boolean isWhenPhoneStandby() {
		return bluetoothEnabled;
	}

	public void setWhenPhoneStandby(boolean bluetoothEnabled) {
		this.bluetoothEnabled = bluetoothEnabled;
	}

	public boolean isWhenCall() {
		return mobileDataEnabled;
	}

	public void setWhenCall(boolean mobileDataEnabled) {
		this.mobileDataEnabled = mobileDataEnabled;
	}

	public boolean isWhenScreenOff() {
		return screenOff;
	}

	public void setWhenScreenOff(boolean screenOff) {
		this.screenOff = screenOff;
	}

	public boolean isWhenAcPower() {
		return charging;
	}

	public void setWhenAcPower(boolean charging) {
		this.charging = charging;
	}

	public boolean isOnLocation() {
		return locationOn;
	}

	public void setOnLocation(boolean locationOn) {
		this.locationOn = locationOn;
	}

	public int getCustomMinutes() {
		return threshold;
	}

	public void setCustomMinutes(int threshold) {
		this.threshold = threshold;
	}

	public boolean isWhenPlaneMode() {
		return autoConnect;
	}

	public void setWhenPlaneMode(boolean autoConnect) {
		this.autoConnect = autoConnect;
	}

}
