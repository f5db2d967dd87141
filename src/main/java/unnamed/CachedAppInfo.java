package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Small info structure for caching icon and application information such as label and
 * package name
 * 
 */
class CachedAppInfo {
    /**
     * One entry per uid in AppConsumption.iconCache. Any field may be null.
     */
    Drawable icon;
    String label;
    String packageName;
}
