/*
 * Holds one language choice: a language code, a display name and a flag drawable resource id, all
 * fixed at construction. It also carries a selected flag that LanguageAdapter.selectLanguage sets
 * on one item and clears on the rest.
 */
package unnamed;

public final class LanguageItem {
    
    private int flagResId;
    private boolean selected;
    private String languageCode;
    private String displayName;
    
    public String getLanguageCode() {
        return languageCode;
    }
    
    public int getFlagResId() {
        return flagResId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public LanguageItem(String languageCode, String displayName, int flagResId) {
        this.languageCode = languageCode;
        this.displayName = displayName;
        this.flagResId = flagResId;
    }
}
