/*
 * Renders a navigation menu of icon-and-title rows and highlights the selected one with a
 * background colour picked by the current theme. Items live in the adapter's own list, with count,
 * item and position lookups overridden over it, because the ArrayAdapter superclass gets no items.
 * selectItem marks exactly one item selected, and getView reads that flag along with the theme id
 * from the application's UiConfig.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;

import java.util.List;

public class MenuAdapter extends ArrayAdapter {
    
    private List<MenuItem> items;
    private SaveeApplication app = SaveeApplication.getInstance();
    /**
     * Taken from the application singleton when the adapter is created; getThemeResId is read
     * again on every getView.
     */
    private UiConfig settings = app.getConfig();
    
    public MenuAdapter(Context context, List<MenuItem> items) {
        super(context, R.layout.item_list_menu);
        this.items = items;
    }

    public Object getItem(int position) {
        return getMenuItem(position);
    }
    
    public int indexOf(MenuItem item) {
        // Identity match that returns -1 if this exact instance is not in the list.
        int result = -1;
        for(int i = 0; i < items.size(); i++) {
            if(items.get(i) == item) {
                result = i;
                break;
            }
        }
        return result;
    }
    
    public int getPosition(Object item) {
        return indexOf((MenuItem) item);
    }
    
    public MenuItem getMenuItem(int position) {
        return items.get(position);
    }

    public int getCount() {
        return items.size();
    }
    
    public void selectItem(int index) {
        // An invalid index throws before any flag is changed.
        MenuItem menuItem = items.get(index);
        menuItem.setSelected(true);
        // Unlike LanguageAdapter.selectLanguage, this does not call notifyDataSetChanged, so
        // callers must refresh the list to see the highlight move.
        for(int i = 0; i < items.size(); i++) {
            if(i != index) {
                items.get(i).setSelected(false);
            }
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View retval = null;
        if(convertView == null) {
            retval = LayoutInflater.from(getContext()).inflate(
                R.layout.item_list_menu, null);
        }
        else {
            retval = convertView;
        }
        
        MenuItem item = items.get(position);
        
        ImageView leftIcon = (ImageView) retval.findViewById(R.id.imvLeft);
        TextView lblItemText = (TextView) retval.findViewById(R.id.lblItemText);
        leftIcon.setImageResource(item.getIconResId());
        lblItemText.setText(item.getTitle());
        
        if(item.isSelected()) {
            // The black theme highlights with the blue selected colour, and the white theme with
            // the black one.
            if(settings.getThemeResId() == R.style.Theme_Styled_Black) {
                retval.setBackgroundColor(
                    getContext().getResources().getColor(R.color.menuBackgroundBlueSelected));
            }
            else if(settings.getThemeResId() == R.style.Theme_Styled_White) {
                retval.setBackgroundColor(
                    getContext().getResources().getColor(R.color.menuBackgroundBlackSelected));
            }
            lblItemText.setTextColor(getContext().getResources().getColor(android.R.color.white));
        }
        else {
            // Unselected rows are reset to transparent, so a recycled view does not keep an old
            // highlight.
            retval.setBackgroundColor(
                getContext().getResources().getColor(android.R.color.transparent));
            lblItemText.setTextColor(getContext().getResources().getColor(android.R.color.white));
        }
        
        return retval;
    }
}
