/*
 * Holds one saver profile as a tree of settings objects (power modes, connection rules, extra
 * settings, account-sync flags) plus a preset id, which is 4 for a profile made by the constructor
 * alone. Four factory methods each build fresh subobjects, fill them, then assign them straight to
 * a new profile's fields, replacing the defaults the field initializers made. deepCopy returns an
 * independent copy through a Gson JSON round trip. applyPowerSettings makes this profile share
 * another profile's night-mode object. UiConfig seeds its default profile from
 * createBalancedPreset.
 */
package unnamed;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Saver profile with its presets.
 * Field names are the keys of the saved JSON, so they keep their first names; the accessors say
 * what each field holds.
 */
public class SettingsProfile extends SettingsBase implements Cloneable {

    /**
     * Power modes: brightness, screen timeout, pocket mode, night mode and haptic. The presets
     * replace the whole object by direct field assignment, as it has no setter.
     */
    private ModeSettings powerSettings = new ModeSettings();

    /**
     * Connection rules: Wi-Fi, Bluetooth, mobile data, pocket option, auto connection and low
     * battery. The presets replace it the same way.
     */
    private SettingsBundle profileSettings = new SettingsBundle();

    /**
     * Each preset assigns a fresh ExtraSettings without changing it, so preset profiles hold its
     * defaults: count 1, not hidden, empty list.
     */
    private ExtraSettings extraSettings = new ExtraSettings();

    /**
     * Set of the flags
     */
    private FlagSet flags = new FlagSet();

    /**
     * Id of preset
     * 1-Balanced mode | 2-Medium mode | 3-Extreme mode | 5-Light mode
     */
    private int presetId = 4;

    /**
     * Returns the live bundle, not a copy, so changes made through it change this profile.
     */
    public SettingsBundle getConnectionSettings() {
        return profileSettings;
    }

    public ModeSettings getPowerSettings() {
        return powerSettings;
    }

    public FlagSet getAccountSyncSettings() {
        return flags;
    }

    /**
     * Keeps the given FlagSet by reference; each preset passes one it built locally.
     */
    public void setAccountSyncSettings(FlagSet flags) {
        this.flags = flags;
    }

    /**
     * The factories set 1 for balanced, 2 for medium, 3 for extreme and 5 for light; 4 is the
     * initial value and no factory here uses it.
     */
    public int getPresetId() {
        return presetId;
    }

    public void setPresetId(int presetId) {
        this.presetId = presetId;
    }

