/*
 * Handles connectivity events that do not belong to a single battery rule. These are wifi handling
 * on screen changes, gated by screenOffMode; saving and restoring wifi and Bluetooth state around
 * a phone call; and a standby cycle that turns wifi, Bluetooth or mobile data on and later back
 * off. Most entry points ask PowerRule's find methods for the rule that currently wins, then
 * either defer to it or act only when none applies. Call handling keeps the prior radio state in
 * DeviceState through setSavedGps and setSavedNfc, and the hang-up methods restore and clear it,
 * so a restore only happens after the matching start method saved a value. The standby on/off
 * pairs share the rollbackPending flag for mobile data and schedule or cancel alarms through
 * SaveeAlarmScheduler.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.meldatra.battery.saver.SaveeApplication;

public class OtherRules extends PowerRule {
	
	/**
	 * Defaults to false. doDeActiveWifi acts only while it is true and doActiveWifi only while it
	 * is false, so setScreenOffMode must be called with the current screen state before either.
	 */
	private boolean screenOffMode;
	
	@Override
	protected void activateWifi() {
	}
	
	@Override
	protected void deActivateWifi() {
		 logger.debug("################### [OtherRules] - Begin - deActivateWifi ###################");
        // Gated on the lost-network wifi setting of ruleSettings, the profile fetched when this
        // object was built; switchWifi(false) leaves wifi alone when it is already off.
        if ( this.ruleSettings.getConnectionSettings().getWifiSettings().isWhenLostNetwork())
        {
            super.switchWifi( false);
        } else
        {
            logger.debug( "[OtherRules] Phone does not enable turn off wifi when on call ");
        }
        logger.debug("################### [OtherRules] - End - deActivateWifi ###################");
	}
	
	/*
	 * On screen off 
	 * 
	 * 
	 * */
	
    public void doDeActiveWifi()
    {
        if ( this.screenOffMode) // only execute this when the screenoff mode has been set
        {
            logger.debug("################### [OtherRules] - Beign - doDeActiveWifi ###################");
                if ( this.application.getConfig().getDefaultProfile().getConnectionSettings().getWifiSettings().isWhenPlaneMode())
                {
                    // When a rule wins, the wifi decision is left to its activateWifi.
                    // LowBatteryRules, ScreenOffProfileRules and ScreenOffRules only log or do
                    // nothing there, so wifi stays as it is under those rules.
                    PowerRule rule = findWifiRule();
                    if ( rule != null)
                    {
                    	rule.activateWifi();
                    } else {
                    	// With no winning rule, wifi is enabled directly through WifiManager,
                    	// without the state comparison that switchWifi does.
                    	WifiManager wifi = ((WifiManager)this.application.getSystemService(Context.WIFI_SERVICE));
                        wifi.setWifiEnabled(true);
                    }
                } else
                {
                    logger.debug( "[OtherRules] - Do not enable deActive Wifi When Screen Off");
                }
        }
    }
	
    /*
	 * if screen on 
	 * 
	 * 
	*/
    public void doActiveWifi()
    {
    	if (!this.screenOffMode) {
    		logger.debug("################### [OtherRules] - Beign - doDeActiveWifi ###################");
    		
    		// Reads the plane-mode setting from the default profile at call time rather than from
    		// ruleSettings.
    		if ( this.application.getConfig().getDefaultProfile().getConnectionSettings().getWifiSettings().isWhenPlaneMode())
    		{
    			PowerRule rule = findWifiRule();
    			
    			// Acts only when no rule wins; when a rule wins, this method does nothing with it
    			// and wifi stays untouched.
    			if ( rule == null)
    			{
    				WifiManager wifi2 = ((WifiManager)this.application.getSystemService(Context.WIFI_SERVICE));
    				wifi2.setWifiEnabled(false);
    				
    			} 
    		} else
    		{
    			logger.debug( "[OtherRules] - Do not enable deActive Wifi When Screen Off");
    		}
    	}
    }
	
	@Override
	protected void activateBluetooth() {
		 
	}
	@Override
	protected void deActivateBluetooth() {
	       
	}
	@Override
	protected void activateMobileData() {
	       
	}   
	@Override
	protected void deActivateMobileData() {
	       
	}
	    
	public void deActiveWifiWhenOnCall()
    {
        logger.debug("################### [OtherRules] - Begin - deActiveWifiWhenOnCall ###################");

        // During a call, a winning rule turns wifi off its own way. Otherwise, with
        // isPowerSavingEnabled set, the current wifi state is saved through setSavedGps before wifi
        // is turned off.
        if ( this.ruleSettings.getConnectionSettings().getWifiSettings().isWhenCall())
        {
            // The on-call setting comes from ruleSettings, while the power-saving flag below is
            // read from the live config.
            PowerRule rule = findWifiRule();
            if ( rule != null)
            {
                // The winning rule's own deActivateWifi applies its setting checks, and nothing is
                // saved for rollback in this branch.
                rule.deActivateWifi();
            }
            else if ( SaveeApplication.getInstance().getConfig().isPowerSavingEnabled())
            {
                this.appInfo.setSavedGps( this.radioController.isWifiEnabled());
                super.switchWifi( false);
            }
        }
        logger.debug("################### [OtherRules] - End - deActiveWifiWhenOnCall ###################");
    }
	

    /*
     * Restore the wifi state saved when the call started
     */
    public void rollBackWhenPhoneHangOff()
    {
        logger.debug("################### [OtherRules] - Begin - rollBackWhenPhoneHangOff ###################");

        if ( this.ruleSettings.getConnectionSettings().getWifiSettings().isWhenCall())
        {
            // Restores only when no rule wins now, a state was saved and power saving is still on.
            // Example: wifi was on when the call started, so true was saved and wifi was switched
            // off; at hang-up with no winning rule, switchWifi(true) turns it back on.
            if ( findWifiRule() == null && this.appInfo.getSavedGps() != null && SaveeApplication.getInstance().getConfig().isPowerSavingEnabled())
            {
                super.switchWifi( this.appInfo.getSavedGps());
            }
            // Cleared whether or not a restore happened, so a later hang-up without a new call
            // start restores nothing. The value stays set when isWhenCall is false.
            this.appInfo.setSavedGps(null);
        }
        logger.debug("################### [OtherRules] - End - rollBackWhenPhoneHangOff ###################");
    }

    
	  public void setScreenOffMode(boolean screenOffMode)
    {
        this.screenOffMode = screenOffMode;
    }
	  
    @Override
	public int getPriority() {
		// OtherRules is never built by the find methods in PowerRule, so this value never reaches
		// the priority checks made on their results.
		return -1000;
	}
    
    /*
	 * ############################################################################
	 *   ACTIVATE THE ONES THAT ARE ENABLED BY THE POWERUSER IN THE ON STAND BY MODE
	 * ############################################################################
	*/
    public void turnOnWifiIn95Seconds()
    {
    	logger.debug("#################### [OtherRules] - Begin - turnOnWifiIn95Seconds ####################");
    	// Runs only when standby handling is on for wifi in ruleSettings, and the alarm below is
    	// scheduled whether or not wifi was switched.
    	if ( this.ruleSettings.getConnectionSettings().getWifiSettings().isWhenPhoneStandby())
    	{
    		PowerRule rule = findWifiRule();
    		
    		if(rule != null ) {  
    			// With a winning rule, wifi is switched on only when that rule's priority is 7,
    			// the value ScreenOffProfileRules reports; any other winner keeps its own state.
    			if (rule.getPriority() == 7) {
    				super.switchWifi(true);
    			} 
     		} else {
    			// With no winner, wifi is switched on only while the screen is off.
    			if (this.powerController.isScreenOff()) {
    				super.switchWifi(true);
    			}
    		}
    		
    		// SCHEDULE FOR THE CANCEL MODE
    		SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();
    		alarmScheduler.scheduleAlarm103After95Seconds();
    	} else {   
    		logger.debug("[OtherRules] - User not turn on Stand By");
    	}
    	logger.debug("#################### [OtherRules] - End - turnOnWifiIn95Seconds ####################");
    }

	public void turnOffWifiIn95Seconds() {
		logger.debug("#################### [OtherRules] - Begin - turnOffWifiIn95Seconds ####################");
		if ( this.ruleSettings.getConnectionSettings().getWifiSettings().isWhenPhoneStandby()) {
			PowerRule rule = findWifiRule();
			
			if(rule != null ) {  
				// Mirrors turnOnWifiIn95Seconds with false. The conditions are checked again now:
				// a priority-7 winner, or no winner with the screen off, lets wifi be switched
				// off.
				if (rule.getPriority() == 7) {
					super.switchWifi(false);
				} 
				
			} else {
				if (this.powerController.isScreenOff()) {
				   super.switchWifi(false);
			   }
			} 
			 
    		// SCHEDULE FOR THE CANCEL MODE
    		SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();
    		// Cancels through cancelAlarm106 instead of scheduling, and does so whenever the
    		// standby setting is on.
    		alarmScheduler.cancelAlarm106();
		} else {   
    		logger.debug("[OtherRules] - End - User not turn on Stand By");
    	}
		
		logger.debug("#################### [OtherRules] - End - turnOffWifiIn95Seconds ####################");
	}
	
	
	public void turnOnBluetoothIn95Seconds() {
		logger.debug("#################### [OtherRules] - Begin - turnOnBluetoothIn95Seconds ####################");
		// Same decision as the wifi pair, using findBluetoothRule. That method returns null when
		// power saving is disabled, and then only the screen-off check decides.
		if (this.ruleSettings.getConnectionSettings().getBluetoothSettings().isWhenPhoneStandby()) {
			PowerRule rule = findBluetoothRule();
			
			if(rule != null ) {   
				if (rule.getPriority() == 7) {
				   super.switchBluetooth(true);
				} 
			} else {
				if (this.powerController.isScreenOff()) {
					super.switchBluetooth(true);
				}
			} 
			
			// SCHEDULE FOR THE CANCEL MODE
    		SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();
    		alarmScheduler.scheduleAlarm104After95Seconds();
		} else {   
    		logger.debug("[OtherRules] - User not turn on Stand By");
    	}
		
		logger.debug("#################### [OtherRules] - End - turnOnBluetoothIn95Seconds ####################");
	}
	
	public void turnOffBluetoothIn95Seconds() {
		logger.debug("#################### [OtherRules] - Begin - turnOffBluetoothIn95Seconds ####################");
		if (this.ruleSettings.getConnectionSettings().getBluetoothSettings().isWhenPhoneStandby()) { 
			PowerRule rule = findBluetoothRule();
			
			if(rule != null ) { 
				// Switches Bluetooth off under the same kind of conditions the on step used,
				// evaluated again at this moment.
				if (rule.getPriority() == 7) {
					super.switchBluetooth(false);
				} 
			} else {
				if (this.powerController.isScreenOff()) {
					super.switchBluetooth(false);
				}
			} 
			
			// SCHEDULE FOR THE CANCEL MODE
    		SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();
    		alarmScheduler.cancelAlarm107();

		} else {   
    		logger.debug("[OtherRules] - End - User not turn on Stand By");
    	}
		logger.debug("#################### [OtherRules] - End - turnOffBluetoothIn95Seconds ####################");
	}
	
	
	public void turnOnMobileDataIn95Seconds() {
		logger.debug("#################### [OtherRules] - Begin - turnOnMobileDataIn95Seconds ####################");
		if (this.ruleSettings.getConnectionSettings().getMobileDataSettings().isWhenPhoneStandby()) {
			PowerRule rule = findMobileDataRule();
			
			final ConnectivityManager connManager = (ConnectivityManager) application
            .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Mobile data is only considered when the wifi network is not in the CONNECTED
            // detailed state; any other state, including CONNECTING, counts as disconnected.
            NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            
            if (!NetworkInfo.DetailedState.CONNECTED.equals(wifi.getDetailedState())) {
            	logger.debug("[OtherRules] - Wifi is disconnected, ready to turn on mobile data");
			
            	if(rule != null ) { 
            		if (rule.getPriority() == 7) {
            			logger.debug("[OtherRules] - case 1 : Exist Screen Off. Do turn on Mobile Data");
            			// rollbackPending records that this call asked for mobile data to be on,
            			// so turnOffMobileDataIn95Seconds will later switch it off. It is set even
            			// when switchMobileData finds data already on.
            			this.application.getInfo().setRollbackPending(true);
            			super.switchMobileData(true);
            		} else {
            			logger.debug("[OtherRules] - case 1 : Does not has other rule. " + rule.getClass());
            			// Any winner whose priority is not 7 clears the flag, so the later off
            			// step leaves mobile data alone.
            			this.application.getInfo().setRollbackPending(false);
            		}
            	} else {
            		logger.debug("[OtherRules] - case 2 : Does not has other rule");
            		if (this.powerController.isScreenOff()) {
            			logger.debug("[OtherRules] - case 2 : Screen off. Do turn on mobile data ");
            			this.application.getInfo().setRollbackPending(true);
            			super.switchMobileData(true);
            		} else {
            			this.application.getInfo().setRollbackPending(false);
            			logger.debug("[OtherRules] - case 2 : Screen on ");
            		}
            	} 
            }else if (NetworkInfo.DetailedState.CONNECTED.equals(wifi.getDetailedState())) {
            	this.application.getInfo().setRollbackPending(false);
            	logger.debug("[OtherRules] - Wifi is connected do nothing");
            }
			// SCHEDULE FOR THE CANCEL MODE
    		SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();
    		alarmScheduler.scheduleAlarm105After95Seconds();
		} else { 
			logger.debug("[OtherRules] - User not turn on Stand By");
		}
		logger.debug("#################### [OtherRules] - End - turnOnMobileDataIn95Seconds ####################");
	}
	
	public void turnOffMobileDataIn95Seconds() {
		logger.debug("#################### [OtherRules] - Begin - turnOffMobileDataIn95Seconds ####################");
		
		if (this.ruleSettings.getConnectionSettings().getMobileDataSettings().isWhenPhoneStandby()) {
			PowerRule rule = findMobileDataRule();
			final ConnectivityManager connManager = (ConnectivityManager) application
			.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			if(rule != null ) {  
				// Mobile data is turned off only if the matching on step set rollbackPending.
				// After that, a priority-7 winner, or no winner with the screen off, allows it.
				// Example: the on step ran with the screen off and no winner, so the flag was
				// true; if the screen is still off now, switchMobileData(false) runs.
				if (this.application.getInfo().isRollbackPending()) {
					logger.debug("[OtherRules] - case 1 : Did turn on mobile min ago ");
					
					if (rule.getPriority() == 7) {
						logger.debug("[OtherRules] - case 1 : Exist Screen Off. Do turn off Mobile Data");
						super.switchMobileData(false);
					} else {
						logger.debug("[OtherRules] - case 1 : Does has other rule. " + rule.getClass());
					}
				} else {
					logger.debug("[OtherRules] - case 1 : Does has other rule");
					logger.debug("[OtherRules] - case 1 : Did NOT turn on mobile min ago ");
				}
			} else {
				if (this.application.getInfo().isRollbackPending()) {
					logger.debug("[OtherRules] - case 2 : Does not has other rule");
					logger.debug("[OtherRules] - case 2 : Did turn on mobile min ago ");
					
					if (this.powerController.isScreenOff()) {
						logger.debug("[OtherRules] - case 2 : Screen off. Do turn off mobile data ");
						super.switchMobileData(false);
					} else {
						logger.debug("[OtherRules] - case 2 : Screen on ");
					}
				} else {
					logger.debug("[OtherRules] - case 1 : Did NOT turn on mobile min ago ");
				}
			}
			
			// Reset on every standby path, so a second off call without a new on call does
			// nothing.
			this.application.getInfo().setRollbackPending(false);
			// SCHEDULE FOR THE CANCEL MODE
			SaveeAlarmScheduler alarmScheduler = new SaveeAlarmScheduler();
		   	alarmScheduler.cancelAlarm108();
		} else {  
			logger.debug("[OtherRules] - End - User not turn on Stand By");
		}
		logger.debug("#################### [OtherRules] - End - turnOffMobileDataIn95Seconds ####################");
	}
	

