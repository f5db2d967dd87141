/*
 * Application singleton that loads three persisted objects (UI config, device state and battery
 * info) from separate ComplexPreferences files at start-up, using fresh instances when loading
 * fails, and hands them to receivers and services through getInstance(). onCreate must run before
 * anything else uses the app: it sets up crash reporting and logging, picks and stores a language,
 * registers settings observers, starts watching /proc/meminfo and launches InitializationService.
 * Callers change the shared objects in place and then call the matching save method.
 * changeProfileMode also broadcasts PROFILE_CONFIG_CHANGED so the profile receiver can react.
 * Widget refreshes are requested on configuration changes, memory trims and termination.
 */
package com.meldatra.battery.saver;

import android.annotation.TargetApi;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import br.com.kots.mob.complex.preferences.ComplexPreferences;

import ch.qos.logback.classic.Level;

import com.bugsense.trace.BugSenseHandler;
import com.meldatra.battery.saver.service.stopself.InitializationService;
import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BrightnessObserver;
import unnamed.CrashReportHandler;
import unnamed.HapticObserver;
import unnamed.PocketSensorListener;
import unnamed.RotateSoundObserver;
import unnamed.ServiceFileObserver;
import unnamed.SettingsProfile;
import unnamed.StandbyTimeObserver;
import unnamed.UiConfig;
import unnamed.WidgetObserver;
import unnamed.DeviceState;
import unnamed.BatteryInfo;
import unnamed.AccountSyncManager;
import unnamed.PowerSaveController;

public class SaveeApplication extends Application {

    private Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Last locale applied by setLanguage; it stays null until a language that differs from the
	 * current one is applied.
	 */
	private Locale locale = null;
    /**
     * Assigned in onCreate before the persisted objects load, so getInstance() returns null until
     * onCreate has run.
     */
    private static SaveeApplication instance;
	private UiConfig config;
	private DeviceState info;
    /**
     * Created together with the application object, started in onCreate and stopped in
     * onTerminate.
     */
    private ServiceFileObserver memInfoWatcher = new ServiceFileObserver("/proc/meminfo");
    /**
     * Built only when the device reports a light sensor feature and null otherwise, which
     * unregisterLightSensor checks before using it.
     */
    private SensorEventListener lightListener;

	private BatteryInfo cpuConfig;
	/**
	 * The handler that was installed before CrashReportHandler replaced it, kept so it can be
	 * fetched through getDefaultExceptionHandler.
	 */
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;
	private Thread.UncaughtExceptionHandler crashHandler;
	/**
	 * Created empty in onCreate and not loaded from storage, so it is null before onCreate and
	 * empty after each launch.
	 */
	private Set<BluetoothDevice> bluetoothDevices;
	
	/**
	 * Static accessors that take the instance and give other classes its logger, its previous
	 * crash handler and its device state.
	 */
	public static Logger getLogger(SaveeApplication app) {
        return app.logger;
    }

    public static Thread.UncaughtExceptionHandler getDefaultExceptionHandler(SaveeApplication app) {
        return app.defaultExceptionHandler;
    }

    public static DeviceState getInfo(SaveeApplication app) {
		return app.info;
	}

    public Set<BluetoothDevice> getBluetoothDevices() {
		return bluetoothDevices;
	}
	
    public BatteryInfo getCpuConfig() {
		return cpuConfig;
	}

    public static SaveeApplication getInstance() {
        return instance;
    }

	public UiConfig getConfig() {
		return config;
	}

	public DeviceState getInfo() {
        return info;
    }

	/**
	 * Reads BatteryInfo under MainCPUKey from the SaveeCPUConfig file; any exception is logged and
	 * yields null, which initCpuConfig replaces with a new object.
	 */
	private synchronized BatteryInfo loadCpuConfig() {
		BatteryInfo con = null;
		try {
			ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(this, "SaveeCPUConfig", Context.MODE_PRIVATE);
			synchronized (prefs) {
				con = prefs.getObject("MainCPUKey", BatteryInfo.class);
			}
		} catch (Exception ex) {
            logger.error(ex.getMessage());
		}
		return con;
	}
	/**
	 * Same pattern for the UI config: SaveeConfigFile under MainConfigKey, with null returned
	 * after any logged exception.
	 */
	private synchronized UiConfig loadConfig(){
		
		UiConfig con=null;
		try
		{
			ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(this, "SaveeConfigFile", Context.MODE_PRIVATE);			
			synchronized (prefs) {			
				con = prefs.getObject("MainConfigKey", UiConfig.class);
			}
		}
		catch (Exception ex) {			
            logger.error(ex.getMessage());
		}
		return con;
	}
	
