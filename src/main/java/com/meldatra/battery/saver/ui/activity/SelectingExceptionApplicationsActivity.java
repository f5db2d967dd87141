/*
 * Lets the user tick installed apps and hands the ticked package names back to the caller under
 * the "selectedInstalledApplications" extra. The starting selection comes from saved state, else
 * from the launching intent, else an empty list. Every resume reloads the list through
 * InstalledAppsLoader, which calls onAppLoaded once per app and then onAppsLoaded. onAppLoaded
 * pre-ticks apps whose package is in selectedPackages, and onPause copies the adapter's ticks back
 * into that list first, so ticks survive each reload. Done returns RESULT_OK with the selection,
 * and back returns RESULT_CANCELED.
 */
package com.meldatra.battery.saver.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meldatra.battery.saver.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppComparators;
import unnamed.AppItemListener;
import unnamed.AppListCallback;
import unnamed.InstalledApp;
import unnamed.InstalledAppAdapter;
import unnamed.InstalledAppsLoader;

public class SelectingExceptionApplicationsActivity extends SaveeActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        AppListCallback, AppItemListener {
    private ImageButton backButton;
    private ListView listView;
    private LinearLayout doneButton;
    /**
     * Package names to pre-tick as apps arrive. It is never null once onCreate ends, and it is
     * refreshed from the adapter in onPause and on Done.
     */
    private List<String> selectedPackages;
    private InstalledAppAdapter adapter;
    /**
     * This is the same list instance the adapter displays. Loader callbacks change it in place and
     * then notify the adapter, so assigning a new list here would leave the ListView showing the
     * old one.
     */
    private List<InstalledApp> installedApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecting_exception_applications);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        backButton = (ImageButton) findViewById(R.id.imgBtnBack);
        backButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lvInstalledApplicationItem);
        listView.setOnItemClickListener(this);

        installedApps = new ArrayList<InstalledApp>();
        adapter = new InstalledAppAdapter(this, installedApps);
        listView.setAdapter(adapter);

        doneButton = (LinearLayout) findViewById(R.id.btnDone);
        doneButton.setOnClickListener(this);

        // Must run before onResume starts loading, because onAppLoaded iterates selectedPackages.
        loadSelection(savedInstanceState);
    }

    /**
     * Saved state wins over intent extras. For example, after a rotation the saved ticks are kept
     * even if the intent carried a different list.
     */
    private void loadSelection(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            selectedPackages = savedInstanceState.getStringArrayList("selectedInstalledApplications");
        }

        if (selectedPackages == null) {
            Intent i = getIntent();
            Bundle b = i.getExtras();
            if (b != null) {
                selectedPackages = b.getStringArrayList("selectedInstalledApplications");
            }
        }

        if (selectedPackages == null) {
            selectedPackages = new ArrayList<String>();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadInstalledApplications();
    }

    private void loadInstalledApplications() {
        // Each resume reloads and onAppLoaded appends, so without this clear every app would
        // appear again after returning to the screen.
        installedApps.clear();
        InstalledAppsLoader loader = new InstalledAppsLoader(false, false, this, this);
        loader.execute();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, null);
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onPause() {
        // Captures the current ticks so the next onResume reload re-applies them and
        // onSaveInstanceState can persist them.
        selectedPackages = adapter.getSelectedPackages();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Bundle only accepts an ArrayList here, hence the cast.
        outState.putStringArrayList("selectedInstalledApplications", (ArrayList) selectedPackages);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBtnBack:
                onBackPressed();
                break;

            case R.id.btnDone:
                finishWithSelection();
                break;
        }
    }

    private void finishWithSelection() {
        Intent i = new Intent();
        selectedPackages = adapter.getSelectedPackages();
        i.putStringArrayListExtra("selectedInstalledApplications", (ArrayList) selectedPackages);

        setResult(RESULT_OK, i);
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes installedApps directly because the adapter shows that same list in
        // the same order.
        InstalledApp installedApp = installedApps.get(i);
        installedApp.setSelected(!installedApp.isSelected());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAppsLoaded(List<InstalledApp> installedApps) {
        // Sorts this.installedApps, which by now holds every app added through onAppLoaded, then
        // redraws once.
        Collections.sort(this.installedApps, AppComparators.comparator);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAppLoaded(InstalledApp installedApp) {
        // A linear scan per app, so the cost grows with the number of apps times the number of
        // selected packages.
        for (String packageName : selectedPackages) {
            if (packageName.equals(installedApp.getPackageName())) {
                installedApp.setSelected(true);
            }
        }

        installedApps.add(installedApp);
        adapter.notifyDataSetChanged();
    }
}
