/*
 * Applies the low-battery policy. performRules marks rules as active, then handles wifi, Bluetooth
 * and mobile data in that order. For each radio it asks PowerRule's find methods which rule
 * currently wins and tells that rule to switch the radio off. Each step first checks the
 * low-battery setting of the live default profile, and this class's own deActivate methods check
 * it again against ruleSettings before calling the switch helpers in PowerRule. The activate
 * methods here only log, so this class itself never turns a radio on.
 */
package unnamed;

/**
 * PowerRule.createRule builds an instance whenever PowerSaveController reports a low battery, so
 * the find methods return it at rule type 2 unless rule type 1 matched first.
 */
public class LowBatteryRules extends PowerRule {
	
	@Override
	public int getPriority()
    {
		//when battery low
        return 2;
    }
	
	public void performRules()
    {
        logger.debug("################### [LowBatteryRules] - Begin - performRules ###################");
        // This class only ever sets the flag and never clears it, so repeated calls leave it true.
        if ( !application.getInfo().isRulesActive())
        {
            application.getInfo().setRulesActive(true);
        }
        // Each of the three steps does its own rule lookup, so the rule that wins for wifi need
        // not be the one that wins for Bluetooth or mobile data.
        applyWifiRule();
        applyBluetoothRule();
        applyMobileDataRule();
        
    } 
	
	/*
	 * Turn off wifi through the rule that currently applies
	 * 
	 */
	private void applyWifiRule()
    {
        // The setting is read from the default profile at call time, while the deActivate methods
        // below read ruleSettings, which was fetched when the rule object was built.
        if ( this.application.getConfig().getDefaultProfile().getConnectionSettings().getLowBatterySettings().isEnabled())
        {
        	// The winner may be another class. findWifiRule walks rule types 0 to 7 and returns
        	// the first match, so when the device is charging with the AC wifi setting on, AcRules
        	// (type 1) comes before LowBatteryRules (type 2) and its deActivateWifi decides. A
        	// null result leaves wifi unchanged.
        	PowerRule rule = findWifiRule();
            if ( rule != null)
            {
                rule.deActivateWifi();
            }
        } else {
            logger.debug( "[LowBatteryRules] - Do not enable deActive Wifi When low battery");
        }      
    }
	
	/**
	 * Does nothing beyond logging, so a caller that asks the winning rule to activate wifi gets no
	 * change while this rule wins.
	 */
	@Override
    public void activateWifi() {
        logger.debug("################### [LowBatteryRules] - Beign - activateWifi ###################");
        logger.debug("[LowBatteryRules] - Do nothing");
        logger.debug("################### [LowBatteryRules] - End - activateWifi ###################");
    }
	
	@Override
    protected void deActivateWifi() {
        logger.debug("################ [LowBatteryRules] Begin - deActivateWifi ################");
        // applyWifiRule calls this on the fresh LowBatteryRules returned by findWifiRule, so the
        // check runs against that instance's ruleSettings.
        if ( this.ruleSettings.getConnectionSettings().getLowBatterySettings().isEnabled())
        {
            // switchWifi compares against the current state and only calls the toggler when wifi
            // is still on.
            super.switchWifi( false);
        } else
        {
            logger.debug( "[LowBatteryRules] - Do not enable deActive Wifi when low battery");
        }
        logger.debug("################ [LowBatteryRules] End - deActivateWifi ################");
    }
	
	private void applyMobileDataRule()
    {
        if ( this.application.getConfig().getDefaultProfile().getConnectionSettings().getLowBatterySettings().isEnabled())
        {
        	// findMobileDataRule returns null when isPowerSavingEnabled is false, and mobile data
        	// is then left untouched.
        	PowerRule rule = findMobileDataRule();
            if ( rule != null )
            {
            	rule.deActivateMobileData();
            }
        } else { 
            logger.debug( "[LowBatteryRules] - Do not enable Active MobileData when low battery");
            
        }
       
    }
	
	@Override
    public void activateMobileData() {
        logger.debug("################### [LowBatteryRules] - Beign - activateMobileData ###################");
        logger.debug("[LowBatteryRules] - Do nothing");
        logger.debug("################### [LowBatteryRules] - End - activateMobileData ###################");
    }
	
	/**
	 * Other classes can also reach this, because findMobileDataRule may return a LowBatteryRules
	 * to any caller, such as the screen-off profile.
	 */
	@Override
    protected void deActivateMobileData() {
        logger.debug("################ [LowBatteryRules] Begin - deActivateMobileData ################");
        if ( this.ruleSettings.getConnectionSettings().getLowBatterySettings().isEnabled())
        {
            super.switchMobileData( false);
        } else
        {
            logger.debug( "[LowBatteryRules] - Do not enable deActive MobileData when low battery");
        }
        logger.debug("################ [LowBatteryRules] End - deActivateMobileData ################");
    }
	
	/*
	 * Turn off bluetooth through the rule that currently applies
	 * 
	 */
    private void applyBluetoothRule()
    {
        if ( this.application.getConfig().getDefaultProfile().getConnectionSettings().getLowBatterySettings().isEnabled())
        {
        	// findBluetoothRule returns null when isPowerSavingEnabled is false, and Bluetooth is
        	// then left as it is.
        	PowerRule rule = findBluetoothRule();
            if ( rule != null)
            {
            	rule.deActivateBluetooth();
            }
        } else {
            logger.debug( "[LowBatteryRules] - Do not enable deActive MobileData when low battery");
            
        }       
    }
    
    @Override
    public void activateBluetooth() {
        logger.debug("################### [LowBatteryRules] - Beign - activateBluetooth ###################");
        logger.debug("[LowBatteryRules] - Do nothing");
        logger.debug("################### [LowBatteryRules] - End - activateBluetooth ###################");
    }

	
	@Override
    protected void deActivateBluetooth() {
        logger.debug("################ [LowBatteryRules] Begin - deActivateMobileData ################");
        if ( this.ruleSettings.getConnectionSettings().getLowBatterySettings().isEnabled())
        {
            // Same pattern as deActivateWifi: the low-battery setting is checked in ruleSettings,
            // then switchBluetooth(false) runs, which does nothing when Bluetooth is already off.
            super.switchBluetooth( false);
        } else
        {
            logger.debug( "[LowBatteryRules] - Do not enable Active Bluetooth when low battery");
        }
        logger.debug("################ [LowBatteryRules] End - deActivateMobileData ################");
    }
}
