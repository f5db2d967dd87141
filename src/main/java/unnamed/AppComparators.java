/*
 * Holds one shared comparator that orders installed apps by label.
 */
package unnamed;

import java.util.Comparator;

public class AppComparators {
    public static Comparator<InstalledApp> comparator = new AppLabelComparator();
}
