/*
 * Toggles an installed app's selected flag each time its row checkbox is clicked; the adapter
 * later reads that flag for checkbox state and selected packages.
 */
package unnamed;

import android.view.View;

class AppSelectClickListener implements View.OnClickListener {
    
    private final InstalledApp app;
    final InstalledAppAdapter parentAdapter;

    AppSelectClickListener(InstalledAppAdapter parentAdapter, InstalledApp installedapp) {
        this.parentAdapter = parentAdapter;
        app = installedapp;
    }

    public void onClick(View view) {
        boolean selected = !app.isSelected();
        app.setSelected(selected);
    }
}
