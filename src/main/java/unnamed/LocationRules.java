/*
 * Turns wifi on when the wifi settings have onLocation set. performRules asks the wifi rule from
 * findWifiRule to activate wifi; when this class is that rule, activateWifi switches it on only
 * under onLocation. Its deactivate methods switch bluetooth and mobile data off unconditionally,
 * and wifi off under conditions. Rollback switches wifi off only when no wifi rule is found.
 */
package unnamed;

public class LocationRules extends PowerRule {

	@Override
	public int getPriority() {

		// Ranking 5 is above AutoConnectRules' 4, so a wifi rule of this class makes that class
		// skip its alarm after activating wifi.
		return 5;
	}

	public void performRules() {
		logger.debug("################### [LocationRules] - Begin - performRules ###################");
		activateWifiIfLocation();
		logger.debug("################### [LocationRules] - End - performRules ###################");
	}

	/**
	 * This function will activate wifi when enabled for location
	 */
	private void activateWifiIfLocation() {
		logger.debug("################### [LocationRules] - Begin - doActiveWifi ###################");
		if (ruleSettings.getConnectionSettings().getWifiSettings().isOnLocation()) {
			PowerRule wifiRule = this.findWifiRule();
			if (wifiRule != null) {
				wifiRule.activateWifi();
			}
		}
		logger.debug("################### [LocationRules] - End - doActiveWifi ###################");
	}

	@Override
	protected void activateWifi() {
		logger.debug("################### [LocationRules] - Begin - activateWifi ###################");
		if (ruleSettings.getConnectionSettings().getWifiSettings().isOnLocation()) {
			super.switchWifi(true);
		} else {
			logger.debug("[LocationRules] Phone does not enable Location ");
		}
		logger.debug("################### [LocationRules] - End - activateWifi ###################");
	}

	@Override
	public void deActivateWifi() {
		logger.debug("################ [LocationRules] Begin - deActivateWifi ################");
		// Wifi is switched off only with onLocation set and powerController not keeping wifi on.
		// Bluetooth and mobile data below are switched off with no check.
		if (ruleSettings.getConnectionSettings().getWifiSettings().isOnLocation() && !powerController.isKeepWifiOn()) {
			super.switchWifi(false);
		} 
		logger.debug("################ [LocationRules] End - deActivateWifi ################");
	}

	@Override
	protected void activateBluetooth() {
		logger.debug("################ [LocationRules] Begin - deActivateBluetooth ################");
		logger.debug("[LocationRules] - Location does not active bluetooth");
		logger.debug("################ [LocationRules] End - deActivateBluetooth ################");
	}

	@Override
	public void deActivateBluetooth() {
		logger.debug("################ [LocationRules] Begin - deActivateBluetooth ################");
		super.switchBluetooth(false);
		logger.debug("################ [LocationRules] End - deActivateBluetooth ################");
	}

	@Override
	protected void activateMobileData() {
		logger.debug("################ [LocationRules] Begin - activateMobileData ################");
		logger.debug("[LocationRules] - Location does not active mobile data");
		logger.debug("################ [LocationRules] End - activateMobileData ################");
	}

	@Override
	public void deActivateMobileData() {
		logger.debug("################ [LocationRules] Begin - deActivateMobileData ################");
		super.switchMobileData(false);
		logger.debug("################ [LocationRules] End - deActivateMobileData ################");
	}

	public void performRulesRollBack() {
		logger.debug("################### [LocationRules] - Begin - performRulesRollBack ###################");
		PowerRule wifiRule = findWifiRule();
		// With another wifi rule present, the rollback leaves wifi to it. With none, it switches
		// wifi off, whatever the wifi state was before performRules.
		if (wifiRule == null)
			super.switchWifi(false);
		logger.debug("################### [LocationRules] - End - performRulesRollBack ###################");
	}

}