    /**
     * Builds the balanced preset, id 1: automatic brightness at level 120, screen timeout 15000,
     * pocket mode off, night mode on from 21:00 to 6:00 every day, haptic on, pocket option on,
     * Bluetooth, mobile-data and Wi-Fi delays of 5 minutes, low battery off at 20, auto connection
     * off with a 9:00 to 10:00 window, and account sync off with a 60-minute interval. The other
     * presets are described against this one.
     */
    public static SettingsProfile createBalancedPreset() {
        SettingsProfile profile = new SettingsProfile();
        // These are fresh objects, not the profile's own. The field assignments at the end drop
        // the profile's initializer-made parts, so nothing set here is lost.
        ModeSettings modeSettings = new ModeSettings();
        SettingsBundle settingsBundle = new SettingsBundle();
        ExtraSettings extraSettings = new ExtraSettings();
        ScreenConfig screenConfig = new ScreenConfig();
        FlagSet flagSet = new FlagSet();

        modeSettings.getBrightnessSettings().setAutoAdjust(true);
        modeSettings.getBrightnessSettings().setLevel(120);
        modeSettings.getScreenTimeoutSettings().setEnabled(true);
        // 30 * 500 is 15000, half of medium's 30 * 1000 = 30000 and a quarter of extreme's 60 *
        // 1000 = 60000; light also uses 15000.
        modeSettings.getScreenTimeoutSettings().setTimeout(30 * 500);
        List<String> targets = new ArrayList<>();
        // Each preset makes a new empty list, so no two profiles share one targets list and adding
        // to one leaves the others alone.
        modeSettings.getScreenTimeoutSettings().setTargets(targets);
        modeSettings.getPocketMode().setEnabled(false);
        modeSettings.getNightModeSettings().setEnabled(true);
        modeSettings.getNightModeSettings().setStartHour(21);
        modeSettings.getNightModeSettings().setStartMinute(0);
        modeSettings.getNightModeSettings().setEndHour(6);
        modeSettings.getNightModeSettings().setEndMinute(0);
        // CycleConfig's constructor already fills these seven values in the same order, 2 to 7
        // then 1. setDays swaps that list for this new one, so the stored days are unchanged but
        // the list belongs to this preset alone.
        List<Integer> days = new ArrayList<>();
        days.add(2);
        days.add(3);
        days.add(4);
        days.add(5);
        days.add(6);
        days.add(7);
        days.add(1);
        modeSettings.getNightModeSettings().setDays(days);
        modeSettings.getHapticSettings().setEnabled(true);

        // The bundle's pocket option is a LockConfig, separate from the ModeSettings pocket-mode
        // flag set to false above.
        settingsBundle.getPocketOption().setEnabled(true);
        // Bluetooth's whenPhoneStandby is left unset here and in every preset, so it keeps its
        // default, false.
        settingsBundle.getBluetoothSettings().setWhenAcPower(true);
        settingsBundle.getBluetoothSettings().setWhenLostNetwork(true);
        settingsBundle.getBluetoothSettings().setWhenCall(true);
        settingsBundle.getBluetoothSettings().setWhenScreenOff(false);
        settingsBundle.getBluetoothSettings().setCustomMinutes(5);
        settingsBundle.getMobileDataSettings().setWhenAcPower(true);
        settingsBundle.getMobileDataSettings().setWhenScreenOff(false);
        List<String> applications = new ArrayList<>();
        settingsBundle.getMobileDataSettings().setExcludedPackages(applications);
        settingsBundle.getMobileDataSettings().setWhenPhoneStandby(false);
        settingsBundle.getMobileDataSettings().setCustomMinutes(5);
        settingsBundle.getWifiSettings().setWhenLostNetwork(true);
        settingsBundle.getWifiSettings().setWhenPhoneStandby(true);
        settingsBundle.getWifiSettings().setWhenCall(true);
        settingsBundle.getWifiSettings().setWhenScreenOff(false);
        settingsBundle.getWifiSettings().setWhenAcPower(true);
        settingsBundle.getWifiSettings().setWhenPlaneMode(false);
        settingsBundle.getWifiSettings().setOnLocation(false);
        settingsBundle.getWifiSettings().setCustomMinutes(5);

        settingsBundle.getLowBatterySettings().setEnabled(false);
        // Threshold 20 is stored even though the rule is off; without this call it would keep
        // ThresholdConfig's default of 75.
        settingsBundle.getLowBatterySettings().setThreshold(20);

        // This built ScreenConfig replaces the bundle's default at the setAutoConnectionSettings
        // call below. Its constructor had already filled 2 to 6, and setDays discards that list.
        screenConfig.setEnabled(false);
        screenConfig.setStartHour(9);
        screenConfig.setStartMinute(0);
        screenConfig.setEndHour(10);
        screenConfig.setEndMinute(0);
        List<Integer> levels = new ArrayList<>();
        levels.add(2);
        levels.add(3);
        levels.add(4);
        levels.add(5);
        levels.add(6);
        levels.add(7);
        levels.add(1);
        screenConfig.setDays(levels);
        settingsBundle.setAutoConnectionSettings(screenConfig);

        // Account sync stays off in every preset, with Wi-Fi only and both the connected and
        // charging conditions on. Only the interval differs: 60 here, 5 in extreme, 30 in medium
        // and 60 in light.
        flagSet.setEnabled(false);
        flagSet.setWifiOnly(true);
        flagSet.setSyncWhenConnected(true);
        flagSet.setSyncWhenCharging(true);
        flagSet.setSyncIntervalMinutes(60);

        // The factory writes these private fields directly, which it can do from inside the class;
        // powerSettings, profileSettings and extraSettings have no setters.
        profile.powerSettings = modeSettings;
        profile.profileSettings = settingsBundle;
        profile.extraSettings = extraSettings;
        profile.setAccountSyncSettings(flagSet);
        profile.setPresetId(1);
        return profile;
    }

