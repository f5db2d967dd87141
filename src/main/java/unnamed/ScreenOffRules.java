package unnamed;

import android.annotation.SuppressLint;

/**
 * Night-mode screen-off rule. Each deactivate method turns its radio off with no setting check;
 * the activate methods do nothing.
 */
public class ScreenOffRules extends PowerRule {
	
	@Override
    protected void activateWifi() {
    }

    @Override
    protected void deActivateWifi() {
        super.switchWifi( false); //turn off wifi in screen off
    }
    
    @Override
    protected void activateBluetooth() {
    }

    @Override
    protected void deActivateBluetooth() {
        super.switchBluetooth( false);
    }

    @Override
    protected void activateMobileData() {
    }

    @Override
    protected void deActivateMobileData() {
        super.switchMobileData( false);
    }


    /**
     * Switch to the light preset while the screen is off in night mode
     */
    public void performScreenOffRules()
    {
    	// All three must hold: night mode, screen-off profile enabled in the current profile, and
    	// screen actually off.
    	if ( this.powerController.isInNightMode() && this.config.getDefaultProfile().getPowerSettings().getNightModeSettings().isEnabled()
        	&& this.powerController.isScreenOff())
    	{
    		//get current profile
    		SettingsProfile defaultProfile = this.config.getDefaultProfile();
    		
    		// keep the current profile when its preset id is 5
    		if (defaultProfile.getPresetId() == 5) {
    			return;
    		}
    		
    		
    		//create new profile
    		SettingsProfile profile = defaultProfile.createLightPreset();
    		
    		// apply the power config from the current profile into new profile
    		profile.applyPowerSettings(defaultProfile);
    		
    		
    		// The current profile is stored before it is replaced, so onScreenOn can restore it.
    		// This has to happen before setDefaultProfile swaps in the light preset.
    		this.appInfo.setSavedProfile(defaultProfile);
    		
    		this.config.setPrimaryProfile(defaultProfile);
    		this.config.setDefaultProfile(profile);
    		// The paused flag tells onScreenOn that a profile switch is waiting to be undone.
    		this.application.getInfo().setNightProfileApplied(true);
    		this.application.changeProfileMode(false);
    		this.application.saveInfo();
    	}
       
    }
    
	@Override
	public int getPriority() {
		//when phone screen off
        return 3;
	}

	// restore the saved profile when the screen comes back on
	@SuppressLint("NewApi")
	public void onScreenOn() {
        if (application.getInfo().isNightProfileApplied()) {
            try {
                // The rollback reads getSavedProfile, so it must run before that saved profile is
                // cleared below.
                if (appInfo.getSavedProfile() != null && appInfo.getSavedProfile().getPowerSettings().getNightModeSettings().isEnabled()) {
                    performRulesRollBack();
                    SettingsProfile primaryXMLProfile = appInfo.getSavedProfile();
                    config.setDefaultProfile(primaryXMLProfile);
                    config.setPrimaryProfile(primaryXMLProfile.createLightPreset());
                    appInfo.setSavedProfile(null);
                    application.changeProfileMode(false);
                }
            } catch (Exception e) {
                // Whatever fails, the finally block still clears the paused flag and saves, so a
                // later screen-on does not retry the restore.
                this.logger.error(e.getMessage());
            } finally{
                application.getInfo().setNightProfileApplied(false);
                application.saveInfo();
            }
        }
    }
	
	
	/*
	 * ##########################################################
	 *   TURN OFF WIFI, MOBILE DATA AND BLUETOOTH
	 * ##########################################################
	 */
	public void deActivateAll() {
		
		this.deActivateWifi();
		this.deActivateMobileData();
		this.deActivateBluetooth();
		
	}  
	
    public void performRulesRollBack()
    {
        logger.debug("################ [ScreenOffRules] Begin - performRulesRollBack ################");

        // A radio is restored only when the saved profile did not have screen-off enabled for it
        // and a state was saved; a null saved state leaves the radio as it is.
        if ( !appInfo.getSavedProfile().getConnectionSettings().getWifiSettings().isWhenScreenOff() && appInfo.getSavedWifi() != null)
        {
            this.switchWifi( appInfo.getSavedWifi());
        }
        if ( !appInfo.getSavedProfile().getConnectionSettings().getMobileDataSettings().isWhenScreenOff() && appInfo.getSavedMobileData() != null)
        {
            this.switchMobileData( appInfo.getSavedMobileData());
        }
        if ( !appInfo.getSavedProfile().getConnectionSettings().getBluetoothSettings().isWhenScreenOff() && appInfo.getSavedBluetooth() != null)
        {
            this.switchBluetooth( appInfo.getSavedBluetooth());
        }
    }
}
