/*
 * Base class for the connectivity rules. Each instance pulls the application singleton, its
 * config, the device state and the default profile when it is built, and gives subclasses
 * state-checked switches for wifi, Bluetooth and mobile data. The find methods walk rule types 0
 * to 7 in order and build a candidate rule for each type whose conditions hold. They return the
 * first such candidate, so a lower type wins over a higher one. Subclasses implement the six
 * activate and deactivate hooks and a priority; callers find the winning rule and call one of its
 * hooks, which usually ends in the switch helpers here.
 */
package unnamed;

import com.meldatra.battery.saver.SaveeApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Configuration Rules base class
 */
public abstract class PowerRule {
	
	protected ConnectivityToggler radioController;

	/**
	 * These are rule type indices walked by the find loops. screenOffProfileType and
	 * offProfileType share the value 7, and LowBatteryRules (2), ScreenOffRules (3) and
	 * ScreenOffProfileRules (7) return their type number from getPriority.
	 */
	protected final int screenOffProfileType = 7;
	protected final int wifiRuleType = 1;
	/**
	 * These must stay final with constant initializers, because createRule uses them as switch
	 * case labels.
	 */
	protected final int lowBatteryRuleType = 2;
	protected final int screenOffRuleType = 3;
	protected final int mobileDataRuleType = 4;
	protected final int bluetoothRuleType = 5;
	protected final int lostNetworkRuleType = 6;
	protected final int offProfileType = 7;
	
	protected Logger logger;
	
	protected PowerSaveController powerController;
	
	/**
	 * Fetched once in the constructor; code that needs the profile that is default at call time
	 * calls getConfig().getDefaultProfile() again instead.
	 */
	protected SettingsProfile ruleSettings;
	
	protected SaveeApplication application;
	
	protected UiConfig config;
	
	protected DeviceState appInfo;
	
	/**
	 * SaveeApplication.getInstance() must already return an instance, because getConfig and
	 * getInfo are called on it at once. Every rule built, including each candidate the find
	 * methods create, gets its own PowerSaveController and ConnectivityToggler.
	 */
	public PowerRule()
	{
		logger = LoggerFactory.getLogger(getClass());
		powerController = new PowerSaveController();
		application = SaveeApplication.getInstance();
		config = application.getConfig();
		appInfo = application.getInfo();
		ruleSettings = config.getDefaultProfile();
		radioController = new ConnectivityToggler();
	}
	

	/*
	 * Activate Wifi
	 * 
	 */
	 protected abstract void activateWifi();

	  /*
	   * Deactivate Wifi
	   */
	 protected abstract void deActivateWifi();

	 //Bluetooth methods
	 protected abstract void activateBluetooth();
	 protected abstract void deActivateBluetooth();

	 //Mobile data methods
	 protected abstract void activateMobileData();
	 protected abstract void deActivateMobileData();
	  
	 // get priority 
	 public abstract int getPriority();


	/**
	 * Calls the toggler only when the wanted state differs from the current one. Example: isOn
	 * false with wifi already off just logs; with wifi on, setWifiEnabled(false) is called.
	 */
	protected void switchWifi(boolean isOn) {
        boolean wifiEnabled = this.radioController.isWifiEnabled();
        if ( wifiEnabled == isOn)
        {
            logger.debug( "[SaveeRules] - Wifi has the same status");
        }
        else
        {
            logger.debug("[SaveeRules] - Wifi has the not the same status, do turn" + (isOn ? "ON" : "OFF"));
            this.radioController.setWifiEnabled( isOn);
        }
    }
	
	/**
	 * Same compare-then-set pattern as switchWifi, so repeated calls with the same value do not
	 * touch Bluetooth.
	 */
	protected void switchBluetooth(boolean isOn) {
        boolean bluetoothEnabled = this.radioController.isBluetoothEnabled();
        if ( bluetoothEnabled == isOn)
        {
            logger.debug( "[SaveeRules] - Bluetooth has the same status");

        }
        else
        {
            logger.debug("[SaveeRules] - Bluetooth has the not the same status, do turn" + (isOn ? "ON" : "OFF"));
            this.radioController.setBluetoothEnabled( isOn);
        }
    }
	