    /**
     * Builds the extreme preset, id 3. Against balanced: screen timeout 60000, pocket mode on,
     * night mode and haptic off, pocket option off, Bluetooth and mobile data not tied to AC
     * power, Bluetooth and Wi-Fi not tied to lost network, Wi-Fi not tied to standby or AC power
     * but with its location and plane-mode flags true, low battery threshold 5, auto connection
     * on, and sync interval 5.
     */
    public static SettingsProfile createExtremePreset() {
        SettingsProfile profile = new SettingsProfile();
        ModeSettings modeSettings = new ModeSettings();
        SettingsBundle settingsBundle = new SettingsBundle();
        ExtraSettings extraSettings = new ExtraSettings();
        ScreenConfig screenConfig = new ScreenConfig();
        FlagSet flagSet = new FlagSet();

        modeSettings.getBrightnessSettings().setAutoAdjust(true);
        modeSettings.getBrightnessSettings().setLevel(120);
        modeSettings.getScreenTimeoutSettings().setEnabled(true);
        modeSettings.getScreenTimeoutSettings().setTimeout(60 * 1000);
        List<String> targets = new ArrayList<>();
        modeSettings.getScreenTimeoutSettings().setTargets(targets);
        modeSettings.getPocketMode().setEnabled(true);
        modeSettings.getNightModeSettings().setEnabled(false);
        // The night-mode times are filled even though the mode is off, so turning it on later
        // gives 21:00 to 6:00.
        modeSettings.getNightModeSettings().setStartHour(21);
        modeSettings.getNightModeSettings().setStartMinute(0);
        modeSettings.getNightModeSettings().setEndHour(6);
        modeSettings.getNightModeSettings().setEndMinute(0);
        List<Integer> days = new ArrayList<>();
        days.add(2);
        days.add(3);
        days.add(4);
        days.add(5);
        days.add(6);
        days.add(7);
        days.add(1);
        modeSettings.getNightModeSettings().setDays(days);
        modeSettings.getHapticSettings().setEnabled(false);

        settingsBundle.getPocketOption().setEnabled(false);
        settingsBundle.getBluetoothSettings().setWhenAcPower(false);
        settingsBundle.getBluetoothSettings().setWhenLostNetwork(false);
        settingsBundle.getBluetoothSettings().setWhenCall(true);
        settingsBundle.getBluetoothSettings().setWhenScreenOff(false);
        settingsBundle.getBluetoothSettings().setCustomMinutes(5);
        settingsBundle.getMobileDataSettings().setWhenAcPower(false);
        settingsBundle.getMobileDataSettings().setWhenScreenOff(false);
        List<String> applications = new ArrayList<>();
        settingsBundle.getMobileDataSettings().setExcludedPackages(applications);
        settingsBundle.getMobileDataSettings().setWhenPhoneStandby(false);
        settingsBundle.getMobileDataSettings().setCustomMinutes(5);
        settingsBundle.getWifiSettings().setWhenLostNetwork(false);
        settingsBundle.getWifiSettings().setWhenPhoneStandby(false);
        settingsBundle.getWifiSettings().setWhenCall(true);
        settingsBundle.getWifiSettings().setWhenScreenOff(false);
        settingsBundle.getWifiSettings().setWhenAcPower(false);
        settingsBundle.getWifiSettings().setOnLocation(true);
        settingsBundle.getWifiSettings().setCustomMinutes(5);
        settingsBundle.getWifiSettings().setWhenPlaneMode(true);

        settingsBundle.getLowBatterySettings().setEnabled(false);
        settingsBundle.getLowBatterySettings().setThreshold(5);

        // Auto connection is on here, from 9:00 to 10:00 on all seven days.
        screenConfig.setEnabled(true);
        screenConfig.setStartHour(9);
        screenConfig.setStartMinute(0);
        screenConfig.setEndHour(10);
        screenConfig.setEndMinute(0);
        List<Integer> levels = new ArrayList<>();
        levels.add(2);
        levels.add(3);
        levels.add(4);
        levels.add(5);
        levels.add(6);
        levels.add(7);
        levels.add(1);
        screenConfig.setDays(levels);
        settingsBundle.setAutoConnectionSettings(screenConfig);

        flagSet.setEnabled(false);
        flagSet.setWifiOnly(true);
        flagSet.setSyncWhenConnected(true);
        flagSet.setSyncWhenCharging(true);
        flagSet.setSyncIntervalMinutes(5);

        profile.powerSettings = modeSettings;
        profile.profileSettings = settingsBundle;
        profile.extraSettings = extraSettings;
        profile.setAccountSyncSettings(flagSet);
        profile.setPresetId(3);
        return profile;
    }

