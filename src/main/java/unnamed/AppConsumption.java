package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import com.android.internal.os.BatteryStats;
import android.os.Handler;

import com.meldatra.battery.saver.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One battery consumer entry. Entries sort by power, highest first, and uid-based entries resolve
 * their name and icon through the shared static cache.
 */
public class AppConsumption implements Comparable {
    // static fields
    static final HashMap<String, CachedAppInfo> iconCache = new HashMap<String, CachedAppInfo>();

    /**
     * Filled by loadLabelAndIcon. Stays null when the uid owns no packages.
     */
    String[] packages;

    // Fields
    public long cpuTimeMs;
    public long foregroundTimeMs;
    public long wakelockTimeMs;
    public long mobileTimeMs;
    public long wifiTimeMs;
    public long mobileRxBytes;
    public long mobileTxBytes;
    public long wifiRxBytes;
    public long wifiTxBytes;
    public long wakeCount;
    public String label;
    public String packageName;
    public double power;
    public double[] powerBreakdown;
    public double powerMah;
    public double percent;
    public int iconResId;
    public Drawable icon;

    // reference to parent elements

    final ArrayList<AppConsumption> allItems;
    final Handler handler;
    ConsumptionType type;
    BatteryStats.Uid uid;
    final Context context;

    public AppConsumption(final Context context, final ArrayList<AppConsumption> allItems,
            final Handler handler,
            final String label, final ConsumptionType type, int iconId,
            BatteryStats.Uid uid, double[] powerBreakDown) {
        super();
        this.context = context;
        this.allItems = allItems;
        this.handler = handler;
        this.powerBreakdown = powerBreakDown;
        this.label = label;
        this.type = type;

        // load icon from resource id
        if (iconId > 0) {
            this.icon = this.context.getResources().getDrawable(iconId);
        }

        // take the total power from the power breakdown info (if any)
        if (this.powerBreakdown != null) {
            // The first breakdown slot is taken as the total power. Without a breakdown, power
            // stays 0.
            this.power = this.powerBreakdown[0];
        }

        // The uid is looked up only when the label or the icon id is missing.
        if (label == null || iconId == 0) {
            if (uid != null) {
                this.loadCachedAppInfo(uid);
            }
        }

        // Assigned after the lookup, which works from the parameter instead.
        this.uid = uid;
    }

    /**
     * Get the power value of this usage
     * 
     * @return the value in double. 0 if no power assigned
     */
    public double getPower() {
        return this.power;
    }

    /**
     * Order by power, descending
     */
    @Override
    public int compareTo(Object another) {
        return comparePower((AppConsumption) another);
    }

    /**
     * Compare two elements by their power value in descending order
     * 
     * @param other element you want to compare this one to
     * @return <0 if this has more power, 0 if equal, >0 if less.
     */
    public int comparePower(AppConsumption other) {
        // The arguments are swapped for descending order. For example, this at 5.0 against 3.0
        // gives a negative result, so this sorts first.
        return Double.compare(other.getPower(), this.getPower());
    }

    /**
     * Get the uid from this object
     * 
     * @return the uid value, 0 if no uid assigned
     */
    public int getUid() {
        return this.uid == null ? 0 : this.uid.getUid();
    }

    /**
     * Reads the cache only. A miss fills in defaults here but stores nothing; only
     * loadLabelAndIcon writes entries.
     */
    void loadCachedAppInfo(BatteryStats.Uid uid) {
        // reuse the cached name and icon when available
        final int realUid = uid.getUid();

        // was information cached ?
        if (AppConsumption.iconCache.containsKey(Integer.toString(realUid))) {
            // retrieve cached information
            CachedAppInfo cachedApp = AppConsumption.iconCache.get(Integer.toString(realUid));
            this.packageName = cachedApp.packageName;
            this.label = cachedApp.label;
            this.icon = cachedApp.icon;
        } else {
            // Collect apps' packages associated with the real user ID return: an Array of packages
            // associated with the given user ID, or null if no packages are available
            PackageManager packMan = this.context.getPackageManager();
            String[] packages = packMan.getPackagesForUid(realUid);

            // Set defaul icon if no app info found
            this.icon = packMan.getDefaultActivityIcon();

            // With no packages, uid 0 gets the kernel label and a "mediaserver" label gets its own
            // text. Both get the system icon.
            if (packages == null) {

                // Alternative names for kernel wakelock, assign different name
                if (realUid == 0) {
                    this.label = this.context.getResources().getString(R.string.process_kernel_label);
                } else
                // same name for strange user "mediaserver"
                if ("mediaserver".equals(this.label)) {
                    this.label = this.context.getResources()
                            .getString(R.string.process_mediaserver_label);
                }

                // system UID
                // get an icon named by system
                this.iconResId = R.drawable.ic_power_system;
                this.icon = this.context.getResources().getDrawable(this.iconResId);
            }
        }
    }

