/*
 * Plain on/off flag, false by default, which ModeSettings exposes as its haptic settings.
 */
package unnamed;

/**
 * Switch settings
 */
public class SwitchConfig extends SettingsBase {

    /**
     * Switch mode is active
     */
    private boolean enabled = false;

    private int retries = 0;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
