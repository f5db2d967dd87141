/*
 * Runs as a started service that owns the app's ongoing notification and its OS broadcast
 * receivers. onCreate saves the running flag, starts widget updates and registers nine receivers,
 * which onDestroy unregisters before clearing the flag. Each start command launches a
 * MemoryInfoTask with a callback built around this service; the static setMemoryConsuming and
 * refreshNotification take a service argument so outside code can store the memory text and
 * redraw. buildNotification reads battery level, CPU frequency percent, charging and night mode
 * into a RemoteViews, and showNotification posts it or removes notifications according to the
 * notification setting.
 */
package com.meldatra.battery.saver.service.started;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.broadcastreceiver.os.AirPlaneBoardCastReceiver;
import com.meldatra.battery.saver.broadcastreceiver.os.BatteryBroadcastReceiver;
import com.meldatra.battery.saver.broadcastreceiver.os.BluetoothBroadcastReceiver;
import com.meldatra.battery.saver.broadcastreceiver.os.GPSBroadcastreceiver;
import com.meldatra.battery.saver.broadcastreceiver.os.MobileDataBoardCastReceiver;
import com.meldatra.battery.saver.broadcastreceiver.os.PowerBroadcastReceiver;
import com.meldatra.battery.saver.broadcastreceiver.os.ScreenBroadcastReceiver;
import com.meldatra.battery.saver.broadcastreceiver.os.SystemDateBroadcastReceiver;
import com.meldatra.battery.saver.broadcastreceiver.os.WifiBroadcastReceiver;
import com.meldatra.battery.saver.ui.activity.SplashActivity;
import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

import unnamed.BatteryCallbackImpl;
import unnamed.BatteryEstimator;
import unnamed.CpuManager;
import unnamed.MemoryInfoCallback;
import unnamed.MemoryInfoTask;
import unnamed.PowerSaveController;

public class NotificationService extends SaveeStartedService {
	
	/**
	 * Recreated on each build on API 11 and above; the field only keeps the latest builder.
	 */
	private NotificationCompat.Builder notificationBuilder;
	
	// BroadCastReceiver
	private PowerBroadcastReceiver powerReceiver;
	/**
	 * Receivers are kept in fields so onDestroy can unregister the same instances that onCreate
	 * registered.
	 */
	private ScreenBroadcastReceiver screenReceiver;
	private BatteryBroadcastReceiver batteryReceiver;
	private BluetoothBroadcastReceiver bluetoothReceiver;
	private WifiBroadcastReceiver wifiReceiver;
	private AirPlaneBoardCastReceiver airplaneReceiver;
	private SystemDateBroadcastReceiver systemDateReceiver;
	private MobileDataBoardCastReceiver mobileDataReceiver;
	private GPSBroadcastreceiver gpsReceiver;
	
	/**
	 * Memory text shown in the notification; it starts empty, and a null value leaves the label
	 * unset in the next build.
	 */
	private String memoryConsuming = "";
	/**
	 * Static with an explicit service, so a caller holding the instance can set the text; it only
	 * takes effect at the next buildNotification.
	 */
	public static void setMemoryConsuming(NotificationService service, String consuming) {
		service.memoryConsuming = consuming;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The running flag is saved before any receiver is registered, so it is already set when
		// the first broadcast arrives.
		setRunning(true);
		//start service update widget
		MainWidgetProvider.startWidgetUpdateService();
		// register receivers
		registerScreenReceiver();	
		// With the screen receiver above, nine receivers are registered here; each one added needs
		// a matching unregisterReceiver in onDestroy.
		registerBatteryReceiver();
		registerBluetoothReceiver();
		registerWifiReceiver();
        registerPowerReceiver();  
        registerAirplaneReceiver();
        registerSystemDateReceiver();
        registerMobileDataReceiver();
        registerGpsReceiver();
	}
	
	/**
	 * Marks, and saves, whether the monitoring that the system-settings observers act on runs.
	 */
	private void setRunning(boolean running) {
		SaveeApplication.getInstance().getInfo().setRunning(running);
		// Saved immediately, on both start and stop.
		SaveeApplication.getInstance().saveInfo();
	}

