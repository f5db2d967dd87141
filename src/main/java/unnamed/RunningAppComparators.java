/*
 * Holds one shared comparator that orders running apps by label.
 */
package unnamed;

import java.util.Comparator;

public class RunningAppComparators {
    public static Comparator<RunningApp> comparator = new RunningAppLabelComparator();
}
