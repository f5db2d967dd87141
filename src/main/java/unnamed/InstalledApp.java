/*
 * Describes an installed app for a selectable list: label, package name, icon and a checked flag.
 * Natural ordering goes through the shared AppComparators.comparator, so sorting these objects
 * orders them by label with null labels first.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class InstalledApp implements Comparable {
    
    private String label;
    private String packageName;
    private Drawable icon;
    private boolean selected;
    
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public Drawable getIcon() {
        return icon;
    }
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public int compareByLabel(InstalledApp another) { 
        return AppComparators.comparator.compare(this, another);
    }
    @Override
    public int compareTo(Object another) {
        // The cast throws ClassCastException if another is not an InstalledApp.
        return compareByLabel((InstalledApp) another);
      }
}