	/**
	 * Same pattern for device state: SaveeInfoFile under MainInfoKey, with null returned after any
	 * logged exception.
	 */
	private synchronized DeviceState loadInfo(){		
		DeviceState con=null;
		try
		{
			ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(this, "SaveeInfoFile", Context.MODE_PRIVATE);			
			synchronized (prefs) {			
				con = prefs.getObject("MainInfoKey", DeviceState.class);
			}
		}
		catch (Exception ex) {			
            logger.error(ex.getMessage());
		}
		return con;
	}
	
	/**
	 * Writes the whole config object under MainConfigKey and commits it; used by changeProfileMode
	 * and by onCreate after a language is chosen.
	 */
	private synchronized void saveConfig() {
		ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(this, "SaveeConfigFile", Context.MODE_PRIVATE);
		synchronized (prefs) {
			prefs.putObject("MainConfigKey", config);
			prefs.commit();
		}
	}
	
	/**
	 * The Prev/Curr preset ids let ChangedProfileConfigBroadcastReceiver tell a real profile
	 * switch (ids differ) from a plain config update (ids equal). Requires config to have been set
	 * up by onCreate.
	 */
	public synchronized void changeProfileMode(boolean isByWifiLocation) {
		Intent intent = new Intent();
		intent.setAction("com.meldatra.battery.saver.action.PROFILE_CONFIG_CHANGED");
		
		// Wifi-location mode switches the default profile object to preset 4 in place, and a deep
		// copy taken before the change becomes the primary. For example, default preset 2 gives
		// Prev 2 and Curr 4; if it was already 4, both extras are 4.
		if(isByWifiLocation){
			SettingsProfile newProfile = config.getDefaultProfile();
			// The copy has to be taken before setPresetId, otherwise the stored primary would
			// carry the new id as well.
			SettingsProfile oldProfile = newProfile.deepCopy();
	        newProfile.setPresetId(4);
	        
	        config.setPrimaryProfile(oldProfile);
	        config.setDefaultProfile(newProfile);
	        // Default and secondary now refer to the same profile object.
	        config.setSecondaryProfile(newProfile);
            intent.putExtra("PrevProfileMode", oldProfile.getPresetId());
            intent.putExtra("CurrProfileMode", newProfile.getPresetId());
		}else{
			// No profile is changed on this path; the extras only compare the stored primary with
			// the default. For example, primary 1 and default 3 give Prev 1 and Curr 3, while a
			// null primary or matching ids give equal values.
			SettingsProfile primaryProfile = config.getPrimaryProfile();
			SettingsProfile secondaryProfile = config.getDefaultProfile();
			if(primaryProfile == null) {
	            intent.putExtra("PrevProfileMode", secondaryProfile.getPresetId());
	            intent.putExtra("CurrProfileMode", secondaryProfile.getPresetId());
	        } else if(primaryProfile.getPresetId() != secondaryProfile.getPresetId()) {
	            intent.putExtra("PrevProfileMode", primaryProfile.getPresetId());
	            intent.putExtra("CurrProfileMode", secondaryProfile.getPresetId());
	        } else { //primaryProfile.getPresetId() == secondaryProfile.getPresetId()
	            intent.putExtra("PrevProfileMode", secondaryProfile.getPresetId());
	            intent.putExtra("CurrProfileMode", secondaryProfile.getPresetId());
	        }
		}
		
		// The config is persisted before sendBroadcast, so the stored file already matches what
		// the broadcast announces.
		saveConfig();
		sendBroadcast(intent);
	}

	/**
	 * Public so receivers can persist device state after changing the object returned by
	 * getInfo().
	 */
	public synchronized void saveInfo() {
		ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(this, "SaveeInfoFile", Context.MODE_PRIVATE);
		synchronized (prefs) {
			prefs.putObject("MainInfoKey", info);
			prefs.commit();
		}
	}

