/*
 * Shows profile ids as icon-and-name rows in a spinner. getView and getDropDownView both go
 * through buildView, so the closed spinner and its dropdown look the same. buildView maps the id
 * at each position to a drawable and a string resource.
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

import java.util.List;

public class ProfileSpinnerAdapter extends ArrayAdapter<Integer> {
    
    private List<Integer> profiles;
    
    public ProfileSpinnerAdapter(Context context, int resource, List<Integer> items) {
        // The resource passed to super is not used for rows, because both view methods are
        // overridden to inflate item_spinner_profile.
        super(context, resource, items);
        profiles = items;
    }
    
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }
    
    public View buildView(int position, View convertView, ViewGroup parent) {
        View retval = null;
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflating against parent without attaching keeps the layout params from the row XML.
            retval = inflater.inflate(R.layout.item_spinner_profile, parent, false);
        }
        else {
            retval = convertView;
        }
        
        // Unboxes the Integer, so a null entry would throw NullPointerException.
        int profile = profiles.get(position);
        
        ImageView leftIcon = (ImageView) retval.findViewById(R.id.leftIcon);
        // Stays empty for an id outside 1 to 4; the icon is then left as inflated, or as the
        // recycled view had it.
        String profileName = "";
        // profile ids: 1 extreme saving, 2 normal, 3 full speed, 4 custom
        if(profile == 1) {
            leftIcon.setImageResource(R.drawable.ic_profile_extreme_saving);
            profileName = getContext().getString(R.string.profile_extreme_saving_item);
        }
        else if(profile == 3) {
            leftIcon.setImageResource(R.drawable.ic_profile_full_speed);
            profileName = getContext().getString(R.string.profile_full_speed_item);
        }
        else if(profile == 2) {
            leftIcon.setImageResource(R.drawable.ic_profile_normal);
            profileName = getContext().getString(R.string.profile_normal_item);
        }
        else if(profile == 4) {
            leftIcon.setImageResource(R.drawable.ic_profile_custom);
            profileName = getContext().getString(R.string.profile_custom_item);
        }
        
        TextView lblProfile = (TextView) retval.findViewById(R.id.lblProfile);
        lblProfile.setText(profileName);
        
        return retval;
    }
}
