/*
 * Brings wifi up, and mobile data when wifi is not connected, as long as auto connection is
 * enabled in the connection settings. performRules saves the current wifi and mobile data states,
 * asks the wifi rule from findWifiRule to activate wifi, and then marks auto connection active in
 * the application's DeviceState. deActivateWifi and turnOnMobileData query ConnectivityManager and
 * fall back to activating mobile data when no suitable connection is up. performRulesRollBack
 * restores the saved states only while the active flag is set, and only when no wifi rule is
 * found, then clears the flag and saves the info.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meldatra.battery.saver.SaveeApplication;

public class AutoConnectRules extends PowerRule {

	@Override
	public int getPriority() {
		// Rank 4 is the limit activateWifiIfEnabled compares the found wifi rule against. It is
		// also one of the two wifi-rule priorities for which AcRules drops its saved wifi state on
		// rollback.
		return 4;
	}

	public void performRules() {
		logger.debug("################ [AutoConnection] Begin - performRules ################");
		// Wifi and mobile data states are saved into savedLowBattery and savedPowerSave before wifi
		// is switched. The auto-connection flag is set last, and performRulesRollBack does nothing
		// unless it is true.
		ConnectivityToggler connectivityToggler = new ConnectivityToggler();
		// Both states are overwritten on every call, even when auto connection is disabled and
		// activateWifiIfEnabled switches nothing.
		application.getInfo().setSavedLowBattery(
				connectivityToggler.isWifiEnabled());
		application.getInfo().setSavedPowerSave(
				connectivityToggler.isMobileDataEnabled());
		activateWifiIfEnabled();
		application.getInfo().setAutoConnectionActive(true);
		logger.debug("################ [AutoConnection] End - performRules ################");
	}

	private void activateWifiIfEnabled() {
		logger.debug("################ [AutoConnection] Begin - doActivateWifi ################");
		// Nothing runs unless auto connection is enabled. The alarm is scheduled after
		// activateWifi only when the found wifi rule ranks at most 4. For AcRules (1) or this
		// class (4) it is set; for LocationRules (5) or LostNetworkRules (6) it is not.
		if (ruleSettings.getConnectionSettings().getAutoConnectionSettings().isEnabled()) {
			logger.debug("[AutoConnection] Phone does enable AutoConnection ");
			PowerRule wifiRule = this.findWifiRule();
			if (wifiRule != null) {
				SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();
				wifiRule.activateWifi();
				if (wifiRule.getPriority() <= this.getPriority())
					alarmScheduler.scheduleAlarm114After20Seconds();
			}

		} else {
			logger.debug("[AutoConnection] Phone does not enable AutoConnection ");
		}
		logger.debug("################ [AutoConnection] End - doActivateWifi ################");
	}

	@Override
	protected void activateWifi() {
		logger.debug("###########################################################");
		// Used when this class is the wifi rule; wifi is switched on only with auto connection
		// enabled.
		if (ruleSettings.getConnectionSettings().getAutoConnectionSettings().isEnabled()) {
			logger.debug("[AutoConnection] does enable Wifi ");
			super.switchWifi(true);
		} else {
			logger.debug("[AutoConnection] Phone does not enable AutoConnection ");
		}
		logger.debug("###########################################################");
	}

	@Override
	protected void deActivateWifi() {
		logger.debug("################ [ScreenOffRules] Begin - deActivateWifi ################");
		// Instead of switching wifi off, this checks the active network. When none is connected or
		// connecting, activateMobileData is called on the found wifi rule, so the device is not
		// left without a connection. A live network leaves everything unchanged.
		if (ruleSettings.getConnectionSettings().getAutoConnectionSettings().isEnabled()) {
			PowerRule wifiRule = this.findWifiRule();
			logger.debug("[AutoConnection] Phone does enable AutoConnection ");
			if (wifiRule != null) {

				ConnectivityManager connManager = (ConnectivityManager) application
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				
				// getActiveNetworkInfo returns null when no network is active, and that case takes
				// the mobile data branch.
				NetworkInfo mWifi = connManager.getActiveNetworkInfo();
				if (mWifi != null && mWifi.isConnectedOrConnecting()) {
					logger.debug("[AutoConnection] Wifi is connected");
				} else {
					wifiRule.activateMobileData();
				}
			}
		} else {
			logger.debug("[AutoConnection] Phone does not enable AutoConnection ");
		}
		logger.debug("################ [LowBatteryRules] End - deActivateWifi ################");
	}

	public void turnOnMobileData() {
		logger.debug("################ [AutoConnection] Begin - turnOnMobileData ################");
		if (ruleSettings.getConnectionSettings().getAutoConnectionSettings().isEnabled()) {
			ConnectivityManager connManager = (ConnectivityManager) application
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Unlike deActivateWifi, only the wifi network is checked and only the CONNECTED
			// detailed state counts. Wifi that is still connecting, or a null result, therefore
			// leads to mobile data being activated.
			NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWifi != null && mWifi.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED)) {
				logger.debug("[AutoConnection] Wifi is connected");
			} else {
				doActivateMobileDataAuto();
			}
		} else {
			logger.debug("[AutoConnection] Phone does not enable AutoConnection ");
		}
		logger.debug("################ [AutoConnection] End - turnOnMobileData ################");
	}

	private void doActivateMobileDataAuto() {
		logger.debug("################## [AutoConnection] - Begin - doActivateMobileData ##################");

		if (ruleSettings.getConnectionSettings().getAutoConnectionSettings().isEnabled()) {
			// The switch is left to the rule findMobileDataRule returns; with null nothing
			// happens.
			PowerRule mobileDataRule = this.findMobileDataRule();
			if (mobileDataRule != null) {
				mobileDataRule.activateMobileData();
			}
		} else {
			logger.debug("[AutoConnection] Phone does not enable AutoConnection ");
		}
		logger.debug("################## [AutoConnection] - End - doActivateMobileData ##################");
	}

	@Override
	protected void activateMobileData() {

		logger.debug("################## [AutoConnection] - Begin - activateMobileData ##################");
		// When this class is the mobile data rule, mobile data is switched on only with auto
		// connection enabled.
		if (ruleSettings.getConnectionSettings().getAutoConnectionSettings().isEnabled()) {
			logger.debug("[AutoConnection] - Do not enable Mobile Data");
			super.switchMobileData(true);
		} else {
			logger.debug("[AutoConnection] - Do not enable Active MobileData When Auto Connection");
		}
		logger.debug("################## [AutoConnection] - End - activateMobileData ##################");
	}

	@Override
	public void deActivateMobileData() {
		logger.debug("################ [AutoConnection] Begin - deActivateMobileData ################");
		if (ruleSettings.getConnectionSettings().getAutoConnectionSettings().isEnabled()) {
			ConnectivityManager connManager = (ConnectivityManager) application
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Mobile data is switched off only while Wi-Fi is connected or connecting, so its own
			// connection never counts.
			NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) {
				super.switchMobileData(false);
			}
		}
		logger.debug("################ [AutoConnection] End - deActivateMobileData ################");
	}

	@Override
	protected void activateBluetooth() {
		logger.debug("################ [AutoConnection] Begin - activateBluetooth ################");

		logger.debug("[AutoConnection] - AutoConnection do not active bluetooth");
		logger.debug("################ [AutoConnection] End - activateBluetooth ################");

	}

	@Override
	public void deActivateBluetooth() {
		logger.debug("################ [AutoConnection] Begin - deActivateBluetooth ################");
		// Bluetooth is switched off with no settings check, unlike the wifi and mobile data
		// methods here.
		super.switchBluetooth(false);
		logger.debug("################ [AutoConnection] End - deActivateBluetooth ################");
	}

	public void performRulesRollBack() {

		logger.debug("################## [AutoConnection] - Begin - performRulesRollBack ##################");
		logger.debug("[AutoConnection]- Rollback to previous status");
		// Runs only after performRules has set the auto-connection flag. The flag is reset and
		// saved at the end, so a repeated rollback does nothing.
		if (application.getInfo().isAutoConnectionActive() == true) {
			// Wifi goes back to savedLowBattery only when no wifi rule is found; for example, wifi
			// off before performRules gives switchWifi(false). With a wifi rule present, the saved
			// value is only cleared and wifi is left to that rule.
			if (this.findWifiRule() == null) {
				logger.debug("[AutoConnection]- Do rollback wifi");
				super.switchWifi(application.getInfo().getSavedLowBattery());
				application.getInfo().setSavedLowBattery(null);
			} else {
				logger.debug("[AutoConnection]- NOT rollback wifi");
				application.getInfo().setSavedLowBattery(null);
			}
			// The mobile data branch rests on a second findWifiRule call. With a wifi rule
			// present, mobile data is not restored and both of its saved values are cleared.
			if (this.findWifiRule() != null) {
				SaveeApplication.getInstance().getInfo().setSavedAutoConnectMobileData(null);
				logger.debug("[AutoConnection]- NOT rollback mobile data");
				application.getInfo().setSavedPowerSave(null);
			} else {
				// The mobile data restore requires no wifi rule and a saved auto-connection
				// mobile-data state. It does not check savedPowerSave.
				if (SaveeApplication.getInstance().getInfo().getSavedAutoConnectMobileData() != null) {
					logger.debug("[AutoConnection]- Do rollback mobile data");
					super.switchMobileData(application.getInfo().getSavedPowerSave());
					SaveeApplication.getInstance().getInfo().setSavedAutoConnectMobileData(null);
				}
			}
			application.getInfo().setAutoConnectionActive(false);
			application.saveInfo();
			logger.debug("################## [AutoConnection] - End - performRulesRollBack ##################");
		}

	}

}