    /**
     * Persists the in-memory cpuConfig under MainCPUKey in the SaveeCPUConfig file and commits.
     */
    public synchronized void saveCpuConfig(){
        ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(this, "SaveeCPUConfig", Context.MODE_PRIVATE);
        synchronized (prefs) {
            prefs.putObject("MainCPUKey", cpuConfig);
            prefs.commit();
        }
    }

	/**
	 * Guarantees a non-null config after onCreate by falling back to a default UiConfig; initInfo
	 * and initCpuConfig do the same for their objects.
	 */
	private void initConfig(){
		config = loadConfig();
		if (config == null) {
			config = new UiConfig();
		}
	}
	
	private void initInfo(){
		info = loadInfo();
		if (info == null) {
			info = new DeviceState();
		}
	}

    private void initCpuConfig() {
        cpuConfig = loadCpuConfig();
        if(cpuConfig == null) {
            cpuConfig = new BatteryInfo();
        }
    }

	@Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting and the uncaught-exception handler come first so failures in the rest of
        // start-up are captured; the log level is set before the first debug line.
        initBugSense();
        initCrashHandler();
        initLogLevel();
        logger.debug("onCreated");
        
        instance = this;

        initConfig();
        initInfo();
        initCpuConfig();
        // The theme comes from the loaded config, so initConfig must run before this.
        setTheme(config.getThemeResId());

        // This local Configuration shadows the config field, which is reached through this.config
        // below.
        Configuration config = getBaseContext().getResources().getConfiguration();
        
        // With no stored language, one is derived from the system locale and saved, so later
        // starts reuse the stored code.
        if(this.config.getLanguageCode() == null || this.config.getLanguageCode().equals("")) {
        	String lang = config.locale.getLanguage();
        	// The system names Japanese "ja"; the app's code for it is "jp".
        	if (lang.equals("ja")) {
        		lang = "jp";
        	}
        	// Codes outside the nine supported ones fall back to English: a system "it" stores
        	// "en", while a system "ja" stores "jp".
        	if (!lang.equals("en")
        			 && !lang.equals("fr")
        			 && !lang.equals("de")
        			 && !lang.equals("es")
        			 && !lang.equals("ru")
        			 && !lang.equals("pt")
        			 && !lang.equals("jp")
        			 && !lang.equals("vi")
                     && !lang.equals("zh")
        			 ) {
        		lang = "en";
        	}
        	this.config.setLanguageCode(lang);
        	saveConfig();
        }

        bluetoothDevices = new HashSet<BluetoothDevice>();

        setLanguage(this.config.getLanguageCode());
        
        registerBrightnessObserver();
        registerStandbyTimeObserver();
        registerHapticObserver();
        registerRotateSoundObserver();
        registerSecureSettingsObserver();

        memInfoWatcher.startWatching();

        PowerSaveController powerController = new PowerSaveController();
        // The listener is only built here; registerLightSensor attaches it to the sensor later.
        if (powerController.hasLightSensorFeature()) {
            lightListener = new PocketSensorListener(this);
        }

        AccountSyncManager accountSyncManager = new AccountSyncManager();
        accountSyncManager.resetAccountSync();

        // The wifi-restore flag is cleared on each start and persisted at once.
        getInfo().setWifiRestore(false);
        saveInfo();

