/*
 * Shows a single-choice list of languages with flag, name and checkbox. The adapter keeps its own
 * list and overrides count, item and position lookups over it, because the ArrayAdapter superclass
 * is built without the items. A checkbox click calls selectLanguage through LanguageClickListener,
 * which selects only that row, clears the rest and redraws. getSelectedLanguage then returns the
 * chosen item.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldatra.battery.saver.R;

import java.util.List;

public class LanguageAdapter extends ArrayAdapter {
    
    private List<LanguageItem> languages;
    
    public LanguageAdapter(Context context, List<LanguageItem> languages) {
        super(context, R.layout.item_list_language);
        this.languages = languages;
    }

    public Object getItem(int position) {
        return getLanguage(position);
    }
    
    /**
     * Matches by identity, not equals, so an equal but distinct LanguageItem gives -1.
     */
    public int indexOf(LanguageItem language) {
        int result = -1;
        for(int i = 0; i < languages.size(); i++) {
            if(languages.get(i) == language) {
                result = i;
                break;
            }
        }
        return result;
    }
    
    public int getPosition(Object item) {
        return indexOf((LanguageItem) item);
    }
    
    public LanguageItem getLanguage(int position) {
        return languages.get(position);
    }

    public int getCount() {
        return languages.size();
    }
    
    public void selectLanguage(int index) {
        // An out-of-range index throws here, before any flag changes.
        LanguageItem language = languages.get(index);
        language.setSelected(true);
        for(int i = 0; i < languages.size(); i++) {
            if(i != index) {
                languages.get(i).setSelected(false);
            }
        }
        // Redraws so that the previously checked row shows unchecked.
        notifyDataSetChanged();
    }
    
    public LanguageItem getSelectedLanguage() {
        // Returns the first checked item, or null when none is checked.
        LanguageItem selected = null;
        for(LanguageItem item : languages) {
            if(item.isSelected()) {
                selected = item;
                break;
            }
        }
        return selected;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View retval = null;
        if(convertView == null) {
            retval = LayoutInflater.from(getContext()).inflate(
                R.layout.item_list_language, null);
        }
        else {
            retval = convertView;
        }
        
        LanguageItem language = languages.get(position);
        
        ImageView imvLanguageIcon = (ImageView) retval.findViewById(R.id.imvLanguageIcon);
        TextView lblLanguage = (TextView) retval.findViewById(R.id.lblLanguage);
        imvLanguageIcon.setImageResource(language.getFlagResId());
        lblLanguage.setText(language.getDisplayName());
        
        CheckBox chkSelected = (CheckBox) retval.findViewById(R.id.chkSelected);
        chkSelected.setChecked(language.isSelected());
        // The position is captured at bind time; reordering the list without a redraw would make a
        // click select a different item.
        chkSelected.setOnClickListener(new LanguageClickListener(this, position));
        
        return retval;
    }
}
