/*
 * Orders running apps by label with null labels first. Two nulls tie, and the rest use
 * case-sensitive String.compareTo, so "Zebra" precedes "apple".
 */
package unnamed;

import java.util.Comparator;

class RunningAppLabelComparator implements Comparator {
    public int compareLabels(RunningApp lhs, RunningApp rhs) {
        int result = 0;
        if(lhs.getLabel() == null) {
            // A null label sorts before any label.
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
		return compareLabels((RunningApp) lhs, (RunningApp) rhs);
	}
}