    /**
     * Clear all cached icons and application information
     */
    public static void clearCache() {
        // Entries stay until this runs, because the cache is static and shared by all instances.
        iconCache.clear();

    }

    /**
     * Resolves the label, package and icon for this uid from the package manager and caches the
     * result.
     */
    public void loadLabelAndIcon() {
        // Entries without a uid keep the label and icon given at construction.
        if (this.uid == null) {
            return;
        }

        PackageManager packMan = context.getPackageManager();
        int realUid = this.uid.getUid();
        Drawable defaultIcon = packMan.getDefaultActivityIcon();
        // Collect apps' packages associated with the real user ID return: an Array of packages
        // associated with the given user ID, or null if no packages are available
        packages = packMan.getPackagesForUid(realUid);

        if (packages == null) {
            // The uid's digits become the label, so 1013 gives "1013". Nothing is cached in this
            // case.
            this.label = Integer.toString(realUid);
        } else {
            // packages is retrieved from system
            String[] labels = new String[packages.length];
            // The labels are a copy, so packages keeps the raw names for later lookups.
            System.arraycopy(packages, 0, labels, 0, packages.length);

            // find the package matching the current label and load its name and icon
            for (int i = 0; i < labels.length; i++) {
                // Only the package whose name equals the current label is loaded; without a label
                // every package is.
                if (this.label != null && !labels[i].equals(this.label)) {
                    continue;
                }

                try {
                    ApplicationInfo ai = packMan.getApplicationInfo(labels[i], 0);
                    CharSequence label = ai.loadLabel(packMan);
                    if (label != null) {
                        labels[i] = label.toString();
                    }
                    if (ai.icon != 0) {
                        this.packageName = packages[i];
                        this.icon = ai.loadIcon(packMan);
                        // The loop stops at the first match that has an icon. A match without one
                        // keeps the search going.
                        break;
                    }

                } catch (NameNotFoundException e) {
                }
            }

            // Falls back to the default icon when no match supplied one.
            if (this.icon == null) {
                this.icon = defaultIcon;
            }

            // Get the label in package manager and stores it inside the current instance
            if (labels.length == 1) {
                // With a single package, this is its loaded label, or the package name if nothing
                // matched.
                this.label = labels[0];
            } else {
                // multiple users
                for (final String pkgName : packages) {
                    try {
                        final PackageInfo pi = packMan.getPackageInfo(pkgName, 0);
                        // The first package with a shared-user label names the entry. Packages
                        // without one are skipped.
                        if (pi.sharedUserLabel != 0) {
                            final CharSequence nm = packMan.getText(pkgName,
                                    pi.sharedUserLabel, pi.applicationInfo);
                            if (nm != null) {
                                this.label = nm.toString();
                                if (pi.applicationInfo.icon != 0) {
                                    this.packageName = pkgName;
                                    this.icon = pi.applicationInfo.loadIcon(packMan);
                                }
                                break;
                            }
                        }
                    } catch (NameNotFoundException e) {
                    }
                }
            }

            // cache the information: reuse is better than recreate
            String key = Integer.toString(this.uid.getUid());
            // Keyed by the uid as a string, the same key loadCachedAppInfo reads. A later call
            // overwrites the entry.
            CachedAppInfo cache = new CachedAppInfo();
            cache.label = this.label;
            cache.icon = this.icon;
            cache.packageName = this.packageName;
            AppConsumption.iconCache.put(key, cache);
        }
    }
}
