/*
 * Shared state for the power rules. It holds the saved Boolean radio states that rule classes fill
 * before switching and clear on rollback, where null means nothing is saved. It also holds flags
 * such as autoConnectionActive and the one-shot networkLost and bluetoothLost flags that
 * LostNetworkRules clears after acting, along with screen, brightness and timing values, five
 * ChangeRate tiers and a bounded list of battery readings. AutoConnectRules and LostNetworkRules
 * reach this object through the application's getInfo.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds runtime flags, saved radio states and battery samples. Getters of object fields return the
 * held instance itself.
 * Field names are the keys of the saved JSON, so they keep their first names; the accessors say
 * what each field holds.
 */
public class DeviceState extends StateBase {
	
	private String lastMessage = "";	
	private StartupFlag wifiState = new StartupFlag(false);
	private Boolean savedWifi;
	private Boolean savedBluetooth;
	private Boolean savedMobileData;
	private ThrottleCounters batteryRule = new ThrottleCounters();
	private Boolean savedGps;
	private Boolean savedAutoConnect;
	private Boolean savedLocation;
	private Boolean savedScreenLock;
	private Boolean savedLowBattery;
	private Boolean savedPowerSave;
	private Boolean savedNotification;
	private Boolean savedSync;
	private EmptyStats cpuState = new EmptyStats();
	private ColorScale colorScale = new ColorScale(1f, 1f, 1f);
	private NoopState stateEmpty = new NoopState();
	private ToggleFlag toggleFlag = new ToggleFlag();
	/**
	 * Starts false; changes only through setRulesActive.
	 */
	private boolean rulesActive = false;
	private boolean locked = false;
	private SettingsProfile networkState;
	private boolean wifiRestore;
	private boolean muted;
	/**
	 * Null means the list has not been filled yet, which is what triggers the refill in
	 * getMonitoredNetworkStates.
	 */
	private List<String> whitelistCache = null;
	private boolean screenOffActive;
	private boolean dirty = false;
	private boolean initialized = false;
	private Boolean savedAirplane;
	private Boolean savedHotspot;
	/**
	 * Holds the battery level read through getBatteryLevel; it is 0 until set.
	 */
	private int brightness = 0;
	/**
	 * Starts at -1 before any ratio is stored.
	 */
	private float ratio = -1;
	/**
	 * Each tier is built with its own number (3, 2, 1, 4 and 0), and each ChangeRate starts with
	 * rate 1. Only levelNone has an accessor here.
	 */
	private ChangeRate levelHigh = new ChangeRate(3);
	private ChangeRate levelMid = new ChangeRate(2);
	private ChangeRate levelLow = new ChangeRate(1);
	private ChangeRate levelCritical = new ChangeRate(4);
	private ChangeRate levelNone = new ChangeRate(0);
	/**
	 * Kept at most 24 entries long by addSample.
	 */
	private List<TimestampedReading> samples = new ArrayList<TimestampedReading>();
	private boolean paused = false;
	private boolean chargingNow = false;
	/**
	 * The time fields lastChange, lastCheck and lastUpdate start at -1, a value no real
	 * millisecond time takes, until a setter stores one.
	 */
	private long lastChange = -1l;
	private long startTime = 0;
	private long lastCheck = -1l;
	private Boolean savedNfc;
	private long lastUpdate = -1l;
	/**
	 * Both previous-state values start at -1 until their setters store a state.
	 */
	private int wifiPrevState = -1;
	private int bluetoothPrevState = -1;
	private boolean hotspotRestore = false;
	private boolean dataRestore = false;
	
	public long getLastBoostTime() {
		return startTime;
	}

	public void setLastBoostTime(long startTime) {
		this.startTime = startTime;
	}

	public ThrottleCounters getBatteryRule() {
		return batteryRule;
	}

	public ToggleFlag getPocketState() {
		return toggleFlag;
	}

	public boolean isRulesActive() {
		return rulesActive;
	}

	public void setRulesActive(boolean rulesActive) {
		this.rulesActive = rulesActive;
	}

	public SettingsProfile getSavedProfile() {
		return networkState;
	}

	public void setSavedProfile(SettingsProfile networkState) {
		this.networkState = networkState;
	}

	public boolean isWifiRestore() {
		return wifiRestore;
	}

