/*
 * AsyncTask that reads the installed packages from the PackageManager on a background thread and
 * builds an InstalledApp with label, package name and launcher icon for each one. Each app is
 * published as progress, so onProgressUpdate appends it to the list on the UI thread and tells the
 * optional AppItemListener. After the background pass, onPostExecute hands the whole list to the
 * optional AppListCallback. The constructor sets both filters and both listeners.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.meldatra.battery.saver.SaveeApplication;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads installed applications on a compatible device
 */
public class InstalledAppsLoader extends AsyncTask<Void, InstalledApp, Void> {

    private Logger logger= LoggerFactory.getLogger(getClass());

    /**
     * Holds every published app in publish order; the AppListCallback receives this same list
     * object.
     */
    private List<InstalledApp> apps;
    private boolean includeSystemApps;
    private boolean showOwnPackage;

    private AppListCallback completionListener;
    private AppItemListener itemListener;

    @Override
    protected Void doInBackground(Void... params) {
        return loadInstalledApps(params);
    }

    protected Void loadInstalledApps(Void... params) {
        SaveeApplication application= SaveeApplication.getInstance();
        PackageManager packageManager= application.getPackageManager();
        List<PackageInfo> packages= packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES);

        for (PackageInfo pi : packages) {
            // skip system apps unless they were asked for
            if((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1 && !includeSystemApps) {
                // FLAG_SYSTEM is bit 0, so the masked value is either 0 or 1 and the test matches
                // system apps exactly; those are dropped unless includeSystemApps is set.
                continue;
            }

            InstalledApp app= new InstalledApp();
            app.setLabel(pi.applicationInfo.loadLabel(packageManager).toString());
            app.setPackageName(pi.packageName);

            // Stays null when the package has no launch intent or the icon lookup throws; the app
            // is still published with a null icon.
            Drawable drawable= null;
            try {
                Intent intent= packageManager.getLaunchIntentForPackage(pi.packageName);
                if(intent != null) {
                    drawable= packageManager.getActivityIcon(intent);
                }
            }
            catch (NameNotFoundException e) {
                logger.error("Unable to find icon for package '" + pi.packageName
                        + "': " + e.getMessage());
            }
            finally {
                // Runs in finally so the app is published whether or not the icon lookup
                // succeeded.
                app.setIcon(drawable);
                if(showOwnPackage) {
                    publishProgress(app);
                }
                else {

                    // Unless showOwnPackage is set, this application's own package is left out of
                    // the results.
                    if(!app.getPackageName().equals(application.getPackageName())) {
                        publishProgress(app);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(InstalledApp... values) {
        reportProgress(values);
    }

    /**
     * Each publishProgress call in loadInstalledApps passes exactly one app, so only values[0] is
     * read.
     */
    protected void reportProgress(InstalledApp... values) {
        super.onProgressUpdate(values);
        apps.add(values[0]);

        if(itemListener != null) {
            itemListener.onAppLoaded(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        reportComplete(result);
    }

    /**
     * The list is created in the constructor and never replaced, so when no app passes the filters
     * the callback gets an empty list rather than null.
     */
    protected void reportComplete(Void result) {
        super.onPostExecute(result);
        if(completionListener != null) {
            completionListener.onAppsLoaded(apps);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Either listener may be null; each one is checked before it is called.
     */
    public InstalledAppsLoader(boolean includeSystemApps, boolean showOwnPackage,
            AppItemListener appItemListener, AppListCallback appListCallback) {
        this.includeSystemApps= includeSystemApps;
        this.showOwnPackage= showOwnPackage;
        this.apps= new ArrayList<InstalledApp>();
        this.itemListener= appItemListener;
        this.completionListener= appListCallback;
    }
}
