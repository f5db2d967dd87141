/*
 * Shows installed apps as rows of icon, label and checkbox, and reports which ones were checked.
 * getView binds each row to its InstalledApp and gives the checkbox an AppSelectClickListener that
 * flips that app's selected flag. getSelectedPackages later reads those flags to collect package
 * names.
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

import java.util.ArrayList;
import java.util.List;

public class InstalledAppAdapter extends ArrayAdapter {
    
    private List<InstalledApp> apps;
    
    public InstalledAppAdapter(Context context, List<InstalledApp> apps) {
        super(context, R.layout.item_list_installed_application, apps);
        this.apps = apps;
    }

    public Object getItem(int position) {
        return getApp(position);
    }

    public int getCount() {
        return apps.size();
    }

    public InstalledApp getApp(int position) {
        return apps.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Returns package names of checked apps in list order, or an empty list when none are checked.
     */
    public List<String> getSelectedPackages() {
        List<String> list = new ArrayList<String>();
        for(InstalledApp app : apps) {
            if(app.isSelected())
                list.add(app.getPackageName());
        }
        
        return list;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_list_installed_application, null);
        }
        
        InstalledApp app = apps.get(position);
        
        ImageView imvAppIcon = (ImageView) convertView.findViewById(R.id.imvAppIcon);
        TextView lblAppName = (TextView) convertView.findViewById(R.id.lblAppName);
        CheckBox chkSelected = (CheckBox) convertView.findViewById(R.id.chkSelected);
        // A new listener is attached on every bind, replacing the one a recycled view still held
        // for its previous row.
        chkSelected.setOnClickListener(new AppSelectClickListener(this, app));
        
        if(app.getIcon() != null) {
            imvAppIcon.setImageDrawable(app.getIcon());
        }
        else {
            // Apps without an icon fall back to the launcher drawable, so a recycled view never
            // shows another app's icon.
            imvAppIcon.setImageResource(R.drawable.ic_launcher);
        }
        lblAppName.setText(app.getLabel());
        chkSelected.setChecked(app.isSelected());
        
        return convertView;
    }
}
