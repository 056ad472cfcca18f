/*
 * Comparator that orders CheckStatus entries by getState() alone, with no tie-break on any other
 * field.
 */
package app.console;

import com.ixtafen.lib.console.info.CheckStatus;

import java.util.Comparator;

public final class CheckStatusComparator implements Comparator<CheckStatus> {
    // State 2 sorts first; among the rest, state 0 comes before state 1.
    @Override
    public final int compare(CheckStatus lhs, CheckStatus rhs) {
      if (lhs.getState() == 2 && rhs.getState() != 2) {
        return -1;
      } else if (rhs.getState() == 2 && lhs.getState() != 2) {
        return 1;
      } else if (rhs.getState() == 2 && lhs.getState() == 2) {
        return 0;
      } else if (lhs.getState() == 0 && rhs.getState() == 1) {
        return -1;
      } else if (lhs.getState() == 0 && rhs.getState() == 0) {
        return 0;
      } else if (rhs.getState() == 0 && lhs.getState() == 1) {
        return 1;
      }
      // Pairs not matched above compare equal, for example two state-1 entries, or any state other
      // than 0, 1 or 2 set against a non-2 state.
      return 0;
    }
}