	/**
	 * Same compare-then-set pattern for mobile data; the current state comes from the toggler on
	 * every call.
	 */
	protected void switchMobileData(boolean isOn) {
        
		boolean mobileDataEnabled = this.radioController.isMobileDataEnabled();
		
        if ( mobileDataEnabled == isOn)
        {
            logger.debug( "[SaveeRules] - MobileData has the same status");
            
        }
        else
        {
            logger.debug("[SaveeRules] - MobileData has the not the same status, do turn" + (isOn ? "ON" : "OFF"));
            this.radioController.setMobileDataEnabled( isOn);
        }
    }

	
	// ====================================================================================
	// ====================================================================================
	// ============================= For Wifi =============================================
    // ====================================================================================
	// ====================================================================================
    /*
     * Find Wifi Rules
     * 
     */
	public PowerRule findWifiRule()
    {
        PowerRule rule = null;
        // Unlike the mobile data and Bluetooth lookups, this one does not check
        // isPowerSavingEnabled before searching.
        SettingsProfile preset = SaveeApplication.getInstance().getConfig().getDefaultProfile();
        
        // apply rules in configure priority order
        
        for ( int ruleType = 0; ruleType <= 7; ruleType++) {
            // Lower types are checked first and the loop stops at the first non-null rule.
            // Example: charging with the AC wifi setting on gives AcRules at type 1 even if the
            // battery is low (type 2) or the screen is off (type 7).
            if ( ruleType == wifiRuleType && this.powerController.isCharging()
                    && preset.getConnectionSettings().getWifiSettings().isWhenAcPower())
            {
                //case when ac  is actif
                rule = new AcRules();
                
            } else if ( ruleType == mobileDataRuleType && this.powerController.isInAutoConnection())
            {
                rule = new AutoConnectRules();
            } 
            else if ( ruleType == bluetoothRuleType && this.powerController.hasDefaultProfile()
                    && preset.getConnectionSettings().getWifiSettings().isOnLocation()
                    && this.powerController.isKeepWifiOn()) {
               rule = new LocationRules();
            }
            else if (ruleType == lostNetworkRuleType && appInfo.isNetworkLost() &&
            		preset.getConnectionSettings().getWifiSettings().isWhenLostNetwork()) {
            	 //Do check user has enabled this setting or not

                logger.debug("[SaveeRules] Lost network - Index -->" + ruleType);
                logger.debug("[SaveeRules] Lost network - Flag lost wifi -->" + appInfo.isNetworkLost());
                logger.debug("[SaveeRules] Lost network - DeactivateAfter30SecondsLostNetwork -->" +
                		preset.getConnectionSettings().getWifiSettings().isWhenLostNetwork());
                rule = new LostNetworkRules();
            }  
            else if ( ruleType == offProfileType && this.powerController.isScreenOff() && 
            		preset.getConnectionSettings().getWifiSettings().isWhenScreenOff())
            {
            	rule = new ScreenOffProfileRules();
            } 
            else {
            	// A type with no matching branch, or whose branch test failed, falls to
            	// createRule, which only yields rules for types 2 and 3; type 0 never produces a
            	// rule.
            	rule = createRule( ruleType);
            }

            if ( rule != null ) { break; } // has rule exist
        }
        return rule;
    }
	
	
	// ====================================================================================
	// ====================================================================================
	// =============================== For Mobile Data ====================================
    // ====================================================================================
	// ====================================================================================
    /*
     * Find Mobile Data Rules
     * 
     */
	public PowerRule findMobileDataRule()
	{
		PowerRule rule = null;
		SettingsProfile preset = null;
		// When isPowerSavingEnabled is false no mobile data rule is returned, so callers see the
		// same result as when no rule applies.
		if ( SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()) {
			preset = SaveeApplication.getInstance().getConfig().getDefaultProfile();
		}  else {
			return rule;
		}
		
		// apply rules in configure priority order
        for ( int ruleType = 0; ruleType <= 7; ruleType++) {
            // Mobile data has no location or lost-network candidate, so types 5 and 6 always reach
            // createRule and yield nothing.
            if ( ruleType == wifiRuleType && this.powerController.isCharging()
                    && preset.getConnectionSettings().getMobileDataSettings().isWhenAcPower())
            {
                //case when ac  is actif
                rule = new AcRules();
                
            } else if ( ruleType == mobileDataRuleType && this.powerController.isInAutoConnection())
            {
                rule = new AutoConnectRules();
            } else if ( ruleType == offProfileType &&  this.powerController.isScreenOff() 
            		&& preset.getConnectionSettings().getMobileDataSettings().isWhenScreenOff()) {
            	rule = new ScreenOffProfileRules();
            } 
            else {
            	rule = createRule( ruleType);
            }
           if ( rule != null ) { break; } // has rule exist
        }
        return rule;
	} 
	
	// ====================================================================================
	// ====================================================================================
	// =============================== Bluetooth ====================================
    // ====================================================================================
	// ====================================================================================
	 /*
     * Find bluetooth rules
     * 
     */
	public PowerRule findBluetoothRule()
	{
		PowerRule rule = null;
		SettingsProfile preset = null;
		// Returns null at once when power saving is disabled, so callers act as if no rule
		// applies.
		if ( SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()) {
			preset = SaveeApplication.getInstance().getConfig().getDefaultProfile();
		}  else {
			return rule;
		}
		
		// apply rules in configure priority order
        for ( int ruleType = 0; ruleType <= 7; ruleType++) {
            // Bluetooth has no auto-connect or location candidate, and its lost-network check uses
            // isBluetoothLost instead of the network-lost flag used for wifi.
            if ( ruleType == wifiRuleType && this.powerController.isCharging()
                    && preset.getConnectionSettings().getBluetoothSettings().isWhenAcPower())
            {
                //case when ac  is actif
                rule = new AcRules();
                
            } else if ( ruleType == lostNetworkRuleType && 
            		this.powerController.isBluetoothLost() &&
            		preset.getConnectionSettings().getBluetoothSettings().isWhenLostNetwork())
            {
                rule = new LostNetworkRules();
            }  
            else if ( ruleType == offProfileType && this.powerController.isScreenOff() 
            		&& preset.getConnectionSettings().getBluetoothSettings().isWhenScreenOff())
            {
                rule = new ScreenOffProfileRules();
            } 
            else {
            	rule = createRule( ruleType);
            }
           if ( rule != null ) { break; } // has rule exist
        }
        return rule;
	}
	
	/*
     * Create the low battery or screen off rule
     * 
     */
    private PowerRule createRule( int ruleType)
    {
        PowerRule rule = null;

        // Any type other than 2 or 3 leaves the rule null. Because the loops try 2 before 3, a low
        // battery with the screen off at night gives LowBatteryRules unless type 1 matched first.
        switch (ruleType) {

            // check battery level
            case lowBatteryRuleType:
                if ( this.powerController.isBatteryLow())
                {
                    rule = new LowBatteryRules();
                }
                break;

            // screen off in night mode
            case screenOffRuleType:
                if ( this.powerController.isScreenOff() && this.powerController.isInNightMode())
                {
                    rule = new ScreenOffRules();
                }
                break;
        }

        return rule;
    }
}
