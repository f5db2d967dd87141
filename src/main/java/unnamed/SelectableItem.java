/*
 * Mutable label and value pair with a checked flag that starts false. The flag is stored as a
 * Boolean and unboxed in isChecked, so after setChecked(null) isChecked throws
 * NullPointerException.
 */
package unnamed;

/**
 * Represents a selectable item
 */
public class SelectableItem {

    private String label;
    private String value;
    
    private Boolean checked = false;
    
    public SelectableItem(String label, String value){
        this.label = label;
        this.value = value;
    }
    
    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
    
    public String getValue() {
        return value;
    }
    
    public String getLabel() {
        return label;
    }
    
    public boolean isChecked() {
        return checked;
    }
}