    /**
     * Builds the medium preset, id 2. Against balanced: screen timeout 30 * 1000 = 30000,
     * Bluetooth, mobile-data and Wi-Fi delays of 60 minutes, the Wi-Fi location flag true, low
     * battery threshold 10, auto connection on, and sync interval 30.
     */
    public static SettingsProfile createMediumPreset() {
        SettingsProfile profile = new SettingsProfile();
        ModeSettings modeSettings = new ModeSettings();
        SettingsBundle settingsBundle = new SettingsBundle();
        ExtraSettings extraSettings = new ExtraSettings();
        ScreenConfig screenConfig = new ScreenConfig();
        FlagSet flagSet = new FlagSet();

        modeSettings.getBrightnessSettings().setAutoAdjust(true);
        modeSettings.getBrightnessSettings().setLevel(120);
        modeSettings.getScreenTimeoutSettings().setEnabled(true);
        modeSettings.getScreenTimeoutSettings().setTimeout(30 * 1000);
        List<String> targets = new ArrayList<>();
        modeSettings.getScreenTimeoutSettings().setTargets(targets);
        modeSettings.getPocketMode().setEnabled(false);
        modeSettings.getNightModeSettings().setEnabled(true);
        modeSettings.getNightModeSettings().setStartHour(21);
        modeSettings.getNightModeSettings().setStartMinute(0);
        modeSettings.getNightModeSettings().setEndHour(6);
        modeSettings.getNightModeSettings().setEndMinute(0);
        List<Integer> days = new ArrayList<>();
        days.add(2);
        days.add(3);
        days.add(4);
        days.add(5);
        days.add(6);
        days.add(7);
        days.add(1);
        modeSettings.getNightModeSettings().setDays(days);
        modeSettings.getHapticSettings().setEnabled(true);

        // Low battery is set before the other bundle rules here. It is a separate object from
        // them, so this order changes nothing.
        settingsBundle.getLowBatterySettings().setEnabled(false);
        settingsBundle.getLowBatterySettings().setThreshold(10);

        settingsBundle.getPocketOption().setEnabled(true);
        settingsBundle.getBluetoothSettings().setWhenAcPower(true);
        settingsBundle.getBluetoothSettings().setWhenLostNetwork(true);
        settingsBundle.getBluetoothSettings().setWhenCall(true);
        settingsBundle.getBluetoothSettings().setWhenScreenOff(false);
        settingsBundle.getBluetoothSettings().setCustomMinutes(60);
        settingsBundle.getMobileDataSettings().setWhenAcPower(true);
        settingsBundle.getMobileDataSettings().setWhenScreenOff(false);
        List<String> applications = new ArrayList<>();
        settingsBundle.getMobileDataSettings().setExcludedPackages(applications);
        settingsBundle.getMobileDataSettings().setWhenPhoneStandby(false);
        settingsBundle.getMobileDataSettings().setCustomMinutes(60);
        settingsBundle.getWifiSettings().setWhenLostNetwork(true);
        settingsBundle.getWifiSettings().setWhenPhoneStandby(true);
        settingsBundle.getWifiSettings().setWhenCall(true);
        settingsBundle.getWifiSettings().setWhenScreenOff(false);
        settingsBundle.getWifiSettings().setWhenAcPower(true);
        settingsBundle.getWifiSettings().setWhenPlaneMode(false);
        settingsBundle.getWifiSettings().setOnLocation(true);
        settingsBundle.getWifiSettings().setCustomMinutes(60);

        screenConfig.setEnabled(true);
        screenConfig.setStartHour(9);
        screenConfig.setStartMinute(0);
        screenConfig.setEndHour(10);
        screenConfig.setEndMinute(0);
        List<Integer> levels = new ArrayList<>();
        levels.add(2);
        levels.add(3);
        levels.add(4);
        levels.add(5);
        levels.add(6);
        levels.add(7);
        levels.add(1);
        screenConfig.setDays(levels);
        settingsBundle.setAutoConnectionSettings(screenConfig);

        flagSet.setEnabled(false);
        flagSet.setWifiOnly(true);
        flagSet.setSyncWhenConnected(true);
        flagSet.setSyncWhenCharging(true);
        flagSet.setSyncIntervalMinutes(30);

        profile.powerSettings = modeSettings;
        profile.profileSettings = settingsBundle;
        profile.extraSettings = extraSettings;
        profile.setAccountSyncSettings(flagSet);
        profile.setPresetId(2);
        return profile;
    }

