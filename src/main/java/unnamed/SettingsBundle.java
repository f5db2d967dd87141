package unnamed;

/**
 * Connection rules of a profile: Wi-Fi, Bluetooth, mobile data, pocket option, auto connection
 * and low battery.
 * Field names are the keys of the saved JSON, so they keep their first names; the accessors say
 * what each field holds.
 */
public final class SettingsBundle extends SettingsBase {

    /**
     * Every part is created here, so getters return non-null. Only screenSettings has a setter,
     * and it can take null.
     */
    private SaverSettings displaySettings = new SaverSettings();

    private NotificationConfig notificationSettings = new NotificationConfig();

    private AppListConfig appSettings = new AppListConfig();

    private LockConfig lockSettings = new LockConfig();

    private ScreenConfig screenSettings = new ScreenConfig();

    private ThresholdConfig thresholdSettings = new ThresholdConfig();

    public SaverSettings getWifiSettings() {
        return displaySettings;
    }

    public NotificationConfig getBluetoothSettings() {
        return notificationSettings;
    }

    public AppListConfig getMobileDataSettings() {
        return appSettings;
    }

    public LockConfig getPocketOption() {
        return lockSettings;
    }

    public ScreenConfig getAutoConnectionSettings() {
        return screenSettings;
    }

    /**
     * Presets use this to swap in a ScreenConfig they built, which replaces the one created above.
     */
    public void setAutoConnectionSettings(ScreenConfig screenSettings) {
        this.screenSettings = screenSettings;
    }

    public ThresholdConfig getLowBatterySettings() {
        return thresholdSettings;
    }
}
