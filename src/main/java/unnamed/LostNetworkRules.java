/*
 * Turns wifi or bluetooth off after a connection is lost, driven by the networkLost and
 * bluetoothLost flags in the application's DeviceState. onLostWifi and onLostNetwork act only
 * while their flag is set, attempt the deactivation and then clear the flag, so each loss is
 * handled once. Deactivation goes through the rule from findWifiRule or findBluetoothRule, and
 * when this class is that rule it switches the radio off only if its whenLostNetwork setting is
 * on. The activate methods and deActivateMobileData only log.
 */
package unnamed;

import android.util.Log;

import com.meldatra.battery.saver.SaveeApplication;

public class LostNetworkRules extends PowerRule {

	@Override
	public int getPriority() {

		// At 6, this is the highest rank among these rules, and AutoConnectRules schedules no
		// alarm for a wifi rule of this rank.
		return 6;
	}

	public void onLostWifi() {
		if (SaveeApplication.getInstance().getInfo().isNetworkLost()) {
			// The flag is cleared only after this call returns, so the isNetworkLost check inside
			// still sees true.
			deactivateWifiOnLost();
			SaveeApplication.getInstance().getInfo().setNetworkLost(false);
			logger.debug("Lost Net work did clean flag lost wifi"
					+ SaveeApplication.getInstance().getInfo().isNetworkLost());
		}
	}

	public void onLostNetwork() {
		// bluetoothLost plays the same one-shot role for bluetooth.
		if (SaveeApplication.getInstance().getInfo().isBluetoothLost()) {
			deactivateBluetoothOnLost();
			SaveeApplication.getInstance().getInfo().setBluetoothLost(false);
		}
	}

	private void deactivateWifiOnLost() {
		if (ruleSettings.getConnectionSettings().getWifiSettings().isWhenLostNetwork()
				&& application.getInfo().isNetworkLost()) {
			ConnectivityToggler connToggler = new ConnectivityToggler();
			// With wifi already off there is nothing to switch, so the flag is cleared at once.
			// onLostWifi clears it again afterwards, and either way it ends false.
			if (connToggler.isWifiEnabled()) {
				PowerRule wifiRule = this.findWifiRule();
				if (wifiRule != null) {
					logger.debug("Lost Net work- Begin - doDeActiveWifi ################");
					// The found rule decides what happens; when it is this class, deActivateWifi
					// switches wifi off only if whenLostNetwork is set. With no wifi rule nothing
					// is switched, and onLostWifi still clears the flag.
					wifiRule.deActivateWifi();
				}
			} else {
				logger.debug("Lost Net work did clean flag lost wifi"
						+ SaveeApplication.getInstance().getInfo().isNetworkLost());
				SaveeApplication.getInstance().getInfo().setNetworkLost(false);
			}

		}
	}

	@Override
	protected void deActivateWifi() {
		logger.debug("################### [LocationRules] - Begin - performRules ###################");
		if (ruleSettings.getConnectionSettings().getWifiSettings().isWhenLostNetwork()) {
			super.switchWifi(false);
		} else {
			logger.debug("[LocationRules] Phone does not enable Location ");
		}
		logger.debug("################### [LocationRules] - End - performRules ###################");
	}

	@Override
	protected void activateWifi() {
		logger.debug("################ [LostNetworkRules] Begin - activateWifi ################");
		logger.debug("[LostNetworkRules] - Do nothing");
		logger.debug("################ [LostNetworkRules] End - activateWifi ################");
	}

	@Override
	protected void activateBluetooth() {
		logger.debug("################ [LostNetworkRules] Begin - activateBluetooth ################");
		logger.debug("[LostNetworkRules] - Do nothing");
		logger.debug("################ [LostNetworkRules] End - activateBluetooth ################");

	}

	@Override
	protected void deActivateBluetooth() {
		logger.debug("################ [LostNetworkRules] Begin - deActivateBluetooth ################");
		if (ruleSettings.getConnectionSettings().getBluetoothSettings().isWhenLostNetwork()) {
			super.switchBluetooth(false);
		} else {
			logger.debug("[LocationRules] Phone does not enable Location ");
		}
		logger.debug("################ [LostNetworkRules] End - deActivateBluetooth ################");
	}

	/**
	 * disable bluetooth when lost network
	 */
	private void deactivateBluetoothOnLost() {
		if (ruleSettings.getConnectionSettings().getBluetoothSettings().isWhenLostNetwork() && application.getInfo().isBluetoothLost()) {
			logger.debug("[LostNetworkRules] Bluetooth lost connection turn off bluetooth");
			ConnectivityToggler connToggler = new ConnectivityToggler();
			if (connToggler.isBluetoothEnabled()) {
				PowerRule bluetoothRule = this.findBluetoothRule();
				// Unlike the wifi path, when no bluetooth rule is found this class switches
				// bluetooth off itself. That is still subject to the whenLostNetwork check in
				// deActivateBluetooth.
				if (bluetoothRule != null) {
					Log.i("InPocketScreenOff", "Lost Net work- Begin - doDeActiveBluetooth ################");
					bluetoothRule.deActivateBluetooth();
				} else {
					this.deActivateBluetooth();
				}
			} else {
				// Bluetooth is already off, so the flag is cleared here, and onLostNetwork clears
				// it again.
				SaveeApplication.getInstance().getInfo().setBluetoothLost(false);
			}

		} else {
			logger.debug("[LostNetworkRules] Not enable turn off bluetooth lost connection");
		}
	}

	@Override
	protected void activateMobileData() {
		logger.debug("################ [LostNetworkRules] Begin - activateMobileData ################");
		logger.debug("[LostNetworkRules] - Do nothing");
		logger.debug("################ [LostNetworkRules] End - activateMobileData ################");

	}

	@Override
	protected void deActivateMobileData() {
		logger.debug("################ [LostNetworkRules] Begin - deActivateMobileData ################");
		logger.debug("[LostNetworkRules] - Do nothing");
		logger.debug("################ [LostNetworkRules] End - deActivateMobileData ################");
	}

}