	/**
	 * Builds the content as RemoteViews from notification_layout. Both API branches fill the same
	 * views, while the older branch sets Notification fields directly and lowers iconLevel to -2
	 * when notifications are off.
	 */
	private Notification buildNotification() {	
		RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
		
		/* battery percentage */
		int intBatteryPercetage = 0;
		int intBatteryPowerState = 0;
		
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// A null receiver registers nothing; the call returns the sticky ACTION_BATTERY_CHANGED
		// intent holding the latest level and scale.
		Intent intent = SaveeApplication.getInstance().registerReceiver(null, batteryFilter);
		
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		
		// Integer division truncates: level 180 of scale 200 gives 90, and level 2 of scale 3
		// gives 66.
		intBatteryPercetage = (level * 100) / scale;
		String strBatteryPercentage = Integer.toString(intBatteryPercetage);

		strBatteryPercentage += "%";
		
		BatteryEstimator batteryEstimator = new BatteryEstimator();
		
		CpuManager cpuManager = new CpuManager(SaveeApplication.getInstance());
		try {
			// A failure leaves 0, which falls in the power-save band below.
			intBatteryPowerState = cpuManager.getFrequencyPercent();
		} catch (Exception e) {
			e.printStackTrace();
			intBatteryPowerState = 0;
		}
		
	
		/* build notification */
		Notification noti;
		// Honeycomb is API 11; older devices take the else branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			notificationBuilder = new NotificationCompat.Builder(this);
			notificationBuilder = notificationBuilder.setContent(remoteViews);

			try {
				// A failure here is only logged; the rest of the notification is still built.
				remoteViews.setTextViewText(R.id.lblBatteryPercentage, strBatteryPercentage);
	        } catch (Exception e) {
	            logger.debug("[Notification] set battery percentage fail");
	        }
			
			PowerSaveController pSaveController = new PowerSaveController();

			if (pSaveController.isCharging()) {
				// The remaining percentage goes to formatTimeLeft: at 72% it gets 28.
				remoteViews.setTextViewText(R.id.lblChargeTimeValue, batteryEstimator.formatTimeLeft(100 - intBatteryPercetage));
				remoteViews.setViewVisibility(R.id.layoutChargeTime, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.layoutChargeTime, View.GONE);
			}
			
			if (pSaveController.isInNightMode()) {
				// The moon icon is VISIBLE in night mode and GONE otherwise, matching the widget's
				// moon.
				remoteViews.setViewVisibility(R.id.imvMoon, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.imvMoon, View.GONE);
			}
			
			//update widget multiplier value
			remoteViews.setTextViewText(R.id.lblMultiplierValue, String.format("x%.2f", new BatteryEstimator().getCurrentRatio()));

			// Set Battery Power State
			if (intBatteryPowerState < 21) {
				// Bands: below 21 (negatives too) is power save, 21 to 30 low, 31 to 60 normal, 61
				// to 90 fast, 91 to 100 max; anything above 100 clears the label.
				remoteViews.setTextViewText(R.id.lblBatteryPowerState, SaveeApplication.getInstance().getResources().getString(R.string.wiget_power_save));
			}

			else if (intBatteryPowerState > 20 && intBatteryPowerState < 31) {
				remoteViews.setTextViewText(R.id.lblBatteryPowerState, SaveeApplication.getInstance().getResources().getString(R.string.wiget_power_low));
			}

			else if (intBatteryPowerState >30 && intBatteryPowerState < 61) {
				remoteViews.setTextViewText(R.id.lblBatteryPowerState, SaveeApplication.getInstance().getResources().getString(R.string.wiget_power_normal));
			}

			else if (intBatteryPowerState > 60 && intBatteryPowerState < 91) {
				remoteViews.setTextViewText(R.id.lblBatteryPowerState, SaveeApplication.getInstance().getResources().getString(R.string.wiget_power_fast));
			}

			else if (intBatteryPowerState > 90 && intBatteryPowerState <= 100) {
				remoteViews.setTextViewText(R.id.lblBatteryPowerState, SaveeApplication.getInstance().getResources().getString(R.string.wiget_power_max));
			}

			else {
				remoteViews.setTextViewText(R.id.lblBatteryPowerState, "");
			}
			
			if (memoryConsuming != null) {
				// Skipped when null, so the label keeps its layout text.
				remoteViews.setTextViewText(R.id.lblMemoryConsuming, memoryConsuming);
			}
		     
			notificationBuilder = notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
			// Tapping opens SplashActivity; the request code and flags are both 0.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, SplashActivity.class), 0);
			notificationBuilder = notificationBuilder.setContentIntent(pendingIntent);
			// Produces the Notification from the builder's content view, icon and tap intent.
			noti = notificationBuilder.getNotification();
		} else {
			try {
	            // Same content as the newer branch, written straight into Notification fields
	            // below.
	            remoteViews.setTextViewText(R.id.lblBatteryPercentage, strBatteryPercentage);
	        } catch (Exception e) {
	            logger.debug("[Notification] set battery percentage fail");
	        }
	     
			PowerSaveController pSaveController = new PowerSaveController();

			if (pSaveController.isCharging()) {
				remoteViews.setTextViewText(R.id.lblChargeTimeValue, batteryEstimator.formatTimeLeft(100 - intBatteryPercetage));
				remoteViews.setViewVisibility(R.id.layoutChargeTime, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.layoutChargeTime, View.GONE);
			}
			
			if (pSaveController.isInNightMode()) {
				remoteViews.setViewVisibility(R.id.imvMoon, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.imvMoon, View.GONE);
			}
			
			//update multiplier value
			remoteViews.setTextViewText(R.id.lblMultiplierValue, String.format("x%.2f", new BatteryEstimator().getCurrentRatio()));

			// Set Battery Power State
			if (intBatteryPowerState < 21) {
				remoteViews.setTextViewText(R.id.lblBatteryPowerState, SaveeApplication.getInstance().getResources().getString(R.string.wiget_power_save));
			}

			else if (intBatteryPowerState > 20 && intBatteryPowerState < 31) {
				remoteViews.setTextViewText(R.id.lblBatteryPowerState, SaveeApplication.getInstance().getResources().getString(R.string.wiget_power_low));
			}

			else if (intBatteryPowerState >30 && intBatteryPowerState < 61) {
				remoteViews.setTextViewText(R.id.lblBatteryPowerState, SaveeApplication.getInstance().getResources().getString(R.string.wiget_power_normal));
			}

			else if (intBatteryPowerState > 60 && intBatteryPowerState < 91) {
				remoteViews.setTextViewText(R.id.lblBatteryPowerState, SaveeApplication.getInstance().getResources().getString(R.string.wiget_power_fast));
			}

			else if (intBatteryPowerState > 90 && intBatteryPowerState <= 100) {
				remoteViews.setTextViewText(R.id.lblBatteryPowerState, SaveeApplication.getInstance().getResources().getString(R.string.wiget_power_max));
			}

			else {
				remoteViews.setTextViewText(R.id.lblBatteryPowerState, "");
			}
			
			if (memoryConsuming != null) {
				remoteViews.setTextViewText(R.id.lblMemoryConsuming, memoryConsuming);
			}
			
			noti = new Notification();
			noti.contentView = remoteViews;
			if (!SaveeApplication.getInstance().getConfig().isNotificationEnabled()){
				// Only this branch lowers iconLevel when notifications are disabled.
				noti.iconLevel = -2;
			}
			
			// Intent
			noti.icon = R.drawable.ic_launcher;
			noti.contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, SplashActivity.class), 0);
		}
		
		return noti;
	}
	

    /**
     * The three action strings are the WifiManager network, supplicant and wifi state actions that
     * WifiBroadcastReceiver compares against.
     */
    private void registerWifiReceiver(){
    	wifiReceiver = new WifiBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        registerReceiver(wifiReceiver, filter);
    }
    
    private void registerMobileDataReceiver(){
    	mobileDataReceiver = new MobileDataBoardCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mobileDataReceiver, filter);
    }
    
    private void registerGpsReceiver(){
    	gpsReceiver = new GPSBroadcastreceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.location.PROVIDERS_CHANGED");
        filter.addAction("android.location.GPS_ENABLED_CHANGE");
        registerReceiver(gpsReceiver, filter);
    }

    private void registerBluetoothReceiver(){
    	bluetoothReceiver = new BluetoothBroadcastReceiver();
    	IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        filter.addAction("android.bluetooth.device.action.CLASS_CHANGED");
        filter.addAction("android.bluetooth.device.action.FOUND");
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        registerReceiver(bluetoothReceiver, filter);
    }
    
    private void registerBatteryReceiver(){
    	logger.debug("Register to handle battery changing events");
    	batteryReceiver = new BatteryBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        registerReceiver(batteryReceiver, filter);
    }
    
    /**
     * USER_PRESENT is delivered too, but ScreenBroadcastReceiver only branches on SCREEN_OFF and
     * SCREEN_ON.
     */
    private  void registerScreenReceiver(){
    	screenReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.USER_PRESENT");
        registerReceiver(screenReceiver, filter);
        logger.debug("Register to handle screen ON/OFF event");
    }
    
    private  void registerPowerReceiver(){
    	powerReceiver = new PowerBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        registerReceiver(powerReceiver, filter);
        logger.debug("Register to handle power event");
    }
    
    private void registerAirplaneReceiver(){
    	airplaneReceiver = new AirPlaneBoardCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.AIRPLANE_MODE");
        registerReceiver(airplaneReceiver, filter);
    }
    
    private void registerSystemDateReceiver(){
    	systemDateReceiver = new SystemDateBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // The same three actions that SystemDateBroadcastReceiver checks before re-arming the
        // night-mode alarms.
        filter.addAction(Intent.ACTION_TIME_CHANGED);
	    filter.addAction(Intent.ACTION_DATE_CHANGED);
	    filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(systemDateReceiver, filter);
    }
    
    
    /**
     * Created with the service instance during construction, before onCreate; every MemoryInfoTask
     * gets this same callback.
     */
    MemoryInfoCallback listener = new BatteryCallbackImpl(this);
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start, including a redelivered one, launches a fresh memory task.
		// START_REDELIVER_INTENT asks the system to restart the service and deliver the last
		// intent again if the process is killed.
		loadMemoryConsuming();
		return START_REDELIVER_INTENT;
	}
	
	/**
	 * Static entry that rebuilds the notification and posts or removes it through
	 * showNotification.
	 */
	public static void refreshNotification(NotificationService service) {
    	service.showNotification();    	
    }
	
	private void loadMemoryConsuming() {
		MemoryInfoTask task = new MemoryInfoTask(SaveeApplication.getInstance(), listener);
		// Results go to listener, not back to this method.
		task.execute();
	}
    
    private void showNotification() {
    	NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	Notification noti = buildNotification();
    	// When enabled, the notification is made non-clearable and ongoing and posted as id 1,
    	// replacing any earlier id 1. When disabled, cancelAll removes every notification this app
    	// posted, and the one just built is not shown.
    	if (SaveeApplication.getInstance().getConfig().isNotificationEnabled()) {
			noti.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
			notiManager.notify(1, noti);
		} else {
			noti.flags |= Notification.FLAG_ONGOING_EVENT;
			notiManager.cancelAll();
		}
    }
    
    @Override
    public void onDestroy() {
    	NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    	
		// Id 1 is the one showNotification posts; both ids are cancelled before the receivers are
		// removed.
		notiManager.cancel(2);
		notiManager.cancel(1);

        // unregistered receivers
        unregisterReceiver(powerReceiver);
        // Removes each of the nine receivers registered in onCreate.
        unregisterReceiver(screenReceiver);
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(bluetoothReceiver);	      
        unregisterReceiver(wifiReceiver);
        unregisterReceiver(airplaneReceiver);
        unregisterReceiver(systemDateReceiver);
        unregisterReceiver(mobileDataReceiver);
        unregisterReceiver(gpsReceiver);
        
        // The flag is cleared and saved only after every receiver is gone; PowerSaveController is
        // then told the service stopped, before the framework teardown.
        setRunning(false);
        // update state service stopped
        PowerSaveController pSaveController = new PowerSaveController();
        pSaveController.broadcastServiceStopped();
        
		super.onDestroy();
	}
}