	public void setWifiRestore(boolean wifiRestore) {
		this.wifiRestore = wifiRestore;
	}

	public boolean isAlarmScheduled() {
		return muted;
	}

	public void setAlarmScheduled(boolean muted) {
		this.muted = muted;
	}
	public boolean isAlarm113Scheduled() {
		return screenOffActive;
	}
	public void setAlarm113Scheduled(boolean screenOffActive) {
		this.screenOffActive = screenOffActive;
	}
	public boolean isNetworkLost() {
		return dirty;
	}
	public void setNetworkLost(boolean dirty) {
		this.dirty = dirty;
	}
	public boolean isBluetoothLost() {
		return initialized;
	}
	public void setBluetoothLost(boolean initialized) {
		this.initialized = initialized;
	}
	/**
	 * Fills the cache by running saveConnectionStates on a new PowerSaveController. The field
	 * changes only through setMonitoredNetworkStates, so the result is non-null only if that call
	 * stores a list there. The call runs again each time while the cache stays null.
	 */
	public List<String> getMonitoredNetworkStates() {
		if (whitelistCache == null) {
			PowerSaveController setting = new PowerSaveController();
			setting.saveConnectionStates();
		}
		return whitelistCache;
	}
	public void setMonitoredNetworkStates(List<String> whitelist) {
		this.whitelistCache = whitelist;
	}
	public Boolean getSavedWifi() {
		return savedWifi;
	}
	public void setSavedWifi(Boolean savedWifi) {
		this.savedWifi = savedWifi;
	}
	public Boolean getSavedBluetooth() {
		return savedBluetooth;
	}
	public void setSavedBluetooth(Boolean savedBluetooth) {
		this.savedBluetooth = savedBluetooth;
	}
	public Boolean getSavedMobileData() {
		return savedMobileData;
	}
	public void setSavedMobileData(Boolean savedMobileData) {
		this.savedMobileData = savedMobileData;
	}
	public Boolean getSavedGps() {
		return savedGps;
	}
	public void setSavedGps(Boolean savedGps) {
		this.savedGps = savedGps;
	}
	public Boolean getSavedAutoConnect() {
		return savedAutoConnect;
	}
	public void setSavedAutoConnect(Boolean savedAutoConnect) {
		this.savedAutoConnect = savedAutoConnect;
	}
	public Boolean getSavedLocation() {
		return savedLocation;
	}
	public void setSavedLocation(Boolean savedLocation) {
		this.savedLocation = savedLocation;
	}
	public Boolean getSavedScreenLock() {
		return savedScreenLock;
	}
	public void setSavedScreenLock(Boolean savedScreenLock) {
		this.savedScreenLock = savedScreenLock;
	}
	public Boolean getSavedPowerSave() {
		return savedPowerSave;
	}
	public void setSavedPowerSave(Boolean savedPowerSave) {
		this.savedPowerSave = savedPowerSave;
	}
	public Boolean getSavedSync() {
		return savedSync;
	}
	public void setSavedSync(Boolean savedSync) {
		this.savedSync = savedSync;
	}
	public Boolean getSavedAirplane() {
		return savedAirplane;
	}
	public void setSavedAirplane(Boolean savedAirplane) {
		this.savedAirplane = savedAirplane;
	}
	public Boolean getSavedHotspot() {
		return savedHotspot;
	}
	public void setSavedHotspot(Boolean savedHotspot) {
		this.savedHotspot = savedHotspot;
	}
	public Boolean getSavedAutoConnectMobileData() {
		return savedNotification;
	}
	public void setSavedAutoConnectMobileData(Boolean savedNotification) {
		this.savedNotification = savedNotification;
	}
	public Boolean getSavedLowBattery() {
		return savedLowBattery;
	}
	public void setSavedLowBattery(Boolean savedLowBattery) {
		this.savedLowBattery = savedLowBattery;
	}
	public int getBatteryLevel() {
		return brightness;
	}
	public void setBatteryLevel(int brightness) {
		this.brightness = brightness;
	}
	public float getRatio() {
		return ratio;
	}
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
	public ChangeRate getLevelNone() {
		return levelNone;
	}
	/**
	 * Returns a new array each call, so changing the array leaves the list intact; the readings in
	 * it are the same objects.
	 */
	public TimestampedReading[] getSamples() {
		return samples.toArray(new TimestampedReading[samples.size()]);
	}
	/**
	 * The first sample is always stored. Later ones are kept only if at least 58000*60 = 3,480,000
	 * ms (58 minutes) after the last stored one, so an older or sooner timestamp is dropped. For
	 * example, with the last sample at 0, a new one at 3,000,000 ms is dropped and one at
	 * 3,480,000 ms is kept. Once the size passes 24, the oldest is removed, leaving the latest 24.
	 */
	public void addSample(TimestampedReading sample) {
		if (samples.size()==0) {
			samples.add(sample);
		} else {
			long lsts = samples.get(samples.size()-1).getTimestamp();
			if (sample.getTimestamp() - lsts >= 58000*60) {
				samples.add(sample);
			}
		}
		if (samples.size() > 24) {
			samples.remove(0);
		}
	}
	public boolean isAutoConnectionActive() {
		return chargingNow;
	}
	public void setAutoConnectionActive(boolean chargingNow) {
		this.chargingNow = chargingNow;
	}
	public boolean isNightProfileApplied() {
		return paused;
	}
	public void setNightProfileApplied(boolean paused) {
		this.paused = paused;
	}
	public long getScreenOnTime() {
		return lastChange;
	}
	public void setScreenOnTime(long lastChange) {
		this.lastChange = lastChange;
	}
	public long getLastSyncTime() {
		return lastCheck;
	}
	public void setLastSyncTime(long lastCheck) {
		this.lastCheck = lastCheck;
	}
	public Boolean getSavedNfc() {
		return savedNfc;
	}
	public void setSavedNfc(Boolean savedNfc) {
		this.savedNfc = savedNfc;
	}		
	public void setLastIncomingNumber(String message) {
		lastMessage = message;
	}
	public int getWifiPrevState() {
		return wifiPrevState;
	}
	public void setWifiPrevState(int wifiPrevState) {
		this.wifiPrevState = wifiPrevState;
	}
	public int getBluetoothPrevState() {
		return bluetoothPrevState;
	}
	public void setBluetoothPrevState(int bluetoothPrevState) {
		this.bluetoothPrevState = bluetoothPrevState;
	}
	public boolean isHotspotRestore() {
		return hotspotRestore;
	}
	public void setHotspotRestore(boolean hotspotRestore) {
		this.hotspotRestore = hotspotRestore;
	}
	public boolean isDataRestore() {
		return dataRestore;
	}
	public void setDataRestore(boolean dataRestore) {
		this.dataRestore = dataRestore;
	}
	private boolean rollbackPending;
	/**
	 * True while NotificationService, which keeps the app's monitoring, runs. Not saved: it
	 * describes this process only.
	 */
	private transient boolean running = false;
	private boolean settingsBackedUp = false;
	/**
	 * The three normal-display values are int and boolean fields, so they start at 0 or false
	 * until set.
	 */
	private int normalBrightness;
	private boolean normalBrightnessAutomatic;
	private int normalScreenTimeout;
	public boolean isRollbackPending() {
		return rollbackPending;
	}
	public void setRollbackPending(boolean rollbackPending) {
		this.rollbackPending = rollbackPending;
	}
	public boolean isRunning() {
		return running;
	}
	public void setRunning(boolean running) {
		this.running = running;
	}
	public boolean isSettingsBackedUp() {
		return settingsBackedUp;
	}
	public void setSettingsBackedUp(boolean settingsBackedUp) {
		this.settingsBackedUp = settingsBackedUp;
	}
	public int getNormalBrightness() {
		return normalBrightness;
	}
	public void setNormalBrightness(int normalBrightness) {
		this.normalBrightness = normalBrightness;
	}
	public boolean isNormalBrightnessAutomatic() {
		return normalBrightnessAutomatic;
	}
	public void setNormalBrightnessAutomatic(boolean normalBrightnessAutomatic) {
		this.normalBrightnessAutomatic = normalBrightnessAutomatic;
	}
	public int getNormalScreenTimeout() {
		return normalScreenTimeout;
	}
	public void setNormalScreenTimeout(int normalScreenTimeout) {
		this.normalScreenTimeout = normalScreenTimeout;
	}
}