    /**
     * Builds the light preset, id 5. Unlike the other three, it is an instance method, so it needs
     * an existing profile to be called on. It neither reads nor changes that receiver and returns
     * a new profile. Against balanced: brightness level 100, pocket mode left at its default,
     * Bluetooth and Wi-Fi not tied to calls, and Wi-Fi not tied to standby.
     */
    public SettingsProfile createLightPreset() {
        SettingsProfile profile = new SettingsProfile();
        ModeSettings modeSettings = new ModeSettings();
        SettingsBundle settingsBundle = new SettingsBundle();
        ExtraSettings extraSettings = new ExtraSettings();
        ScreenConfig screenConfig = new ScreenConfig();
        FlagSet flagSet = new FlagSet();

        modeSettings.getBrightnessSettings().setAutoAdjust(true);
        modeSettings.getBrightnessSettings().setLevel(100);
        modeSettings.getScreenTimeoutSettings().setEnabled(true);
        modeSettings.getScreenTimeoutSettings().setTimeout(30 * 500);
        List<String> targets = new ArrayList<>();
        modeSettings.getScreenTimeoutSettings().setTargets(targets);
        // No pocket-mode call comes before or after this in the preset, so FlagConfig's default,
        // false, stays.
        modeSettings.getNightModeSettings().setEnabled(true);
        modeSettings.getNightModeSettings().setStartHour(21);
        modeSettings.getNightModeSettings().setStartMinute(0);
        modeSettings.getNightModeSettings().setEndHour(6);
        modeSettings.getNightModeSettings().setEndMinute(0);
        List<Integer> days = new ArrayList<>();
        days.add(2);
        days.add(3);
        days.add(4);
        days.add(5);
        days.add(6);
        days.add(7);
        days.add(1);
        modeSettings.getNightModeSettings().setDays(days);
        modeSettings.getHapticSettings().setEnabled(true);

        settingsBundle.getPocketOption().setEnabled(true);
        settingsBundle.getBluetoothSettings().setWhenAcPower(true);
        settingsBundle.getBluetoothSettings().setWhenLostNetwork(true);
        settingsBundle.getBluetoothSettings().setWhenCall(false);
        settingsBundle.getBluetoothSettings().setWhenScreenOff(false);
        settingsBundle.getBluetoothSettings().setCustomMinutes(5);
        settingsBundle.getMobileDataSettings().setWhenAcPower(true);
        settingsBundle.getMobileDataSettings().setWhenScreenOff(false);
        List<String> applications = new ArrayList<>();
        settingsBundle.getMobileDataSettings().setExcludedPackages(applications);
        settingsBundle.getMobileDataSettings().setWhenPhoneStandby(false);
        settingsBundle.getMobileDataSettings().setCustomMinutes(5);
        settingsBundle.getWifiSettings().setWhenLostNetwork(true);
        settingsBundle.getWifiSettings().setWhenPhoneStandby(false);
        settingsBundle.getWifiSettings().setWhenCall(false);
        settingsBundle.getWifiSettings().setWhenScreenOff(false);
        settingsBundle.getWifiSettings().setWhenAcPower(true);
        settingsBundle.getWifiSettings().setOnLocation(false);
        settingsBundle.getWifiSettings().setWhenPlaneMode(false);
        settingsBundle.getWifiSettings().setCustomMinutes(5);

        settingsBundle.getLowBatterySettings().setEnabled(false);
        settingsBundle.getLowBatterySettings().setThreshold(20);

        // Auto connection is off as in balanced, but the 9:00 to 10:00 window is still stored.
        screenConfig.setEnabled(false);
        screenConfig.setStartHour(9);
        screenConfig.setStartMinute(0);
        screenConfig.setEndHour(10);
        screenConfig.setEndMinute(0);
        List<Integer> levels = new ArrayList<>();
        levels.add(2);
        levels.add(3);
        levels.add(4);
        levels.add(5);
        levels.add(6);
        levels.add(7);
        levels.add(1);
        screenConfig.setDays(levels);
        settingsBundle.setAutoConnectionSettings(screenConfig);

        flagSet.setEnabled(false);
        flagSet.setWifiOnly(true);
        flagSet.setSyncWhenConnected(true);
        flagSet.setSyncWhenCharging(true);
        flagSet.setSyncIntervalMinutes(60);


        profile.powerSettings = modeSettings;
        profile.profileSettings = settingsBundle;
        profile.extraSettings = extraSettings;
        profile.setAccountSyncSettings(flagSet);
        profile.setPresetId(5);
        return profile;
    }

