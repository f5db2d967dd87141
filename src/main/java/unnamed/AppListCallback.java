package unnamed;

import java.util.List;

/**
 * Receives the list of loaded apps at the end of InstalledAppsLoader
 */
public interface AppListCallback {

    public void onAppsLoaded(List<InstalledApp> apps);
    
}