public void activeBluetoothWhenOnCall()
{
    logger.debug("################### [OtherRules] - Begin - activeBluetoothWhenOnCall ###################");

    // The Bluetooth state is read before it is switched on, so the hang-up step can put it back;
    // nothing is saved when power saving is disabled.
    if (this.ruleSettings.getConnectionSettings().getBluetoothSettings().isWhenCall() && 
    		SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()) {
        this.appInfo.setSavedNfc( this.radioController.isBluetoothEnabled());
        super.switchBluetooth( true);
    }

    logger.debug("################### [OtherRules] - End - activeBluetoothWhenOnCall ###################");
}

public void rollBackBluetoothWhenPhoneHangOff()
{
    logger.debug("################### [OtherRules] - Begin - rollBackBluetoothWhenPhoneHangOff ###################");

    if (this.ruleSettings.getConnectionSettings().getBluetoothSettings().isWhenCall()) {
        // Restores only when no Bluetooth rule wins, a value was saved and power saving is on.
        // findBluetoothRule already returns null when power saving is off, and the third test then
        // blocks the restore.
        if (findBluetoothRule() == null && this.appInfo.getSavedNfc() != null
        		&& SaveeApplication.getInstance().getConfig().isPowerSavingEnabled()) {
            super.switchBluetooth( this.appInfo.getSavedNfc());
        }
        // Cleared on each hang-up while the on-call setting is on, so a saved state is used at
        // most once.
        this.appInfo.setSavedNfc(null);
    }
    logger.debug("################### [OtherRules] - End - rollBackBluetoothWhenPhoneHangOff ###################");
}

}
