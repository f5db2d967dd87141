package unnamed;

/**
 * Handles a single loaded app
 */
public interface AppItemListener {

    public void onAppLoaded(InstalledApp app);
    
}
