/*
 * Lists running apps. Each row shows the app's icon, a shortened name, its memory use in megabytes
 * and a checkbox bound to the app's whitelisted flag. Clicking a checkbox flips that flag on the
 * RunningApp itself through SelectionListener, and getSelectedApps later collects every app whose
 * flag is set.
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

public class RunningAppAdapter extends ArrayAdapter
{
    private List<RunningApp> apps;

    @Override
    public Object getItem(int i)
    {
        return getApp(i);
    }

    public RunningAppAdapter(Context context, List<RunningApp> list)
    {
        super(context, R.layout.item_list_running_application, list);
        apps = list;
    }

    @Override
    public int getCount()
    {
        return apps.size();
    }

    public RunningApp getApp(int i)
    {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        // Inflates a fresh row on every call and does not use the view passed in.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_running_application, null);
        RunningApp app = apps.get(i);
        ((ImageView)itemView.findViewById(R.id.imvAppIcon)).setImageDrawable(app.getIcon());
        TextView textview = (TextView)itemView.findViewById(R.id.lblAppName);
        // System apps get grey text in both the name and the memory label.
        if (app.isSystem())
            textview.setTextColor(0xff888888);
        String label = app.getLabel();
        // Names longer than 17 characters are cut to their first 17 plus " ...". A 20-character
        // name becomes 21 characters: 17 plus the 4-character suffix.
        textview.setText(label.length() > 17 ? label.subSequence(0, 17) + " ..." : label);
        TextView memoryView = (TextView)itemView.findViewById(R.id.lblUsageMemory);
        if (app.isSystem())
            memoryView.setTextColor(0xff888888);
        // Uses two decimals in the default locale, so 12.5 shows as (12.50 Mb).
        memoryView.setText(String.format("(%.2f Mb)", Float.valueOf(apps.get(i).getMemoryMb())));
        CheckBox checkbox = (CheckBox)itemView.findViewById(R.id.chkSelected);
        // The checked state comes from the model, so rebuilt rows show the current selection.
        checkbox.setChecked(app.isWhitelisted());
        checkbox.setOnClickListener(new SelectionListener(this, app));
        return itemView;
    }

    public List<RunningApp> getSelectedApps()
    {
        // Returns a new list in adapter order, which is empty when no app is whitelisted.
        List<RunningApp> arraylist = new ArrayList<>();
        for (RunningApp runningapp : apps)
        {
            if (runningapp.isWhitelisted())
                arraylist.add(runningapp);
        }
        return arraylist;
    }
}
