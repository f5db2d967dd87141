/*
 * One on/off flag, false by default; bundles expose it as their pocket option.
 */
package unnamed;

/**
 * Settings for lock screen
 */
public final class LockConfig extends SettingsBase {

    private boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