    /**
     * Copies the profile by turning it into JSON text with Gson and parsing that back as a new
     * SettingsProfile, so no nested object or list is shared with the original. The JSON keys are
     * the field names, not the accessor names. If either step throws, the message is logged at
     * debug level and null is returned, so callers must check for null.
     */
    public SettingsProfile deepCopy() {

        // Create logger with type of current class
        Logger logger;
        // Built on each call from the runtime class, so a subclass logs under its own name.
        logger = LoggerFactory.getLogger(this.getClass());

        SettingsProfile copy = null;

        try {
            Gson gson = new Gson();
            copy = gson.fromJson(gson.toJson(this), SettingsProfile.class);

        } catch (Exception ex) {
            logger.debug(ex.getMessage());
        }

        return copy;
    }

    /**
     * Take over the cycle settings of another profile
     *
     * @param source profile to copy the cycle settings from
     */
    public void applyPowerSettings(SettingsProfile source) {
        // Takes the source's CycleConfig object itself, not a copy. Afterwards both profiles hold
        // the same night-mode object, so a change made through either shows in both. No other
        // power setting is touched. A null source, or one whose power settings are null, throws
        // NullPointerException.
        CycleConfig cycleSettings = source.getPowerSettings().getNightModeSettings();
        this.getPowerSettings().setNightModeSettings(cycleSettings);
    }
}
