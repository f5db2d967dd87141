package unnamed;

/**
 * Config for power consuming settings: brightness, screen timeout, pocket mode, night mode and
 * haptic feedback.
 * Field names are the keys of the saved JSON, so they keep their first names; the accessors say
 * what each field holds.
 */
public final class ModeSettings extends SettingsBase {

    /**
     * Settings for Brightness settings
     */
    private ValueConfig brightnessSettings = new ValueConfig();

    /**
     * Settings for Timer mode
     */
    private TimerConfig timerSettings = new TimerConfig();

    /**
     * Settings for Wifi mode
     */
    private FlagConfig wifiSettings = new FlagConfig();

    /**
     * Settings for Cycle mode
     */
    private CycleConfig cycleSettings = new CycleConfig();

    /**
     * Settings for Switch mode
     */
    private SwitchConfig switchSettings = new SwitchConfig();

    /**
     * Every field is created at construction, so these getters return non-null. Only cycleSettings
     * can be replaced.
     */
    public ValueConfig getBrightnessSettings() {
        return brightnessSettings;
    }

    public TimerConfig getScreenTimeoutSettings() {
        return timerSettings;
    }

    public FlagConfig getPocketMode() {
        return wifiSettings;
    }

    public CycleConfig getNightModeSettings() {
        return cycleSettings;
    }

    /**
     * applyPowerSettings passes another profile's instance here, so two profiles can hold the same
     * CycleConfig.
     */
    public void setNightModeSettings(CycleConfig cycleSettings) {
        this.cycleSettings = cycleSettings;
    }

    public SwitchConfig getHapticSettings() {
        return switchSettings;
    }
}
