/*
 * Applies the connectivity rules for AC power and undoes them. performRules records the current
 * wifi, mobile data and bluetooth states, then asks the rule that findWifiRule, findBluetoothRule
 * and findMobileDataRule each return to activate its radio. When this class is that rule, its
 * activate methods switch the radio on only if the matching whenAcPower setting is on, and its
 * deactivate methods only log. performRulesRollBack switches each radio back to its recorded state
 * and clears the record, unless a rule of certain priorities now holds that radio, in which case
 * the record is only dropped.
 */
package unnamed;

public class AcRules extends PowerRule{

	@Override
	public int getPriority() {

		// AcRules ranks 1. AutoConnectRules schedules its alarm only when the wifi rule's priority
		// is at most 4, so an AcRules wifi rule triggers it.
		return 1;
	}

	public void performRules() {
		logger.debug("################## [ACRules] - Begin - performRules ##################");

		// States are captured before any radio is switched. Recording them afterwards would store
		// the already-enabled state, and the rollback could not switch a radio back off.
		applyAcState();
		activateWifiNow();
		doActivateBluetooth();
		doActivateMobileData();
		logger.debug("################## [ACRules] - End - performRules ##################");
	}

	/**
	 * Store current status of wifi, mobile data and bluetooth.
	 */
	private void applyAcState() {
		ConnectivityToggler connectivityToggler = new ConnectivityToggler();
		// A radio is saved only when its whenAcPower setting is on, the same condition under which
		// the activate methods below switch it. Wifi goes into savedAutoConnect, mobile data into
		// savedScreenLock and bluetooth into savedLocation, the fields performRulesRollBack reads
		// back.
		if (ruleSettings.getConnectionSettings().getWifiSettings().isWhenAcPower())
			appInfo.setSavedAutoConnect(connectivityToggler.isWifiEnabled());
		if (ruleSettings.getConnectionSettings().getMobileDataSettings().isWhenAcPower())
			appInfo.setSavedScreenLock(connectivityToggler.isMobileDataEnabled());
		if (ruleSettings.getConnectionSettings().getBluetoothSettings().isWhenAcPower())
			appInfo.setSavedLocation(connectivityToggler.isBluetoothEnabled());
		
	}

	/**
	 * This function will activate wifi
	 */
	private void activateWifiNow() {
		logger.debug("################## [ACRules] - Begin - activateWifi ##################");
		// The switch is left to the rule findWifiRule returns, which may be this class or another
		// rule with its own activateWifi; with null nothing happens. The bluetooth and mobile data
		// steps below work the same way.
		PowerRule wifiRule = findWifiRule();
		if (wifiRule != null) {
			wifiRule.activateWifi();
		}
		logger.debug("################## [ACRules] - End - activateWifi ##################");
	}

	@Override
	protected void activateWifi() {
		logger.debug("###########################################################");
		// Runs when this class is the wifi rule. Wifi is switched on only if whenAcPower is set
		// for wifi; otherwise it is left as it is.
		if (ruleSettings.getConnectionSettings().getWifiSettings().isWhenAcPower()) {
			super.switchWifi(true);
		} else
			logger.debug("[ACRules] - Do not enable Active Wifi When On AC");
		logger.debug("###########################################################");
	}

	@Override
	public void deActivateWifi() {
		logger.debug("################## [ACRules] - Begin - deActivateWifi ##################");
		logger.debug("[ACRules] - Do nothing");
		logger.debug("################## [ACRules] - End - deActivateWifi ##################");
	}

	/**
	 * This function will activate bluetooth
	 */
	private void doActivateBluetooth() {
		logger.debug("################## [ACRules] - Begin - doActivateBlueTooth ##################");

		PowerRule bluetoothRule = findBluetoothRule();
		if (bluetoothRule != null) {
			bluetoothRule.activateBluetooth();
		}
		logger.debug("################## [ACRules] - End - doActivateBlueTooth ##################");
	}

	@Override
	protected void activateBluetooth() {
		logger.debug("################## [ACRules] - Begin - activateBluetooth ##################");

		if (ruleSettings.getConnectionSettings().getBluetoothSettings().isWhenAcPower())
			super.switchBluetooth(true);
		else
			logger.debug("[ACRules] - Do not enable Active Bluetooth When On AC");

		logger.debug("################## [ACRules] - End - activateBluetooth ##################");
	}

