/*
 * Compares two CheckStatus objects by getState() alone, for sorting lists of checks; sorting
 * states 1, 0, 2 with it yields 2, 0, 1.
 */
package app.console2;

import com.ixtafen.lib.console.info.CheckStatus;

import java.util.Comparator;

public final class StatusComparator implements Comparator {
    // State 2 sorts first, then state 0 before state 1
    @Override
    public final int compare(Object lhs, Object rhs) {
        CheckStatus first = (CheckStatus) lhs;
        CheckStatus second = (CheckStatus) rhs;
        // Any pair not matched below, such as two 1s or a state outside 0 to 2 paired with a state
        // other than 2, keeps 0 and counts as equal.
        int ret = 0;
        int statusFailed = 2;
        if (first.getState() == statusFailed && second.getState() != statusFailed) {
            ret = -1;
        } else if (second.getState() == statusFailed && first.getState() != statusFailed) {
            ret = 1;
        } else if (second.getState() == statusFailed && first.getState() == statusFailed) {
            ret = 0;
        } else if (first.getState() == 0 && second.getState() == 1) {
            ret = -1;
        } else if (first.getState() == 0 && second.getState() == 0) {
            ret = 0;
        } else if (second.getState() == 0 && first.getState() == 1) {
            ret = 1;
        }
        return ret;
    }
}