        // The remaining start-up work is handed to InitializationService, started with the
        // application instance as context.
        Intent initializationServiceIntent = new Intent(getInstance(), InitializationService.class);
        startService(initializationServiceIntent);
    }

    /**
     * Attaches lightListener at normal delay only when the feature is present and a default light
     * sensor exists; otherwise it only logs.
     */
    public void registerLightSensor() {
        PowerSaveController powerController = new PowerSaveController();
        if (powerController.hasLightSensorFeature()) {

            SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (lightSensor != null) {
                logger.debug("Sensor.TYPE_LIGHT Available");

                sensorManager.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                logger.debug("Sensor.TYPE_LIGHT NOT Available");
            }
        }
    }

    /**
     * Does nothing when the feature is missing or the listener was never created.
     */
    public void unregisterLightSensor() {
        PowerSaveController powerController = new PowerSaveController();
        if (powerController.hasLightSensorFeature()) {
            SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            if (lightListener != null) {
                sensorManager.unregisterListener(lightListener);
            }
        }
    }

	/**
	 * This observer and the next three all watch the whole Settings.System tree, descendants
	 * included. Each Handler binds to the calling thread's looper, so callbacks run on the thread
	 * that called onCreate.
	 */
	private void registerBrightnessObserver(){
		Handler handler = new Handler();
        BrightnessObserver settingsObserver = new BrightnessObserver(this, handler);
        ContentResolver cr = getApplicationContext().getContentResolver();
        cr.registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
    }

    private void registerStandbyTimeObserver(){
		Handler handler = new Handler();
        StandbyTimeObserver settingsObserver = new StandbyTimeObserver(this, handler);
        ContentResolver cr = getApplicationContext().getContentResolver();
        cr.registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
	}

    private void registerHapticObserver(){
		Handler handler = new Handler();
        HapticObserver settingsObserver = new HapticObserver(this, handler);
        ContentResolver cr = getApplicationContext().getContentResolver();
        cr.registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
    }

    private void registerRotateSoundObserver(){
		Handler handler = new Handler();
        RotateSoundObserver settingsObserver = new RotateSoundObserver(this, handler);
        ContentResolver cr = getApplicationContext().getContentResolver();
        cr.registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
    }

    private void registerSecureSettingsObserver(){
		Handler handler = new Handler();
        WidgetObserver settingsObserver = new WidgetObserver(this, handler);
        ContentResolver cr = getApplicationContext().getContentResolver();

        // Below API 17 this observer watches Settings.Secure; from API 17 on it watches
        // Settings.System. Descendants are included in both cases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            cr.registerContentObserver(Settings.Secure.CONTENT_URI, true, settingsObserver);
        } else {
            cr.registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
        }
    }

    /**
     * Debuggable builds log from TRACE up and other builds only ERROR; the cast requires logback
     * to be the SLF4J backend.
     */
    private void initLogLevel() {
        Logger rootLogger = LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        if (isDebuggable()) {
            ((ch.qos.logback.classic.Logger) rootLogger).setLevel(Level.TRACE);
            logger.info("Set log level to TRACE");
        } else {
            ((ch.qos.logback.classic.Logger) rootLogger).setLevel(Level.ERROR);
            logger.info("Set log level to ERROR");
        }
    }

    /**
     * True when the FLAG_DEBUGGABLE bit is set in the application flags.
     */
    public boolean isDebuggable() {
        return ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        logger.debug("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Widgets are asked to refresh here, and likewise after memory trims and on termination.
        MainWidgetProvider.startWidgetUpdateService();
    }

    @Override
    public void onLowMemory() {
        logger.debug("onLowMemory");
        super.onLowMemory();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTrimMemory(int level) {
        logger.debug("onTrimMemory");
        // The onMemoryTrimmed hook runs before the framework's own handling; its body is empty
        // here.
        onMemoryTrimmed();
        super.onTrimMemory(level);
        MainWidgetProvider.startWidgetUpdateService();
    }

    public void onMemoryTrimmed() {
    }

	/**
	 * Switches the app resources to lang only when lang is non-empty and differs from the current
	 * locale's language; it also sets the JVM default locale. Expects a non-null code.
	 */
	public void setLanguage(String lang) {		
		Configuration config = getBaseContext().getResources().getConfiguration();

        if(this.config.getLanguageCode() != null) {
        	this.config.getLanguageCode().equals("");
        }

        if (!"".equals(lang) && !config.locale.getLanguage().equals(lang))
        {
        	locale = new Locale(lang);
        	Locale.setDefault(locale);
        	config.locale = locale;
        	getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
        }
	}

    @Override
    public void onTerminate() {
        // Closes the crash-reporting session and stops the meminfo watcher that onCreate started.
        closeBugSense();
        memInfoWatcher.stopWatching();
        super.onTerminate();
        MainWidgetProvider.startWidgetUpdateService();
    }

    private void initBugSense() {
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
    }

    private void closeBugSense() {
        BugSenseHandler.closeSession(this);
    }

    /**
     * The previous default handler is saved before CrashReportHandler is installed for the whole
     * process.
     */
    private void initCrashHandler() {
        crashHandler = new CrashReportHandler(this);
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }
}
