/*
 * Orders installed apps by label, placing null labels first and comparing the rest with
 * case-sensitive String.compareTo, so "Zebra" sorts before "apple".
 */
package unnamed;

import java.util.Comparator;

class AppLabelComparator implements Comparator {
    public int compareLabels(InstalledApp lhs, InstalledApp rhs) {
        int result = 0;
        if(lhs.getLabel() == null) {
            // Two null labels tie.
            result = rhs.getLabel() == null ? 0 : -1;
        }
        else if(rhs.getLabel() == null) {
            result = 1;
        }
        else {
            result = lhs.getLabel().compareTo(rhs.getLabel());
        }
        return result;
    }
	@Override
	public int compare(Object lhs, Object rhs) { 
		return compareLabels((InstalledApp) lhs, (InstalledApp) rhs);
	}
}
