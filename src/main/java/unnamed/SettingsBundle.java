package unnamed;

/**
 * Bundle for mode settings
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

    public SaverSettings getDisplaySettings() {
        return displaySettings;
    }

    public NotificationConfig getNotificationSettings() {
        return notificationSettings;
    }

    public AppListConfig getAppSettings() {
        return appSettings;
    }

    public LockConfig getLockSettings() {
        return lockSettings;
    }

    public ScreenConfig getScreenSettings() {
        return screenSettings;
    }

    /**
     * Presets use this to swap in a ScreenConfig they built, which replaces the one created above.
     */
    public void setScreenSettings(ScreenConfig screenSettings) {
        this.screenSettings = screenSettings;
    }

    public ThresholdConfig getThresholdSettings() {
        return thresholdSettings;
    }
}
