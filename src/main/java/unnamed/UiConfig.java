package unnamed;

import com.meldatra.battery.saver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * UI settings holding the saver profiles.
 * Field names are the keys of the saved JSON, so they keep their first names; the accessors say
 * what each field holds.
 */
public final class UiConfig extends SettingsBase {

    /**
     * Collections start as empty lists, and the primary and secondary profiles start null until
     * set. The default profile is a fresh balanced preset with presetId 1. Setters store the given
     * references, and getters return them, so callers edit the held lists directly.
     */
    private boolean visible = true;

    private boolean dirty = false;

    /**
     * Default profile, initialised with the balanced preset
     */
    private SettingsProfile defaultProfile = SettingsProfile.createBalancedPreset();

    /**
     * Primary profile settings
     */
    private SettingsProfile primaryProfile;

    /**
     * Secondary profile settings
     */
    private SettingsProfile secondaryProfile;

    /**
     * Optimized level of the memory boost
     */
    private int pageIndex = 0;

    /**
     * Selected menu position (0..8)
     */
    private int mode;

    private List<String> labels = new ArrayList<>();


    private String title;

    private boolean animated = true;

    private int columns = 6;

    /**
     * WiFi selected
     */
    private WifiNetwork selectedItem;

    /**
     * Wifi networks list
     */
    private List<WifiNetwork> items;

    /**
     * Theme Resource Id
     */
    private int themeResId;

    private boolean loaded;

    private boolean showHeader = true;

    public boolean isPowerSavingEnabled() {
        return showHeader;
    }

    public void setPowerSavingEnabled(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isNotificationEnabled() {
        return visible;
    }

    public void setNotificationEnabled(boolean visible) {
        this.visible = visible;
    }

    public SettingsProfile getPrimaryProfile() {
        return primaryProfile;
    }

    public void setPrimaryProfile(SettingsProfile primaryProfile) {
        this.primaryProfile = primaryProfile;
    }

    public SettingsProfile getDefaultProfile() {
        return defaultProfile;
    }

    public void setDefaultProfile(SettingsProfile defaultProfile) {
        this.defaultProfile = defaultProfile;
    }

    public SettingsProfile getSecondaryProfile() {
        return secondaryProfile;
    }

    public void setSecondaryProfile(SettingsProfile secondaryProfile) {
        this.secondaryProfile = secondaryProfile;
    }

    /**
     * Reading also writes back: after setSelectedIndex(9) or setSelectedIndex(-1), this returns 0
     * and the field itself becomes 0. Values 0 through 8 pass unchanged.
     */
    public int getSelectedIndex() {
        // Out-of-range values fall back to 0
        if (mode > 8 || mode < 0) {
            mode = 0;
        }
        return mode;
    }

    public void setSelectedIndex(int mode) {
        this.mode = mode;
    }

    public String getLanguageCode() {
        return title;
    }

    public void setLanguageCode(String title) {
        this.title = title;
    }

    public int getOptimizedLevel() {
        return pageIndex;
    }

    public void setOptimizedLevel(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public List<String> getExceptionApps() {
        return labels;
    }

    public void setExceptionApps(List<String> labels) {
        this.labels = labels;
    }

    public boolean isAutoBoostEnabled() {
        return animated;
    }

    public void setAutoBoostEnabled(boolean animated) {
        this.animated = animated;
    }

    public int getScheduledHours() {
        return columns;
    }

    public void setScheduledHours(int columns) {
        this.columns = columns;
    }

    public WifiNetwork getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(WifiNetwork selectedItem) {
        this.selectedItem = selectedItem;
    }

    public List<WifiNetwork> getWifiNetworks() {
        return items;
    }

    public void setWifiNetworks(List<WifiNetwork> items) {
        this.items = items;
    }

    public int getThemeResId() {
        return themeResId;
    }

    public void setThemeResId(int themeResId) {
        this.themeResId = themeResId;
    }

    public boolean isStartupEnabled() {
        return loaded;
    }

    public void setStartupEnabled(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Runs after the field initialisers, so items is replaced by a new empty list. Every instance
     * starts with loaded true and the black styled theme. The selected item and title start null.
     */
    public UiConfig() {

        setSelectedItem(null);
        items = new ArrayList<>();
        title = null;
        themeResId = R.style.Theme_Styled_Black;
        loaded = true;
    }
}
