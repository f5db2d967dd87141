/*
 * Snapshots one running process for a process list: its package name, label, icon, memory use,
 * importance, flags and whether it counts as system. The constructor queries ActivityManager for
 * memory and PackageManager for app details. It fills the memory, importance, rank and system
 * fields in a finally block, so they are set even when the package lookup fails. Natural ordering
 * sorts by label through RunningAppComparators.comparator.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Debug;

import com.meldatra.battery.saver.SaveeApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RunningApp implements Comparable {

    private ActivityManager.RunningAppProcessInfo processInfo;
    private String label;
    private String packageName;
    private Drawable icon;
    private float memoryMb;
    private int rank;
    private int importance;
    private boolean system;
    private boolean whitelisted;

    public RunningApp(Context context,
            ActivityManager.RunningAppProcessInfo processInfo) {
        Logger logger = LoggerFactory.getLogger(getClass());
        final ActivityManager mgr = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pmgr = context.getPackageManager();
        // A default instance with flags 0 that is kept if the lookup throws, so rank becomes 0 and
        // the system test falls to the package-name check.
        ApplicationInfo appInfo = new ApplicationInfo();
        int[] pids = new int[1];
        Debug.MemoryInfo[] memInfos = null;

        pids[0] = processInfo.pid;
        memInfos = mgr.getProcessMemoryInfo(pids);
        setProcessInfo(processInfo);
        // The process name is used as the package name for the lookup; a process whose name is not
        // a package lands in the catch branch with a null label and icon.
        setPackageName(processInfo.processName);
        try {
            appInfo = pmgr.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);

            setLabel(pmgr.getApplicationLabel(appInfo).toString());
            setIcon(pmgr.getApplicationIcon(packageName));
        } catch (NameNotFoundException e) {
            // Failure is only logged, and the object is still built.
            logger.error("Unable to get application info of the package"
                    + e.getMessage());
        } finally {
            // getTotalPss is in kilobytes, so 51200 becomes 50.0 MB.
            memoryMb = memInfos[0].getTotalPss() / 1024.0f;
            importance = processInfo.importance;

            // Rank stores the raw ApplicationInfo flag bits.
            setRank(appInfo.flags);
            // system apps and this app itself are treated as system
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                setSystem(true);
            } else if (packageName.compareTo(SaveeApplication.getInstance().getPackageName()) == 0) {
                setSystem(true);
            } else {
                setSystem(false);
            }
        }
    }

    public void setProcessInfo(
            ActivityManager.RunningAppProcessInfo processInfo) {
        this.processInfo = processInfo;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public float getMemoryMb() {
        return memoryMb;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isSystem() {
        return system;
    }

    private void setSystem(boolean system) {
        this.system = system;
    }

    public boolean isWhitelisted() {
        return whitelisted;
    }

    /**
     * Not set by the constructor; it stays false until a caller marks it.
     */
    public void setWhitelisted(boolean whitelisted) {
        this.whitelisted = whitelisted;
    }

    public int compareByLabel(RunningApp another) {
        return RunningAppComparators.comparator.compare(this, another);
    }

    @Override
    public int compareTo(Object another) {
        // The cast throws ClassCastException when another is not a RunningApp.
        return compareByLabel((RunningApp) another);
    }
}
