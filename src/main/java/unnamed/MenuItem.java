/*
 * Holds a menu entry's icon resource id and title plus a selected flag, which starts false and is
 * set by MenuAdapter.selectItem for one entry at a time.
 */
package unnamed;

public class MenuItem {
    private String title;
    private int iconResId;
    private boolean selected = false;
    
    
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public int getIconResId() {
        return iconResId;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public MenuItem(int iconResId, String title) {
        this.iconResId = iconResId;
        this.title = title;
    }
    
    
}
