/*
 * Runs the screen-off profile. performScreenOffProfile switches wifi, then mobile data, then
 * Bluetooth off through whichever rule currently wins for each. When the profile's screen-off
 * setting for a radio is off, it falls back to a plain ScreenOffRules in night mode. When this
 * class is itself the winner, its deActivate methods check the screen-off setting in ruleSettings
 * again, and mobile data stays on when AppStatusHelper.isTopPackageIn matches the excluded package
 * list. performRulesRollBack is the screen-on side: it restores the saved wifi, mobile data and
 * Bluetooth states from DeviceState when no other rule wins, or drops them when one does.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;

import com.meldatra.battery.saver.SaveeApplication;

import java.util.List;

public class ScreenOffProfileRules extends PowerRule {
	// Rules applied while the screen is off
	
	@Override
    public int getPriority()
    {
        // The find methods return this class at rule type 7, the last one tried, so it only wins
        // when no lower type matched.
        return 7;
    }
	  
     
    /*
     * on Screen Off
     * 
     */
    public void performScreenOffProfile()
    {
    	logger.debug("begin in Screen Off profile Mode"+ this.application.getConfig().getDefaultProfile().getPresetId());
    		
    		applyWifiScreenOffRule();
    		applyMobileDataScreenOffRule();
    		applyBluetoothScreenOffRule();
    }
    
    
	@Override
    public void activateWifi() {
        logger.debug("################### [ScreenOffRules] - Beign - activateWifi ###################");
        logger.debug("[ScreenOffRules] - Do nothing");
        logger.debug("################### [ScreenOffRules] - End - activateWifi ###################");
    }
	
	@Override
    public void activateBluetooth() {
        logger.debug("################### [ScreenOffRules] - Beign - activateBluetooth ###################");
        logger.debug("[ScreenOffRules] - Do nothing");
        logger.debug("################### [ScreenOffRules] - End - activateBluetooth ###################");
    }

	@Override
    public void activateMobileData() {
        logger.debug("################### [ScreenOffRules] - Beign - activateMobileData ###################");
        logger.debug("[ScreenOffRules] - Do nothing");
        logger.debug("################### [ScreenOffRules] - End - activateMobileData ###################");
    }

	private void applyWifiScreenOffRule()  
	{
		logger.debug("################### [ScreenOffRules] - Beign - doDeActiveWifi ###################");
		
		// Reads the screen-off wifi setting from the live default profile, while the mobile data
		// and Bluetooth steps read it from ruleSettings.
		if ( this.application.getConfig().getDefaultProfile().getConnectionSettings().getWifiSettings().isWhenScreenOff())
		{
			// The winner does the switching; if it is this class, deActivateWifi below checks the
			// setting again.
			PowerRule rule = findWifiRule();
			if ( rule != null)
			{
				rule.deActivateWifi();
			}
		} else { 
			logger.debug( "[ScreenOffRules] - Do not enable deActive Wifi When Screen Off");
			
			// With the screen-off setting off, night mode still turns wifi off through
			// ScreenOffRules, whose deActivateWifi switches it off without any setting check.
			if ( this.powerController.isInNightMode())
	            {
					new ScreenOffRules().deActivateWifi();
	            }
		}
		logger.debug("################### [ScreenOffRules] - End - doDeActiveWifi ###################");
	}
	
	@Override
	protected void deActivateWifi() {
		logger.debug("################ [ScreenOffRules] Begin - deActivateWifi ################");
		if ( this.ruleSettings.getConnectionSettings().getWifiSettings().isWhenScreenOff())
		{
			logger.debug("################ turn off wifi ################");
			super.switchWifi( false);
		} else
		{
			logger.debug( "[ScreenOffRules] - Do not enable deActive Wifi when low battery");
		}
		logger.debug("################ [ScreenOffRules] End - deActivateWifi ################");
	}
	  
	private void applyMobileDataScreenOffRule()
	{
		logger.debug("################ [ScreenOffRules] Begin - doDeActiveMobileData ################");
		// Uses ruleSettings, fetched when this object was built, rather than the live default
		// profile used by the wifi step.
		if (this.ruleSettings.getConnectionSettings().getMobileDataSettings().isWhenScreenOff())
		{
			PowerRule rule = findMobileDataRule();
			if ( rule != null )
			{
				rule.deActivateMobileData();
			}
		} else { 
			logger.debug( "[LowBatteryRules] - Do not enable Active MobileData When Screen Off");
			
			// Night-mode fallback as for wifi: ScreenOffRules.deActivateMobileData switches data
			// off without looking at excluded packages.
			if ( this.powerController.isInNightMode())
            {
				new ScreenOffRules().deActivateMobileData();
            }
		}
		logger.debug("################ [ScreenOffRules] Begin - doDeActiveMobileData ################");
	}
	
	@Override
	protected void deActivateMobileData() {
		logger.debug("################ [ScreenOffRules] Begin - deActivateMobileData ################");
		
		if ( this.ruleSettings.getConnectionSettings().getMobileDataSettings().isWhenScreenOff()) {  
			List<String> list = this.ruleSettings.getConnectionSettings().getMobileDataSettings().getExcludedPackages();
			// Mobile data is switched off only when the top-package check against the excluded
			// list finds no match; otherwise it is left as it is.
			if(!AppStatusHelper.isTopPackageIn( 											
    				SaveeApplication.getInstance(), list))
        	{
				logger.debug("################ turn off mobile ################");
				super.switchMobileData( false);
			}
		} else
		{
			logger.debug( "[ScreenOffRules] - Do not enable deActive MobileData when screen off");
		}
		logger.debug("################ [ScreenOffRules] End - deActivateMobileData ################");
	}
	
	private void applyBluetoothScreenOffRule()
	{
		logger.debug("################ [ScreenOffRules] Begin - doDeActiveBluetooth ################");

		final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // stop any running discovery; there is no adapter without Bluetooth hardware
        if (mBluetoothAdapter != null) {
        	mBluetoothAdapter.cancelDiscovery();
        }
		
		if ( this.ruleSettings.getConnectionSettings().getBluetoothSettings().isWhenScreenOff()) { 
			// Bluetooth is only switched off when getBluetoothDevices() is empty. With any entry
			// present this step does nothing, and the night-mode fallback is not tried either.
			if(SaveeApplication.getInstance().getBluetoothDevices().size() <= 0) {
				PowerRule rule = findBluetoothRule();
				if ( rule != null)
				{
					rule.deActivateBluetooth();
				}
			}
		}  else
		{
			logger.debug( "[ScreenOffRules] - Do not enable deActive MobileData when screen off");
			
			if ( this.powerController.isInNightMode())
            {
				// The night-mode fallback switches Bluetooth off unconditionally and ignores
				// getBluetoothDevices().
				new ScreenOffRules().deActivateBluetooth();
            }
		}
		logger.debug("################ [ScreenOffRules] Begin - doDeActiveBluetooth ################");
	}
	
	@Override
	protected void deActivateBluetooth() {
		logger.debug("################ [ScreenOffRules] Begin - deActivateMobileData ################");
		if ( this.ruleSettings.getConnectionSettings().getBluetoothSettings().isWhenScreenOff())
		{
			logger.debug("################ turn off bluetooth ################");
			super.switchBluetooth( false);
		} else
		{
			logger.debug( "[ScreenOffRules] - Do not enable Active Bluetooth when low battery");
		}
		logger.debug("################ [ScreenOffRules] End - deActivateMobileData ################");
	}
	
	// ====================================================================================
	// ====================================================================================
	// =========================== Rollbacks - recover settings when Screen ON ============
    // ====================================================================================
	// ====================================================================================
    
    /*
     * On ScreenOn 
     * 
     * */
    public void performRulesRollBack()
    {
    	logger.debug("################ [ScreenOffRules] Begin - performRulesRollBack ################");
    	// Each radio is rolled back only if its screen-off setting is on in ruleSettings.
    	if (this.ruleSettings.getConnectionSettings().getWifiSettings().isWhenScreenOff()) {
    		
    		PowerRule rule = findWifiRule();
    		
        	logger.debug("1.rollback in Screen Off profile Mode"+ this.application.getConfig().getDefaultProfile().getPresetId());
	    	 // The condition holds exactly when a rule wins and its priority is not 6; with no
	    	 // winner, or with a priority-6 winner, the else branch restores the saved state.
	    	 if (rule != null && (rule == null || rule.getPriority() != 6)) {
	    		 logger.debug( "3.rollback in Screen Off profile Mode"+ this.application.getConfig().getDefaultProfile().getPresetId());
	    		 logger.debug( "Wifi Has other rules" + rule.getClass().toString());
	    		 
	    		 // Another rule owns wifi now, so the saved state is dropped and nothing is
	    		 // restored.
	    		 this.appInfo.setSavedWifi(null);
	    	} else {
	            if (this.appInfo.getSavedWifi() != null) {
	            	// A true getSavedSync value suppresses the restore once: it is cleared while
	            	// savedWifi stays set. Example: with savedWifi false and savedSync true, wifi
	            	// is left as it is and savedSync becomes null.
	            	if (this.appInfo.getSavedSync() != null && this.appInfo.getSavedSync()) {
	            		 this.appInfo.setSavedSync(null);
	            	} else {
	            		super.switchWifi( this.appInfo.getSavedWifi());
	            	}
	               
	                
	            } else {
	            	logger.debug( "2.rollback in Screen Off profile Mode"+ this.application.getConfig().getDefaultProfile().getPresetId());
	    	    	 logger.debug("appInfo.getPreviousScreenOffWifiStatus() is null");
	            }
	        }
        }
    	
    	// Case of mobile data 
    	
    	if( this.ruleSettings.getConnectionSettings().getMobileDataSettings().isWhenScreenOff()) {
    		PowerRule rule = findMobileDataRule();
        	// Unlike the wifi case, any winning rule, whatever its priority, drops the saved
        	// mobile data state.
        	if ( rule == null)
            {
                if (this.appInfo.getSavedMobileData() != null)
                {
                	 // A true getSavedHotspot value skips this restore and is cleared, leaving
                	 // getSavedMobileData set.
                	 if (this.appInfo.getSavedHotspot() != null && this.appInfo.getSavedHotspot()) {
                		 this.appInfo.setSavedHotspot(null);
                		 
                	 } else {
                		 super.switchMobileData(this.appInfo.getSavedMobileData()); 
                	 }
                	
                } else
                {
                	logger.debug( "appInfo.getACRolledBackMobileData() is null");
                }
            } 
	    	else
	        {
	            logger.debug("Mobile data has other rule :" + rule.getClass().toString());
	            this.appInfo.setSavedMobileData(null);
	        }
        }
    	// case of bluetooth
    	
    	if ( this.ruleSettings.getConnectionSettings().getBluetoothSettings().isWhenScreenOff()) {
    		// findBluetoothRule returns null when power saving is disabled, so the restore path
    		// below is then taken.
    		PowerRule rule = findBluetoothRule();
    		if ( rule == null)
            {
                if (this.appInfo.getSavedBluetooth() != null)
                {
                	 // A true getSavedAirplane value skips the restore and is cleared, as the
                	 // hotspot flag is for mobile data.
                	 if (this.appInfo.getSavedAirplane() != null && this.appInfo.getSavedAirplane()) {
                		 this.appInfo.setSavedAirplane(null);
                	 } else {
                		 super.switchBluetooth(this.appInfo.getSavedBluetooth()); 
                	 }
                	
                } else
                {
                	logger.debug("appInfo.setPreviousScreenOffBluetoothStatus() is null");
                }
                
            } else
            {
            	logger.debug("bluetooth has other rule :" + rule.getClass().toString());
            	this.appInfo.setSavedBluetooth(null);
            }
    	}
    	logger.debug("################ [ScreenOffRules] End - performRulesRollBack ################");
    }
	
}
