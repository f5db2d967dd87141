package unnamed;

/**
 * Basic config for Boolean values
 */
public class FlagConfig extends SettingsBase {

    /**
     * Is mode is enabled
     */
    private boolean enabled = false;

    /**
     * Starts false. Of the presets, only extreme turns wifi mode on.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