	@Override
	public void deActivateBluetooth() {
		logger.debug("################## [ACRules] - Begin - deActivateBluetooth ##################");
		logger.debug("[ACRules] - Do nothing");
		logger.debug("################## [ACRules] - End - deActivateBluetooth ##################");
	}

	/**
	 * This function will activate mobile data
	 */
	private void doActivateMobileData() {
		logger.debug("################## [ACRules] - Begin - doActivateMobileData ##################");

		PowerRule mobileDataRule = findMobileDataRule();
		if (mobileDataRule != null) {
			mobileDataRule.activateMobileData();
		}
		logger.debug("################## [ACRules] - End - doActivateMobileData ##################");
	}

	@Override
	protected void activateMobileData() {
		logger.debug("################## [ACRules] - Begin - activateMobileData ##################");

		if (ruleSettings.getConnectionSettings().getMobileDataSettings().isWhenAcPower())
			super.switchMobileData(true);
		else
			logger.debug("[ACRules] - Do not enable Active MobileData When On AC");

		logger.debug("################## [ACRules] - End - activateMobileData ##################");
	}

	@Override
	public void deActivateMobileData() {
		logger.debug("################## [ACRules] - Begin - deActivateMobileData ##################");
		logger.debug("[ACRules] - Do nothing");
		logger.debug("################## [ACRules] - End - deActivateMobileData ##################");
	}

	public void performRulesRollBack() {
		logger.debug("################## [ACRules] - Begin - performRulesRollBack ##################");
		PowerRule wifiRule = findWifiRule();

		// When a wifi rule of priority 2 or 4 is in charge, the rollback drops the saved state
		// without switching. Otherwise a saved value is restored and then cleared, so a second
		// rollback does nothing. For example, wifi off before AC gives savedAutoConnect false and
		// then switchWifi(false).
		if ((wifiRule != null && wifiRule.getPriority() == 2)
				|| (wifiRule != null && wifiRule.getPriority() == 4))
			appInfo.setSavedAutoConnect(null);
		else {
			if (appInfo.getSavedAutoConnect() != null) {
				// savedSync is set to true before the restore only when savedWifi also holds a
				// value.
				if (appInfo.getSavedWifi() != null)
					appInfo.setSavedSync(true);
				super.switchWifi(appInfo.getSavedAutoConnect());
				appInfo.setSavedAutoConnect(null);
			}
		}

		PowerRule mobileRule = findMobileDataRule();
		// Mobile data is skipped only when the rule has priority 2 or 4 and
		// getSavedAutoConnectMobileData is non-null. With that value null, the saved state is
		// restored even under such a rule.
		if ((mobileRule != null && mobileRule.getPriority() == 2
				|| mobileRule != null && mobileRule.getPriority() == 4)
				&& appInfo.getSavedAutoConnectMobileData() != null) {
			appInfo.setSavedScreenLock(null);
		} else {
			if (appInfo.getSavedScreenLock() != null) {
				// As with wifi, savedHotspot is set to true only when savedMobileData holds a
				// value.
				if (appInfo.getSavedMobileData() != null)
					appInfo.setSavedHotspot(true);
				super.switchMobileData(appInfo.getSavedScreenLock());
				appInfo.setSavedScreenLock(null);
			}
		}
		PowerRule bluetoothRule = findBluetoothRule();
		// Bluetooth skips the restore only for priority 2, so a bluetooth rule of priority 4 still
		// gets the saved state restored.
		if (bluetoothRule != null && bluetoothRule.getPriority() == 2) {
			appInfo.setSavedLocation(null);
		} else {
			if (appInfo.getSavedLocation() != null) {
				if (appInfo.getSavedBluetooth() != null)
					appInfo.setSavedAirplane(true);
				super.switchBluetooth(appInfo.getSavedLocation());
				appInfo.setSavedLocation(null);
			}
		}

		logger.debug("################## [ACRules] - End - performRulesRollBack ##################");
	}

}
